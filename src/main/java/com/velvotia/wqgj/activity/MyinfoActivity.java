/*
 * Shows the signed-in user's profile, lets them replace their avatar, and logs them out. Tapping
 * the avatar row opens a source dialog. The gallery result (request 2) or camera result (request
 * 1) goes to a square crop (request 3), whose returned bitmap is kept in photo and uploaded by
 * uploadImgCallback. The logout button opens a confirm dialog whose positive button runs
 * submitOutloginCallback. initView must run before setListener, since the click handler shows
 * dialogs that initView builds.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AppManager;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.LoginVO;
import com.velvotia.wqgj.vo.UserVO;

import java.io.File;

import org.json.JSONObject;

public class MyinfoActivity extends BaseActivity {

	private ImageButton titleBack;
	private Button loginoutBtn;
	private RelativeLayout uploadLayout;//上传头像按钮
	private HttpUtil httpUtil;
	private ImageView usertopImg;
	/**
	 * Set from the crop result in onActivityResult and read by uploadImgCallback, both to build
	 * the upload body and to show the new avatar once the server accepts it.
	 */
	private Bitmap photo;
	
	/** 个人信息 */
	private TextView usernameView;
	private TextView mobileView;
	private TextView deptView;
	private TextView roleView;
	
	/** 对话框 */
	private AlertDialog alertDialog;
	/**
	 * Items come from R.array.img_array; imgListener treats item 0 as the gallery and item 1 as
	 * the camera.
	 */
	private AlertDialog alertSimgDialog;//选择图片来源对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		// Runs before initView, which reads the saved user through Setting.
		Setting.setSettings(this);
		httpUtil = new HttpUtil(this);
		initView();
		setListener();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.uploadLayout:
				alertSimgDialog.show();
				break;
			case R.id.loginoutBtn:
				// The builder in initView gives alertDialog only a title and buttons, so its
				// message is set here on every logout tap.
				alertDialog.setMessage("确定要退出登录吗？");
				alertDialog.show();
				break;
			}
		}
	};
	
	/**
	 * Bound only to the positive button of alertDialog; the cancel button has a null listener, so
	 * cancelling sends no request.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			new AsyncDataLoader(submitOutloginCallback).execute();
		}
	} ;
	
	public DialogInterface.OnClickListener imgListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 opens the gallery picker and index 1 the camera; any other index does
			// nothing.
			if(which==0){
				Intent xcIntent = new Intent(Intent.ACTION_PICK, null);// 相册
				xcIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(xcIntent, 2);
			}else if(which==1){
				Intent xjIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照
				// The camera writes the full image to topimg.jpg under the wqgj folder of external
				// storage, and onActivityResult reads the same path for request code 1, so both
				// paths must stay equal.
				xjIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								+ "/wqgj/", "topimg.jpg")));
				startActivityForResult(xjIntent, 1);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, shot or crop does nothing.
		if (resultCode != RESULT_CANCELED){
			//拍照
			if (requestCode == 1) {
				File picture = new File(Environment.getExternalStorageDirectory()
						+ "/wqgj/topimg.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data != null) {
				if (requestCode == 2) {
					startPhotoZoom(data.getData());
				}
				// Request 3 is the crop; with return-data set, the cropped bitmap arrives in the
				// "data" extra and is uploaded at once.
				if (requestCode == 3) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							photo = extras.getParcelable("data");
							new AsyncDataLoader(uploadImgCallback).execute();//请求服务器保存头像
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Asks a crop activity for a 1:1 selection scaled to 100 by 100 pixels and returned inline as
	 * a bitmap; the result comes back to onActivityResult as request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * onStart posts photo as a JPEG form file to /auth/submittopimg and stores the reply in
	 * result, which onFinish then checks; onPrepare shows the progress dialog and onFinish
	 * dismisses it first.
	 */
	private AsyncDataLoader.Callback uploadImgCallback = new AsyncDataLoader.Callback() {
		ProgressDialog progressDialog;
		String result = null;
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(MyinfoActivity.this, "温馨提示", "正在上传头像...", false, true);
		}
		
		@Override
		public void onFinish() {
			try{
				progressDialog.dismiss();
				boolean flag = ResultUtil.getInstance().checkResult(result, MyinfoActivity.this);
				if(flag){
					ToastUtil.show(MyinfoActivity.this, "上传头像成功！");
					// The server returns the new avatar path under data.topImg and it is saved on
					// the stored user; initView later prefixes it with getFileServerUri() to load
					// it, while the view here shows the local cropped bitmap.
					JSONObject obj = JsonUtils.getJSONObject("data", result);
					String url = JsonUtils.getString("topImg", obj);
					UserVO userVO = new UserVO();
					userVO = Setting.getUser();
					userVO.setHeadImg(url);
					Setting.putUser(userVO);
					usertopImg.setImageBitmap(photo);
					if (photo != null && photo.isRecycled()) {
						photo.recycle();
						photo = null;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onStart() {
			result = httpUtil.postControl("/auth/submittopimg",new JSONObject(),new FormFileVO[]{new FormFileVO("topimgFile.jpg", BitmapUtil.BitmapToBytes(photo),"topimgFile","application/x-jpg","I")});
		}
	};
	
	/**
	 * Same pattern as the upload: onStart posts an empty JSON body to /auth/submitoutlogin, and
	 * onFinish logs out locally only when checkResult accepts the reply.
	 */
	private AsyncDataLoader.Callback submitOutloginCallback = new AsyncDataLoader.Callback() {
		ProgressDialog progressDialog;
		String result = null;
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(MyinfoActivity.this, "温馨提示", "正在请求退出登录...", false, true);
		}
		
		@Override
		public void onFinish() {
			try{
				progressDialog.dismiss();
				boolean flag = ResultUtil.getInstance().checkResult(result, MyinfoActivity.this);
				if(flag){
					logintout();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onStart() {
			result = httpUtil.post("/auth/submitoutlogin", new JSONObject());
		}
	};
	
	/**
	 * <p>Discription:[安全退出，清空用户信息并返回登录页面]</p>
	 */
	private void logintout(){
		// Overwrites the saved user and login with empty objects, then opens the login screen and
		// asks AppManager to finish all activities.
		Setting.putUser(new UserVO());
		Setting.putLogin(new LoginVO());
		WindowsUtil.getInstance().goLoginActivity(MyinfoActivity.this, "");
		AppManager appManager = AppManager.getAppManager();
		appManager.finishAllActivity();
	}
	
	/**
	 * <p>Discription:[初始化控件]</p>
	 */
	private void initView(){
		usertopImg = (ImageView)findViewById(R.id.usertopImg);
		usernameView = (TextView)findViewById(R.id.usernameView);
		mobileView = (TextView)findViewById(R.id.mobileView);
		deptView = (TextView)findViewById(R.id.deptView);
		roleView = (TextView)findViewById(R.id.roleView);
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		loginoutBtn = (Button)findViewById(R.id.loginoutBtn);
		uploadLayout = (RelativeLayout)findViewById(R.id.uploadLayout);
		UserVO user = Setting.getUser();
		// With no saved user the text views keep their layout defaults and no avatar is loaded,
		// but both dialogs are still built.
		if(user!=null){
			usernameView.setText(user.getName());
			mobileView.setText(user.getMobile());
			deptView.setText(user.getDeptName());
			roleView.setText(user.getRoleName());
			BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.header));
			// A non-empty head image path is loaded from the file server URI plus that path;
			// otherwise a fixed placeholder is set as the background.
			if(!TextUtils.isEmpty(user.getHeadImg())){
				bmpManager.loadPortrait(user.getFileServerUri()+user.getHeadImg(), usertopImg);
			}else{
				usertopImg.setBackgroundResource(R.drawable.userguide_avatar_icon);
			}
		}
		alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null).create();
		
		alertSimgDialog = new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(R.array.img_array, imgListener)
				.create();
	}
	
	/**
	 * <p>Discription:[监听]</p>
	 */
	private void setListener(){
		titleBack.setOnClickListener(clickListener);
		loginoutBtn.setOnClickListener(clickListener);
		uploadLayout.setOnClickListener(clickListener);
	}
	
}
