/*
 * Lets the user pick a day of an upcoming week and send that week's stored visit plans to the
 * server. On creation it works out the current year and week and looks for unsent days in the week
 * before the one to plan, offering to submit or delete them; it then shows the week to plan.
 * refreshData reloads the stored days for the shown range and drops days with no lines, and the
 * adapter ticks each weekday name that has a stored day. Submitting goes through a confirm dialog
 * into submitDataCallBack, which builds the JSON, posts it, and deletes the sent days once the
 * server accepts them. currentWeek, date and weeklyPlanMainList are shared by all of these steps,
 * so chekWeek must run before date is read.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.WeeklyPlanMainService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.WeeklyPlanLineVO;
import com.velvotia.wqgj.vo.WeeklyPlanMainVO;
import com.velvotia.wqgj.vo.WeeklyPlanProductVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyPlanFirstStepActivity extends Activity implements
		View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Year passed to TimeUtil.getWeek; set once in setData and moved forward for late December
	 * days that already count as week 1.
	 */
	private int currentYear;
	/**
	 * currentWeek is the week number shown and navigated; currentWeekFinal keeps setData's value
	 * and is the lowest week upweekView may return to.
	 */
	private int currentWeek;
	private int currentWeekFinal;
	/**
	 * Stored days of the shown range, replaced on each reload and read by the adapter and the
	 * submit flow.
	 */
	private List<WeeklyPlanMainVO> weeklyPlanMainList;
	private String[] dateStr;
	/**
	 * Set by chekWeek; date[0] is used as the first day of the range (row clicks add days to it)
	 * and date[1] as the last.
	 */
	private Date[] date;
	private Button submit_btn;
	private ImageButton titleBack;
	private ListView listview;
	/**
	 * Taken when the activity is created and never updated, so chekWeek's Sunday test uses that
	 * moment.
	 */
	private Calendar cal = Calendar.getInstance();

	private TextView upweekView;
	private TextView weeknameView;
	private TextView nextweekView;
	private TextView daynameView;
	private AlertDialog deleteDialog;
	private ProgressDialog progressDialog;
	private WeeklyPlanAdapter adapter;
	private HttpUtil httpUtil;
	private WeeklyPlanMainService weeklyPlanMainService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_plan_first_step);

		// initView must come first because setData uses the service and Setting, and setData must
		// precede initWeek so currentWeek is set.
		initView();
		setListener();
		setData();
		initWeek();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when returning from the second step so newly stored days get ticked; on first
		// start this repeats the load initWeek just did.
		refreshData();
	}

	private void initView() {
		httpUtil = new HttpUtil(this);
		weeklyPlanMainService = new WeeklyPlanMainService(this);

		titleBack = (ImageButton) findViewById(R.id.titleBack);
		listview = (ListView) findViewById(R.id.listview);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		upweekView = (TextView) findViewById(R.id.upweekView);
		weeknameView = (TextView) findViewById(R.id.weeknameView);
		nextweekView = (TextView) findViewById(R.id.nextweekView);
		daynameView = (TextView) findViewById(R.id.daynameView);

		// Monday to Sunday; a row's index is also its day offset from date[0], and the names are
		// matched against each stored day's getWeek.
		adapter = new WeeklyPlanAdapter(this, new String[] { "周一", "周二", "周三",
				"周四", "周五", "周六", "周日" }, 0);
		listview.setAdapter(adapter);
		// Must run before setData, which reads Setting.getUser().
		Setting.setSettings(this);

		// One dialog is reused for every submit confirmation; onClick sets its message, and its
		// positive button runs alertListener.
		deleteDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null).create();
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		upweekView.setOnClickListener(this);
		nextweekView.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Adapter adapter = arg0.getAdapter();
				String title = (String) adapter.getItem(arg2);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date[0]);
				// The row index is added as days, e.g. the third row (index 2, "周三") opens date[0]
				// plus two days of the week last loaded by chekWeek.
				calendar.add(Calendar.DAY_OF_WEEK, arg2);

				WindowsUtil.getInstance().goWeeklyPlanSecondStepActivity(
						WeeklyPlanFirstStepActivity.this, title,
						calendar.getTime());
			}
		});
	}

	public void chekWeek() {
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar.SUNDAY is 1, so only on Sunday is week currentWeek itself used; on other days
		// the next week is. For example, on a Wednesday of week 20 with currentWeek 20, date
		// covers week 21.
		if (weekday - 1 == 0) {
			date = TimeUtil.getWeek(currentYear, currentWeek);
		} else {
			date = TimeUtil.getWeek(currentYear, currentWeek + 1);
		}

	}

	public void initWeek() {
		chekWeek();
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		// Month-day format for the header only; refreshData, called next, rebuilds dateStr as
		// yyyy-MM-dd.
		dateStr = new String[] { format.format(date[0]),
				format.format(date[1]) };
		weeknameView.setText("第" + currentWeek + "周");
		daynameView.setText(dateStr[0] + " ~ " + dateStr[1]);
		refreshData();
	}

	public void setData() {
		currentYear = cal.get(Calendar.YEAR);
		// WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the
		// first week.
		currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
		// Late December days can already fall in week 1 of the next year.
		if (currentWeek == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
			currentYear++;
		}
		currentWeekFinal = currentWeek;
		// The check below looks at the week before the one to plan: days planned there and not sent.
		currentWeek--;
		chekWeek();
		// Restored at once, while date still holds the earlier range used by the query below.
		currentWeek++;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		dateStr = new String[] { format.format(date[0]),
				format.format(date[1]) };
		weeklyPlanMainList = weeklyPlanMainService.findMain(Setting.getUser()
				.getId(), dateStr);
		// Both buttons are handled by this activity's onClick(DialogInterface, int).
		if (weeklyPlanMainList.size() > 0) {
			new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage("上周计划未提交").setPositiveButton("提交", this)
					.setNegativeButton("删除", this).show();
		} else {
			// 刷新当前周的数据
			chekWeek();
			dateStr = new String[] { format.format(date[0]),
					format.format(date[1]) };
			weeklyPlanMainList = weeklyPlanMainService.findMain(Setting
					.getUser().getId(), dateStr);
		}
	}

	public void refreshData() {
		chekWeek();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		dateStr = new String[] { format.format(date[0]),
				format.format(date[1]) };
		weeklyPlanMainList = weeklyPlanMainService.findMain(Setting.getUser()
				.getId(), dateStr);
		// Removing at i shifts the next day into slot i, so i-- rechecks that slot; with empty
		// days at 0 and 1, both are removed.
		for (int i = 0; i < weeklyPlanMainList.size(); i++) {
			if (weeklyPlanMainList.get(i).getWeeklyPlanLineList().size() == 0) {
				weeklyPlanMainService.deleteMainById(weeklyPlanMainList.get(i)
						.getId(), 0L);
				weeklyPlanMainList.remove(i);
				i--;
			}
		}
		// Makes getView run again so the checkboxes match the reloaded list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			this.finish();
			break;
		case R.id.submit_btn:
			// With 0 days only a toast is shown; with 1 to 4 the dialog names the count, e.g.
			// "这周才填写3天..."; with 5 or more it asks plainly.
			int size = weeklyPlanMainList.size();
			if (size < 1) {
				ToastUtil.show(this, "您还没填写这周的巡店计划");
			}
			if (size > 0 && size < 5) {
				deleteDialog.setMessage("这周才填写" + size + "天的巡店计划,确定要提交了吗？");
				deleteDialog.show();
			}
			if (size >= 5) {
				deleteDialog.setMessage("确定要上报周计划吗?");
				deleteDialog.show();
			}
			break;
		case R.id.upweekView:
			// Moving back stops at the week from setData, while nextweekView has no upper bound.
			if (currentWeek > currentWeekFinal) {
				currentWeek--;
				initWeek();
			} else {
				ToastUtil.show(this, "只能上报下周的工作计划~");
			}
			break;
		case R.id.nextweekView:
			// No limit here; what a week number past the year's last week yields is up to
			// TimeUtil.getWeek.
			currentWeek++;
			initWeek();
			break;
		default:
			break;
		}
	}

	/**
	 * Lists fixed weekday names, and a row's checkbox is ticked when weeklyPlanMainList holds a
	 * day with that name.
	 */
	class WeeklyPlanAdapter extends BaseAdapter {

		class ViewHolder {
			public TextView weekTextView;
			public CheckBox weekCheckBox;
		}

		/**
		 * 界面列表绑定值
		 */
		private String[] data;

		/**
		 * 视图容器
		 */
		private LayoutInflater listContainer;

		/**
		 * 实例化Adapter
		 * 
		 * @param context
		 * @param data
		 * @param res
		 */
		public WeeklyPlanAdapter(Context context, String[] data, int res) {
			this.data = data;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled, and the ViewHolder kept in the tag saves repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.weekly_plan_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.weekTextView = (TextView) convertView
						.findViewById(R.id.weekTextView);
				viewHolder.weekCheckBox = (CheckBox) convertView
						.findViewById(R.id.weekCheckBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String week = getItem(position);
			// Cleared first because a recycled row may still be ticked from another weekday.
			viewHolder.weekCheckBox.setChecked(false);
			for (WeeklyPlanMainVO weeklyPlanMainVO : weeklyPlanMainList) {
				if (week.equals(weeklyPlanMainVO.getWeek())) {
					viewHolder.weekCheckBox.setChecked(true);
				}
			}

			// 初始化显示
			if (data.length == 1) {
				convertView.setBackgroundResource(R.drawable.list_row_oneline);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.list_row_top);
			} else if (position == data.length - 1) {
				convertView.setBackgroundResource(R.drawable.list_row_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.list_row_mid);
			}

			viewHolder.weekTextView.setText(week);
			return convertView;
		}
	}

	/**
	 * Each confirmation starts a new AsyncDataLoader with the same shared submitDataCallBack.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AsyncDataLoader dataLoader = new AsyncDataLoader(
					submitDataCallBack);
			dataLoader.execute();
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.
	 * content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {
		// Both choices first show last week again, whose unsent days are then sent or deleted.
		case DialogInterface.BUTTON_POSITIVE:
			// currentWeek is not restored in this branch, so last week stays shown during the
			// submit and for refreshData in onFinish.
			currentWeek--;
			initWeek();
			if (weeklyPlanMainList.size() > 0) {
				AsyncDataLoader dataLoader = new AsyncDataLoader(
						submitDataCallBack);
				dataLoader.execute();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Deletes last week's days, then moves forward and reloads the week to plan.
			currentWeek--;
			initWeek();
			deleteDays();
			currentWeek++;
			initWeek();
			break;
		default:
			break;
		}
	}

	/** Deletes the listed days of the shown week with their lines and products. */
	private void deleteDays() {
		// Deletes whatever weeklyPlanMainList holds when called, so callers must load or restore
		// the list first; days go with (id, 0L) and lines with (0L, lineId).
		for (WeeklyPlanMainVO weeklyPlanMain : weeklyPlanMainList) {
			weeklyPlanMainService.deleteMainById(weeklyPlanMain.getId(), 0L);
			for (WeeklyPlanLineVO weeklyPlanLine : weeklyPlanMain.getWeeklyPlanLineList()) {
				weeklyPlanMainService.deleteMainById(0L, weeklyPlanLine.getId());
			}
		}
	}

	/*
	 * 提交周计划数据
	 */
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {

		// State carried between the phases of one submit; the single instance is reused, so
		// onStart resets submitResult.
		JSONArray weekdaysArray;
		List<WeeklyPlanMainVO> sentList;
		String submitResult = "";
		boolean flg = false;

		@Override
		public void onPrepare() {
			// The dialog can be cancelled by the user, and it is dismissed in onFinish's finally
			// block.
			progressDialog = ProgressDialog.show(
					WeeklyPlanFirstStepActivity.this, "温馨提示", "正在提交数据", false,
					true);
			// Kept so onFinish deletes the days sent, even if another week is shown by then.
			sentList = weeklyPlanMainList;
			try {
				weekdaysArray = new JSONArray();
				// One object per day holding the Base64 weekday name, the date and its lines; if
				// building fails, the array keeps the days built so far.
				for (WeeklyPlanMainVO weeklyPlanMainVO : weeklyPlanMainList) {

					JSONObject weekday = new JSONObject();
					JSONArray daylines = new JSONArray();
					for (WeeklyPlanLineVO weeklyPlanLineVO : weeklyPlanMainVO
							.getWeeklyPlanLineList()) {
						JSONObject dayline = new JSONObject();
						dayline.put("line_name", Base64Util.getInstance()
								.encode(weeklyPlanLineVO.getLine_name()));
						dayline.put("line_id", weeklyPlanLineVO.getLine_id());
						dayline.put("pack_count", weeklyPlanLineVO
								.getPack_count());
						dayline.put("bespread_count", weeklyPlanLineVO
								.getBespread_count());
						dayline.put("display_count", weeklyPlanLineVO
								.getDisplay_count());
						dayline.put("activity_count", weeklyPlanLineVO
								.getActivity_count());
						dayline.put("outher_remark", Base64Util.getInstance()
								.encode(weeklyPlanLineVO.getOuther_remark()));

						JSONArray products = new JSONArray();
						for (WeeklyPlanProductVO weeklyPlanProductVO : weeklyPlanLineVO
								.getProductList()) {
							JSONObject product = new JSONObject();
							product.put("product_name", Base64Util
									.getInstance().encode(
											weeklyPlanProductVO
													.getProduct_name()));
							product.put("product_count", weeklyPlanProductVO
									.getProduct_count());
							product.put("product_id", weeklyPlanProductVO
									.getProduct_id());
							products.put(product);
						}
						dayline.put("products", products);
						daylines.put(dayline);
					}
					weekday.put(
							"weekday_name",
							Base64Util.getInstance().encode(
									weeklyPlanMainVO.getWeek()));
					weekday.put("weekday_date", weeklyPlanMainVO.getDate());
					weekday.put("day_lines", daylines);
					weekdaysArray.put(weekday);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			SimpleDateFormat sf = null;
			submitResult = "";
			try {
				sf = new SimpleDateFormat("yyyy-MM-dd");
				JSONObject paramObj = new JSONObject();
				// The range comes from date as it stands when onStart runs.
				paramObj.put("weekwork_start_time", sf.format(date[0]));
				paramObj.put("weekwork_end_time", sf.format(date[1]));
				// The title is always the Base64 form of an empty string.
				paramObj.put("weekwork_title",
						Base64Util.getInstance().encode(""));
				paramObj.put("weekdays", weekdaysArray);
				// If the post throws, submitResult stays "" and onFinish passes that to
				// checkResult.
				submitResult = httpUtil.post("/weeklog/submitweeklog",
						paramObj);
				System.out.println(paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult,
						WeeklyPlanFirstStepActivity.this);
				System.out.println(submitResult);
				// The sent days are deleted and the list reloaded only after the server result is
				// accepted. On failure they are kept for another try.
				if (flg) {
					// Restores the list that was sent so that deleteDays removes exactly those
					// days, and refreshData then reloads the shown week.
					weeklyPlanMainList = sentList;
					deleteDays();
					refreshData();
					ToastUtil.show(WeeklyPlanFirstStepActivity.this, "提交成功！");
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Dismissed whether the result was accepted, rejected or threw.
				progressDialog.dismiss();
			}
		}
	};
}
