/*
 * Lists products with an image, model and price, and opens the product detail screen through
 * WindowsUtil when a row is tapped. The constructor reads the file server prefix from the current
 * user once, and getView prepends it to each product's image path before BitmapManager loads it.
 * Products without an image path get the product_icon drawable instead. notifi lets a caller that
 * has changed the public data list ask the list view to redraw.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.ProductService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.ProductVO;

import java.util.List;

public class ProcudeManageAdapter extends BaseAdapter {
	/** Context */
	private Context ctx; 
	/** 数据集 */
	public List<ProductVO> data;
	/** 资源     */
	private LayoutInflater listContainer;
	// 产品操作Service
	private ProductService productService;
	/** 资源路径   */
	private String filepath;
	/** 图片管理 */
	private BitmapManager bmpManager;
	
	public ProcudeManageAdapter(Context ctx,List<ProductVO> data, int resource) {
		this.ctx = ctx;
		this.data = data;
		this.listContainer = LayoutInflater.from(ctx);
		this.productService = new ProductService(ctx);
		// Setting.getUser() must return a user when the adapter is created. The prefix is kept for
		// the adapter's lifetime, so a later change of file server is only seen by a newly built
		// adapter.
		filepath = Setting.getUser().getFileServerUri();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.ctx.getResources(),R.drawable.product_icon));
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
        if (convertView == null) { 
        	holder = new ViewHolder();
        	convertView = listContainer.inflate(R.layout.new_sales_reporting_list_item, null);
        	holder.product_image = (ImageView) convertView.findViewById(R.id.product_image);
        	holder.model = (TextView)convertView.findViewById(R.id.model);
        	holder.remark = (TextView)convertView.findViewById(R.id.remark);
        	convertView.setTag(holder);
        } 
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        final ProductVO vo = getItem(position);	
        holder.model.setText(vo.getModel());
        // The price is written as a fixed label followed by getPrice().toString(), so getPrice
        // must not return null.
        holder.remark.setText("价格：" + vo.getPrice().toString());
        // Clears the image left by the product this recycled row showed before, whichever branch
        // follows.
        holder.product_image.setImageDrawable(null);
        if (!TextUtils.isEmpty(vo.getViewImage())) {
        	bmpManager.loadPortrait(filepath + vo.getViewImage(), holder.product_image);
		} else {
			holder.product_image.setImageResource(R.drawable.product_icon);
		}
        convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				WindowsUtil.getInstance().goProductDetailedActivity(ctx, vo);	
			}
		});
        return convertView;
	}
	
	class ViewHolder {
		/** 产品照片 */
		public ImageView product_image;
		/** 型号 */
		public TextView model;
		/** 备注 */
		public TextView remark;
	}
	
	/**
	 * 刷新界面
	 */
	public void notifi() {
		this.notifyDataSetChanged();
	}
}
