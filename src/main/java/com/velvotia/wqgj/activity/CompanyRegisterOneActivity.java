/*
 * Runs the first step of company registration. Fields are checked one at a time, and the first
 * failure is toasted. When all checks pass, company name, contact, mobile and password go into a
 * map that goCompanyRegisterTwoActivity receives inside a NotificationVO. The confirm field and
 * agreement checkbox are checked here but not passed on.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.NotificationVO;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanyRegisterOneActivity extends BaseActivity{
	
	private ImageButton titleLeft;
	private EditText linkman_edit;
	private EditText company_name_edit;
	private EditText mobileEdit;
	private EditText confirmEdit;
	private EditText passwordEdit;
	private Button submitBtn;
	private CheckBox checkBox;
	
	private Context ctx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_register_one);
		ctx = this;
		initView();
		setListener();
	}

	private void initView(){
		titleLeft = (ImageButton) findViewById(R.id.titleLeft);
		linkman_edit = (EditText) findViewById(R.id.linkman_edit);
		mobileEdit = (EditText) findViewById(R.id.mobileEdit);
		confirmEdit = (EditText) findViewById(R.id.confirmEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		company_name_edit = (EditText) findViewById(R.id.company_name_edit);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		checkBox = (CheckBox) findViewById(R.id.save_agreement_checkbox);
	}
	
	private void setListener(){
		titleLeft.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			case R.id.submitBtn:
				next();
				break;
			}
		}
	};

	/**
	 * 下一步
	 */
	private void next() {
		
		// Each check returns on failure, so one tap shows one message, in this order: company
		// name, contact, phone format, password, confirmation, agreement.
		if (TextUtils.isEmpty(company_name_edit.getText().toString())) {
			ToastUtil.show(ctx, "企业名称不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(linkman_edit.getText().toString())) {
			ToastUtil.show(ctx, "联系人不能为空");
			return;
		}
		
		if (!isPhoneNum(mobileEdit.getText().toString())) {
			ToastUtil.show(ctx, "手机号码格式不正确");
			return;
		}
		
		if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
			ToastUtil.show(ctx, "密码不能为空");
			return;
		}
		if (!passwordEdit.getText().toString()
				.equals(confirmEdit.getText().toString())) {
			ToastUtil.show(ctx, "两次密码输入不一致");
			// Only the confirmation is cleared on mismatch; the password is kept for the retry.
			confirmEdit.setText("");
			return;
		}
		
		if(!checkBox.isChecked()){
			ToastUtil.show(ctx, "请先阅读并确认用户协议");
			return ;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("company_name", company_name_edit.getText().toString());
		map.put("linkman", linkman_edit.getText().toString());
		map.put("mobile", mobileEdit.getText().toString());
		map.put("password", passwordEdit.getText().toString());
		WindowsUtil.getInstance().goCompanyRegisterTwoActivity(
				ctx, new NotificationVO(map));
	}
	
	public boolean isPhoneNum(String tel) {
		// With matches(), the whole input must fit one of two forms. One is an optional area code
		// of 3–4 digits with a dash, then 7–8 digits, such as "010-12345678" or "1234567". The
		// other is 1 and ten more digits, such as "13812345678". "12345" fails both.
		String regex = "^((\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(tel);
		// Empty input returns false without calling matches().
		if (TextUtils.isEmpty(tel))
			return false;
		else
			return matcher.matches();
	}
}
