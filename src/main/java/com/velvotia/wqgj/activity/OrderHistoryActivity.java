/*
 * Shows a paged list of orders fetched from "/order/loadOrder", ten per page, and opens an order's
 * detail screen when a row is tapped. onCreate and the back and forward buttons each start an
 * AsyncDataLoader with loadHistoryCallback, which shows a dialog, posts the page request and, on
 * an accepted reply, parses it into salesVO and redraws through setData. The field pages holds the
 * page to request next, while salesVO holds the paging state the server last returned; the buttons
 * test salesVO before they change pages.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.SalesReportingVO;
import com.velvotia.wqgj.vo.SalesVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上报历史
 * 
 */
public class OrderHistoryActivity extends Activity implements
		android.view.View.OnClickListener {
	private ImageButton titleBack;
	private TextView titleText;
	private ListView listview;
	private SalesReportingHistoryAdapter adapter;
	/**
	 * Page number sent as page_number, starting at 1; the buttons move it before a load, and a
	 * rejected reply resets it to salesVO's current page.
	 */
	private int pages = 1;
	private int onePageCount = 10;
	private List<SalesReportingVO> list = new ArrayList<SalesReportingVO>();
	private ProgressDialog progressDialog;
	private HttpUtil httpUtil;
	private ImageButton back;
	private ImageButton forward;
	private TextView pageCounts;
	private TextView page;
	private int pageCount;
	/**
	 * Last parsed server reply; until the first load succeeds it is a freshly constructed SalesVO.
	 */
	private SalesVO salesVO = new SalesVO();
	/**
	 * Set from the "flag" extra: exactly "all" makes requests ask for all orders, and any
	 * non-empty value selects the history title in setData.
	 */
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_reporting_history);
		initView();
		setListeners();
		new AsyncDataLoader(loadHistoryCallback).execute();
	}

	private void initView() {
		httpUtil = new HttpUtil(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		listview = (ListView) findViewById(R.id.listview);
		back = (ImageButton) findViewById(R.id.back);
		forward = (ImageButton) findViewById(R.id.forward);
		pageCounts = (TextView) findViewById(R.id.pageCounts);
		page = (TextView) findViewById(R.id.page);
		// Without extras, flag stays "" and the title keeps whatever the layout shows.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.flag = bundle.getString("flag");
			titleText.setText(bundle.getString("titleText"));
		}
	}

	private void setListeners() {
		titleBack.setOnClickListener(this);
		back.setOnClickListener(this);
		forward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.back:
			// Uses the server-reported page rather than pages, so on page 2 of 3 back sets pages
			// to 1 and reloads, while on page 1 it does nothing.
			if (salesVO.getCurrentPage() > 1) {
				pages = pages - 1;
				new AsyncDataLoader(loadHistoryCallback).execute();
			}
			break;
		case R.id.forward:
			// On page 3 of 3 forward does nothing; on page 2 of 3 it requests page 3.
			if (salesVO.getCurrentPage() < salesVO.getCountPage()) {
				pages = pages + 1;
				new AsyncDataLoader(loadHistoryCallback).execute();
			}
			break;
		}
	}

	/**
	 * text and thisPage are not read; the labels and list come from salesVO. With count 25 the
	 * title becomes "上报历史(25)" when flag is non-empty and "待处理(25)" when it is "".
	 */
	private void setData(String text, int thisPage) {
		page.setText("第" + salesVO.getCurrentPage() + "页");
		pageCounts.setText(" 共" + salesVO.getCountPage() + "页");
		if (!flag.equals("")) {
			titleText.setText("上报历史" + "(" + salesVO.getCount() + ")");
		} else {
			titleText.setText("待处理" + "(" + salesVO.getCount() + ")");
		}

		list = salesVO.getSalesreportingList();
		// A new adapter is installed on every load instead of updating the old one.
		adapter = new SalesReportingHistoryAdapter(this, list, 0);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item through the parent's adapter, so it always matches the page
				// currently shown.
				SalesReportingVO currentVO = (SalesReportingVO) parent
						.getAdapter().getItem(position);
				WindowsUtil.getInstance().goOrderDetailedActivity(
						OrderHistoryActivity.this, currentVO, "");
			}
		});
	}

	/**
	 * One callback instance serves every load; its result field carries the reply from onStart to
	 * onFinish.
	 */
	private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback() {
		String result = "";

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(OrderHistoryActivity.this,
					"温馨提示", "正在获取订单数据...", false, true);
		}

		@Override
		public void onStart() {
			// Cleared first so a failed post leaves an empty result rather than the previous
			// page's reply.
			result = "";
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("page_size", onePageCount);
				jsonObject.put("page_number", pages);
				if (flag.equals("all")) {
					jsonObject.put("is_all", true);
				} else {
					jsonObject.put("is_all", false);
				}
				result = httpUtil.post("/order/loadOrder",jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result,
					OrderHistoryActivity.this)) {
				try {
					// If parsing throws, the exception is dropped and the finally block still
					// calls setData with the previous salesVO, redrawing the last good page.
					salesVO = SynchronizationUtil.getOrderJSONObjectputVO(result);
				} catch (Exception e) {
				} finally {
					setData("", pages);
				}
			} else {
				// The shown page stays, so the next page change starts from it.
				pages = salesVO.getCurrentPage();
			}

		}
	};

	/**
	 * Adapter over one page of orders; the resource argument is ignored and every item id is 0.
	 */
	class SalesReportingHistoryAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		private List<SalesReportingVO> data;

		public SalesReportingHistoryAdapter(Context context,
				List<SalesReportingVO> data2, int resource) {
			this.data = data2;
			listContainer = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public SalesReportingVO getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored as the view's tag. Each row reads
		 * "customer name(sell date)" and shows dai_icon when the pass status is "D", otherwise
		 * up_icon.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// 获取list_item布局文件的视图
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.sales_reporting_history_list_item, null);
				holder = new ViewHolder();
				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SalesReportingVO vo = getItem(position);
			holder.name_text.setText(vo.getCustomName() + "(" + vo.getSellDate()
					+ ")");
			
			if (vo.getPassStatus().equals("D")) {
				holder.img.setBackgroundResource(R.drawable.dai_icon);

			} else {
				holder.img.setBackgroundResource(R.drawable.up_icon);
			}
			return convertView;
		}

		class ViewHolder {
			public TextView name_text;
			public ImageView img;
		}
	}

}
