/*
 * Lists one user's activity uploads page by page, filtered by an optional keyword and optional
 * start and end days, and opens the detail screen when a row is tapped. The user id comes from the
 * intent; whether it matches the logged-in user decides the title and whether the add button
 * shows. onResume and search call onRefresh, which restarts at page 1; onLoadMore moves to the
 * next page, and both then call loadHistory. HistoryLoadListener either replaces or extends the
 * list and moves the page number back after a failed request. The date picker writes the chosen
 * day into stimeText or etimeText, and search reads those fields.
 */
package com.velvotia.wqgj.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.PromotionHistoryAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.PromotionVO;
import com.velvotia.wqgj.vo.UserVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PromotionHistoryActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	private static final String TAG=PromotionHistoryActivity.class.getSimpleName();
	private RequestManager.RequestListener historyLoadListener;
	private LoadControler historyLoadcontroler;
	private XListView listview;
	private VolleyUtil volleyUtil;
	private Button titleAdd;
	private ImageButton searchBtn;
	private ImageButton titleBack;
	private TextView titleText;
	private DatePickerDialog dialog;//日期选择
	private Calendar c;
	private String searchKey;
	private TextView stimeText;
	private TextView etimeText;
	private EditText searchEdit;
	/**
	 * Tells the shared dateListener which field to fill; it holds either "STIME" or "ETIME".
	 */
	private String timeSelect="STIME";//选择的日期是开始日期还是结束日期
	private boolean isMy=false;
	private Long userId;
	/**
	 * pageSize rows are asked for per request; pagenumber starts at 1.
	 */
	private Integer pageSize=25;
	private Integer pagenumber=1;
	private List<PromotionVO> arrays=new ArrayList<PromotionVO>();
	private PromotionHistoryAdapter adapter;
	/**
	 * stime and etime hold the field text with a time of day added by search; when empty, no bound
	 * is sent.
	 */
	private String stime;
	private String etime;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_history);
		this.historyLoadListener=new HistoryLoadListener();
		this.volleyUtil=new VolleyUtil(this);
		Setting.setSettings(this);
		this.c=Calendar.getInstance();
		initView();
		setListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, which includes first showing the screen and coming
		// back from the detail screen.
		onRefresh();
	}
	private void loadHistory(){
		try{
			JSONObject paramObj=new JSONObject();
			paramObj.accumulate("user_id", userId);
			// An empty or null bound is sent as "" rather than left out.
			if (TextUtils.isEmpty(stime)) {
				paramObj.accumulate("start_time", "");
			}else{
				paramObj.accumulate("start_time", stime);
			}
			if (TextUtils.isEmpty(etime)) {
				paramObj.accumulate("end_time", "");
			}else{
				paramObj.accumulate("end_time", etime);
			}
			paramObj.accumulate("search_key", ecode(searchKey));
			paramObj.accumulate("page_number", pagenumber);
			paramObj.accumulate("page_size", pageSize);
			historyLoadcontroler=volleyUtil.post("/activityupload/loadActivityupload", paramObj, historyLoadListener);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(historyLoadcontroler!=null){
			historyLoadcontroler.cancel();
		}
	}
	private void setListener(){
		titleBack.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		stimeText.setOnClickListener(this);
		etimeText.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
				// The clicked position is reduced by one, so position 1 maps to arrays element 0.
				PromotionVO vo=arrays.get(index-1);
				WindowsUtil.getInstance().goPromotionDetailActivity(PromotionHistoryActivity.this, vo.getId());
			}
			
		});
	}
	/**
	 * The filters are read only when search is tapped; picking a date alone does not reload the
	 * list.
	 */
	private void search(){
		searchKey=searchEdit.getText().toString();
		stime=stimeText.getText().toString();
		if (!TextUtils.isEmpty(stime)) {
			// The start day is widened to its first second and the end day to its last, so a
			// "yyyy-MM-dd" start is sent as "yyyy-MM-dd 00:00:00".
			stime=stime+" 00:00:00";
		}
		etime=etimeText.getText().toString();
		if (!TextUtils.isEmpty(etime)) {
			etime=etime+" 23:59:59";
		}
		onRefresh();
	}
	private void initView(){
		titleBack=(ImageButton)findViewById(R.id.titleBack);
		searchBtn=(ImageButton)findViewById(R.id.searchBtn);
		titleAdd=(Button)findViewById(R.id.titleAdd);
		searchEdit=(EditText)findViewById(R.id.searchEdit);
		stimeText=(TextView)findViewById(R.id.stimeText);
		etimeText=(TextView)findViewById(R.id.etimeText);
		titleText=(TextView)findViewById(R.id.titleText);
		listview=(XListView)findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// This first dialog opens on today's date; selectDay builds a new dialog each time it is
		// called.
		dialog=new DatePickerDialog(this,dateListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			userId=bundle.getLong("user_id");
			UserVO user=Setting.getUser();
			// userId is unboxed for the comparison. With no extras the check is skipped and isMy
			// stays false.
			if(user.getId().longValue()==userId){
				this.isMy=true;
			}
		}
		if(isMy){
			titleText.setText("我的上报");
		}else{
			titleText.setText("下属上报");
			// Viewing someone else's uploads hides the add button.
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
			WindowsUtil.getInstance().goLocatemapActivity(this, "LOCATE_MAP_ACTIVITYUPLOAD_TYPE");
			break;
		case R.id.searchBtn:
			search();
			break;
		case R.id.stimeText:
			timeSelect="STIME";
			System.out.println("----"+timeSelect);
			selectDay();
			break;
		case R.id.etimeText:
			timeSelect="ETIME";
			selectDay();
			break;
		default:
			break;
		}
	}
	private void selectDay(){
		try{
			// Opens the picker on the day already in the chosen field, or else on the day c last
			// held. Text that fails to parse throws before show, so no dialog appears.
			SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
			String time=null;
			if("STIME".equals(timeSelect)){
				 time=stimeText.getText().toString();
			}else{
				 time=etimeText.getText().toString();
			}
			if (!TextUtils.isEmpty(time)) {
				Date date = sf.parse(time);
				c.setTime(date);
			}
			dialog=new DatePickerDialog(this,dateListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private class HistoryLoadListener implements RequestManager.RequestListener{
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载...");
			progressDialog.show();
		}
		@Override
		public void onSuccess(String obj, String url, int errorCode) {
			try{
				Global.log(TAG, "加载返回的结果是:"+obj);
				if(ResultUtil.getInstance().checkResult(obj,PromotionHistoryActivity.this)){
					// Page 1 replaces the list and a later page is appended to it, with a new adapter.
					if(pagenumber==1){
						arrays=new  ArrayList<PromotionVO>();
					}
					// before counts the rows held before parsing. For example, on page 2 with 25
					// rows already held, a reply adding 12 gives 12 < 25, so the list is marked as
					// having no more pages.
					int before=arrays.size();
					SynchronizationUtil.json2Promotion(obj, arrays);
					System.out.println("大小是:"+arrays.size());
					adapter=new PromotionHistoryAdapter(PromotionHistoryActivity.this,arrays,R.layout.promotion_history);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if(arrays.size()-before<pageSize){
						ListviewUtil.getInstance().setNomore(listview);
					}
					// The empty view is shown only when the whole list is empty, not when just the
					// last page is.
					if (arrays.size()==0) {
						ListviewUtil.getInstance().setEmptyView(PromotionHistoryActivity.this,listview);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// Both the load-more and the refresh indicators are stopped, whichever action
				// started the request.
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		}
		@Override
		public void onError(String obj, String url, int errorCode) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Undoes the increment made by onLoadMore so the next pull asks for the same page
			// again; page 1 is never decremented.
			if(pagenumber>1){
				pagenumber--;
			}
			listview.stopLoadMore();
			listview.stopRefresh();
		}
	}
	DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,int dayOfMonth) {
			// c is shared with selectDay. Calendar and DatePicker both count months from 0, so
			// month is passed on unchanged.
			c.set(Calendar.YEAR,year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
			String time=sf.format(c.getTime());
			if("STIME".equals(timeSelect)){
				stimeText.setText(time);
			}else{
				etimeText.setText(time);
			}
		}
	};
	@Override
	public void onRefresh() {
		// Resets to page 1 and turns pull loading back on so the new query can page again.
		pagenumber=1;
		listview.setPullLoadEnable(true);
		loadHistory();
	}
	@Override
	public void onLoadMore() {
		// The page number is increased before the request; onError moves it back if the request
		// fails.
		pagenumber++;
		loadHistory();
	}
}
