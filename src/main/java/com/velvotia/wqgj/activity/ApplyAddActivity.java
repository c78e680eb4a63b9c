/*
 * Collects a new request and submits it to the server, then stores a local copy. onCreate sets up
 * settings, the current user and the views, and one shared click listener handles every tap. The
 * start and end fields open a reused time picker popup. The approver row opens
 * ContactSelectActivity, and the chosen contact comes back through onActivityResult. On submit,
 * saveApply checks the input and then starts AsyncDataLoader: onPrepare shows a dialog, onStart
 * posts JSON, and onFinish checks the reply, saves an ApplyVO through ApplyService and closes the
 * screen.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvotia.wqgj.service.ApplyService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeSelectPop;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

/**
 * 新增申请
 */
public class ApplyAddActivity extends BaseActivity {

    // TopBar left back
    private ImageButton titleBack;

    // TopBar right goto List
    private Button titleRight;

    // 申请类型
    private RadioGroup apply_type_radio;

    //申请类型
    private String type;

    // 申请内容
    private EditText content_edit;

    // 开始时间
    private TextView starttime_text;

    // 结束时间
    private TextView endtime_text;

    // 选择人员常见
    private LinearLayout user_layout;

    // 选择的人
    private TextView user_text;

    // 提交
    private Button submit_btn;

    /**
     * Inflated once in initView and shared by both time pickers; TimeSelectPop writes the picked
     * value into whichever TextView each click passes.
     */
    private View timeSelectView;

    // 系统的上下文句柄
    private Context ctx;

    // Service
    private ApplyService applyService;

    private HttpUtil httpUtil;
    /**
     * Created in onPrepare and dismissed in onFinish, so onFinish depends on onPrepare having run
     * first.
     */
    private ProgressDialog progressDialog;

    /**
     * Current user from Setting; supplies the creator id and name for the local record built in
     * onFinish.
     */
    private UserVO user;

    /**
     * The chosen approver; it stays null until onActivityResult fills it, and saveApply refuses to
     * submit while it is null.
     */
    private ContactVO contactVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_add_view);

        // 设置上下文句柄
        ctx = this;

        httpUtil = new HttpUtil(ctx);

        applyService = new ApplyService(ctx);

        // Runs before Setting.getUser so the user is read only after settings are set up with this
        // context.
        Setting.setSettings(ctx);

        user = Setting.getUser();

        // 初期化界面
        initView();

        // 为View添加监听器
        setListener();
    }

    /**
     * 初期化界面View
     */
    private void initView() {
        titleBack = (ImageButton) findViewById(R.id.titleBack);
        titleRight = (Button) findViewById(R.id.titleRight);

        apply_type_radio = (RadioGroup) findViewById(R.id.apply_type_radio);

        // 申请内容
        content_edit = (EditText) findViewById(R.id.content_edit);

        // 开始时间
        starttime_text = (TextView) findViewById(R.id.starttime_text);
        // 结束时间
        endtime_text = (TextView) findViewById(R.id.endtime_text);

        // 选择的人栏账
        user_layout = (LinearLayout) findViewById(R.id.user_layout);
        // 保存
        submit_btn = (Button) findViewById(R.id.submit_btn);

        user_text = (TextView) findViewById(R.id.users_text);

        // Inflated with no parent, so it is not attached to this layout here; TimeSelectPop places
        // it when a time field is tapped.
        timeSelectView = getLayoutInflater().inflate(
                R.layout.time_date_select_view, null, false);
    }

    /**
     * 为所有控件添加事件控听器<br>
     */
    private void setListener() {
        // Depends on initView having already run; otherwise these fields are null and
        // setOnClickListener throws NullPointerException.
        titleBack.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);

        starttime_text.setOnClickListener(clickListener);
        endtime_text.setOnClickListener(clickListener);
        user_layout.setOnClickListener(clickListener);
        submit_btn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on view id; a view whose id has no case below is ignored.
            switch (v.getId()) {
            // 返回
            case R.id.titleBack:
                ApplyAddActivity.this.finish();
                break;
            // 查询申请记录
            case R.id.titleRight:
                WindowsUtil.getInstance().goApplyHistoryActivity(ctx);
                break;
            case R.id.starttime_text:

                // Display metrics are read fresh on each tap and handed to TimeSelectPop with the
                // target text view and user_layout.
                DisplayMetrics dmf = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dmf);
                TimeSelectPop.getInstance().selectTime(ctx, starttime_text,
                        timeSelectView, user_layout, dmf);

                break;
            case R.id.endtime_text:

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                TimeSelectPop.getInstance().selectTime(ctx, endtime_text,
                        timeSelectView, user_layout, dm);

                break;
            case R.id.user_layout:
                // 单选审批人，结果在onActivityResult中返回
                Intent i = new Intent(ctx, ContactSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_radio", true);
                bundle.putString("from", "ApplyAdd");
                i.putExtras(bundle);
                // onActivityResult tests the result code 9, not this request code 9.
                startActivityForResult(i, 9);
                break;
            // 提交申请
            case R.id.submit_btn:
                saveApply();
                break;
            }
        }
    };

    /**
     * 保存申请信息
     * 
     */
    private void saveApply() {
        // Checks run in order (content, then times, then approver), and the first failure shows a
        // toast and returns. If no listed radio button is checked, type keeps its previous value,
        // which is null on the first submit.
        if (content_edit.getText().toString().length() > 0) {
            if (apply_type_radio.getCheckedRadioButtonId() == R.id.apply_type_radio_leave) {
                type = "请假";
            } else if (apply_type_radio.getCheckedRadioButtonId() == R.id.apply_type_radio_travel) {
                type = "出差";
            } else if (apply_type_radio.getCheckedRadioButtonId() == R.id.apply_type_radio_order) {
                type = "订单";
            } else if (apply_type_radio.getCheckedRadioButtonId() == R.id.apply_type_radio_other) {
                type = "其他";
            }
        } else {
            ToastUtil.show(ctx, "请填写申请内容");
            return;
        }

        // The time fields are empty until the picker writes into them, so empty text means no time
        // was picked.
        String stime = starttime_text.getText().toString();
        String etime = endtime_text.getText().toString();
        if ((stime != null && stime.length() > 0)
                && (etime != null && etime.length() > 0)) {

        } else {
            ToastUtil.show(ctx, "申请的时间段必须选择");
            return;
        }

        if (contactVO == null) {
            ToastUtil.show(ctx, "请选择申请审批人");
            return;
        }

        // The callback reads type, contactVO and the views directly, so whatever they hold when it
        // runs is what gets sent.
        new AsyncDataLoader(saveApplyCallback).execute();
    }

    /**
     * 保存申请结果回调函数
     * 
     */
    private AsyncDataLoader.Callback saveApplyCallback = new AsyncDataLoader.Callback() {

        // Shared between onStart and onFinish. If post throws, it keeps the previous value, "" on
        // first use, and checkResult judges that. The callback object is reused, so a later submit
        // starts with the earlier reply.
        String result = "";

        @Override
        public void onPrepare() {
            // The last argument makes the dialog cancelable, so the user can dismiss it while the
            // request is still running.
            progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在提交申请...",
                    false, true);
        }

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();

                paramObj.put("type", type);
                // Content is Base64-encoded for the request, while the local record in onFinish
                // stores the plain text. The times are sent as displayed.
                paramObj.put("content", Base64Util.getInstance().encode(content_edit.getText().toString()));
                paramObj.put("stime", starttime_text.getText().toString());
                paramObj.put("etime", endtime_text.getText().toString());
                // The approver is identified to the server by its server id, not by name.
                paramObj.put("handlerId", contactVO.getServerId());

                result = httpUtil.post("/apply/submitApply", paramObj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            // Dismissed before the reply is checked, so the dialog closes whether or not
            // submission succeeded.
            progressDialog.dismiss();
            try {
                // If the check fails, nothing is saved and the screen stays open for another try.
                if (ResultUtil.getInstance().checkResult(result, ctx)) {
                    JSONObject dataObj = JsonUtils.getJSONObject("data", result);
                    // The server's create_time and server_id are copied so the local record
                    // matches the server's copy.
                    String server_time = dataObj.getString("create_time");
                    Long server_id = dataObj.getLong("server_id");

                    ApplyVO vo = new ApplyVO();

                    vo.setType(type);
                    vo.setServerId(server_id);
                    vo.setContent(content_edit.getText().toString());
                    vo.setCreatetime(server_time);
                    // The date is derived from the create time: a value in "yyyy-MM-dd HH:mm:ss"
                    // form keeps only its "yyyy-MM-dd" part.
                    vo.setCreatedate(TimeUtil.formatDate(vo.getCreatetime(),
                            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    vo.setCreateuserId(user.getId());
                    vo.setCreateuser(user.getName());

                    vo.setStartTime(starttime_text.getText().toString());
                    
                    vo.setEndTime(endtime_text.getText().toString());
                    
                    vo.setHandler(contactVO.getName());
                    vo.setHandlerId(contactVO.getServerId());
                    // A new request gets the fixed initial handling status "W", with an empty
                    // handling time and content.
                    vo.setHandlerResult("W");
                    vo.setHandlerTime("");
                    vo.setHandleContent("");

                    // The local save happens only after the server accepted the request, and the
                    // screen closes right after.
                    applyService.saveApply(vo);
                    
                    ApplyAddActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9) {
            try {
                // A missing Intent throws NullPointerException here, which the catch below
                // absorbs, leaving contactVO unchanged.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // If the "contact_item" extra is absent, contactVO becomes null and setText
                    // throws. That is caught, and the null approver then blocks submission.
                    contactVO = (ContactVO) extras.getSerializable("contact_item");
                    user_text.setText(contactVO.getName());
                }
            } catch (Exception ec) {
                try {
                    ec.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
