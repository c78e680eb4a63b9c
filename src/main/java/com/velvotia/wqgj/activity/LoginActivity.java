/*
 * Logs the user in and, on success, prepares the app for that user. Tapping login checks that
 * mobile and password are filled, builds the request parameters from the stored device data and
 * runs submitCallback. That callback posts them and stores the returned user, location type and
 * login time in Setting. It then starts the background service if it is not running, fetches a
 * skin archive when the user has a skin path, registers the mobile number as the push alias and
 * opens the init-data screen. initView picks the logo, background, register button and company
 * name by comparing literal strings.
 */
package com.velvotia.wqgj.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.service.SystemService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.BizversionUtil;
import com.velvotia.wqgj.tools.CopyrightUtil;
import com.velvotia.wqgj.tools.FileUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SkinUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VersionUpdateUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.tools.ZipUtil;
import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.LoginVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	private Context ctx;
	
	private EditText mobileEdit;
	private EditText passwordEdit;
	private Button registerBtn;
	private Button loginBtn;
	private TextView company_name;
	
	private String mobile;
	private String password;
	
	private ProgressDialog progressDialog;
	
	private JSONObject paramObj;
	private ActivityManager myManager;
	
	private DeviceVO device;
	private LoginVO login;
	private HttpUtil httpUtil;
	
	private RelativeLayout login_layout;
	private ImageView login_logo_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		httpUtil = new HttpUtil(this);
		
		Setting.setSettings(this);
		
		ctx = this;
		
		device = Setting.getDevice();
		
		myManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		
		initView();
		setListeners();
	}
	
	/**
	 * Starts SystemService unconditionally; the login flow calls checkService first.
	 */
	public void startAapplicationService() {
		//启动系统服务
		startService(new Intent(this,SystemService.class));
	}

	/**
	 * 检查service的做法通常是利用ActivityManager的getRunningServices方法来拿到一个服务的列表，
	 * 然后检查列表中是否有目标服务的Class名字。
	 */
	public boolean checkService(){
		// Stays false unless the loop returns early on a class-name match with SystemService; an
		// empty service list also yields false.
		boolean istart = false;
		//服务使用情况检测
		java.util.List<ActivityManager.RunningServiceInfo> runningServiceList = myManager.getRunningServices(300);//最多获取300个服务
		for(ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceList){
			// Matches by the literal class name string, so renaming or moving SystemService
			// requires changing this string too.
			if(runningServiceInfo.service.getClassName().equals("com.velvotia.wqgj.service.SystemService")) {
				return true;
			} else {
				istart = false;
			}
		}
		
		return istart;
	}
	
	private void login(){
		try {
			mobile = mobileEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// Only emptiness is checked; a missing mobile is reported before a missing password.
			if(!TextUtils.isEmpty(mobile)){
				if(!TextUtils.isEmpty(password)){
					paramObj = new JSONObject();
					paramObj.put("mobile", mobile);
					paramObj.put("password", password);
					paramObj.put("iccid", device.getIccid());
					paramObj.put("imei", device.getImei());
					paramObj.put("dev_version", device.getDeviceVersion());
					paramObj.put("client_type", device.getClientType());
					paramObj.put("client_version", device.getClientVersion());
					paramObj.put("client_apkname", device.getClientApkname());
					paramObj.put("kernel_version", device.getKernelVersion());
					
					// The parameters posted by submitCallback are the object this call builds from
					// the device, mobile and password.
					paramObj = SynchronizationUtil.getSubmitloginparam(device, mobile, password);
					
					// Kept in a field so onFinish can add the login time and store it after a
					// successful reply; the password is saved with it.
					login = new LoginVO();
					login.setMobile(mobile);
					login.setPassword(password);
					
					new AsyncDataLoader(submitCallback).execute();
				}else{
					ToastUtil.show(this, "请输入登录密码");
				}
			}else{
				ToastUtil.show(this, "请输入登录的手机号码");
			}
		} catch (Exception e) {
			LogUtil.info(e);
			ToastUtil.show(this, "登录验证发生异常");
		}
	}
	
	private AsyncDataLoader.Callback submitCallback = new AsyncDataLoader.Callback() {
		// Carries the server reply from onStart to onFinish.
		String submitResult = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(LoginActivity.this, "温馨提示", "正在验证登录信息...", false, true);
		}

		@Override
		public void onStart() {
			try {
				submitResult = httpUtil.submitLogin("/auth/submitlogin", paramObj);
				Log.i("登录返回的结果", submitResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			boolean loggedIn = false;
			try {
				// The check decides for itself what to show for a rejected reply; only a passing
				// reply is parsed.
				boolean flg = ResultUtil.getInstance().checkLoginResult(submitResult, LoginActivity.this);
				if(flg){
					UserVO user = SynchronizationUtil.json2UserVO(submitResult);
					LocationtypeVO loctype = SynchronizationUtil.getLocationType(submitResult);
					//默认上传权限
					BizversionUtil.getInstance().setDefault(user);
					Setting.putUser(user);
					Setting.putLocationtype(loctype);
					//保存登录信息
					login.setLogintime(TimeUtil.getInstance().getNowtime());
					Setting.putLogin(login);
					// Set only after every store above has succeeded; an exception leaves it false
					// and the login screen stays open.
					loggedIn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(LoginActivity.this, "登录验证发生异常。");
			} finally{
				progressDialog.dismiss();
				// Runs whether or not the check passed. It continues to the init-data screen
				// only after a successful login has stored the user.
				UserVO user = Setting.getUser();
				if(loggedIn && user != null){
					// Avoids starting the service a second time when it is already running.
					if(checkService()==false) {// 检查服务是否已被开启
						startAapplicationService(); // 启动系统服务
					}
					
					if(!TextUtils.isEmpty(user.getSkinPath())){
						// The skin download runs as its own load and does not hold up the move to
						// the next screen.
						new AsyncDataLoader(loadSkinCallback).execute();
					}
					
					JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
					// The push alias is the user's mobile number; the callback only logs the
					// status code and alias.
					JPushInterface.setAlias(ctx, user.getMobile(), new TagAliasCallback() {
						
						@Override
						public void gotResult(int code, String alias, Set<String> tags) {
							Global.log("WelcomeActivity", "状态码："+code+" 别名："+alias);
						}
					});
					JPushInterface.init(ctx);     		// 初始化 JPush
					// Opens the init-data screen and finishes this one, so back does not return to
					// the login form.
					WindowsUtil.getInstance().goInitdataActivity(LoginActivity.this, true);
					finish();
				}
			}
		}
	};

	private void initView() {
		company_name = (TextView)findViewById(R.id.company_name);
		
		mobileEdit = (EditText)findViewById(R.id.mobileEdit);
		passwordEdit = (EditText)findViewById(R.id.passwordEdit);
		loginBtn = (Button)findViewById(R.id.loginBtn);
		registerBtn = (Button)findViewById(R.id.registerBtn);
		
		login_layout = (RelativeLayout)findViewById(R.id.login_layout);
		login_logo_img = (ImageView)findViewById(R.id.login_logo_img);
		
		UserVO user = Setting.getUser();
		
		SkinUtil.getInstance().setSkin(login_layout, "/loginreg_bg.jpg", R.drawable.loginreg_bg, user);
		
		//加载登录logo图片
		if("YX".equals("LT")){
			login_logo_img.setBackgroundResource(R.drawable.login_logo_lt);
			login_layout.setBackgroundResource(R.drawable.loginreg_bg_lt);
		}else if("YX".equals("QZJ")){
			login_logo_img.setBackgroundResource(R.drawable.login_logo_qzj);
			login_layout.setBackgroundResource(R.drawable.loginreg_bg_qzj);
		}else if("YX".equals("QN")){
			login_logo_img.setBackgroundResource(R.drawable.login_logo_qn);
			login_layout.setBackgroundResource(R.drawable.loginreg_bg);
		}else if("YX".equals("GSJ")){
			login_logo_img.setBackgroundResource(R.drawable.login_logo_gsj);
			login_layout.setBackgroundResource(R.drawable.loginreg_bg_gsj);
		}else{
			SkinUtil.getInstance().setSkin(login_logo_img, "/login_logo.png", R.drawable.login_logo, user);
		}
		
		if("YX".equals("QZJ")){
			registerBtn.setVisibility(View.GONE);
			company_name.setText("示例单位一");
		}else if("YX".equals("QN")){
			company_name.setText("示例公司");
		}else if("YX".equals("GSJ")){
			registerBtn.setVisibility(View.GONE);
			company_name.setText("示例单位二");
		}else{
			CopyrightUtil.getInstance().setCopyright(company_name, user, LoginActivity.this);
		}
		
		//注册后转发登录
		Bundle bundle = getIntent().getExtras();
		// After registration the mobile number arrives as an extra and is prefilled, leaving only
		// the password to type.
		if(bundle != null){
			mobileEdit.setText(bundle.getString("mobile"));
		}
		
	}
	
	private void setListeners() {
		loginBtn.setOnClickListener(clickListener);
		registerBtn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginBtn:
				login();
				break;
				
			case R.id.registerBtn:
				// This comparison is always true, so the register button always opens the
				// company-validation registration screen.
				if("YX".equals("YX")){
					WindowsUtil.getInstance().goRegvalidCompanyActivity(ctx);
				}else{
					WindowsUtil.getInstance().goRegisterTypeActivity(ctx);
				}
				
				break;
			}
		}
		
	};
	
	private AsyncDataLoader.Callback loadSkinCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
			
			
		}

		@Override
		public void onStart() {
			UserVO user = Setting.getUser();
			// Downloads from the user's control file server URL joined with the skin path into
			// /wqgj/version/skin.zip.
			VersionUpdateUtil.loadSkinFile(user.getControlFserverUrl()+user.getSkinPath(), "/wqgj/version/", "skin.zip");
		}

		@Override
		public void onFinish() {
			try {
				ZipUtil zipp = new ZipUtil(2049);
				String sdcard = FileUtil.getSdcardrootpath();
				// Unpacks that archive into Skin_kris under the SD card root; any exception is
				// only printed.
				zipp.unZip(sdcard+"/wqgj/version/"+"skin.zip", sdcard+"/Skin_kris");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
