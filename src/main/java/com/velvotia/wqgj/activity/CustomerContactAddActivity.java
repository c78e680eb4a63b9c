/*
 * Form for creating or editing one contact of a customer, sending it to the server and mirroring
 * it in the local store through CustomerContactService. The intent extras set the mode: "edit"
 * loads the contact by id and fills the fields, and anything else starts blank. Submitting runs
 * checkData first. When every required field has text, an AsyncDataLoader runs submitDataCallBack,
 * which packs the fields into customerContactVO and posts them as JSON. On a good server answer it
 * updates or inserts the local record and closes the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velvotia.wqgj.service.CustomerContactService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.CustomerContactVO;

import java.util.Calendar;

import org.json.JSONObject;

public class CustomerContactAddActivity extends Activity implements
		android.view.View.OnClickListener {

	private ImageButton titleBack;
	private Button submit;

	private EditText name;
	private EditText officeTelphone;
	private EditText linkmobile;
	private EditText position;
	private EditText dept;
	private EditText email;
	private EditText birthday;
	private EditText remark;

	private EditText officeTelphone_code;

	/**
	 * Null in add mode until packagingData creates it; in edit mode it keeps the loaded server id,
	 * which putCustomerJSONObject sends back.
	 */
	private CustomerContactVO customerContactVO;

	private HttpUtil httpUtil;

	private CustomerContactService customerContactService;

	private ProgressDialog progressDialog = null;

	private String type;
	private Long id = 0L;
	private Long customerId = 0L;
	private int year;
	private int month;
	private int day;
	/**
	 * Last picked date, as year-month-day without zero padding.
	 */
	private String search_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_contact_add);
		initView();
		setListener();
	}

	private void initView() {
		httpUtil = new HttpUtil(this);
		customerContactService = new CustomerContactService(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		name = (EditText) findViewById(R.id.name);
		officeTelphone = (EditText) findViewById(R.id.officeTelphone);
		linkmobile = (EditText) findViewById(R.id.linkmobile);
		position = (EditText) findViewById(R.id.position);
		dept = (EditText) findViewById(R.id.dept);
		submit = (Button) findViewById(R.id.submit);
		email = (EditText) findViewById(R.id.email);
		birthday = (EditText) findViewById(R.id.birthday);
		remark = (EditText) findViewById(R.id.remark);
		officeTelphone_code = (EditText) findViewById(R.id.officeTelphone_code);

		// Today's date is the first date the birthday picker shows.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			customerId = bundle.getLong("customerId");
			if (type.equals("edit")) {
				id = bundle.getLong("id");
				setData();
			}
		}
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		birthday.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.submit:
			String checkMessage = this.checkData();
			// checkData returns the empty string only when all six required fields have text.
			if (checkMessage.equals("")) {
				AsyncDataLoader task = new AsyncDataLoader(submitDataCallBack);
				task.execute();
			} else {
				// The toast names the first empty required field in the order checkData tests
				// them.
				ToastUtil.show(this, "请填写" + checkMessage);
			}
			break;
		case R.id.birthday:
			// onCreateDialog ignores the id, so any value here opens the date picker; Android
			// reuses the created dialog on later calls.
			showDialog(1);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setData() {
		customerContactVO = customerContactService
				.findCustomerContactByID(id);
		if (customerContactVO != null) {
			name.setText(customerContactVO.getName());
			// A stored office phone is split on "-": "010-1234" fills the area code with "010" and
			// the number with "1234". A value without a dash leaves both fields blank.
			if (!TextUtils.isEmpty(customerContactVO.getOfficeTelphone())
					&& customerContactVO.getOfficeTelphone().split("-").length > 1) {
				String[] str_tel = customerContactVO.getOfficeTelphone().split(
						"-");
				officeTelphone_code.setText(str_tel[0]);
				officeTelphone.setText(str_tel[1]);
			}
			linkmobile.setText(customerContactVO.getMobile());
			position.setText(customerContactVO.getPosition());
			dept.setText(customerContactVO.getDept());
			email.setText(customerContactVO.getEmail());
			birthday.setText(customerContactVO.getBirthday());
			remark.setText(customerContactVO.getRemark());
		}
	}

	private String checkData() {
		// Email, birthday and remark are optional, since they are never tested here.
		if (name.getText().toString().equals("")) {
			return "联系人姓名";
		} else if (officeTelphone.getText().toString().equals("")) {
			return "办公电话";
		} else if (linkmobile.getText().toString().equals("")) {
			return "手机号码";
		} else if (position.getText().toString().equals("")) {
			return "职位";
		} else if (dept.getText().toString().equals("")) {
			return "部门";
		} else if (officeTelphone_code.getText().toString().equals("")) {
			return "区号";
		}
		return "";
	}

	private void packagingData() {
		if (customerContactVO == null) {
			customerContactVO = new CustomerContactVO();
		}
		customerContactVO.setName(name.getText().toString());
		// An empty number stores "" rather than "code-", so a later split in setData finds one
		// part and fills nothing.
		if (officeTelphone.getText().toString().equals("")) {
			customerContactVO.setOfficeTelphone("");
		} else {
			customerContactVO.setOfficeTelphone(officeTelphone_code.getText()
					.toString()
					+ "-"
					+ officeTelphone.getText().toString());
		}

		customerContactVO.setMobile(linkmobile.getText().toString());
		customerContactVO.setPosition(position.getText().toString());
		customerContactVO.setDept(dept.getText().toString());
		customerContactVO.setCustomId(customerId);
		customerContactVO.setEmail(email.getText().toString());
		customerContactVO.setBirthday(birthday.getText().toString());
		customerContactVO.setRemark(remark.getText().toString());
	}

	/**
	 * Kept as a field, so submitResult and flg carry over between submits. The loader calls
	 * onPrepare, then onStart, then onFinish.
	 */
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {
		String submitResult = null;
		boolean flg = false;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(CustomerContactAddActivity.this, "温馨提示",
					"正在提交数据", false, true);
		}

		@Override
		public void onStart() {

			try {
				// Building the JSON also runs packagingData, so customerContactVO is filled before
				// onFinish writes it locally.
				JSONObject paramObj = putCustomerJSONObject();
				submitResult = httpUtil.post("/custom/saveLinkman", paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}

		}

		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult,
						CustomerContactAddActivity.this);
				if (flg) {
					if (type.equals("edit")) {
						customerContactService
								.updateCustomerContact(customerContactVO);
					} else {
						// For a new contact, the server's answer carries the id and time it
						// assigned, and these are stored with the local copy.
						JSONObject data = new JSONObject(submitResult)
								.getJSONObject("data");
						customerContactVO.setServer_id(data.getLong("server_id"));
						customerContactVO.setCreateDate(data.getString("server_time"));
						
						customerContactService
								.saveCustomerContact(customerContactVO);
					}
					// The screen closes only after a successful save; on failure it stays open
					// with the input intact so the user can submit again.
					finish();
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Runs even when parsing or saving throws, so the progress dialog never stays on
				// screen.
				progressDialog.dismiss();
			}

		}
	};

	private JSONObject putCustomerJSONObject() {

		JSONObject paramObj = null;
		try {
			packagingData();
			paramObj = new JSONObject();

			if (type.equals("edit")) {
				// An edit sends the contact's server id, and a new contact sends 0.
				paramObj.put("linkmanId", customerContactVO.getServer_id());
			} else {
				paramObj.put("linkmanId", 0);
			}
			
			// The text fields are Base64-encoded through Base64Util, while customId goes as a
			// plain number.
			paramObj.put("name", Base64Util.getInstance().encode(
					customerContactVO.getName()));
			paramObj.put("officeTelphone", Base64Util.getInstance().encode(
					customerContactVO.getOfficeTelphone()));
			paramObj.put("linkmobile", Base64Util.getInstance().encode(
					customerContactVO.getMobile()));
			paramObj.put("position", Base64Util.getInstance().encode(
					customerContactVO.getPosition()));
			paramObj.put("dept", Base64Util.getInstance().encode(
					customerContactVO.getDept()));
			paramObj.put("email", Base64Util.getInstance().encode(
					customerContactVO.getEmail()));
			paramObj.put("remark", Base64Util.getInstance().encode(
					customerContactVO.getRemark()));
			paramObj.put("birthday", Base64Util.getInstance().encode(
					customerContactVO.getBirthday()));
			paramObj.put("customId", customerId);

		} catch (Exception e) {
			LogUtil.info(e);
		}
		// Stays null if packagingData throws before the object is created.
		return paramObj;
	}

	// 日期选择
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(CustomerContactAddActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear counts from 0, so picking day 5 of January gives the year
						// followed by "-1-5".
						search_day = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						birthday.setText(search_day);
					}
				}, year, month, day);
	}
}
