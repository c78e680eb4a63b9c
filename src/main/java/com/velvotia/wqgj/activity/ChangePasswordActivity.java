/*
 * Lets the user change their password. A tap on submit runs checkPWD, which returns an empty
 * string when the fields pass or a message to toast. Only on a pass does submitCallBack run
 * through AsyncDataLoader: it builds the body with putChangePasswordJSONObject and posts it to
 * /auth/submitresetpassword. On an accepted response the server's msg is shown,
 * WindowsUtil.destroyUser is called and AppManager finishes all activities.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvotia.wqgj.tools.AppManager;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton titleBack;
	private LinearLayout submit;
	private EditText old_pwd;
	private EditText new_pwd;
	private EditText confirm_pwd;
	private ProgressDialog progressDialog;
	private HttpUtil httpUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		initView();
		setListener();

	}

	private void initView(){
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		submit = (LinearLayout) findViewById(R.id.submit);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);
		httpUtil = new HttpUtil(this);
		
	}
	
	private void setListener() {

		titleBack.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleBack:
			finish();
			break;
		case R.id.submit:
			// An empty string means every check passed; any other value is the message to show,
			// and no request is sent.
			String check = checkPWD();
			if(check.equals("")){
				new AsyncDataLoader(submitCallBack).execute();
			}else{
				ToastUtil.show(this, check);
			}
			break;
		}
	}
	
	/**
	 * 验证用户密码
	 */
	private String checkPWD(){
		// Checks run in a fixed order and the first failure wins: old empty, new empty, new equal
		// to old, confirm empty, confirm differing from new. For example, old "abc" and new "abc"
		// stop at the same-password message before the confirm field is read.
		String oldStr = old_pwd.getText().toString();
		String newStr = new_pwd.getText().toString();
		if(!TextUtils.isEmpty(oldStr)){
			if(!TextUtils.isEmpty(newStr)){
				if(oldStr.equals(newStr)){
					return "新密码和原始密码不能相同";
				}else{
					
					if(!TextUtils.isEmpty(confirm_pwd.getText().toString())){
						if(new_pwd.getText().toString().equals(confirm_pwd.getText().toString())&&confirm_pwd.getText().toString().equals(new_pwd.getText().toString())){
							return "";
						}else{
							return "两个新密码不一致，请重新输入";
						}
					}else{
						return "请再次输入新密码";
					}
				}
			}else{
				return "请输入新密码";
			}
		}else{
			return "请输入旧密码";
		}
	}
	
	/**
	 * 提交参数
	 */
	private JSONObject putChangePasswordJSONObject() {
		// Only the old and new passwords are sent; the confirm field is compared locally. If a put
		// throws, the error is logged and the partly filled object is returned.
		JSONObject paramObj = null;
		try {
			paramObj = new JSONObject();
			paramObj.put("old_password", old_pwd.getText().toString());
			paramObj.put("new_password", new_pwd.getText().toString());
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return paramObj;
	}
	
	/**
	 * 提交信息
	 */
	public AsyncDataLoader.Callback submitCallBack = new AsyncDataLoader.Callback() {
		// Both fields belong to the one callback instance, so their values carry over from one
		// submission to the next.
		String submitResult = null;
		String msg = null;
		public void onPrepare() {
			progressDialog = ProgressDialog.show(
					ChangePasswordActivity.this, "温馨提示", "正在提交数据");
		}

		public void onStart() {
			try {
				JSONObject paramObj = putChangePasswordJSONObject();
				submitResult = httpUtil
						.postControl("/auth/submitresetpassword", paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}

		}

		public void onFinish() {
			try {
				// msg is read only when checkResult accepts the response, so a rejected response
				// gets no toast from the finally block.
				boolean flg = ResultUtil.getInstance().checkResult(submitResult,
						ChangePasswordActivity.this, false);
				if (flg) {
					msg = new JSONObject(submitResult).getString("msg");
					WindowsUtil.getInstance().destroyUser(ChangePasswordActivity.this);
					AppManager.getAppManager().finishAllActivity();
					}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// The finally block runs whether or not parsing threw, so an open dialog is
				// dismissed in every case.
				if (progressDialog != null)
					progressDialog.dismiss();
				if (!TextUtils.isEmpty(msg))
					ToastUtil.show(ChangePasswordActivity.this, msg);
			}

		}
	};
}
