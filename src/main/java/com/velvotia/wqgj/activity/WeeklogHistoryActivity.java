/*
 * Shows one user's weekly logs, one week at a time, fetched from the server. onCreate runs
 * initView, which reads the passed user_id and decides whether these are the viewer's own reports,
 * then setListener, then setData, which picks the current year and week. initWeek turns the
 * current year and week into a start and end date pair, labels it, and calls loadHistory.
 * loadHistory posts that range, and historyLoadListener rebuilds the list from the reply. The
 * previous and next buttons only move currentWeek and repeat initWeek.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.WeeklogHistoryAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.WeeklogVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：周志历史
 */
public class WeeklogHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = WeeklogHistoryActivity.class
			.getSimpleName();
	// 返回按钮
	private ImageButton titleBack;
	private Button titleAdd;
	// 标题
	private TextView titleText;
	// 上一页
	private TextView upweekText;
	// 周名称
	private TextView weeknameText;
	// 下一页
	private TextView nextweekText;
	// 周志列表
	private XListView listview;
	// 周志adapter
	private WeeklogHistoryAdapter adapter;
	// 是否是查看自己的汇报内容
	private boolean isMy = false;
	// 加载周志控制器
	private LoadControler historyLoadcontroler;
	// 数据集合
	private List<WeeklogVO> arrays = new ArrayList<WeeklogVO>();
	// 传递过来的员工ID
	private Long userId;
	// 当前年
	private int currentYear;
	// 当前周
	private int currentWeek;
	// 日历
	private Calendar cal = Calendar.getInstance();
	// 日期
	private Date[] date;
	// 日期字符串
	private String[] dateStr;
	// 网络请求工具类
	private VolleyUtil volleyUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weeklog_history);
		// Must exist before setData, because loadHistory posts through it.
		volleyUtil = new VolleyUtil(this);
		Setting.setSettings(this);
		initView();
		setListener();
		setData();
	}

	/**
	 * 设置基础数据
	 */
	public void setData() {
		// Example: if Calendar reports week 1 in December of year Y, the year becomes Y+1 and the
		// week stays 1.
		currentYear = cal.get(Calendar.YEAR);
		currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
		// Late December days can already fall in week 1 of the next year.
		if (currentWeek == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
			currentYear++;
		}
		date = TimeUtil.getWeek(currentYear, currentWeek + 1);
		initWeek();
	}

	/**
	 * 加载周指定日期内的周志
	 */
	public void initWeek() {
		// date[0] is used as the week's start and date[1] as its end, both for the label here and
		// for the request range.
		date = TimeUtil.getWeek(currentYear, currentWeek);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
		dateStr = new String[] { simpleDateFormat.format(date[0]),
				simpleDateFormat.format(date[1]) };
		weeknameText.setText("" + dateStr[0] + " - " + dateStr[1]);
		// 加载历史周志
		loadHistory();
	}

	/**
	 * 加载历史周志数据
	 */
	private void loadHistory() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("user_id", userId);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			paramObj.accumulate("start_time",
					simpleDateFormat.format(date[0]));
			paramObj.accumulate("end_time", simpleDateFormat.format(date[1]));
			// Only the most recent controller is kept, so onDestroy can cancel just the last
			// request started here.
			historyLoadcontroler = volleyUtil.post("/weeklog/searchWeeklog",
					paramObj, historyLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (historyLoadcontroler != null) {
			// Cancels the pending load so its listener is not left working on a finished screen.
			historyLoadcontroler.cancel();
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		upweekText.setOnClickListener(this);
		nextweekText.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleAdd = (Button) findViewById(R.id.titleAdd);
		titleText = (TextView) findViewById(R.id.titleText);
		upweekText = (TextView) findViewById(R.id.upweekText);
		weeknameText = (TextView) findViewById(R.id.weeknameText);
		nextweekText = (TextView) findViewById(R.id.nextweekText);
		titleText = (TextView) findViewById(R.id.titleText);
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// 获取选中的员工ID
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getLong returns 0 when the extras lack user_id.
			userId = bundle.getLong("user_id");
			UserVO userVO = Setting.getUser();
			// isMy turns true only when the passed id equals the logged-in user's id; any other
			// id, or no extras, leaves it false.
			if (userVO.getId().longValue() == userId.longValue()) {
				isMy = true;
			}
		}
		if (isMy) {
			titleText.setText("我的上报");
		} else {
			titleText.setText("下属上报");
			// When viewing someone else's reports, the add button is hidden, so only the owner can
			// start a new weekly plan from here.
			titleAdd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleAdd:
			// 调转到下一页
			WindowsUtil.getInstance().goWeeklyPlanFirstStepActivity(
					WeeklogHistoryActivity.this);
			break;
		case R.id.upweekText:
			// Only the week number changes; currentYear stays as setData set it, and the pair goes
			// to TimeUtil.getWeek as is.
			currentWeek--;
			initWeek();
			break;
		case R.id.nextweekText:
			currentWeek++;
			initWeek();
			break;
		}
	}

	/**
	 * 请求历史周志监听器
	 */
	private RequestManager.RequestListener historyLoadListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				// When the result check fails, the method returns early, but the finally block
				// still dismisses the dialog and stops the list's loading states.
				if (!ResultUtil.getInstance().checkResult(submitResult,
						WeeklogHistoryActivity.this)) {
					return;
				}
				// A new list and a new adapter are made for each reply, so the previous week's
				// entries are dropped rather than merged.
				arrays = new ArrayList<WeeklogVO>();
				SynchronizationUtil.json2Weeklog(submitResult, arrays);
				System.out.println("大小是:" + arrays.size());
				adapter = new WeeklogHistoryAdapter(
						WeeklogHistoryActivity.this, arrays,
						R.layout.weeklog_history);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (arrays.size() == 0) {
					// Shows the list's empty view when the chosen week has no logs.
					ListviewUtil.getInstance().setEmptyView(
							WeeklogHistoryActivity.this, listview);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		}

		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载...");
			// The dialog shown here is dismissed in onSuccess's finally block or in onError.
			progressDialog.show();
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			// The error message is discarded, and the list keeps whatever it showed before.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	};

}
