/*
 * Shows the current user's statistics for a date range in four swipeable tabs under a
 * TabPageIndicator. The range starts as the first day of the current month at 00:00:00 through
 * today at 23:59:59; picking a new start or end date in a DatePickerDialog reloads. Each load
 * posts user_id, start_time and end_time to "/report/loadReport", copies the integer fields of
 * "data" into the public static statisticsVO and then rebuilds the tab fragments through setData.
 * onCreate must run initView first, because setData needs the indicator and the load needs sdate,
 * edate and user_id.
 */
package com.velvotia.wqgj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.Tabs.StatisticsAttendance;
import com.velvotia.wqgj.Tabs.StatisticsClient;
import com.velvotia.wqgj.Tabs.StatisticsReporting;
import com.velvotia.wqgj.Tabs.StatisticsVisit;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.vo.StatisticsVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 统计
 *
 */
public class StatisticsActivity extends FragmentActivity implements View.OnClickListener
{
	private ImageButton titleBack,seach;
	private TextView titleText,stime,etime;
	
    /**
     * Static, so every setData call replaces these with new instances shared by all instances of
     * this activity.
     */
    private static StatisticsClient statisticsClient = null;
    private static StatisticsVisit statisticsVisit = null;
    private static StatisticsReporting statisticsReporting = null;
    private static StatisticsAttendance statisticsAttendance = null;
    
    /**
     * Shared state for the tabs: reset in initView, replaced after each accepted load, and set to
     * null in onDestroy.
     */
    public static StatisticsVO statisticsVO;
    
	/**
	 * Supplies both the tab titles and the page count, so ACTIVITY must hold the matching fragment
	 * at each of these indices.
	 */
	private static final String[] CONTENT = new String[] { "客户", "拜访", "上报", "考勤"};  
	/**
	 * setData appends four fragments without clearing, so after n calls this holds 4n entries; the
	 * pager only asks for indices below CONTENT.length.
	 */
	private List<Fragment> ACTIVITY = new ArrayList<Fragment>();
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	private Long user_id;
	private HttpUtil httpUtil;
	/**
	 * simp1 builds and parses the request dates, and simp2 formats the same day as the shorter
	 * label shown in stime and etime.
	 */
	private SimpleDateFormat simp1 = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat simp2 = new SimpleDateFormat("MM月dd日");
	private String sdate, edate,search_day;
	/**
	 * Today's date, with month zero-based as Calendar gives it, used as the initial date of each
	 * picker.
	 */
	private int year,month,day;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		initView();
		setListener();
		setData();
		new AsyncDataLoader(submitDataCallBack).execute();
	}
	
	private void initView()
	{
		statisticsVO = new StatisticsVO();
		httpUtil = new HttpUtil(StatisticsActivity.this);
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		titleText = (TextView)findViewById(R.id.titleText);
		seach = (ImageButton)findViewById(R.id.seach);
		stime = (TextView)findViewById(R.id.stime);
		etime = (TextView)findViewById(R.id.etime);
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		
		
		AppService appService = new AppService(StatisticsActivity.this);
		titleText.setText(appService.getAppBycode("MY_REPORT").getAppName());
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DATE);
		etime.setText(simp2.format(cal.getTime()));
		// The end bound covers all of today by appending the last second of the day.
		edate = simp1.format(cal.getTime()) + " 23:59:59";
		// Moving the calendar to day 1 gives the start label and a start bound at midnight on the
		// first of the month.
		cal.set(Calendar.DATE, 1);
		stime.setText(simp2.format(cal.getTime()));
		sdate = simp1.format(cal.getTime()) + " 00:00:00";
		user_id = Setting.getUser().getId();
	}
	
	private void setListener()
	{
		titleBack.setOnClickListener(this);
		seach.setOnClickListener(this);
		stime.setOnClickListener(this);
		etime.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId ()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.stime:
			// The view id doubles as the dialog id; Android calls onCreateDialog only the first
			// time each id is shown and reuses that dialog after, so onCreateDialog gets the id it
			// must handle.
			showDialog(R.id.stime);
			break;
		case R.id.etime:
			showDialog(R.id.etime);
			break;
		default:
			break;
		}
	}
	
	private void setData()
	{
		statisticsClient = new StatisticsClient();
		statisticsVisit = new StatisticsVisit();
		statisticsReporting = new StatisticsReporting();
		statisticsAttendance = new StatisticsAttendance();
		
		ACTIVITY.add(statisticsClient);
		ACTIVITY.add(statisticsVisit);
		ACTIVITY.add(statisticsReporting);
		ACTIVITY.add(statisticsAttendance);
		
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
	}
	
	public AsyncDataLoader.Callback submitDataCallBack =new AsyncDataLoader.Callback()
	{
		String submitResult = null;
		// Holds whether checkResult accepted the last reply; it is overwritten on each onFinish.
		boolean flg = false;
		@Override
		public void onPrepare()
		{
			// A reload started while the dialog is still up reuses it instead of opening a second
			// one.
			if(progressDialog == null || !progressDialog.isShowing())
			{
				progressDialog = ProgressDialog.show(StatisticsActivity.this, "温馨提示","正在获取数据", false, true);
			}
		}

		@Override
		public void onStart()
		{
			try
			{
				JSONObject jsonObject = new JSONObject()
					.put("user_id", user_id)
					.put("start_time", sdate)
					.put("end_time", edate);
				
				submitResult=httpUtil.post("/report/loadReport", jsonObject);
			}
			catch (Exception e)
			{
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish()
		{
			try
			{
				flg = ResultUtil.getInstance().checkResult(submitResult, StatisticsActivity.this);
				if(flg)
				{
					// Each getInt throws when its key is missing or not numeric. Fields set before
					// the failing one keep their new values, and the rest stay 0.
					JSONObject obj = JsonUtils.getJSONObject("data", submitResult);
					// A fresh VO replaces the previous one before any field is set, so values from
					// an earlier range never mix into this one.
					StatisticsActivity.statisticsVO = new StatisticsVO();
					
					StatisticsActivity.statisticsVO.setCustomCount(obj.getInt("customCount"));
					StatisticsActivity.statisticsVO.setAddCustom(obj.getInt("addCustom"));
					StatisticsActivity.statisticsVO.setLinkmanCount(obj.getInt("linkmanCount"));
					StatisticsActivity.statisticsVO.setAddLinkman(obj.getInt("addLinkman"));
					StatisticsActivity.statisticsVO.setShareCustom(obj.getInt("shareCustom"));
					StatisticsActivity.statisticsVO.setVisitContent(obj.getInt("visitContent"));
					StatisticsActivity.statisticsVO.setActivityCount(obj.getInt("activityCount"));
					StatisticsActivity.statisticsVO.setPhoneCount(obj.getInt("phoneCount"));
					StatisticsActivity.statisticsVO.setPlanVisitCount(obj.getInt("planVisitCount"));
					StatisticsActivity.statisticsVO.setPlanVisitComplete(obj.getInt("planVisitComplete"));
					StatisticsActivity.statisticsVO.setTaskVisitCount(obj.getInt("taskVisitCount"));
					StatisticsActivity.statisticsVO.setTaskVisitComplete(obj.getInt("taskVisitComplete"));
					StatisticsActivity.statisticsVO.setVisitCustomCount(obj.getInt("visitCustomCount"));
					StatisticsActivity.statisticsVO.setVisitCustomComplete(obj.getInt("visitCustomComplete"));
					StatisticsActivity.statisticsVO.setWorklogCount(obj.getInt("worklogCount"));
					StatisticsActivity.statisticsVO.setWorklogRead(obj.getInt("worklogRead"));
					StatisticsActivity.statisticsVO.setMarkCount(obj.getInt("markCount"));
					StatisticsActivity.statisticsVO.setSignCount(obj.getInt("signCount"));
					StatisticsActivity.statisticsVO.setInfomacheCount(obj.getInt("infomacheCount"));
					StatisticsActivity.statisticsVO.setSubmitapplyCount(obj.getInt("submitapplyCount"));
					StatisticsActivity.statisticsVO.setSubmietaskCount(obj.getInt("submietaskCount"));
					StatisticsActivity.statisticsVO.setCompletetaskCount(obj.getInt("completetaskCount"));
					StatisticsActivity.statisticsVO.setAttregularCount(obj.getInt("attregularCount"));
					StatisticsActivity.statisticsVO.setBelateCount(obj.getInt("belateCount"));
					StatisticsActivity.statisticsVO.setEarlyCount(obj.getInt("earlyCount"));
				}
				
			}
			catch (Exception e)
			{
				LogUtil.info(e);
			}
			finally
			{
				// Runs whether the reply was accepted, rejected or failed to parse, so the dialog
				// always closes and the tabs are rebuilt after every load.
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				
				setData();
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the static copy so no later screen sees figures from this session.
		statisticsVO = null;
	}
	
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				try
				{
					// monthOfYear is zero-based and nothing is zero-padded: month index 2 and day
					// 5 give "<year>-3-5", which simp1 still parses because numeric fields accept
					// fewer digits than the pattern.
					search_day = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					// id is the dialog id captured from onCreateDialog, telling which bound the
					// picked day replaces before the reload.
					if(id == R.id.stime)
					{
						sdate = search_day + " 00:00:00";
						stime.setText(simp2.format(simp1.parse(search_day)));
						new AsyncDataLoader(submitDataCallBack).execute();
					}
					else if(id == R.id.etime)
					{
						edate = search_day + " 23:59:59";
						etime.setText(simp2.format(simp1.parse(search_day)));
						new AsyncDataLoader(submitDataCallBack).execute();
					}
				}
				catch (Exception e){}
			}
		}, year, month, day);
		return dpd;
	}
	
	
	class GoogleMusicAdapter extends FragmentPagerAdapter
	{
		public GoogleMusicAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Index into the first four entries of ACTIVITY, since getCount limits position to
			// CONTENT.length.
			return ACTIVITY.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The modulo keeps any position inside the four titles.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount()
		{
			return CONTENT.length;
		}
	}
}
