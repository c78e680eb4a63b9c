/*
 * Shows one visit point's details, finds the device's position with the Baidu location client, and
 * lets the user sign in or out there by posting to the server and then keeping the sign record
 * locally. onCreate reads the point and a starting location from the intent, uses the stored sign
 * to decide which controls to show, then starts location; the first fix replaces the location and
 * the shown address. A sign button sets sign_type and runs an AsyncDataLoader with signCallback:
 * onStart posts the request and stores the reply in a field, and onFinish reads that reply,
 * updates the local sign and flips the controls. The listener and the callback share the
 * activity's location, sign, sign_type and progressDialog fields.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.SignService;
import com.velvotia.wqgj.service.VisitPlanService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.PoiVO;
import com.velvotia.wqgj.vo.SignVO;
import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

public class VisitSignActivity extends BaseActivity {

    private ImageView type_image;
    private TextView name_text;
    private TextView address_text;
    private TextView sign_time_text;
    private Button sign_in_btn;
    private Button sign_out_btn;
    private LinearLayout sign_in_layout;
    private LinearLayout takephoto_layout;
    private LinearLayout order_layout;
    private TextView visittime_text;
    private LinearLayout visit_layout;
    private LinearLayout sales_layout;
    private ImageButton backBtn;

    /**
     * Comes from the "poi" intent extra, and is read without a null check throughout, including
     * its type and id.
     */
    private PoiVO poi;
    private SignService signService;
    /**
     * Holds the locally stored sign for this point after initView, and may be null if none is
     * stored; onFinish overwrites its fields with the server's reply.
     */
    private SignVO sign = new SignVO();
    /**
     * Starts as the intent's "location" extra and is replaced by the first location fix; the sign
     * request sends its coordinates and address.
     */
    private LocationVO location;
    /**
     * Set to "I" or "O" just before the sign loader runs; every callback step branches on it.
     */
    private String sign_type;

    /**
     * Shared by locate() and signCallback, so each show replaces the reference that the later
     * dismiss acts on.
     */
    private ProgressDialog progressDialog;// 创建进度框对象
    private HttpUtil httpUtil;
    private Context ctx;
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_sign_detail_view);
        ctx = this;
        httpUtil = new HttpUtil(ctx);
        Setting.setSettings(ctx);

        signService = new SignService(ctx);
        initView();
        setListener();

        // The listener is registered before locate() starts the client, so the first fix is
        // delivered to it.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        locate();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.titleLeft);
        type_image = (ImageView) findViewById(R.id.type_image);
        name_text = (TextView) findViewById(R.id.name_text);
        address_text = (TextView) findViewById(R.id.address_text);
        sign_time_text = (TextView) findViewById(R.id.sign_time_text);
        sign_in_btn = (Button) findViewById(R.id.sign_in_btn);
        sign_out_btn = (Button) findViewById(R.id.sign_out_btn);
        sign_in_layout = (LinearLayout) findViewById(R.id.sign_in_layout);
        takephoto_layout = (LinearLayout) findViewById(R.id.takephoto_layout);
        order_layout = (LinearLayout) findViewById(R.id.order_layout);
        visit_layout = (LinearLayout) findViewById(R.id.visit_layout);
        visittime_text = (TextView) findViewById(R.id.visittime_text);
        sales_layout = (LinearLayout) findViewById(R.id.sales_layout);

        // Without extras, poi stays null and the type check below it fails.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            poi = (PoiVO) bundle.getSerializable("poi");
            location = (LocationVO) bundle.getSerializable("location");
            String visittime = "拜访时间：" + poi.getVisittime();
            Spannable span = new SpannableString(visittime);
            // The span starts at the full-width colon ending the label and runs to the end of the
            // string, so the colon and the visit time turn red; an ASCII colon inside a time like
            // 09:30 doesn't move the start.
            span.setSpan(new ForegroundColorSpan(Color.RED), visittime.lastIndexOf("："), visittime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            visittime_text.setText(span);
        }
        // Type "P" picks one icon and any other type the other; the same "P" test later chooses
        // the sign endpoint and blocks orders, visit records and sales reports.
        if (poi.getType().equals("P")) {
            type_image.setBackgroundResource(R.drawable.icon_poitype_p);
        } else {
            type_image.setBackgroundResource(R.drawable.icon_poitype_k);
        }
        name_text.setText(poi.getName());
        address_text.setText(poi.getAddress());

        // A stored sign with status "I" means signed in and not yet out, so the signed-in block
        // with its relative time is shown instead of the button; no record or any other status
        // shows the button.
        sign = signService.findSignByPoiId(poi.getId());
        if (sign != null && sign.getStatus() != null && sign.getStatus().equals("I")) {
            sign_in_layout.setVisibility(View.VISIBLE);
            sign_in_btn.setVisibility(View.GONE);
            sign_time_text.setText(TimeUtil.ago(sign.getSign_in_time()));
        } else {
            sign_in_layout.setVisibility(View.GONE);
            sign_in_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from stopping the client are only printed, so teardown carries on.
        try {
            if (mLocClient != null) {
                mLocClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {

        backBtn.setOnClickListener(clickListener);
        sign_in_btn.setOnClickListener(clickListener);
        sign_out_btn.setOnClickListener(clickListener);
        takephoto_layout.setOnClickListener(clickListener);
        order_layout.setOnClickListener(clickListener);
        visit_layout.setOnClickListener(clickListener);
        sales_layout.setOnClickListener(clickListener);
    }

    /**
     * One listener handles every clickable view, dispatched on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleLeft:
                    finish();
                    break;
                case R.id.sign_in_btn:
                    sign_type = "I";
                    AsyncDataLoader signLoader = new AsyncDataLoader(signCallback);
                    signLoader.execute();
                    break;
                case R.id.sign_out_btn:
                    // The visibility of the signed-in block stands in for the sign-in state here,
                    // so sign-out is only sent after initView or a successful sign-in has shown
                    // it.
                    if (sign_in_layout.getVisibility() == View.VISIBLE) {
                        sign_type = "O";
                        AsyncDataLoader signLoader2 = new AsyncDataLoader(signCallback);
                        signLoader2.execute();
                    } else {
                        ToastUtil.show(ctx, "请先签到再签退");
                    }
                    break;
                case R.id.takephoto_layout:
                    WindowsUtil.getInstance().goLocatemapActivity(ctx, "LOCATE_MAP_INFOMATION_TYPE");
                    break;
                case R.id.order_layout:
                    if (poi.getType().equals("P")) {
                        ToastUtil.show(ctx, "只有客户点可以上报订单");
                    } else {
                        WindowsUtil.getInstance().goOrderAddActivity(ctx, poi.getName(), poi.getId());
                    }
                    break;
                case R.id.visit_layout:
                    if (poi.getType().equals("P")) {
                        ToastUtil.show(ctx, "只有客户点可以填写拜访记录");
                    } else {
                        WindowsUtil.getInstance().goVisitAddActivity(ctx, poi.getId(), Long.valueOf("0"), "");
                    }
                    break;
                case R.id.sales_layout:
                    if (poi.getType().equals("P")) {
                        ToastUtil.show(ctx, "只有客户点可以销量上报");
                    } else {
                        WindowsUtil.getInstance().goSalesReportingActivity(ctx, poi.getName(), poi.getId());
                    }
                    break;
            }
        }

    };

    /**
     * Shows a wait dialog that stays until the listener gets its first non-null fix, then asks for
     * bd09ll coordinates with an address every 5000 ms.
     */
    public void locate() {

        progressDialog = ProgressDialog.show(VisitSignActivity.this, "温馨提示", "请稍后...");

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);// 位置，一定要
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        // Stopping a running client before start() restarts it with the new options.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
        mLocClient.start();
    }

    /**
     * On the first non-null fix it dismisses the dialog, stops the client so later scans stop
     * arriving, and rebuilds location from the fix; the point's address on screen is replaced by
     * the device's address.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation dblocation) {
            if (dblocation != null) {
                progressDialog.dismiss(); // 关闭提示框
                try {
                    mLocClient.stop();
                    location = new LocationVO();
                    location.setAddress(dblocation.getAddrStr());
                    location.setCreateTime(dblocation.getTime());
                    location.setLatitude(dblocation.getLatitude());
                    location.setLongitude(dblocation.getLongitude());
                    location.setRadius(dblocation.getRadius());
                    address_text.setText(location.getAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(ctx, "获取位置信息时发生异常");
                }

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * onPrepare shows the dialog, onStart builds and posts the request, and onFinish applies the
     * reply; sign_type and location must be set before it runs.
     */
    private AsyncDataLoader.Callback signCallback = new AsyncDataLoader.Callback() {
        // Written by onStart and read by onFinish; if the post throws, it is left as it was.
        String result = null;

        @Override
        public void onPrepare() {
            String showText = "正在提交签到记录...";
            if (sign_type.equals("O")) {
                showText = "正在提交签退记录...";
            }
            // Passing cancelable true lets the user back out of this dialog, unlike the one in
            // locate().
            progressDialog = ProgressDialog.show(VisitSignActivity.this, "温馨提示", showText, false, true);
        }

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                paramObj.put("sign_type", sign_type);
                paramObj.put("lat", location.getLatitude());
                paramObj.put("lng", location.getLongitude());
                // The address is Base64-encoded before sending, while the coordinates go as plain
                // numbers.
                paramObj.put("address", Base64Util.getInstance().encode(location.getAddress()));
                if (sign_type.equals("O")) {
                    // Sign-out needs the server's sign id, taken from the stored record or from
                    // the reply to the sign-in.
                    paramObj.put("sign_id", sign.getSign_id());
                }
                // 0.拜访点签到,同时要考虑POI点签到
                if (poi.getType().equals("P")) {
                    paramObj.put("poi_id", poi.getId());
                    result = httpUtil.post("/office/submitSign", paramObj);

                } else { // 客户点签到，比如超市
                    paramObj.put("custom_id", poi.getId());
                    result = httpUtil.post("/custom/submitSign", paramObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            // The dialog is closed before the reply is checked, so it closes even when the check
            // fails or parsing throws.
            progressDialog.dismiss();
            try {
                if (ResultUtil.getInstance().checkResult(result, ctx)) {
                    JSONObject obj = JsonUtils.getJSONObject("data", result);
                    // The visits this sign completed, as SignActivity marks them.
                    if (obj.has("finish_visit_ids")) {
                        new VisitPlanService(ctx).updateVisitStatus(obj.getString("finish_visit_ids"));
                    }
                    // The returned sign_id is copied onto the in-memory sign on both the sign-in
                    // and the sign-out path.
                    sign.setSign_id(obj.getLong("sign_id"));
                    // The sign-in record takes the server's sign-in time but the coordinates of
                    // the local fix; the screen only switches to signed-in if saveSign reports
                    // success.
                    if (sign_type.equals("I")) {
                        sign.setStatus("I");
                        sign.setSign_in_time(obj.getString("sign_in_time"));
                        sign.setLatitude(location.getLatitude());
                        sign.setLongitude(location.getLongitude());
                        sign.setPoiId(poi.getId());
                        if (signService.saveSign(sign)) {
                            sign_in_layout.setVisibility(View.VISIBLE);
                            sign_in_btn.setVisibility(View.GONE);
                            sign_time_text.setText(TimeUtil.ago(sign.getSign_in_time()));
                        }
                    } else {
                        // Sign-out reloads the stored record by point id, replacing the in-memory
                        // sign, so the sign_id set just above is not kept on this path.
                        sign = signService.findSignByPoiId(poi.getId());
                        sign.setStatus("O");
                        sign.setSign_out_time(JsonUtils.getString("sign_out_time", obj));
                        if (signService.updateSign(sign)) {
                            sign_in_layout.setVisibility(View.GONE);
                            sign_in_btn.setVisibility(View.VISIBLE);
                        }
                        // These changes come after updateSign, so the stored record keeps the
                        // server's times, and only the in-memory sign holds the relative times and
                        // the user's name and head image.
                        UserVO user = Setting.getUser();
                        sign.setSign_in_time(TimeUtil.ago(sign.getSign_in_time()));
                        sign.setSign_out_time(TimeUtil.ago(sign.getSign_out_time()));
                        sign.setUserName(user.getName());
                        sign.setHeadImg(user.getHeadImg());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
