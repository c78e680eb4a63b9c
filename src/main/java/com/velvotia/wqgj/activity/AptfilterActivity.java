/*
 * Lets the user choose an appointment filter (state, urgency and appointment type) and sends the
 * choice back as a broadcast. onCreate reads the current filter from the intent extras, then takes
 * the type list from the Setting cache or, if that is empty, posts to /apt/loadAptype and caches
 * the result before building the list. setDefault presets both radio groups and fills the type
 * list, and aptypeItemChanged moves the highlighted type. On submit, setSearch turns the radio
 * choices back into codes, broadcasts them with the chosen type id, and closes the screen.
 */
package com.velvotia.wqgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.AptfilterAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class AptfilterActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = AptfilterActivity.class.getSimpleName();
	private VolleyUtil volleyUtil;
	private ImageButton titleBack;
	private Button submitBtn;
	
	private RadioGroup apt_state_radio; 
	private RadioGroup is_urgent_radio; 
	/**
	 * Defaults to 0, the same id as the "全部" row that setDefault puts first, so opening without
	 * extras highlights all types.
	 */
	private Long aptypeId = 0l;
	/**
	 * The type id that submit broadcasts; it is set from the extras and replaced by
	 * aptypeItemChanged, and stays null if neither happens.
	 */
	private Long changedId;
	/**
	 * 带过来的参数值
	 */
	private String  aptState, aptIsUrgent;
	
	/**
	 * 查询预约类型
	 */
	private String aptypes;
	private List<Properties> data = new ArrayList<Properties>();
	private XListView listview;
	private LoadControler aptypeLoadcontroler;
	/**
	 * onRequest shows the progress dialog, and both onSuccess and onError dismiss it.
	 */
	private RequestManager.RequestListener aptypeLoadListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				// The response is cached and the list built only when checkResult accepts it;
				// otherwise only the dialog is dismissed.
				if (ResultUtil.getInstance().checkResult(submitResult, AptfilterActivity.this)){
					//取数据组，封装json数据转成jsonarray来处理。
					JSONArray arrays = JsonUtils.getJSONArray("data", submitResult);
					// Caching the array lets a later onCreate find a non-empty Setting.getAptype()
					// and skip the network load.
					Setting.setAptype(arrays.toString());  //数据源
					Setting.setIsUpdateAptype(false);      //预约类型是否有更新
					aptypes = Setting.getAptype();
					// Reads aptypes back from the cache so that setDefault, which needs a
					// non-empty string, can build the list.
					setDefault();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在同步申请类型数据...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a type request that may still be pending when the screen is destroyed.
		if(aptypeLoadcontroler != null){
			aptypeLoadcontroler.cancel();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apt_filter_view);
		Setting.setSettings(this);
		this.volleyUtil = new VolleyUtil(this);
		initView();
		setListener();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both fields start equal: aptypeId fixes the first highlighted row, and changedId
			// tracks the current choice.
			changedId = aptypeId = bundle.getLong("apt_type_id");
			aptState = bundle.getString("apt_state");
			aptIsUrgent = bundle.getString("apt_is_urgent");
		}
		aptypes = Setting.getAptype();
		// With an empty cache, setDefault runs later from the load listener's onSuccess instead of
		// here.
		if (TextUtils.isEmpty(aptypes)) {
			loadAptype();
		}else {
			setDefault();
		} 
	}
	
	/**
	 * 预约类型调整
	 * @param id
	 */
	public void aptypeItemChanged(Long id){
		changedId = id;
		Global.log(TAG, "已经选定的ID是:" + changedId);
		// A new adapter is made over the same data, so only the highlighted id changes.
		AptfilterAdapter adapter = new AptfilterAdapter(this, data, R.layout.apt_filter_view, changedId);
		listview.setAdapter(adapter);
	}

	private void loadAptype(){
		try {
			JSONObject paramObj = new JSONObject();
			aptypeLoadcontroler = volleyUtil.post("/apt/loadAptype", paramObj, aptypeLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setDefault() {
		try {
			
			// The codes are "" for all, "0" wait, "1" ok and "2" no, the same mapping setSearch
			// uses in reverse; null or any other value leaves the group as it is.
			if ("".equals(aptState)) {
				apt_state_radio.check(R.id.apt_state_radio_all);
			}else if ("0".equals(aptState)) {
				apt_state_radio.check(R.id.apt_state_radio_wait);
			}else if ("1".equals(aptState)) {
				apt_state_radio.check(R.id.apt_state_radio_ok);
			}else if ("2".equals(aptState)) {
				apt_state_radio.check(R.id.apt_state_radio_no);
			}
			
			//预约是否紧急
			if ("".equals(aptIsUrgent)) {
				is_urgent_radio.check(R.id.is_urgent_radio_all);
			}else if ("1".equals(aptIsUrgent)) {
				is_urgent_radio.check(R.id.is_urgent_radio_yes);
			}else if ("0".equals(aptIsUrgent)) {
				is_urgent_radio.check(R.id.is_urgent_radio_no);
			}
			// A "全部" row with id "0" always comes first, so a cached array of two types gives
			// three rows.
			if (!TextUtils.isEmpty(aptypes)) {
				Properties defp = new Properties();
				defp.put("apt_type_id", "0");
				defp.put("apt_type_name", "全部");
				data.add(defp);
				JSONArray jsonArray = new JSONArray(aptypes);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Properties p = new Properties();
					// Ids are stored as strings in the Properties.
					p.put("apt_type_id", String.valueOf(obj.getLong("id")));
					p.put("apt_type_name", dcode(obj.getString("name")));
					data.add(p);
				}
				AptfilterAdapter adapter = new AptfilterAdapter(this, data, R.layout.apt_filter_view, aptypeId);
				listview.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		apt_state_radio = (RadioGroup) findViewById(R.id.apt_state_radio);
		is_urgent_radio = (RadioGroup) findViewById(R.id.is_urgent_radio);
		listview = (XListView) findViewById(R.id.listview);
		// The list is a fixed picker, so pull-to-load and pull-to-refresh are off.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);

	}

	private void setListener() {
		submitBtn.setOnClickListener(this);
		titleBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack: //回退按钮
			this.finish();
			break;
		case R.id.submitBtn: //提交按钮
			setSearch();
			break;
		default:
			break;
		}
	}
	//点击提交广播事件
	private void setSearch() {
		String apt_state = "";
		// If no button is checked, none of the ids match and the code stays "", the same as
		// choosing all.
		int stateChangedId = apt_state_radio.getCheckedRadioButtonId();
		if (stateChangedId == R.id.apt_state_radio_all) {
			apt_state = "";
		} else if (stateChangedId == R.id.apt_state_radio_wait) {
			apt_state = "0";
		} else if (stateChangedId == R.id.apt_state_radio_ok) {
			apt_state = "1";
		} else if (stateChangedId == R.id.apt_state_radio_no) {
			apt_state = "2";
		}
		
		String apt_is_urgent = "";
		int isUrgentChangedId = is_urgent_radio.getCheckedRadioButtonId();
		if (isUrgentChangedId == R.id.is_urgent_radio_all) {
			apt_is_urgent = "";
		} else if (isUrgentChangedId == R.id.is_urgent_radio_yes) {
			apt_is_urgent = "1";
		} else if (isUrgentChangedId == R.id.is_urgent_radio_no) {
			apt_is_urgent = "0";
		}
		
		// Receivers must register for this exact action string to get the filter.
		Intent mIntent = new Intent("com.velvotia.wqgj.apt.filter.submit");
		// changedId starts as the type the filter was opened with; aptypeItemChanged replaces it.
		mIntent.putExtra("apt_type_id", changedId);
		mIntent.putExtra("apt_state", apt_state);
		mIntent.putExtra("apt_is_urgent", apt_is_urgent);
		Global.log(TAG, "发送了提交回复内容广播");
		sendBroadcast(mIntent); //发送广播
		// The screen closes right after broadcasting, so the result is delivered only through the
		// broadcast.
		finish();
	}

}
