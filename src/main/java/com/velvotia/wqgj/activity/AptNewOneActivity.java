/*
 * Shows the list of application types as the first step of a new application, then hands the
 * chosen type id and the urgent checkbox state on to the next screen. On create it reads the
 * cached type list from Setting. When that cache is empty it posts to the server, stores the
 * returned data array back into Setting and builds the list from it. initData turns the cached
 * JSON into Properties rows for the adapter. aptypeItemChanged rebuilds the adapter with a
 * selected id and enables the next button, and both the submit and next buttons lead to next.
 */
package com.velvotia.wqgj.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.AptnewoneAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class AptNewOneActivity extends BaseActivity implements
                                   android.view.View.OnClickListener {
    private static final String TAG = AptNewOneActivity.class.getSimpleName();

    private ImageButton titleBack;
    private Button submitBtn;
    private Button next_btn;
    private CheckBox jj_check_box;

    /**
     * Selected type id; 0 means nothing chosen yet, which is also the selection given to the first
     * adapter built in initData.
     */
    private Long aptypeId = 0l;

    private XListView listview;
    private String aptypes;

    /**
     * Rows shared by every adapter built here; each row holds apt_type_id as a string of the
     * numeric id and apt_type_name as the decoded name.
     */
    private List<Properties> data = new ArrayList<Properties>();

    /**
     * Handle of the pending type request, kept so onDestroy can cancel it.
     */
    private LoadControler aptypeLoadcontroler;
    private VolleyUtil volleyUtil;

    /** 加载申请类型监听器 */
    private RequestManager.RequestListener aptypeLoadListener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {
            progressDialog.setMessage("正在同步申请类型数据...");
            progressDialog.show();
        }

        @Override
        public void onError(String errorMsg, String url, int actionId) {
            // Errors only close the progress dialog; no message is shown and the list stays empty.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(String submitResult, String url, int actionId) {
            try {
                Global.log(TAG, "加载返回的结果是:" + submitResult);
                // Only a result that passes checkResult is cached; the update flag is cleared and
                // aptypes is re-read from Setting so initData works from the string that was just
                // stored.
                if (ResultUtil.getInstance().checkResult(submitResult,
                        AptNewOneActivity.this)) {
                    JSONArray arrays = JsonUtils.getJSONArray("data",
                            submitResult);
                    Setting.setAptype(arrays.toString());
                    Setting.setIsUpdateAptype(false);
                    aptypes = Setting.getAptype();
                    initData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // The finally block closes the dialog whether the result was accepted, rejected or
                // failed to parse.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Rebuilds the adapter over the same rows with the chosen id; picking any type also enables
     * next and turns its text white.
     */
    public void aptypeItemChanged(Long aptypeId,String name) {
        this.aptypeId = aptypeId;
        AptnewoneAdapter adapter = new AptnewoneAdapter(AptNewOneActivity.this,
                                                        data,
                                                        R.layout.apt_new_one_view,
                                                        this.aptypeId);
        listview.setAdapter(adapter);
        
        next_btn.setEnabled(true);
        next_btn.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels an unfinished type request when the screen closes.
        if (aptypeLoadcontroler != null)
            aptypeLoadcontroler.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_new_one_view);

        Setting.setSettings(AptNewOneActivity.this);

        volleyUtil = new VolleyUtil(AptNewOneActivity.this);

        initView();
        setListener();

        aptypes = Setting.getAptype();
        Global.log(TAG, "存在Setting中的数据是:" + aptypes);
        // An empty cache (null or "") triggers a server load, and the list is then built in the
        // success listener rather than here.
        if (TextUtils.isEmpty(aptypes)) {
            loadAptype();
        } else {
            initData();
        }

    }

    private void initData() {
        try {
            // Each element needs a numeric id and a name string; a missing key throws, is caught
            // below, and leaves the rows already added in data without any adapter being set.
            if (!TextUtils.isEmpty(aptypes)) {
                JSONArray jsonArray = new JSONArray(aptypes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Properties p = new Properties();
                    p.put("apt_type_id", String.valueOf(obj.getLong("id")));
                    p.put("apt_type_name", dcode(obj.getString("name")));
                    data.add(p);
                }

                AptnewoneAdapter adapter = new AptnewoneAdapter(
                        AptNewOneActivity.this, data,
                        R.layout.apt_new_one_view,0l);
                listview.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 初始化控件 */
    private void initView() {
        titleBack = (ImageButton) this.findViewById(R.id.titleBack);
        submitBtn = (Button) this.findViewById(R.id.submitBtn);
        next_btn = (Button) this.findViewById(R.id.next_btn);
        listview = (XListView) this.findViewById(R.id.listview);
        jj_check_box = (CheckBox) this.findViewById(R.id.jj_check_box);

        // Both pull gestures are off, so the list is filled only through initData.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
    }

    /** 设置监听器 */
    private void setListener() {
        submitBtn.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBack: {
                finish();
                break;
            }
            // Submit and next both run next.
            case R.id.submitBtn: {
                next();
                break;
            }
            case R.id.next_btn: {
                next();
                break;
            }
        }

    }

    /**
     * The id is passed even when it is still 0; this screen finishes right after, so it is not
     * left on the back stack.
     */
    private void next() {
        boolean checkFlg = false;
        if(jj_check_box.isChecked()){
            checkFlg = true;
        }
        WindowsUtil.getInstance().goAptNewTwoActivity(AptNewOneActivity.this, aptypeId,
                checkFlg);
        finish();
    }

    private void loadAptype() {
        try {
            JSONObject paramObj = new JSONObject();
            // Posts an empty JSON body; the result arrives in aptypeLoadListener.
            aptypeLoadcontroler = volleyUtil.post("/apt/loadAptype", paramObj,
                    aptypeLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
