/*
 * Runs the main screen: it builds a sliding layout that holds a home view and a left menu, and
 * opens an update popup when the stored version record is newer than the installed build. It exits
 * only on a second back press within two seconds. It lets the user replace the head image from the
 * gallery or the camera. Both sources go through a 1:1 crop of 100×100, and the cropped bitmap is
 * uploaded; the returned URL is saved on the stored user. Request codes are 1 for the camera, 2
 * for the gallery and 3 for the crop.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;
import com.velvotia.wqgj.view.HomeView;
import com.velvotia.wqgj.view.LeftMenuView;
import com.velvotia.wqgj.view.MyMoveView;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.UserVO;

import java.io.File;

import org.json.JSONObject;

public class MainActivity extends BaseActivity{
    /**
     * Set in onCreate and used later by the callbacks, the popup and the toasts, so none of them
     * may run before onCreate.
     */
    private static Context ctx;
    private MyMoveView moveView;
    boolean isLogin = false;
    public HomeView homeView;
    private LeftMenuView leftMenuView;
    private AlertDialog alertDialog;
    private ImageView userImg;
    private Bitmap photo;
    private HttpUtil httpUtil;
    /**
     * Holds the double-press exit window: onKeyDown sets it, and mHandler clears it 2000 ms later.
     */
    private static Boolean isExit = false;
    /**
     * The 500 ms pause in onStart delays the update popup. onFinish parses the stored version JSON
     * again and reads remark and update_uri; any failure is only printed, and no popup appears.
     */
    private AsyncDataLoader.Callback asysnShowWindowCallback = new AsyncDataLoader.Callback() {
        @Override
        public void onPrepare() {
        }
        @Override
        public void onStart() {
            SystemClock.sleep(500);
        }
        @Override
        public void onFinish() {
            try {
                JSONObject versionObj = new JSONObject(Setting.getNewVersion());
                publicPopupwindow.getInstance().showVersionPop(ctx, moveView, versionObj.getString("remark"), versionObj.getString("update_uri"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives only the delayed message posted by onKeyDown, which ends the exit window.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // Settings must be initialised before getUser; the user's version is then set to V_BASE
        // and saved back.
        Setting.setSettings(ctx);
        UserVO user = Setting.getUser();
        user.setUseingVersion("V_BASE");
        Setting.putUser(user);
        httpUtil = new HttpUtil(ctx);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; it relies on homeView, which initView created in onCreate.
        homeView.loadapp();
    }

    private void initView(){
        // A notice_id above zero cancels that notification. is_login must be read here, before
        // HomeView is built with it.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            int noticeID = bundle.getInt("notice_id");
            if(noticeID>0){
                NotificationManager nm = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
                nm.cancel(noticeID);
            }
            isLogin = bundle.getBoolean("is_login");
        }
        moveView = new MyMoveView(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.site_view,null);
        userImg = (ImageView) view.findViewById(R.id.head_img);
        leftMenuView = new LeftMenuView(view,this,moveView, userImg);
        homeView = new HomeView(ctx,isLogin);
        homeView.setMyMoveView(moveView);
        homeView.initView();
        moveView.setMainView(homeView, leftMenuView, 1);
        moveView.getLeft_show_view().setCurrentTab(1);
        setContentView(moveView);
        try {
            // The popup is scheduled only when the stored record is non-empty and its version_code
            // is strictly higher than the device's. For example, 12 against 11 shows it, and 11
            // against 11 does not.
            if(TextUtils.isEmpty(Setting.getNewVersion()) == false) {
                JSONObject version = new JSONObject(Setting.getNewVersion());
                int locVersionCode = Setting.getDevice().getVersionCode();
                int upVersionCode = version.getInt("version_code");
                if(upVersionCode > locVersionCode){
                    new AsyncDataLoader(asysnShowWindowCallback).execute();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Built once and reused. Item index 0 picks from the gallery and index 1 takes a camera
        // shot, as handled by imgListener.
        alertDialog = new AlertDialog.Builder(ctx)
                .setTitle("选择图片来源")
                .setItems(R.array.img_array, imgListener)
                .create();

        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press sets isExit, shows a toast and schedules the reset; a press before the
        // 2000 ms reset calls finish(). Both paths return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit == false ) {
                isExit = true;
                ToastUtil.show(ctx, "再按一次退出程序");
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                finish();
            }
            return false;
        }
        return false;
    }

    /**
     * The camera intent writes its output to topimg.jpg in the wqgj folder of external storage,
     * and onActivityResult reads the same path back.
     */
    public DialogInterface.OnClickListener imgListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which==0){
                Intent xcIntent = new Intent(Intent.ACTION_PICK,null);
                //选择相册
                xcIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(xcIntent, 2);
            }else if(which==1){
                Intent xjIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                xjIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/wqgj/", "topimg.jpg")));
                startActivityForResult(xjIntent, 1);
            }
        }
    };

    /**
     * The camera result is handled before the null check because its output goes to the file
     * rather than to the returned intent. The gallery and crop branches need data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_CANCELED){

        }else {
            if (requestCode == 1) {
                File picture = new File(Environment.getExternalStorageDirectory() + "/wqgj/" + "topimg.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }

            if (data == null) {
                return;
            }

            if (requestCode == 2) {
                startPhotoZoom(data.getData());
            }

            if (requestCode == 3) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    try {
                        // The crop sets return-data, so the cropped bitmap arrives under the
                        // "data" extra and is kept in photo for the upload.
                        photo = extras.getParcelable("data");
                        new AsyncDataLoader(uploadImgCallback).execute();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Asks the crop activity for a square (aspect 1:1), a 100×100 output and the bitmap returned
     * inline, with request code 3.
     */
    public void startPhotoZoom(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * onPrepare shows a cancelable progress dialog. onStart posts photo as one multipart form
     * file. onFinish dismisses the dialog, and on a successful result it stores data.topImg on the
     * saved user and shows the bitmap.
     */
    private AsyncDataLoader.Callback uploadImgCallback = new AsyncDataLoader.Callback(){
        ProgressDialog progressDialog;
        String result = null;
        @Override
        public void onPrepare() {
            progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在上传头像...", false, true);
        }

        @Override
        public void onStart() {
            result = httpUtil.postControl("/auth/submittopimg", new JSONObject(), new FormFileVO[]{new FormFileVO("topimgFile.jpg", BitmapUtil.BitmapToBytes(photo),"topimgFile", "application/x-jpg", "I")});
        }

        @Override
        public void onFinish() {
            try {
                progressDialog.dismiss();
                if(ResultUtil.getInstance().checkResult(result,ctx)){
                    ToastUtil.show(ctx,"上传头像成功！");
                    JSONObject obj = JsonUtils.getJSONObject("data",result);
                    String url = JsonUtils.getString("topImg",obj);
                    UserVO userVO = new UserVO();
                    userVO = Setting.getUser();
                    userVO.setHeadImg(url);
                    Setting.putUser(userVO);
                    userImg.setImageBitmap(photo);
                    if(photo!=null && photo.isRecycled()) {
                        photo.recycle();
                        photo=null;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    };
}
