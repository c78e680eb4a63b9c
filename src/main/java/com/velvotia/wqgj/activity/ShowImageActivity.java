/*
 * Shows a swipeable pager of images with an "n/total" title, taking each image either by relative
 * path from the user's file server or from a local file. The launching intent supplies the path
 * list, the starting position and the source type. initView builds the inner adapter from these,
 * selects the start page and sets the title. After that, every page change rewrites the title
 * through setData. The adapter inflates one zoomable view per page and hands its path to the
 * shared image loader, which is initialised in onCreate before any page is built.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.UIHeperUtil;
import com.velvotia.wqgj.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends BaseActivity {
	
	private Context ctx;
	
	private ImageButton title_left;//返回按钮
	private TextView title_text;
	
	private HackyViewPager mViewPager;
	private SamplePagerAdapter adapter;
	
	/**
	 * Starts empty and is replaced by the intent's "data" list in initView; the title counts
	 * whatever list is held here.
	 */
	private List<String> data = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_view);
		ctx = this;
		// the shared loader is configured on first use; later calls leave it as it is
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
		initView();
		setListener();
		
	}
	private void setListener() {
		title_left.setOnClickListener(clickListener);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//设置标题
				setData(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}
	private void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title_text);
		mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
		//设置适配器
		Bundle bundle = getIntent().getExtras();
		// Without extras the pager gets no adapter and the title is never set. An exception from a
		// missing or mistyped extra is printed and stops the setup at that step.
		if (bundle != null) {
			try {
				data = (List<String>) bundle.getSerializable("data");
				int position = bundle.getInt("position");
				String type = bundle.getString("img_type");
				adapter = new SamplePagerAdapter(data,ctx,type);
				mViewPager.setAdapter(adapter);
				// The page must be selected before setData, because the title is read from the
				// pager's current item; for position 2 of 5 paths it shows "3/5".
				mViewPager.setCurrentItem(position);
				setData(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The shown number is the pager's zero-based current item plus one, over the size of the list.
	 */
	private void setData(int position) {
		title_text.setText(new StringBuilder().append(mViewPager.getCurrentItem()+1).append("/").append(data.size()).toString());
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			}
		}
	};
	class SamplePagerAdapter extends PagerAdapter {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private List<String> data;
		private LayoutInflater layoutInflater;
		/**
		 * Server prefix read once when the adapter is built, from the user held by Setting, which
		 * the constructor first sets up from the context; it is prepended to each path in "URL"
		 * mode.
		 */
		private String fserverUri;
		private String type;
		public SamplePagerAdapter(List<String> list,Context ctx, String type) {
			this.data = list;
			this.type = type;
			this.layoutInflater = LayoutInflater.from(ctx);
			Setting.setSettings(ctx);
			this.fserverUri = Setting.getUser().getFileServerUri();
		}
		@Override
		public int getCount() {
			return data.size();
		}
		public String getItem(int position) {
			return data.get(position);
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = layoutInflater.inflate(R.layout.preview_img_item, null, false);
			PhotoView imageview = (PhotoView) view.findViewById(R.id.view_img);
			if(type.equals("URL")){
				final String uri = getItem(position);
				imageLoader.displayImage(new StringBuilder(String.valueOf(fserverUri)).append(uri).toString(),imageview, UIHeperUtil.getInstance().getImageOpt());
			}else{
				imageLoader.displayImage("file:///"+getItem(position),imageview, UIHeperUtil.getInstance().getImageOpt());
			}
			((ViewPager) container).addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
