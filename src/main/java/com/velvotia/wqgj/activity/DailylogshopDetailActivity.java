/*
 * Shows a single shop-visit record in three swipeable pages: details, photos and shipped goods.
 * The record arrives as a serializable intent extra. All three pages are filled once in initData,
 * and a tab tap or a swipe only changes which page is shown and which tab is highlighted.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.GoodsAdapter;
import com.velvotia.wqgj.adapter.PhotoAdapter;
import com.velvotia.wqgj.adapter.TabAdapter;
import com.velvotia.wqgj.adapter.ViewPagerAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.view.HorizontalListView;
import com.velvotia.wqgj.view.NoScrollGridView;
import com.velvotia.wqgj.vo.DailylogShopVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡店门店详细信息
 */
public class DailylogshopDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Context ctx;
	private ImageButton titleBack;

	// ViewPager
	private ViewPager pager;
	private LayoutInflater mInflater;
	private View infoView, photoView, shipmentView;
	private TextView timeText, lineNameText, workTypeText, upaddText,
			remarkText, shopNameText;
	private NoScrollGridView photo_gridview;
	private XListView shipmentListview;
	private ViewPagerAdapter viewPagerAdapter;
	private HorizontalListView tab_listview;
	/**
	 * Tab order matches the page order in mListViews.
	 */
	private String[] tabs = { "详情", "照片", "出货" };
	private TabAdapter tabAdapter;
	private final List<View> mListViews = new ArrayList<View>();
	/**
	 * Record read from the "dailylog_shop" extra; every field shown on screen comes from it.
	 */
	private DailylogShopVO shops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailylog_shop_main_view);
		ctx = this;
		Setting.setSettings(this);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		setListener();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shops = (DailylogShopVO) bundle.getSerializable("dailylog_shop");
		}
		// The record has to be read from the extras before this call, since initData reads shops
		// directly.
		initData();
	}

	private void initData() {
		shopNameText.setText("巡店商铺：" + shops.getShopName());
		// The creation date is shown in the form TimeUtil.ago returns.
		timeText.setText("上报时间：" + TimeUtil.ago(shops.getCreateDate()));
		lineNameText.setText("所在线路：" + shops.getLineName());
		workTypeText.setText("完成事项：" + shops.getWorkType());
		upaddText.setText("上报位置：" + shops.getAddress());
		remarkText.setText("其他事宜：" + shops.getRemark());
		// Photos fill the grid on the second page, and goods fill the list on the third.
		photo_gridview.setAdapter(new PhotoAdapter(ctx, shops.getPhotos()));
		shipmentListview.setAdapter(new GoodsAdapter(ctx, shops.getGoods(),
				R.layout.dailylog_shop_main_view));
	}

	private void initView() {
		// title
		tab_listview = (HorizontalListView) findViewById(R.id.tab_listview);
		tabAdapter = new TabAdapter(ctx, tabs, 0);
		tabAdapter.setSelected(0);
		tab_listview.setAdapter(tabAdapter);
		titleBack = (ImageButton) findViewById(R.id.titleBack);

		pager = (ViewPager) findViewById(R.id.viewpager);
		mInflater = getLayoutInflater();
		infoView = mInflater.inflate(R.layout.dailylog_shop_detail_info_view,
				null);
		photoView = mInflater.inflate(
				R.layout.dailylog_shop_detail_photos_view, null);
		shipmentView = mInflater.inflate(
				R.layout.dailylog_shop_detail_goods_view, null);
		// The order of these adds fixes each page's position in the pager.
		mListViews.add(infoView);
		mListViews.add(photoView);
		mListViews.add(shipmentView);

		shipmentListview = (XListView) shipmentView.findViewById(R.id.listview);
		shopNameText = (TextView) infoView.findViewById(R.id.shopNameText);
		remarkText = (TextView) infoView.findViewById(R.id.remarkText);
		timeText = (TextView) infoView.findViewById(R.id.timeText);
		lineNameText = (TextView) infoView.findViewById(R.id.lineNameText);
		workTypeText = (TextView) infoView.findViewById(R.id.workTypeText);
		upaddText = (TextView) infoView.findViewById(R.id.upaddText);
		photo_gridview = (NoScrollGridView) photoView
				.findViewById(R.id.photo_gridview);
		// 设置下拉功能
		shipmentListview.setPullLoadEnable(false);
		shipmentListview.setPullRefreshEnable(false);
		viewPagerAdapter = new ViewPagerAdapter(mListViews);
		pager.setAdapter(viewPagerAdapter);
		pager.setCurrentItem(0, true);
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		/**
		 * 头部tab切换监听
		 */
		tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Moves the pager only; the tab highlight follows in onPageSelected.
				pager.setCurrentItem(position);

			}
		});
		/**
		 * viewpager切换监听
		 */
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				// Only the highlight changes, because every page is already filled when the screen
				// is created.
				tabAdapter.setSelected(position);
				tabAdapter.notifyDataSetChanged();
				switch (position) {
				case 0:
					break;
				case 1:
					break;
				case 2:

					break;

				}
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;

		}

	}
}
