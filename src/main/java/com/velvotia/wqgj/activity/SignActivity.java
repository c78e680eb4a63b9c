/*
 * Shows one sign-in point passed by the intent, together with its sign-in state from the local
 * store and its sign history from the server. From this screen the user signs in or out at the
 * point. onCreate sets up Setting and the views before setData, which reads the "poi" and
 * "location" extras and starts the history load. Sign-in and sign-out share one submit callback,
 * whose mode is the sign_type field set by the button handler just before each run. The response
 * updates the local SignService record and switches the buttons, and it may raise a sound and a
 * popup about visits the server reports as finished. Points of type "P" use the office endpoints;
 * every other type uses the custom ones.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.SignHistoryAdapter;
import com.velvotia.wqgj.service.SignService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.PoiVO;
import com.velvotia.wqgj.vo.SignVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignActivity extends BaseActivity{
	private Context ctx;
	private PoiVO poi;
	/**
	 * Holds the local sign record for this point. setData replaces it with the stored one, which
	 * may be null when nothing is stored for the point.
	 */
	private SignVO sign = new SignVO();
	private LocationVO location;
	private List<SignVO> data = new ArrayList<SignVO>();
	private Button sign_in_btn;
	private Button sign_out_btn;
	private ImageButton backBtn;//返回按钮
	private TextView name_text;
	private TextView sign_num_text;
	private TextView address_text;
	private TextView sign_time_text;
	private MListView sign_history_list;
	private ImageView type_image;
	private LinearLayout sign_in_layout;
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	private SignHistoryAdapter adapter;
	private SignService signService;
	private VisitPlanService visitService;
	/**
	 * "I" for sign-in or "O" for sign-out. It must be set before signCallback runs, since both
	 * onPrepare and onStart read it.
	 */
	private String sign_type;
	private View contentView;
	private PopupWindow popupwindow;
	private DisplayMetrics dm;
	private Button visit_btn;
	private AlertDialog alertDialog;
	private TextView toastText;
	private MediaPlayer mPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_detail_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		signService = new SignService(ctx);
		Setting.setSettings(ctx);
		initView();
		setListeners();
		setData();
	}
	@Override
	protected void onDestroy() {
		// The player created in initView is released here, so its native resources end with the
		// activity.
		if(mPlayer != null){
			mPlayer.release();
		}
		super.onDestroy();
	}
	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		type_image = (ImageView) findViewById(R.id.type_image);
		name_text = (TextView) findViewById(R.id.name_text);
		sign_num_text = (TextView) findViewById(R.id.sign_num_text);
		address_text = (TextView) findViewById(R.id.address_text);
		sign_time_text = (TextView) findViewById(R.id.sign_time_text);
		sign_in_btn = (Button) findViewById(R.id.sign_in_btn);
		sign_out_btn = (Button) findViewById(R.id.sign_out_btn);
		visit_btn = (Button) findViewById(R.id.visit_btn);
		sign_in_layout = (LinearLayout) findViewById(R.id.sign_in_layout);
		sign_history_list = (MListView) findViewById(R.id.sign_history_list);
		contentView = LayoutInflater.from(ctx).inflate(R.layout.new_data_toast, null);
		toastText = (TextView) contentView.findViewById(R.id.new_data_toast_message);
		mPlayer = MediaPlayer.create(ctx, R.raw.newdatatoast);
		dm = ctx.getResources().getDisplayMetrics();
		//处理弹出框体问题
        popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setBackgroundDrawable(null);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        popupwindow.update();
        visitService = new VisitPlanService(ctx);
	}
	private void setData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			poi = (PoiVO) bundle.getSerializable("poi");
			location = (LocationVO) bundle.getSerializable("location");
		}
		if(poi.getType().equals("P")){
			type_image.setBackgroundResource(R.drawable.icon_poitype_p);
		}else{
			type_image.setBackgroundResource(R.drawable.icon_poitype_k);
		}
		name_text.setText(poi.getName());
		address_text.setText(poi.getAddress());
		sign = signService.findSignByPoiId(poi.getId());
		// Stored status "I" means signed in but not yet out. In that case the sign-in layout shows
		// the elapsed time and the sign-in button is hidden. The visibility of sign_in_layout then
		// serves as the signed-in flag that the sign-out button checks.
		if(sign != null && sign.getStatus() != null && sign.getStatus().equals("I")){
			sign_in_layout.setVisibility(View.VISIBLE);
			sign_in_btn.setVisibility(View.GONE);
			sign_time_text.setText(TimeUtil.ago(sign.getSign_in_time()));
		}else{
			sign_in_layout.setVisibility(View.GONE);
			sign_in_btn.setVisibility(View.VISIBLE);
		}
		// The visit button appears only when the point carries related visits, and its label gives
		// their count; for example, 3 visits give "(3)".
		if(poi.getData() != null && poi.getData().size() > 0){
			visit_btn.setVisibility(View.VISIBLE);
			visit_btn.setText("查看相关拜访("+poi.getData().size()+")");
		}else{
			visit_btn.setVisibility(View.GONE);
		}
		// Built once, and shown only after a successful sign-out at a point of type "C".
		// Confirming opens the visit entry screen for this point.
		alertDialog = new AlertDialog.Builder(ctx).setTitle("温馨提示").setMessage("是否填写记录").setPositiveButton("确定", alertListener).setNegativeButton("取消", null).create();
		new AsyncDataLoader(loadSignCallback).execute();
	}
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			WindowsUtil.getInstance().goVisitAddActivity(ctx, poi.getId(), 0L, "");
		}
	};
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		sign_in_btn.setOnClickListener(clickListener);
		sign_out_btn.setOnClickListener(clickListener);
		visit_btn.setOnClickListener(clickListener);
		toastText.setOnClickListener(clickListener);
	}
	
	private AsyncDataLoader.Callback loadSignCallback = new AsyncDataLoader.Callback() {
		 // Written by onStart and read by onFinish. It stays null if building or sending the
		 // request throws.
		 String result;
			@Override
			public void onPrepare() {
				progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在加载该签到点的签到记录...",false,true);
			}

			@Override
			public void onStart() {
				try {
					JSONObject paramObj = new JSONObject();
					// Type "P" sends mark_poi_id to the office endpoint. Every other type sends
					// custom_id, with the same point id, to the custom endpoint.
					if(poi.getType().equals("P")){
						paramObj.put("mark_poi_id", poi.getId());
						result = httpUtil.post("/office/loadsignbymarkpoi", paramObj);
					}else{
						paramObj.put("custom_id", poi.getId());
						result = httpUtil.post("/custom/loadsignByCustom", paramObj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				try {
					if(ResultUtil.getInstance().checkResult(result, ctx)){
						// The parsed list replaces data, and the header shows its size. The
						// adapter is created on the first successful load and only refreshed after
						// that.
						data = SynchronizationUtil.json2signList(result);
						sign_num_text.setText("共有"+data.size()+"条签到记录");
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new SignHistoryAdapter(ctx,data,0);
							sign_history_list.setAdapter(adapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    };
		private AsyncDataLoader.Callback signCallback = new AsyncDataLoader.Callback() {
	    	// Holds the response of the latest submit, which onStart writes and onFinish reads.
	    	String result = null;
			@Override
			public void onPrepare() {
				String showText = "正在提交签到记录...";
				if(sign_type.equals("O")){
					showText = "正在提交签退记录...";
				}
				progressDialog = ProgressDialog.show(ctx, "温馨提示", showText,false,true);
			}

			@Override
			public void onStart() {
				try {
					JSONObject paramObj = new JSONObject();
					paramObj.put("sign_type", sign_type);
					paramObj.put("lat", location.getLatitude());
					paramObj.put("lng", location.getLongitude());
					// The address text is Base64-encoded before sending; latitude and longitude go
					// as read from the location passed in.
					paramObj.put("address", Base64Util.getInstance().encode(location.getAddress()));
					// A sign-out names the sign it closes by the id stored at sign-in.
					if(sign_type.equals("O")){
						paramObj.put("sign_id", sign.getSign_id());
					}
					if(poi.getType().equals("P")){
						paramObj.put("poi_id", poi.getId());
						result = httpUtil.post("/office/submitSign", paramObj);
					}else{
						paramObj.put("custom_id", poi.getId());
						result = httpUtil.post("/custom/submitSign", paramObj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				try {
					if(ResultUtil.getInstance().checkResult(result, ctx)){
						JSONObject obj = JsonUtils.getJSONObject("data", result);
						// finish_visit_ids is a comma-separated list: "12,15" gives a count of 2
						// in the notice; an empty list gives none.
						if(obj.has("finish_visit_ids") && !TextUtils.isEmpty(obj.getString("finish_visit_ids"))){
							String finish_visit_ids = obj.getString("finish_visit_ids");
							if(!TextUtils.isEmpty(finish_visit_ids)){
								visitService.updateVisitStatus(finish_visit_ids);
							}
							String visitIds[] = finish_visit_ids.split(",");
							//进行语音提示
							mPlayer.start(); 
							// The ids are kept on the text view, so a tap on the notice can pass
							// them on to the visit list screen.
							toastText.setTag(finish_visit_ids);
	            			toastText.setText("完成"+visitIds.length+"条相关拜访，点击查看");
	            			//显示提示框
	            			popupwindow.showAtLocation(sign_history_list, Gravity.TOP, 0,(int) ((72) * dm.density));
						}
						// The server's sign_id is copied into the record in both modes. After a
						// sign-in it is the id that a later sign-out sends back.
						sign.setSign_id(obj.getLong("sign_id"));
						if(sign_type.equals("I") ){
							sign.setStatus("I");
							sign.setSign_in_time(obj.getString("sign_in_time"));
							sign.setLatitude(location.getLatitude());
							sign.setLongitude(location.getLongitude());
							sign.setPoiId(poi.getId());
							// The buttons switch to the signed-in state only when the local save
							// succeeds, so the screen keeps matching the stored record.
							if(signService.saveSign(sign)){
								sign_in_layout.setVisibility(View.VISIBLE);
								sign_in_btn.setVisibility(View.GONE);
								sign_time_text.setText(TimeUtil.ago(sign.getSign_in_time()));
							}
						}else{
							// Sign-out re-reads the stored record for this point, marks it "O" and
							// saves it with the server's out time.
							sign = signService.findSignByPoiId(poi.getId());
							sign.setStatus("O");
							sign.setSign_out_time(JsonUtils.getString("sign_out_time", obj));
							if(signService.updateSign(sign)){
								sign_in_layout.setVisibility(View.GONE);
								sign_in_btn.setVisibility(View.VISIBLE);
							}
							UserVO user = Setting.getUser();
							// The times are turned into relative text only after updateSign, so
							// the stored row keeps the server's values. The copy inserted at the
							// top of the history list shows the readable form, along with the
							// current user's name and head image.
							sign.setSign_in_time(TimeUtil.ago(sign.getSign_in_time()));
							sign.setSign_out_time(TimeUtil.ago(sign.getSign_out_time()));
							sign.setUserName(user.getName());
							sign.setHeadImg(user.getHeadImg());
							adapter.insert(sign, 0);
							//弹出确认框
							if(poi.getType().equals("C")){
								alertDialog.show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    };
	    
	    private View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titleLeft:
					finish();
					break;
				case R.id.sign_in_btn:
					sign_type = "I";
					new AsyncDataLoader(signCallback).execute();
					break;
				case R.id.sign_out_btn:
					// Sign-out only proceeds while the signed-in layout is visible; otherwise a
					// toast asks the user to sign in first.
					if(sign_in_layout.getVisibility() == View.VISIBLE){
						sign_type = "O";
						new AsyncDataLoader(signCallback).execute();
					}else{
						ToastUtil.show(ctx, "请先签到再签退");
					}
					break;
				case R.id.visit_btn:
					WindowsUtil.getInstance().goSignVisitActivity(ctx, poi.getData(),"");
					break;
				case R.id.new_data_toast_message:
					popupwindow.dismiss();
					// Tapping the notice closes it and opens the point's visits, passing the
					// finished ids taken from the tag.
					WindowsUtil.getInstance().goSignVisitActivity(ctx, poi.getData(), (String) toastText.getTag());
					break;
				}
			}
		};
}
