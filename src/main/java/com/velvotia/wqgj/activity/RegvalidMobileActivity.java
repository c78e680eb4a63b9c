/*
 * Collects a mobile number and an SMS code for account registration, then hands both on to the
 * next registration screen. Two text watchers gate the buttons: the send-code button is enabled
 * only while ValidateUtil accepts the number, and submit is enabled only while the number is valid
 * and the code is non-empty. Pressing send posts the number to /auth/getvalid, and the listener's
 * onRequest starts a 60-second countdown on the handler that locks the button. onDestroy cancels
 * both the pending request and the countdown.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ValidateUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

import org.json.JSONObject;

public class RegvalidMobileActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = RegvalidMobileActivity.class.getSimpleName();
	private VolleyUtil volleyUtil;
	private ImageButton titleBack;
	private Button submit_btn;
	private Button sendvalidcode_btn;
	private EditText validcode_edit;
	private EditText mobile_edit;
	private String companyName;
	
	/**
	 * Built during construction on the activity's thread, so the countdown runnable runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler=new Handler();
	/**
	 * Seconds left in the countdown; onRequest resets it to 60, so each new send restarts the
	 * count from the top.
	 */
	private int count = 60;
	/**
	 * Each run shows the current count, decrements it and reposts itself 1000 ms later. For
	 * example, it shows "(60)", then "(59)", down to "(1)"; the run after that finds 0 and
	 * restores the plain label.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
		    if(count>0){
		    	 sendvalidcode_btn.setEnabled(false);
		    	 sendvalidcode_btn.setText("发至手机("+count+")");
		    	 sendvalidcode_btn.setTextColor(getResources().getColor(R.color.reg_remarkcolor));
		    	 count --;
		    	 handler.postDelayed(this, 1000);
			}
		    else{
		    	// When the countdown ends, the button is re-enabled only if the number currently
		    	// typed still validates, the same rule afterTextChanged applies.
		    	String mobile=mobile_edit.getText().toString();
		    	 sendvalidcode_btn.setText("发至手机");
		    	 if(ValidateUtil.getInstance().isMobile(mobile)){
		    		 sendvalidcode_btn.setEnabled(true);
		    		 sendvalidcode_btn.setTextColor(getResources().getColor(R.color.white)); 
		    	 }else{
		    		 sendvalidcode_btn.setEnabled(false);
			    	 sendvalidcode_btn.setTextColor(getResources().getColor(R.color.reg_remarkcolor));
		    	 }
		    	 handler.removeCallbacks(runnable);
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller stays null until send has been pressed once.
		if (validControler!=null) {
			validControler.cancel();
		}
		// Drops any queued countdown step so it cannot touch views after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_valid_mobile);
		volleyUtil=new VolleyUtil(this);
		Setting.setSettings(this);
		initView();
		setListener();
	}
	private void initView() {
		titleBack=(ImageButton)findViewById(R.id.titleLeft);
		submit_btn=(Button)findViewById(R.id.submit_btn);
		sendvalidcode_btn=(Button)findViewById(R.id.sendvalidcode_btn);
		validcode_edit=(EditText)findViewById(R.id.validcode_edit);
		mobile_edit=(EditText)findViewById(R.id.mobile_edit);
		// companyName stays null when the activity is started without extras, and it is passed on
		// unchanged.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			 companyName=bundle.getString("company_name");
		}
		
	}
	private void submit(){
		String validCode=validcode_edit.getText().toString();
		String mobile=mobile_edit.getText().toString();
		// No validation happens here; this step relies on submit having been enabled by the code
		// field's watcher.
		WindowsUtil.getInstance().goRegWriteLinkinfoActivity(this, companyName, mobile, validCode);
	}
	//获取验证码
	private void getValidcode(){
		try {
			String mobile = mobile_edit.getText().toString();
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("mobile", mobile);
			paramObj.accumulate("valid_type", "REGACCOUNT");
			// The controller is kept so onDestroy can cancel a request that is still in flight.
			validControler = volleyUtil.postControl("/auth/getvalid", paramObj, loadValidCodeListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private LoadControler validControler;
	private RequestManager.RequestListener loadValidCodeListener = new RequestManager.RequestListener() {
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在发送验证码...");
			progressDialog.show();
			try {
				// The countdown starts when the request begins, not when it succeeds, and count is
				// reset so that repeated sends start again from 60.
				count = 60;
				handler.postDelayed(runnable, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onSuccess(String submitResult,String url,int action) {
			try {
			    Global.log(TAG,"加载返回的结果是:" + submitResult);
			    // The boolean returned by checkResult is ignored; only its handling of the
			    // response matters here.
			    ResultUtil.getInstance().checkResult(submitResult, RegvalidMobileActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The dialog is dismissed in finally, so it closes even if checkResult throws.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
		@Override
		public void onError(String errorMsg,String url,int action) {
			// On error only the dialog closes, and the countdown keeps running to the end.
			if(progressDialog.isShowing()){
	    	   progressDialog.dismiss();	
	 	    }
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.submit_btn:
		     submit();
			break;
		case R.id.sendvalidcode_btn:
			getValidcode();
			break;
		default:
			break;
		}
		
	}
	private void setListener() {
		titleBack.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		sendvalidcode_btn.setOnClickListener(this);
		mobile_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String mobile=mobile_edit.getText().toString();
		    	if(ValidateUtil.getInstance().isMobile(mobile)){
		    		sendvalidcode_btn.setEnabled(true);
			    	sendvalidcode_btn.setTextColor(getResources().getColor(R.color.white)); 	
		    	}else{
		    		sendvalidcode_btn.setEnabled(false);
			    	sendvalidcode_btn.setTextColor(getResources().getColor(R.color.reg_remarkcolor));
		    	}
			}
		});
		validcode_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String mobile=mobile_edit.getText().toString();
				String validCode=validcode_edit.getText().toString();
		    	// Both conditions must hold: a valid number and a non-empty code.
		    	if(ValidateUtil.getInstance().isMobile(mobile)&&!TextUtils.isEmpty(validCode)){
		    		submit_btn.setEnabled(true);
		    		submit_btn.setTextColor(getResources().getColor(R.color.white)); 	
		    	}else{
		    		 submit_btn.setEnabled(false);
					 submit_btn.setTextColor(getResources().getColor(R.color.reg_remarkcolor));
		    	}
			}
		});
	}
}
