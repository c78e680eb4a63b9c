/*
 * Registers a new account from a form. The form checks the name, mobile number, password, password
 * confirmation and the agreement checkbox, then starts an AsyncDataLoader with saveCallback.
 * saveCallback keeps paramObj and result across its three methods: onPrepare fills paramObj from
 * the form and from Setting's DeviceVO, onStart posts it to "/auth/submitregister" through
 * HttpUtil, and onFinish reads the reply. If the reply's "data" array has entries, their decoded
 * company names fill companyList and the selection dialog opens. Picking a name writes it into the
 * company field so the user can submit again. A missing or empty array sends the user to login
 * with the typed mobile number.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.CompanyAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AppManager;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.DeviceVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private ImageButton backBtn;
	private TextView agreement_text;
	private EditText usernameEdit, mobileEdit, companyEdit, passwordEdit,
			confirmEdit;
	private CheckBox checkBox;
	private Button submitBtn;
	private Context ctx;
	/**
	 * postControl on this helper returns the reply string directly, and onStart stores it in
	 * result.
	 */
	private HttpUtil httpUtil;

	private ProgressDialog progressDialog;
	private ListView company_list;
	/**
	 * Wraps the company_list layout built in initView; it opens from onFinish and closes on a row
	 * click or its cancel button.
	 */
	private AlertDialog selectLog;
	/**
	 * The same list object is handed to companyAdapter, so onFinish can clear and refill it and
	 * then call notifyDataSetChanged.
	 */
	private List<String> companyList = new ArrayList<String>();
	private CompanyAdapter companyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);

		ctx = RegisterActivity.this;
		Setting.setSettings(ctx);
		httpUtil = new HttpUtil(ctx);

		initView();
		setListeners();
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		usernameEdit = (EditText) findViewById(R.id.usernameEdit);
		mobileEdit = (EditText) findViewById(R.id.mobileEdit);
		companyEdit = (EditText) findViewById(R.id.companyEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		confirmEdit = (EditText) findViewById(R.id.confirmEdit);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		checkBox = (CheckBox) findViewById(R.id.save_agreement_checkbox);
		agreement_text = (TextView) findViewById(R.id.agreement_text);
		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.company_list_view,
				(ViewGroup) findViewById(R.id.dialog));
		company_list = (ListView) layout.findViewById(R.id.company_list);
		selectLog = new AlertDialog.Builder(ctx).setTitle("选择您所在的企业")
				.setView(layout).setNegativeButton("取消", null).create();
		companyAdapter = new CompanyAdapter(ctx, 0, companyList);
		company_list.setAdapter(companyAdapter);
		agreement_text.setText(Html.fromHtml("<u>《用户使用协议》</u>"));
	}

	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
		agreement_text.setOnClickListener(clickListener);
		company_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes companyList, the adapter's own list, so the tapped row's name
				// lands in companyEdit for the next submit.
				companyEdit.setText(companyList.get(position));
				selectLog.dismiss();
			}
		});

	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			case R.id.submitBtn:
				register();
				break;
			case R.id.agreement_text:
				WindowsUtil.getInstance().goAgreementActivity(ctx);
				break;
			default:
				break;
			}
		}
	};

	private void register() {
		// The first empty field gets a shake tip with its message. companyEdit is not checked, so
		// the company name may be sent empty.
		if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
			ToastUtil.shakeTip(ctx, "用户姓名不能为空",
					usernameEdit);
		} else if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			ToastUtil.shakeTip(ctx, "手机号码不能为空",
					mobileEdit);
		} else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
			ToastUtil.shakeTip(ctx, "用户密码不能为空",
					passwordEdit);
		} else if (!checkBox.isChecked()) {
			ToastUtil.show(ctx, "请先阅读并确认用户协议");
		} else if (!passwordEdit.getText().toString()
				.equals(confirmEdit.getText().toString())) {
			ToastUtil.shakeTip(ctx, "两次密码输入不一致",
					confirmEdit);
		} else {
			// Each submit creates a new loader but reuses the same saveCallback. put replaces each
			// key, so the shared paramObj always carries the current form values.
			new AsyncDataLoader(saveCallback).execute();
		}
	}

	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {

		String result = null;
		DeviceVO device = Setting.getDevice();

		JSONObject paramObj = new JSONObject();

		@Override
		public void onPrepare() {
			// The arguments are title, message, indeterminate false and cancelable true.
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在注册账号...",
					false, true);
			try {
				// Only the user name goes through Base64Util's encode; the company name, password,
				// mobile number and device fields are sent as typed or read.
				paramObj.put("name", Base64Util.getInstance()
						.encode(usernameEdit.getText().toString()));
				paramObj.put("company_name", companyEdit.getText().toString());
				paramObj.put("password", passwordEdit.getText().toString());
				paramObj.put("mobile", mobileEdit.getText().toString());
				paramObj.put("imei", device.getImei());
				paramObj.put("iccid", device.getIccid());
				paramObj.put("client_type", "AC");
				paramObj.put("dev_version", device.getDeviceVersion());

				paramObj.put("client_version", device.getVersionCode());
				paramObj.put("clientapkname", "外勤管家");
				paramObj.put("kernel_version", device.getKernelVersion());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			try {

				// The blocking network call runs here, and its string reply is left in result for
				// onFinish.
				result = httpUtil.postControl("/auth/submitregister", paramObj);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// The dialog is dismissed before parsing, so it closes even when the code below
			// throws.
			progressDialog.dismiss();
			try {
				if (ResultUtil.getInstance().checkResult(result, ctx)) {
					JSONArray array = JsonUtils.getJSONArray("data", result);

					// Example: a "data" array holding two objects yields two names and opens the
					// selection dialog. A null or zero-length array goes to the else branch
					// instead.
					if (array != null && array.length() > 0) {
						companyList.clear();
						for (int i = 0; i < array.length(); i++) {
							// Each element is cast to JSONObject, and its "companyName" value is
							// decoded with Base64Util before it is shown.
							companyList.add(Base64Util
									.getInstance()
									.decode(JsonUtils.getString("companyName",
											(JSONObject) array.get(i))));
						}
						companyAdapter.notifyDataSetChanged();
						selectLog.show();
					} else {
						// Opens login with the typed mobile number, then calls AppManager's
						// finishAllActivity.
						WindowsUtil.getInstance().goLoginActivity(ctx,
								mobileEdit.getText().toString());
						AppManager.getAppManager().finishAllActivity();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
