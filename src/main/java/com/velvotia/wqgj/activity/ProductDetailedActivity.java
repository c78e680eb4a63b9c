/*
 * Shows one product passed as the serializable "productVO" extra: its image, name, price and an
 * HTML description in a WebView. The image and HTML paths are relative and are prefixed with the
 * current user's file server URI from Setting. Without extras initView finishes the activity, and
 * setData then returns early because productVO is still null. The title button closes the screen.
 */
package com.velvotia.wqgj.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.ProductVO;

public class ProductDetailedActivity extends BaseActivity {

	private ImageButton titleLeft;
	private ImageView product_img;
	private ProductVO productVO;
	private String filepath;
	private BitmapManager bmpManager;
	private TextView name;
	private TextView price;
	private WebView web;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detailed);
		initView();
		setOnClickListener();
		setData();
	}

	private void initView() {
		titleLeft = (ImageButton) findViewById(R.id.titleLeft);
		product_img = (ImageView) findViewById(R.id.product_img);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		web = (WebView) findViewById(R.id.web);
		// Base URI captured once; the image URL is this base followed by the product's view-image
		// path.
		filepath = Setting.getUser().getFileServerUri();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.load_img_whrite));
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			productVO = (ProductVO) bundle.getSerializable("productVO");
		}else{
			// finish() only schedules the close; onCreate keeps running into setData.
			finish();
		} 
	}

	private void setOnClickListener() {
		titleLeft.setOnClickListener(onClickListener);
	}

	private void setData() {
		// 没有商品数据时页面已关闭
		if (productVO == null) {
			return;
		}
		// A null or empty image path shows the product_icon placeholder as the background instead
		// of loading anything.
		if(!TextUtils.isEmpty(productVO.getViewImage())){
			bmpManager.loadPortrait(filepath + productVO.getViewImage(),
					product_img);
		}else {
			product_img.setBackgroundResource(R.drawable.product_icon);
		}
		if (!TextUtils.isEmpty(productVO.getHtmlPath())) {
			// Uses the same base URI as filepath, read again from Setting.
			web.loadUrl(Setting.getUser().getFileServerUri()
					+ productVO.getHtmlPath());
		} else {
			// With no HTML path, the WebView loads the bundled asset page "NULL.html".
			web.loadUrl("file:///android_asset/"
					+ "NULL" + ".html");
		}
		name.setText(productVO.getName());  
		price.setText("价格：" + productVO.getPrice());  
	}

	/**
	 * Handles only titleLeft, the single view it is attached to.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			}
		}
	};
}
