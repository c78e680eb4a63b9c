/*
 * Company registration's first step, built around one button whose role depends on isValidname.
 * While isValidname is true, a click posts the company name to /auth/validCompanyname. A
 * successful check relabels the button and clears the flag, so the next click instead requires the
 * agreement checkbox and then opens the mobile-validation screen with the name. Any edit to the
 * name puts the button back into the checking role. submitListener shows and dismisses the
 * progress dialog around the check.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

import org.json.JSONObject;

/**
 * 功能描述：企业注册
 */
public class RegvalidCompanyActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = RegvalidCompanyActivity.class
            .getSimpleName();
    private EditText company_name_edit;
    private Button submit_btn;
    private TextView agreement_text;
    private ImageButton titleBack;
    private CheckBox save_agreement_checkbox;
    private LoadControler validControler;
    private VolleyUtil volleyUtil;
    /**
     * True means the next click checks the name with the server; false means the current name has
     * passed and the click moves on. Only afterTextChanged sets it back to true.
     */
    private boolean isValidname = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (validControler != null) {
            validControler.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_valid_company);
        // volley
        volleyUtil = new VolleyUtil(this);
        Setting.setSettings(this);
        initView();
        setListener();
    }

    private void initView() {
        // The back button is the view with id titleLeft, and onClick matches that same id.
        titleBack = (ImageButton) findViewById(R.id.titleLeft);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        company_name_edit = (EditText) findViewById(R.id.company_name_edit);
        agreement_text = (TextView) findViewById(R.id.agreement_text);
        save_agreement_checkbox = (CheckBox) findViewById(R.id.save_agreement_checkbox);
    }

    /**
     * The checking phase sends {"company_name": ecode(name)} and waits for submitListener. The
     * next phase passes the name as typed, without ecode, to goRegvalidMobileActivity.
     */
    private void submit() {
        if (isValidname) {
            try {
                String name = company_name_edit.getText().toString();
                JSONObject paramObj = new JSONObject();
                paramObj.accumulate("company_name", ecode(name));
                validControler = volleyUtil.postControl(
                        "/auth/validCompanyname", paramObj, submitListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The checkbox is only read here and has no listener of its own in this class.
            boolean checkFlg = save_agreement_checkbox.isChecked();
            if (checkFlg) {
                String name = company_name_edit.getText().toString();
                WindowsUtil
                        .getInstance()
                        .goRegvalidMobileActivity(RegvalidCompanyActivity.this, name);
            } else {
                ToastUtil.show(this,
                        "必须先阅读或同意用户使用协议");
            }
        }

    }

    private RequestManager.RequestListener submitListener = new RequestManager.RequestListener() {

        @Override
        public void onError(String errorMsg, String url, int actionId) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onRequest() {
            progressDialog.setMessage("正在验证...");
            progressDialog.show();
        }

        // Only a result accepted by checkResult relabels the button to 下一步 and clears isValidname.
        // Any other result leaves isValidname true, so another click checks the name again.
        @Override
        public void onSuccess(String submitResult, String url, int actionId) {
            try {
                Global.log(TAG, "加载返回的结果是:" + submitResult);
                if (ResultUtil.getInstance().checkResult(submitResult,
                        RegvalidCompanyActivity.this)) {
                    submit_btn.setText("下一步");
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(getResources().getColor(
                            R.color.white));
                    isValidname = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissed on every outcome, including a rejected result or an exception.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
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
        case R.id.agreement_text:
            WindowsUtil.getInstance().goAgreementActivity(this);
            break;
        default:
            break;
        }
    }

    private void setListener() {
        titleBack.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        agreement_text.setOnClickListener(this);
        company_name_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            // Every edit resets to the checking phase, even one that restores a name already
            // accepted. A name of zero or one character disables the button: for example, "A"
            // disables it and "AB" enables it.
            @Override
            public void afterTextChanged(Editable s) {
                isValidname = true;
                submit_btn.setText("验证公司名称");
                String name = company_name_edit.getText().toString();
                if (TextUtils.isEmpty(name) || name.length() <= 1) {
                    submit_btn.setEnabled(false);
                    submit_btn.setTextColor(getResources().getColor(
                            R.color.reg_remarkcolor));
                } else {
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(getResources().getColor(
                            R.color.white));
                }
            }
        });
    }
}
