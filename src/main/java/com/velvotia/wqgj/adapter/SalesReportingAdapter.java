/*
 * Lists products for a sales report, where each row shows model, name, type, an image and a count
 * that the minus, plus and number controls change. Chosen counts live in the static map
 * SalesProductSelectActivity.selectData, keyed by product id. getView reads that map to override
 * each product's own number. Every change sets the product's number, records it through setData,
 * and on the minus and dialog paths drops the map entry when the count reaches zero. It then calls
 * notifyDataSetChanged so the rows redraw from the map. Images come from the file server address
 * of the current user, read once in the constructor.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.activity.SalesProductSelectActivity;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.NumberDialog;
import com.velvotia.wqgj.vo.ProductVO;

import java.util.HashMap;
import java.util.List;

public class SalesReportingAdapter extends BaseAdapter {
	/**
	 * Held by reference and not copied; the click handlers call data.get(position) when clicked,
	 * so they see the list as it is at that moment.
	 */
	public List<ProductVO> data;
	private Context ctx;
	private LayoutInflater listContainer;
	private String filepath;
	private BitmapManager bmpManager;

	public SalesReportingAdapter(Context context, List<ProductVO> data,
			int resource) {
		ctx = context;
		this.data = data;
		listContainer = LayoutInflater.from(context);
		// Read once here and prefixed to each product's viewImage path when rows are bound.
		filepath = Setting.getUser().getFileServerUri();
		// The bitmap is decoded once per adapter and handed to BitmapManager, not decoded per row.
		bmpManager = new BitmapManager(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.load_img_whrite));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.sales_reporting_list_item, null);
			holder.product_image = (ImageView) convertView
					.findViewById(R.id.product_image);
			holder.model = (TextView) convertView.findViewById(R.id.model);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.minus = (LinearLayout) convertView.findViewById(R.id.minus);
			holder.plus = (LinearLayout) convertView.findViewById(R.id.plus);
			holder.number_txt = (TextView) convertView
					.findViewById(R.id.number_txt);
			holder.number = (EditText) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductVO vo = getItem(position);
		holder.model.setText(vo.getModel());
		// The product's own number is shown first and is replaced below when the map holds an
		// entry for this id. For example, a product with number 0 and a map entry of 3 shows 3 in
		// both views.
		holder.number_txt.setText(vo.getNumber() + "");
		holder.number.setText(vo.getNumber() + "");
		holder.type.setText(vo.getType());
		holder.name.setText(vo.getName());
		if (SalesProductSelectActivity.selectData != null
				&& SalesProductSelectActivity.selectData.get(vo.getId()) != null) {
			holder.number_txt.setText(SalesProductSelectActivity.selectData
					.get(vo.getId()).getNumber() + "");
			holder.number.setText(SalesProductSelectActivity.selectData.get(
					vo.getId()).getNumber() + "");
		}
		// Clears the drawable left by a recycled row before this product's image is set.
		holder.product_image.setImageDrawable(null);
		if (!TextUtils.isEmpty(vo.getViewImage())) {
			bmpManager
					.loadPortrait(filepath + vo.getViewImage(),
							holder.product_image);

		} else {
			holder.product_image.setImageResource(R.drawable.header);
		}
		// The count starts from the map entry, not from the product's number, and is 0 when there
		// is no entry, so the click then changes nothing. For example, entry 2 becomes 1 and is
		// stored again; entry 1 becomes 0, setData skips the put, and the entry is removed.
		holder.minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ProductVO tempVO = data.get(position);
				int num = 0;
				if (SalesProductSelectActivity.selectData != null
						&& SalesProductSelectActivity.selectData.get(tempVO
								.getId()) != null) {
					num = SalesProductSelectActivity.selectData.get(vo.getId())
							.getNumber();
				}
				num = Integer.valueOf(num);
				if (num > 0) {
					--num;
					vo.setNumber(num);
					setData(vo);
					if (vo.getNumber() == 0) {
						SalesProductSelectActivity.selectData.remove(tempVO
								.getId());
					}
					SalesReportingAdapter.this.notifyDataSetChanged();
				}
			}
		});
		// Counts up from the map entry, or from 0 when there is none. For example, an unselected
		// product goes to 1 and setData puts it into the map.
		holder.plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductVO tempVO = data.get(position);
				int num = 0;
				if (SalesProductSelectActivity.selectData != null
						&& SalesProductSelectActivity.selectData.get(tempVO
								.getId()) != null) {
					num = SalesProductSelectActivity.selectData.get(vo.getId())
							.getNumber();
				}
				num = Integer.valueOf(num);
				++num;
				vo.setNumber(num);
				setData(tempVO);
				SalesReportingAdapter.this.notifyDataSetChanged();
			}
		});
		// Opens a NumberDialog filled with the field's current text, with the cursor placed after
		// the last character.
		holder.number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText currentEditText = (EditText) view;
				final NumberDialog numDialog = new NumberDialog(ctx,
						R.style.NumberDialog);
				numDialog.show();
				numDialog.dialog_number.setText(currentEditText.getText());
				numDialog.dialog_number.setSelection(numDialog.dialog_number
						.getText().length());
				numDialog.determine_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ProductVO tempVO = data.get(position);
								// An empty count leaves the product's count as it was.
								if (TextUtils.isEmpty(numDialog.dialog_number.getText().toString())) {
									numDialog.cancel();
									return;
								}
								// The whole dialog text is parsed as one integer and becomes the
								// product's new count.
								int num = Integer
										.valueOf(numDialog.dialog_number
												.getText().toString());
								vo.setNumber(num);
								setData(tempVO);
								// setData only stores positive counts, so a count of 0 must be
								// removed here to clear an earlier entry.
								if (vo.getNumber() == 0) {
									SalesProductSelectActivity.selectData
											.remove(tempVO.getId());
								}
								SalesReportingAdapter.this.notifyDataSetChanged();
								numDialog.cancel();
							}
						});
				numDialog.cancel_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						numDialog.cancel();
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		public EditText number;
		public ImageView product_image;
		public TextView model;
		public TextView name;
		public TextView type;
		public LinearLayout minus;
		public LinearLayout plus;
		public TextView number_txt;
	}

	/**
	 * Creates the shared map on first use. Only counts above zero are put, so a zero or negative
	 * count leaves any existing entry in place. The product object itself is stored, so later
	 * setNumber calls on it also change what the map holds.
	 */
	private void setData(ProductVO vo) {
		if (SalesProductSelectActivity.selectData == null) {
			SalesProductSelectActivity.selectData = new HashMap<>();
		}
		if (vo.getNumber() > 0) {
			SalesProductSelectActivity.selectData.put(vo.getId(), vo);
		}
	}

	/**
	 * Product that textWatcher writes into; it must be set before the watcher sees any text
	 * change.
	 */
	ProductVO currentVO;
	EditText current;
	/**
	 * 文本监听
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each text change parses the full text, records it through setData and redraws the
			// list.
			currentVO.setNumber(Integer.valueOf(s.toString()));
			setData(currentVO);
			SalesReportingAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
