/*
 * Shows one daily log's detail on four swipeable pages (shops, adjustment notes, gains summary and
 * self-improvement), with a horizontal tab strip kept in step with the pager. onCreate builds the
 * pages and listeners, reads the log id from the intent extras and posts a single detail request.
 * The listener shows a progress dialog, checks the reply and parses it into detail, and initDetail
 * fills the pages from it. The request controller is kept so that onDestroy can cancel it.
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
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.DailylogLineshopsAdapter;
import com.velvotia.wqgj.adapter.TabAdapter;
import com.velvotia.wqgj.adapter.ViewPagerAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.view.HorizontalListView;
import com.velvotia.wqgj.vo.DailylogDetailVO;
import com.velvotia.wqgj.vo.DailylogShopVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 日志单日详情（四个页面左右滑动分别是：商铺、调整说明、收获总结、自省改进）
 */
public class DailylogDayDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = DailylogDayDetailActivity.class
			.getSimpleName();

	private Context ctx;

	private ImageButton titleBack;

	private LayoutInflater mInflater;

	private View completeShopsView; // 完成店铺

	private View strategyView; // 调整说明

	private View improveView; // 自省改进

	private View takeView; // 收获总结

	private ViewPager pager; // ViewPager

	private HorizontalListView tab_listview; // Tab列表

	/**
	 * Tab order must match the order in which initView adds pages to mListViews, because a tab
	 * position and a page index are used interchangeably.
	 */
	private String[] tabs = { "商铺", "调整说明", "收获总结", "自省改进" }; // 菜单名称

	private TabAdapter tabAdapter;

	private ViewPagerAdapter viewPagerAdapter;

	private XListView completeShopsListview; // 完成店铺listview

	private TextView infoText;

	private TextView strategyText; // 调整策略

	private TextView improveText; // 自省改进

	private TextView takeText; // 收获总结

	private DailylogDetailVO detail;

	private VolleyUtil volleyUtil; // 请求类

	private LoadControler loadDetailControler; // 控制请求

	private Long dailylogId; // 日志ID

	private List<View> mListViews = new ArrayList<View>(); // ViewPager页面列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dailylog_history_day_view);

		// ctx must be set before initView, which passes it to TabAdapter.
		ctx = this;

		volleyUtil = new VolleyUtil(this);

		Setting.setSettings(this);

		initView();

		setListener();

		// If the intent has no extras, dailylogId stays null and loadDetail still runs.
		// Bundle.getLong returns 0 when the key is missing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			dailylogId = bundle.getLong("dailylog_id");
		}

		loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The controller is null if loadDetail threw before post returned, so the check is needed
		// before cancelling the outstanding request.
		if (loadDetailControler != null) {
			loadDetailControler.cancel();
		}
	}

	private void initDetail() {

		// Runs only after a checked and parsed response. With a null detail, the pages keep their
		// inflated defaults.
		if (detail != null) {

			infoText.setText(TimeUtil.getGBKTime(detail.getDayName()) + "("
					+ detail.getWeekName() + ")" + "巡店数据");
			strategyText.setText(detail.getStrategyRemark());
			improveText.setText(detail.getImproveRemark());
			takeText.setText(detail.getTakeRemark());

			// 完成店铺
			List<DailylogShopVO> datas = detail.getShops();
			// A null shop list leaves the list untouched, an empty one gets ListviewUtil's empty
			// view, and a non-empty one gets an adapter.
			if (datas != null) {
				if (datas.size() > 0) {
					completeShopsListview.setAdapter(new DailylogLineshopsAdapter(ctx, datas, R.layout.dailylog_history_day_view));
				} else {
					ListviewUtil.getInstance().setEmptyView(ctx,completeShopsListview);
				}
			}
		}

	}

	/**
	 * 加载详情
	 */
	private void loadDetail() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("dailylog_id", dailylogId);

			loadDetailControler = volleyUtil.post(
					"/dailylog/loadDetail", paramObj,
					loadDetailListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RequestManager.RequestListener loadDetailListener = new RequestManager.RequestListener() {

		@Override
		public void onError(String errorMsg, String url, int actionId) {

			// An error only dismisses the dialog, so no message is shown and the pages stay
			// unfilled.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onRequest() {

			progressDialog.setMessage("正在加载详情...");
			progressDialog.show();
		}

		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				// Parsing happens only when ResultUtil accepts the raw response. A parse failure
				// is caught and printed, and the finally block closes the dialog on every path.
				if (ResultUtil.getInstance().checkResult(submitResult,
						DailylogDayDetailActivity.this)) {
					detail = SynchronizationUtil.json2DailylogDetailVO(submitResult);
					initDetail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
	};

	private void initView() {

		tab_listview = (HorizontalListView) findViewById(R.id.tab_listview);
		tabAdapter = new TabAdapter(ctx, tabs, 0);
		tabAdapter.setSelected(0);
		tab_listview.setAdapter(tabAdapter);

		titleBack = (ImageButton) findViewById(R.id.titleBack);

		pager = (ViewPager) findViewById(R.id.viewpager);

		mInflater = getLayoutInflater();
		completeShopsView = mInflater.inflate(
				R.layout.dailylog_wait_complete_view, null);
		// All three remark pages inflate the same layout, so each remarkText must be found inside
		// its own inflated view rather than through the activity's findViewById.
		strategyView = mInflater.inflate(
				R.layout.dailylog_history_line_remark_view, null);
		improveView = mInflater.inflate(
				R.layout.dailylog_history_line_remark_view, null);
		takeView = mInflater.inflate(R.layout.dailylog_history_line_remark_view, null);

		// 添加到ViewPager列表
		mListViews.add(completeShopsView);
		// Pages are added in the order shops, strategy, take, improve, so index 2 is the gains
		// summary and index 3 is self-improvement, matching tabs.
		mListViews.add(strategyView);
		mListViews.add(takeView);
		mListViews.add(improveView);

		completeShopsListview = (XListView) completeShopsView
				.findViewById(R.id.listview);
		infoText = (TextView) completeShopsView.findViewById(R.id.infoText);

		strategyText = (TextView) strategyView.findViewById(R.id.remarkText);
		improveText = (TextView) improveView.findViewById(R.id.remarkText);
		takeText = (TextView) takeView.findViewById(R.id.remarkText);

		// Pull-to-refresh and load-more are off because the whole shop list arrives in the single
		// detail response.
		completeShopsListview.setPullLoadEnable(false);
		completeShopsListview.setPullRefreshEnable(false);

		viewPagerAdapter = new ViewPagerAdapter(mListViews);

		pager.setAdapter(viewPagerAdapter);

		// 默认选中第一个
		pager.setCurrentItem(0, true);
	}

	private void setListener() {
		titleBack.setOnClickListener(this);

		tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tab clicks move the pager, and onPageSelected below marks the tab, so both
				// swiping and tapping keep the strip and the pages aligned.
				pager.setCurrentItem(position);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				tabAdapter.setSelected(position);
				// The adapter must be notified so the strip redraws with the new selection.
				tabAdapter.notifyDataSetChanged();

				switch (position) {
				case 0: // 完成店铺

					break;
				case 1: // 调整策略

					break;
				case 2:

					break;
				case 3:

					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		}
	}

}
