/*
 * Shows the details of one uploaded activity on three swipeable pages: the details, the amounts
 * used on site and the amounts sold on site. A horizontal tab strip stays in step with the pager.
 * onCreate reads activity_id from the intent extras, builds the pages and wires the listeners,
 * then posts a single detail request. LoadLoadListener shows a progress dialog while the request
 * runs, checks the reply, parses it into vo and calls setData, which fills all three pages at
 * once. onDestroy cancels any request still pending.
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

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.GoodsAdapter;
import com.velvotia.wqgj.adapter.PhotoAdapter;
import com.velvotia.wqgj.adapter.TabAdapter;
import com.velvotia.wqgj.adapter.ViewPagerAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.view.HorizontalListView;
import com.velvotia.wqgj.view.NoScrollGridView;
import com.velvotia.wqgj.vo.PromotionDetailVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PromotionDetailActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private static final String TAG=PromotionDetailActivity.class.getSimpleName();
	/**
	 * Stays null when the intent has no extras, and that null is sent as the request id.
	 */
	private Long activityId;
	private Context ctx;
	private ViewPager pager;
	private ImageButton titleBack;
	private TextView addressText;
	private TextView timeText;
	private TextView canyuText;
	private TextView xtusersText;
	private TextView upaddText;
	private NoScrollGridView photo_gridview;
	private XListView usesListview;
	private XListView sellsListview;
	private List<View> mListViews=new ArrayList<View>(); //页面列表 
	private TabAdapter tabAdapter;
	private HorizontalListView tab_listview;
	private String[] tabs={"活动详情","现场用量","现场销量"};
	private RequestManager.RequestListener loadLoadListener;
	private LoadControler loadLoadcontroler;
	private VolleyUtil volleyUtil;
	private ViewPagerAdapter viewPagerAdapter;
	private LayoutInflater mInflater; 
	private View detailView;
	private View usesView;
	private View sellsView;
	private PromotionDetailVO vo;
	      
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_detail_main);
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			// Bundle.getLong returns 0 when the key is absent, so a missing "activity_id" requests
			// id 0.
			activityId=bundle.getLong("activity_id");
		}
		// ctx must be set before initView, because TabAdapter is built from it there.
		this.ctx=this;
		this.volleyUtil=new VolleyUtil(this);
		this.loadLoadListener=new LoadLoadListener();
		Setting.setSettings(this);
		initView();
		setListener();
		// Comes after initView because the response handler writes into the views that initView
		// looks up.
		initData();
	}
	
	/**
	 * Called only after checkResult has passed; a null vo at that point means the parser produced
	 * nothing, so only a toast is shown.
	 */
	private void setData(){
		if(vo!=null){
			addressText.setText("活动地点："+vo.getActivityAddress());
			timeText.setText("上报时间："+vo.getCreateDate());
			canyuText.setText("参与数量："+vo.getPartakeCount()+"（"+vo.getPartakeCountUnit()+"）");
			xtusersText.setText("协同人员："+vo.getPartakeUsers());
			upaddText.setText("上报位置："+vo.getAddress());
			photo_gridview.setAdapter(new PhotoAdapter(ctx, vo.getPhotos()));
			usesListview.setAdapter(new GoodsAdapter(ctx, vo.getUses(),R.layout.promotion_detail_uses));
			sellsListview.setAdapter(new GoodsAdapter(ctx, vo.getSells(),R.layout.promotion_detail_sells));
		}else{
			ToastUtil.show(this, "详情数据获取失败");
		}
	}
	
	private void initData(){
		try{
			JSONObject paramObj=new JSONObject();
			paramObj.accumulate("id", activityId);
			// The controller is kept so onDestroy can cancel the request.
			loadLoadcontroler=volleyUtil.post("/activityupload/loadActivityuploadDetail", paramObj,loadLoadListener);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void initView(){
		tab_listview=(HorizontalListView)findViewById(R.id.tab_listview);
		// The tab order in tabs matches the page order in mListViews, so tab position i selects
		// page i.
		tabAdapter=new TabAdapter(ctx, tabs, 0);
		tabAdapter.setSelected(0);
		tab_listview.setAdapter(tabAdapter);
		titleBack=(ImageButton)findViewById(R.id.titleBack);
		pager=(ViewPager)findViewById(R.id.viewpager);
		mInflater = getLayoutInflater();
		// The three pages are inflated without a parent and passed to ViewPagerAdapter through
		// mListViews.
		detailView = mInflater.inflate(R.layout.promotion_detail_info, null);
		usesView = mInflater.inflate(R.layout.promotion_detail_uses, null);
		sellsView = mInflater.inflate(R.layout.promotion_detail_sells, null);
		// The order of adding sets the page index: 0 is the details page, 1 the uses page and 2
		// the sells page.
		mListViews.add(detailView);
		mListViews.add(usesView);
		mListViews.add(sellsView);
		addressText=(TextView)detailView.findViewById(R.id.addressText);
		timeText=(TextView)detailView.findViewById(R.id.timeText);
		canyuText=(TextView)detailView.findViewById(R.id.canyuText);
		xtusersText=(TextView)detailView.findViewById(R.id.xtusersText);
		upaddText=(TextView)detailView.findViewById(R.id.upaddText);
		photo_gridview=(NoScrollGridView)detailView.findViewById(R.id.photo_gridview);
		// Both list pages use the same R.id.listview, so each list is looked up inside its own
		// inflated page, not through the activity.
		usesListview=(XListView)usesView.findViewById(R.id.listview);
		sellsListview=(XListView)sellsView.findViewById(R.id.listview);
		// Pull loading and pull refreshing are off on both lists, and onRefresh and onLoadMore do
		// nothing; every row comes from the single detail response.
		usesListview.setPullLoadEnable(false);
		usesListview.setPullRefreshEnable(false);
		sellsListview.setPullLoadEnable(false);
		sellsListview.setPullRefreshEnable(false);
		viewPagerAdapter=new ViewPagerAdapter(mListViews);
		pager.setAdapter(viewPagerAdapter);
		pager.setCurrentItem(0, true);
	}
	
	private void setListener(){
		titleBack.setOnClickListener(this);
		tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A tap only moves the pager; onPageSelected then updates the tab highlight, so
				// taps and swipes go through one path.
				pager.setCurrentItem(position);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int arg0) {
				// Marks the matching tab as selected and redraws the strip.
				tabAdapter.setSelected(arg0);
				tabAdapter.notifyDataSetChanged();
				switch (arg0) {
				case 0:
				break;
				case 1:
					break;
				case 2:
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadLoadcontroler!=null){
			// Stops the pending request once the screen is closing.
			loadLoadcontroler.cancel();
		}
	}
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleBack:
			finish();
			break;
		}
	}
	
	
	private class LoadLoadListener implements RequestManager.RequestListener{
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载详情...");
			progressDialog.show();
		}
		@Override
		public void onSuccess(String obj, String url, int errorCode) {
			try{
				Global.log(TAG, "加载返回的结果是:"+obj);
				// When checkResult fails, vo keeps its old value and setData is not called.
				if(ResultUtil.getInstance().checkResult(obj,PromotionDetailActivity.this)){
					vo=SynchronizationUtil.json2PromotionDetail(obj);
					setData();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs even when parsing throws, so the dialog never stays open.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
		@Override
		public void onError(String obj, String url, int errorCode) {
			// On error only the dialog closes; vo stays null and no page is filled.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
}
