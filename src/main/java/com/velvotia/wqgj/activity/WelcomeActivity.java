/*
 * Runs the app's launch screen. An optional GPS prompt and a check of installed packages against
 * AppinfoUtil's list come first. A two-second fade-in then leads to goValidata, which records
 * device details, prepares the local database, and either sends the user to login or replays the
 * stored credentials in the background through submitCallback. A successful login saves the
 * returned user and location type, registers the push alias and, unless the stored application
 * types are flagged stale, routes to a main screen chosen by the user's version string. The retry,
 * exit and resync dialogs are built in onCreate, so onCreate must run before any callback shows
 * them.
 */
package com.velvotia.wqgj.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.playdata.PlayDataAgent;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.service.SystemService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AppDialog;
import com.velvotia.wqgj.tools.AppinfoUtil;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.CopyrightUtil;
import com.velvotia.wqgj.tools.DataBaseUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SkinUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.LoginVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * progessView shows the status text of each stage and is updated by goValidata and by every
     * phase of submitCallback.
     */
    private TextView progessView, company_name;
    private View view;
    private AlertDialog errorDialog, deleteDialog, aptypeUpdateDialog;
    /**
     * login and device are reloaded from Setting in submitCallback.onPrepare, so each login
     * attempt, retries included, uses the latest stored values.
     */
    private LoginVO login;
    private DeviceVO device;
    private Dialog alertDialog;
    private HttpUtil httpUtil;
    private VolleyUtil volleyUtil;
    private ActivityManager myManager;
    private RelativeLayout welcome_layout;
    /**
     * Counts taps on the background for the hidden log screen; see the worked count in the tap
     * listener in onCreate.
     */
    private int clickCount = 1;
    /**
     * Handle of the pending application-type request, kept so onDestroy can cancel it.
     */
    private LoadControler aptypeLoadcontroler;

    /**
     * Runs one login round trip through AsyncDataLoader in the order onPrepare, onStart, onFinish;
     * it is started from goValidata and again each time the user confirms the reconnect dialog.
     */
    private AsyncDataLoader.Callback submitCallback = new AsyncDataLoader.Callback() {
        // Holds the raw server reply from onStart until onFinish reads it.
        String submitResult = null;

        @Override
        public void onPrepare() {
            progessView.setText("正在验证登录...");
            device = Setting.getDevice();
            login = Setting.getLogin();
        }

        @Override
        public void onStart() {
            try {
                // The request body combines the stored device record with the saved mobile number
                // and password. Any exception, including one from a missing login, is only
                // printed, so onFinish works with whatever submitResult already holds, which is
                // null on the first run.
                JSONObject paramObj = SynchronizationUtil.getSubmitloginparam(device, login.getMobile(), login.getPassword());
                submitResult = httpUtil.submitLogin("/auth/submitlogin", paramObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                // A non-empty reply shows the server's msg, and any result other than "success"
                // (compared ignoring case) opens errorDialog, whose button ends the process. An
                // empty or null reply instead offers a retry through deleteDialog.
                if (!TextUtils.isEmpty(submitResult)) {
                    String msg = JsonUtils.getString("msg", submitResult);
                    String result = JsonUtils.getString("result", submitResult);
                    progessView.setText(msg);
                    if (!"success".equalsIgnoreCase(result)) {
                        errorDialog.setMessage(msg);
                        errorDialog.show();
                    }
                } else {
                    progessView.setText("服务器链接失败或网络错误");
                    deleteDialog.setMessage("网络异常,服务器链接失败,是否重新链接?");
                    deleteDialog.show();
                }
                // Whatever the branch above showed, the rest of the block runs only when
                // ResultUtil approves the reply.
                boolean flg = ResultUtil.getInstance().checkLoginResultNoMessage(submitResult, WelcomeActivity.this);
                if (flg) {
                    // The new user record keeps the version previously chosen on this device. For
                    // example, a stored user with "V_DAOGOU" yields a new user with "V_DAOGOU",
                    // while a missing stored user or an empty version falls back to "V_BASE".
                    UserVO olduser = Setting.getUser();
                    UserVO user = SynchronizationUtil.json2UserVO(submitResult);
                    if (olduser != null) {
                        String useingVersion = olduser.getUseingVersion();
                        if (!TextUtils.isEmpty(useingVersion)) {
                            user.setUseingVersion(useingVersion);
                        } else {
                            user.setUseingVersion("V_BASE");
                        }
                    } else {
                        user.setUseingVersion("V_BASE");
                    }
                    LocationtypeVO loctype = SynchronizationUtil.getLocationType(submitResult);
                    // User, location type and login are all saved before routing, because go()
                    // reads the user back from Setting rather than taking this local variable.
                    Setting.putUser(user);
                    Setting.putLocationtype(loctype);
                    login.setLogintime(TimeUtil.getInstance().getNowtime());
                    Setting.putLogin(login);
                    // 激光推送
                    JPushInterface.setDebugMode(true);
                    // The push alias is the user's mobile number. The callback only logs the
                    // status code and alias, so a failed registration does not hold up navigation.
                    JPushInterface.setAlias(WelcomeActivity.this, user.getMobile(), new TagAliasCallback() {

                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            Global.log("WelcomeActivity", "状态码：" + code + " 别名：" + alias);
                        }
                    });
                    JPushInterface.init(WelcomeActivity.this);
                    // When the stored application types are flagged stale, navigation waits until
                    // the user confirms aptypeUpdateDialog and the resync in updateAptype
                    // succeeds.
                    boolean isUpdateAptype = Setting.getIsUpdateAptype();
                    if (isUpdateAptype) {
                        aptypeUpdateDialog.setMessage("申请类型数据发生变更,需要与服务器进行同步");
                        aptypeUpdateDialog.show();
                    } else {
                        go();
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the reply, such as a parse failure, is treated like
                // a network error and offers the same retry.
                e.printStackTrace();
                deleteDialog.setMessage("网络异常,服务器链接失败,是否重新链接?");
                deleteDialog.show();
            }
        }
    };

    DialogInterface.OnClickListener aptypeUpdateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            updateAptype();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the pending application-type request once the activity is
        // destroyed.
        if (aptypeLoadcontroler != null) {
            aptypeLoadcontroler.cancel();
        }
    }

    /**
     * Opens the main screen that matches the stored user's useingVersion; "V_BASE" and any
     * unrecognised value both lead to the base screen. finish() removes the welcome screen so Back
     * does not return to it.
     */
    private void go() {
        UserVO user = Setting.getUser();
        String useingVersion = user.getUseingVersion();
        if ("V_XIAOSHOU".equals(useingVersion)) {
            WindowsUtil.getInstance().goXSMainActivity(WelcomeActivity.this);
        } else if ("V_BASE".equals(useingVersion)) {
            WindowsUtil.getInstance().goBaseMainActivity(WelcomeActivity.this);
        } else if ("V_DAOGOU".equals(useingVersion)) {
            WindowsUtil.getInstance().goDGMainActivity(WelcomeActivity.this);
        } else if ("V_XUNDIAN".equals(useingVersion)) {
            WindowsUtil.getInstance().goXDMainActivity(WelcomeActivity.this);
        } else if ("V_SHOUHOU".equals(useingVersion)) {
            WindowsUtil.getInstance().goSHMainActivity(WelcomeActivity.this);
        } else {
            WindowsUtil.getInstance().goBaseMainActivity(WelcomeActivity.this);
        }
        finish();
    }

    DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Confirming errorDialog terminates the whole process, not just this activity.
            System.exit(0);
        }
    };
    android.content.DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Confirming deleteDialog repeats the full login round trip with a new AsyncDataLoader
            // each time, reusing the same callback.
            new AsyncDataLoader(submitCallback).execute();
        }
    };

    /**
     * Requests the application types with an empty JSON body. The reply arrives in
     * aptypeLoadListener, and the returned controller is stored so the request can be cancelled.
     */
    private void updateAptype() {
        try {
            JSONObject paramObj = new JSONObject();
            aptypeLoadcontroler = volleyUtil.post("/apt/loadAptype", paramObj, aptypeLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RequestManager.RequestListener aptypeLoadListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String submitResult, String url, int actionId) {
            try {
                Global.log(TAG, "加载返回的结果是:" + submitResult);
                // Only a reply approved by ResultUtil stores the "data" array as a string, clears
                // the stale flag and leaves the welcome screen; otherwise the user stays here once
                // the progress dialog closes.
                if (ResultUtil.getInstance().checkResult(submitResult, WelcomeActivity.this)) {
                    JSONArray arrays = JsonUtils.getJSONArray("data", submitResult);
                    Setting.setAptype(arrays.toString());
                    Setting.setIsUpdateAptype(false);
                    go();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the progress dialog opened in onRequest on the success
                // path and the exception path alike.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onRequest() {
            progressDialog.setMessage("正在同步申请类型数据...");
            progressDialog.show();
        }

        @Override
        public void onError(String errorMsg, String url, int actionId) {
            // On a request error the dialog only closes; no retry is offered and go() is not
            // called, so the welcome screen remains.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.welcome, null);
        setContentView(view);
        // Setting is given this context before any Setting read below, and the stored application
        // types are cleared on every launch.
        Setting.setSettings(WelcomeActivity.this);
        Setting.setAptype("");
        httpUtil = new HttpUtil(this);
        volleyUtil = new VolleyUtil(this);
        PlayDataAgent.setDebugMode(false);
        company_name = (TextView) this.findViewById(R.id.company_name);
        progessView = (TextView) this.findViewById(R.id.progessView);
        welcome_layout = (RelativeLayout) this.findViewById(R.id.welcome_layout);
        UserVO user = Setting.getUser();
        if ("YX".equals("LT")) {
            welcome_layout.setBackgroundResource(R.drawable.welcome_lt);
        } else if ("YX".equals("QZJ")) {
            welcome_layout.setBackgroundResource(R.drawable.welcome_qzj);
        } else if ("YX".equals("QN")) {
            welcome_layout.setBackgroundResource(R.drawable.welcome_qn);
        } else if ("YX".equals("GSJ")) {
            welcome_layout.setBackgroundResource(R.drawable.welcome_gsj);
        } else {
            // SkinUtil receives the stored user, which is null before any login, along with the
            // default welcome drawable.
            SkinUtil.getInstance().setSkin(welcome_layout, "/welcome.jpg", R.drawable.welcome, user);
        }
        if ("YX".equals("QZJ")) {
            company_name.setText("示例机构一");
        } else if ("YX".equals("QN")) {
            company_name.setText("示例机构二");
        } else if ("YX".equals("GSJ")) {
            company_name.setText("示例机构三");
        } else {
            CopyrightUtil.getInstance().setCopyright(company_name, user, WelcomeActivity.this);
        }
        // myManager is used later by checkService to list running services.
        myManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // These three dialogs are only shown later: deleteDialog retries the login, errorDialog
        // exits, and aptypeUpdateDialog starts the resync. Cancelling deleteDialog just closes it
        // and leaves the screen idle.
        deleteDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setPositiveButton("确定", alertListener).setNegativeButton("取消", null).create();
        errorDialog = new AlertDialog.Builder(this).setTitle("错误提示").setPositiveButton("确定", errorListener).create();
        aptypeUpdateDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setPositiveButton("确定", aptypeUpdateListener).create();

        alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示！").setMessage("手机未开启GPS功能，为提高定位精准度情开启GPS手机功能，是否去设置开启？").setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Tries the location settings screen first and falls back to the general settings
                // screen when no activity handles that action. Request code 0x10000000 is matched
                // in onActivityResult, which continues with checkApp.
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivityForResult(intent, 0x10000000);
                } catch (ActivityNotFoundException e) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        startActivityForResult(intent, 0x10000000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkApp();
            }
        }).create();
        // The dialog cannot be cancelled, so the user must pick a button; both buttons lead on to
        // checkApp, directly or through onActivityResult.
        alertDialog.setCancelable(false);

        // hasOpenGPS is also false when the device has no GPS provider at all, so such devices see
        // the prompt too.
        if (!hasOpenGPS(WelcomeActivity.this)) {
            alertDialog.show();
        } else {
            checkApp();
        }

        welcome_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Worked count: clickCount starts at 1 and taps 1 to 4 raise it to 5, so the fifth
                // tap opens the log screen. The reset to 1 is followed by the increment to 2, so
                // the next opening comes four taps later, on tap 9.
                if (clickCount == 5) {
                    WindowsUtil.getInstance().goLoginfoActivity(WelcomeActivity.this);
                    clickCount = 1;
                }
                clickCount++;
            }
        });
    }

    private void setStyle() {
        // Fades the whole welcome view from 0.3 to full opacity over 2000 ms. goValidata starts
        // only when the animation ends, so device checks and login wait for it.
        AlphaAnimation aa = new AlphaAnimation(0.3F, 1.0F);
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goValidata();
            }
        });
    }

    private void goValidata() {
        try {
            progessView.setText("正在检测手机...");
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String clientVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            DeviceVO device = new DeviceVO();
            // An empty or null SIM serial is stored in the device record as "" and the user is
            // warned, but startup goes on.
            String iccid = tm.getSimSerialNumber();
            if (TextUtils.isEmpty(iccid)) {
                device.setIccid("");
                ToastUtil.show(WelcomeActivity.this, "手机未放入电话卡,如帐号绑定电话卡将无法登录");
            } else {
                device.setIccid(iccid);
            }
            device.setVersionCode(info.versionCode);
            device.setImei(tm.getDeviceId());
            device.setClientVersion(clientVersion);

            device.setClientApkname(getResources().getString(R.string.app_name));
            device.setClientType("AC");
            device.setDeviceVersion(android.os.Build.MODEL);
            device.setKernelVersion(android.os.Build.VERSION.RELEASE);
            Setting.putDevice(device);
            // Unlike the device record, user_iccid receives the raw value, null included.
            Setting.putValue("user_iccid", iccid);
            UserVO user = Setting.getUser();
            progessView.setText("正在检测SD卡...");
            // The database is copied only when external storage is mounted; otherwise a toast is
            // shown and startup continues.
            boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (hasSDCard) {
                copyDataBaseToPhone();
            } else {
                ToastUtil.show(WelcomeActivity.this, "未检测到SDCard");
            }
            // A stored user means credentials exist, so the background service is started if it is
            // not running and then the login is replayed. With no stored user, the login screen
            // opens with an empty argument and this activity finishes.
            if (user != null) {
                if (!checkService()) {
                    startAapplicationService();
                }
                new AsyncDataLoader(submitCallback).execute();
            } else {
                WindowsUtil.getInstance().goLoginActivity(WelcomeActivity.this, "");
                finish();
            }
        } catch (Exception e) {
            // Exceptions from the package or telephony lookups are only printed, which leaves the
            // screen on its current status text.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayDataAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayDataAgent.onPause(this);
    }

    private void copyDataBaseToPhone() {
        // Copies the bundled database only when DataBaseUtil reports none exists. A copy failure
        // becomes an Error, which goValidata's catch of Exception does not intercept.
        DataBaseUtil util = new DataBaseUtil(this);
        boolean dbExist = util.checkDataBase(); // 判断是否存在数据库
        if (dbExist) {
            Log.i("tag", "The database is exist.");
        } else {
            try {
                util.copyDataBase();
            } catch (Exception e) {
                throw new Error("Error copying database");
            }
        }
    }

    public void startAapplicationService() {
        Intent service = new Intent(this, SystemService.class);
        startService(service);
    }

    // 获取运行中的服务列表，然后判断服务是否开启
    public boolean checkService() {
        boolean istart = false;
        // Looks at no more than 300 running services and matches SystemService by its fully
        // qualified class name; the result is false when the list is empty or nothing matches.
        java.util.List<ActivityManager.RunningServiceInfo> runningServiceList =  myManager.getRunningServices(300);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceList) {
            if (runningServiceInfo.service.getClassName().equals("com.velvotia.wqgj.service.SystemService")) {
                istart = true;
                break;
            } else {
                istart = false;
            }
        }
        return istart;
    }

    private void checkApp() {
        // Shows AppDialog when any installed package is on AppinfoUtil's list; the fade and all
        // later steps then start only after its OK button, and otherwise they start at once.
        if (getAllAppInfo()) {
            final AppDialog appDialog = new AppDialog(WelcomeActivity.this, R.style.NumberDialog);
            appDialog.show();
            appDialog.ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appDialog.dismiss();
                    setStyle();
                }
            });
        } else {
            setStyle();
        }
    }

    /** 是否有GPS设备 */
    public boolean hasGPSDevice(Context context) {
        // Returns false when the location service or its provider list is unavailable; otherwise
        // it reports whether a GPS provider exists, whether enabled or not.
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        List<String> prviders = mgr.getAllProviders();
        if (prviders == null)
            return false;
        return prviders.contains(LocationManager.GPS_PROVIDER);
    }

    /** 系统的GPS设置开关 */
    public boolean hasOpenGPS(Context context) {
        // isProviderEnabled is consulted only when a GPS provider exists, and then reflects the
        // user's location setting.
        if (hasGPSDevice(context)) {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    private boolean getAllAppInfo() {
        // The scan stops at the first listed package; an exception while listing packages leaves
        // the result false.
        boolean z = false;
        try {
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // 检查已安装的应用是否在指定列表中
                if (AppinfoUtil.getInstance().checkApp(packageInfo.packageName)) {
                    z = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request code is handled, and the result code is ignored, so checkApp
        // runs whether or not GPS was turned on.
        switch (requestCode) {
        case 0x10000000:
            checkApp();
            break;
        }
    }
}
