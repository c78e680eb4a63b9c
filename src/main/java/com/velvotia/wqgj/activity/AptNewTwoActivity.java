/*
 * Second step of a new application: collects an approver and the application text, then posts them
 * together with the type id and urgent flag read from the intent extras. The approver comes back
 * from a contact picker started with request code 1103, which onActivityResult turns into
 * handlerId and the label text. A text watcher keeps the next button enabled only while the text
 * is longer than five characters, and submitApt checks type, approver and length again before
 * posting. A successful response shows the server's msg in a dialog whose confirm button closes
 * the screen.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.vo.DirectoryVO;

import org.json.JSONObject;

public class AptNewTwoActivity extends BaseActivity implements
                                   android.view.View.OnClickListener {
    private static final String TAG = AptNewTwoActivity.class.getSimpleName();

    private ImageButton titleBack;
    private Button next_btn;
    private AlertDialog tipcontentDialog;

    /**
     * Read from extra apt_type_id; stays null when the intent has no extras and becomes 0 when the
     * bundle lacks the key, both of which submitApt rejects.
     */
    private Long aptypeId;
    /**
     * Set only in onActivityResult; null until an approver is picked.
     */
    private Long handlerId;
    /**
     * Read from extra is_urgent; null when there are no extras, false when the bundle lacks the
     * key.
     */
    private Boolean isUrgent;

    private RelativeLayout handler_layout;
    private TextView handler_text;
    private EditText content_edit;

    private LoadControler submitControler;
    private VolleyUtil volleyUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_new_two_view);

        Setting.setSettings(AptNewTwoActivity.this);

        volleyUtil = new VolleyUtil(AptNewTwoActivity.this);

        initView();
        setListener();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            aptypeId = bundle.getLong("apt_type_id");
            isUrgent = bundle.getBoolean("is_urgent");
        }
    }

    /** 初始化控件 */
    private void initView() {
        titleBack = (ImageButton) this.findViewById(R.id.titleBack);
        next_btn = (Button) this.findViewById(R.id.next_btn);

        handler_layout = (RelativeLayout) this.findViewById(R.id.handler_layout);
        handler_text = (TextView) this.findViewById(R.id.handler_text);
        content_edit = (EditText) this.findViewById(R.id.content_edit);
        
        // Built once with only a title and a confirm button; the message is filled in from each
        // response before showing.
        tipcontentDialog = new AlertDialog.Builder(AptNewTwoActivity.this).setTitle("温馨提示").setPositiveButton("确定", successListener).create();
    }

    /** 设置监听器 */
    private void setListener() {
        titleBack.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        handler_layout.setOnClickListener(this);
        
        content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String content = content_edit.getText().toString();
                // A length over 5 is required, so "hello" (5) keeps next disabled and "hello!" (6)
                // enables it; submitApt repeats the same limit.
                if (TextUtils.isEmpty(content) || content.length() <= 5) {
                    next_btn.setEnabled(false);
                    next_btn.setTextColor(getResources().getColor(R.color.reg_remarkcolor));
                } else {
                    next_btn.setEnabled(true);
                    next_btn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handler_layout: {
                Intent i = new Intent(AptNewTwoActivity.this,
                        ContactRadioWidgetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title_text", "选择审批人");
                i.putExtras(bundle);

                // 1103 is the request code that onActivityResult matches to read the picked
                // approver.
                startActivityForResult(i, 1103);
                break;
            }
            case R.id.next_btn: {
                submitApt();
                break;
            }
            case R.id.titleBack: {
                finish();
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (submitControler != null)
            submitControler.cancel();
    }

    /**
     * Confirm on the result dialog closes this screen.
     */
    DialogInterface.OnClickListener successListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    private void submitApt() {
        String content = content_edit.getText().toString();
        // Checks run in the order type, approver, content, and only the first failure is shown as
        // a toast before returning.
        if(aptypeId == null || aptypeId <= 0){
            ToastUtil.show(AptNewTwoActivity.this, "请返回上一步选择申请类型");
            return;
        }
        if(handlerId == null || handlerId <=0){
            ToastUtil.show(AptNewTwoActivity.this, "请选择审批人");
            return;
        }
        if (TextUtils.isEmpty(content) || content.length() <= 5) {
            ToastUtil.show(AptNewTwoActivity.this, "请填写申请内容,申请内容必须大于5个字");
            return;
        }
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.accumulate("handler_id", handlerId);
            paramObj.accumulate("aptType_id", aptypeId);
            // The text is passed through ecode before sending, while the ids and urgent flag go as
            // they are.
            paramObj.accumulate("apt_content", ecode(content));
            paramObj.accumulate("is_urgent", isUrgent);
            // The response is handled in submitLoadListener; the handle is kept so onDestroy can
            // cancel an unfinished post.
            submitControler = volleyUtil.post("/apt/submitApt", paramObj,
                    submitLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 提交申请监听器 */
    private RequestManager.RequestListener submitLoadListener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {
            progressDialog.setMessage("正在提交申请内容...");
            progressDialog.show();
        }

        @Override
        public void onError(String errorMsg, String url, int actionId) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(String submitResult, String url, int actionId) {
            try {
                Global.log(TAG, "加载返回的结果是:" + submitResult);
                // Only a passing result shows the msg text; the progress dialog closes in finally
                // either way.
                if (ResultUtil.getInstance().checkResult(submitResult,
                        AptNewTwoActivity.this,false)) {
                    String message = JsonUtils.getString("msg",submitResult);
                    tipcontentDialog.setMessage(message);
                    tipcontentDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not looked at, so any returned intent with extras for request 1103 is
        // read.
        if (1103 == requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    DirectoryVO selectvo = (DirectoryVO)bundle.getSerializable("select_data");
                    // The picked entry's id becomes handlerId, which submitApt requires to be
                    // above 0.
                    handler_text.setText("审  批  人：   " + selectvo.getName());
                    handlerId = selectvo.getId();
                }
            }
        }
    }
}
