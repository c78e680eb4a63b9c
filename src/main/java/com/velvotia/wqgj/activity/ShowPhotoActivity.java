/*
 * Shows a row of images in a ScrollLayout2 that is built in code rather than from a layout
 * resource. The intent's "paths" array and "img_type" decide the source of each image. With "URL",
 * each path is joined to the user's file server prefix and loaded through BitmapManager behind a
 * placeholder image. Any other type reads the bitmaps from local storage through LocalMemoryUtil.
 */
package com.velvotia.wqgj.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.widget.ScrollLayout2;

public class ShowPhotoActivity extends BaseActivity{
	private BitmapManager bmpManager;
	private ScrollLayout2 scrollLayout;
	private String filepath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Setting.setSettings(this);
		filepath = Setting.getUser().getFileServerUri();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.getResources(), R.drawable.load_img_whrite));
		initView();
		// The layout object only exists once initView has run, so setContentView has to come after
		// it.
		setContentView(scrollLayout);
	}
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		scrollLayout = new ScrollLayout2(this,null);
		try {
			if(bundle != null){
				String[] paths = bundle.getStringArray("paths");
				String type = bundle.getString("img_type");
				// Empty paths are skipped. A missing "paths" array throws inside the try and
				// leaves the layout empty.
				for (String path : paths) {
					if(!TextUtils.isEmpty(path)){
						if(type.equals("URL")){
							ImageView img = addImageView();
							bmpManager.loadBitmap(filepath+path, img, BitmapFactory.decodeResource(this.getResources(), R.drawable.load_img_whrite));
							scrollLayout.addView(img);
						}else{
							Bitmap bitmap = LocalMemoryUtil.getInstance().getImageBitmap(path);
							scrollLayout.addView(addImageView(bitmap));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This overload returns an empty view that BitmapManager fills once the download arrives; both
	 * overloads size the view to wrap its content.
	 */
	private ImageView addImageView() {
		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		return iv;
	}
	private ImageView addImageView(Bitmap bitmap) {
		ImageView iv = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		iv.setImageBitmap(bitmap);
		return iv;
	}
}
