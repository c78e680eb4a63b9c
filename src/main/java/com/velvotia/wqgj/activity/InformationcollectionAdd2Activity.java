/*
 * Lets the user compose an information report (title, content, address and coordinates passed in
 * by the launching screen) and attach audio recorded in a popup, video from CameraActivity or the
 * gallery, and photos from the camera or gallery, shown newest first in a grid. Each capture path
 * ends by putting the file location into the shared path field and calling setDataUpdateAdapter,
 * which turns it into an attachment entry. Submitting validates title and content, then
 * submitDataCallBack posts a JSON body plus every attachment's bytes to the server. The same
 * record and attachments are then saved to the local database, flagged 1 with server file names on
 * success or 0 with local paths otherwise. The resulting flg decides whether leaving the screen
 * asks for confirmation.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.InformationCollectionAccessoriesAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.InformationcollectionFileService;
import com.velvotia.wqgj.service.InformationcollectionService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.CheckSDCardUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;
import com.velvotia.wqgj.vo.InformationCollectionResultVO;
import com.velvotia.wqgj.vo.InformationCollectionVO;
import com.velvotia.wqgj.widget.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 信息录入控制类
 * 
 */
public class InformationcollectionAdd2Activity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;// 头部标题
	private TextView address;// 信息地址
	private EditText title; // 标题
	private EditText handle_content_edit;
	private EditText content; // 信息
	/**
	 * Bitmap set after gallery and camera-with-remark photos; setDataUpdateAdapter builds its own
	 * thumbnail and does not read this field.
	 */
	private Bitmap bitmap;
	private ImageButton titleBack;// 返回按钮
	private LinearLayout history;// 历史
	private LinearLayout handler_layout;
	private TextView handler_name;
	private LinearLayout params_layout;// 添加音频、视频、拍照的按钮布局
	private Button add_audio;// 添加音频
	private Button add_video;// 添加视频
	private Button add_photo;// 添加照片
	private MyGridView gridView;
	private InformationCollectionAccessoriesAdapter adapter; // 适配器
	/**
	 * Attachment list handed to the adapter in setData; the delete dialog removes entries from it
	 * directly and then refreshes the adapter.
	 */
	private List<InformationCollectionAccessoriesFileVO> data = new ArrayList<InformationCollectionAccessoriesFileVO>(); // 数据集合
	/**
	 * File path of the attachment currently being added: set by startRecording, the video results,
	 * the gallery copy and the remark listener, and read by setDataUpdateAdapter.
	 */
	private String path; // 文件路径
	private PopupWindow audioPopWindow;// 音频Popupwindow
	private PopupWindow videoPopWindow;// 视频Popupwindow
	private PopupWindow photoPopWindow;// 照片Popupwindow
	private View contentView; // Popupwindow
	private Intent intent;
	private Button pop_video_add; // 录像
	private Button pop_video_albums; // 相册
	private Button pop_video_add_HD; // 高清录像
	private LinearLayout start; // 开始录音
	private LinearLayout end; // 结束录音
	private Button pop_photo_add_HD; // 高清照相
	private Button pop_photo_add; // 照相
	private Button pop_photo_albums; // 相册
	private Chronometer chronometer1;// 计时器
	private ProgressDialog progressDialog;// 正在提交对话框
	private Button submit; // 提交按钮
	private InformationcollectionService informationcollectionService; // 信息采集-数据库服务类对象
	private InformationcollectionFileService informationcollectionFileService; // 信息采集附件-数据库服务类对象
	private InformationCollectionVO informationCollectionVO; // 信息采集VO对象
	private InformationCollectionResultVO informationCollectionResultVO;
	private String addstr; // 地址
	private LayoutInflater inflater;
	private AlertDialog handleDialog;
	private AlertDialog deletePicalertDialog;
	/**
	 * Grid entry last tapped; the delete dialog's confirm button removes exactly this object.
	 */
	private InformationCollectionAccessoriesFileVO item;
	/**
	 * Text from the previous screen; it pre-fills both the title and the content boxes.
	 */
	private String typeAndContent = ""; // 上一页传过来的内容
	/**
	 * Output file handed to the system camera; the request-code-15 result and alertListener both
	 * rely on it still pointing to that file.
	 */
	private File pictureFile;// 拍照
	private LinearLayout.LayoutParams param;
	/**
	 * Comma-joined ids of the chosen submitters, taken from the user's default or from
	 * ContactSelectActivity, and sent as "ids".
	 */
	private String ids;
	/**
	 * True only after onFinish judged the server reply successful; back() then finishes without
	 * asking.
	 */
	boolean flg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_collection_add);
		// initView must run first because it creates the inflater used by the popup builders.
		initView();// 初始化控件
		initAudioPop(); // 初始化PopWindow
		initVideoPop(); // 初始化PopWindow
		initPhotoPop();
		// setListener has to follow the three popup builders because start, end and the pop_*
		// buttons exist only after those popups are inflated.
		setListener(); // 给控件设置监听
		setData(); // 设置数据
	}

	// --------------------初始化控件-----------------------
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText); // 头部字体
		AppService app = new AppService(this);
		// The header title comes from the app entry stored under the code "MY_INFOGET".
		titleText.setText(app.getAppBycode("MY_INFOGET").getAppName()); // 设置头部标题
		titleBack = (ImageButton) findViewById(R.id.titleBack); // 返回按钮
		history = (LinearLayout) findViewById(R.id.history); // 历史
		params_layout = (LinearLayout) findViewById(R.id.params_layout);// 添加音频、视频、拍照功能的布局
		add_audio = (Button) findViewById(R.id.add_audio); // 添加音频
		add_video = (Button) findViewById(R.id.add_video); // 添加视频
		add_photo = (Button) findViewById(R.id.add_photo); // 添加相册
		gridView = (MyGridView) findViewById(R.id.gridView); // 显示添加的音频、视频、照片信息
		address = (TextView) findViewById(R.id.address); // 地址
		submit = (Button) findViewById(R.id.submit); // 提交按钮
		title = (EditText) findViewById(R.id.title); // 标题
		content = (EditText) findViewById(R.id.content); // 内容
		handler_layout = (LinearLayout) findViewById(R.id.handler_layout);
		handler_name = (TextView) findViewById(R.id.handler_name);
		inflater = LayoutInflater.from(this);
		httpUtil = new HttpUtil(this);
		informationcollectionService = new InformationcollectionService(this);
		informationcollectionFileService = new InformationcollectionFileService(this);
		// One reusable confirmation dialog; the grid click stores the tapped entry in item before
		// showing it.
		deletePicalertDialog = new AlertDialog.Builder(InformationcollectionAdd2Activity.this).setTitle("确定要删除该文件吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						data.remove(item);
						adapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		// Remark box for a freshly taken photo, built in code with 10-pixel margins on each side
		// and shown inside handleDialog.
		handle_content_edit = new EditText(this);
		handle_content_edit.setHint("请输入备注");
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.rightMargin = 10;
		param.leftMargin = 10;
		param.topMargin = 10;
		param.bottomMargin = 10;
		handle_content_edit.setLayoutParams(param);
		// Shown after the system camera returns (request 15); its confirm button runs
		// alertListener, which writes the remark into the photo.
		handleDialog = new AlertDialog.Builder(InformationcollectionAdd2Activity.this)
				.setView(handle_content_edit)
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null).create();
		// Pre-selects the user's default submitter when the stored name is non-empty; otherwise
		// ids stays null until a contact is picked.
		if (!Setting.getUser().getInfo_submit_name().equals("")) {
			handler_name.setText(Setting.getUser().getInfo_submit_name().toString());
			ids = Setting.getUser().getInfo_submit_id();
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			typeAndContent = bundle.getString("typeAndContent");
			title.setText(typeAndContent);
			content.setText(typeAndContent);
			addstr = bundle.getString("address");
			// Bundle.getDouble gives 0.0 for a missing key, and lat/lng stay 0.0 when no extras
			// arrive at all.
			lng = bundle.getDouble("lng");
			lat = bundle.getDouble("lat");
		}
		address.setText(addstr);
	}

	// --------------------设置监听-----------------------
	private void setListener() {
		titleBack.setOnClickListener(this); // 返回按钮
		history.setOnClickListener(this); // 历史
		add_audio.setOnClickListener(this); // 添加音频
		add_video.setOnClickListener(this); // 添加视频
		add_photo.setOnClickListener(this); // 添加照片
		// 开始录音
		start.setOnClickListener(this);
		end.setOnClickListener(this); // 录音结束
		pop_video_add.setOnClickListener(this); // 普清摄像
		pop_video_albums.setOnClickListener(this); // 视频相册
		pop_video_add_HD.setOnClickListener(this); // 高清摄像
		pop_photo_add.setOnClickListener(this); // 普清
		pop_photo_albums.setOnClickListener(this); // 相册
		pop_photo_add_HD.setOnClickListener(this); // 高清
		submit.setOnClickListener(this); // 提交按钮
		handler_layout.setOnClickListener(this);
	}

	// --------------------设置数据-----------------------
	public void setData() {
		// The adapter gets the same data list that the delete dialog edits.
		adapter = new InformationCollectionAccessoriesAdapter(this, 0, 0, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				item = (InformationCollectionAccessoriesFileVO) ((Adapter) arg0.getAdapter()).getItem(arg2);
				// Entries with file type "add" do not open the delete dialog; only real
				// attachments can be removed.
				if (!item.getFileType().equals("add")) {
					deletePicalertDialog.show();
				}
			}
		});

		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));
	}

	@Override
	protected void onDestroy() {
		// Stops and releases any recording still running when the screen closes; stopRecording
		// does nothing if no recorder exists.
		stopRecording();
		super.onDestroy();
	}

	// --------------------监听处理-----------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.titleBack:
			back();
			break;
		case R.id.handler_layout:
			// Opens the contact picker in multi-select mode ("is_radio" false); the reply comes
			// back under request code 9.
			Intent i = new Intent(this, ContactSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_radio", false);
			bundle.putString("from", "Informationcollection");
			i.putExtras(bundle);
			this.startActivityForResult(i, 9); // 设值提交对象
			break;

		case R.id.submit: // 提交按钮
			// 点击提交按钮效验数据
			String strCheck = check();
			// check() returns "" when the form is valid, so an empty string means go ahead and
			// anything else is the message to show.
			if (TextUtils.isEmpty(strCheck)) {
				// 初始化数据采集异步数据加载器\添加回调函数
				AsyncDataLoader dataLoader = new AsyncDataLoader(submitDataCallBack);
				dataLoader.execute();
			} else {
				ToastUtil.show(this, strCheck);
			}
			break;
		case R.id.add_audio: // 添加音频
			audioPopWindow.showAtLocation(params_layout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.add_video: // 添加视频
			videoPopWindow.showAtLocation(params_layout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.add_photo: // 添加照片
			// The user's album and camera permissions choose the route: both show the popup, album
			// only opens the gallery (request 0), camera only opens the system camera (request
			// 15), and with neither nothing happens.
			if (Setting.getUser().getAlbum() && Setting.getUser().getCamera()) {
				photoPopWindow.showAtLocation(params_layout, Gravity.BOTTOM, 0, 0); // 底部显示
			} else if (Setting.getUser().getAlbum() && !Setting.getUser().getCamera()){
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 0);
			} else if (!Setting.getUser().getAlbum() && Setting.getUser().getCamera()){
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes its picture straight into pictureFile through EXTRA_OUTPUT, so
				// the result intent carries no path.
				pictureFile = CameraActivity.getOutputMediaFile(1);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
				this.startActivityForResult(intent, 15);
			}
			break;
		case R.id.start: // 开始录音
			// The chronometer restarts from zero so its text, read later as the audio length,
			// covers only this recording.
			chronometer1.setBase(SystemClock.elapsedRealtime());
			chronometer1.start();
			// startRecording returns "" if setup failed, and path then holds that empty string.
			path = startRecording(); // 获取录音文件的地址
			start.setVisibility(View.GONE);
			end.setVisibility(View.VISIBLE);
			break;

		case R.id.end: // 结束录音
			chronometer1.stop();
			stopRecording();
			// Adds the finished recording while the chronometer still shows its final time, which
			// setDataUpdateAdapter stores as the file size, for example "00:12".
			setDataUpdateAdapter("A");
			if (audioPopWindow != null) {
				audioPopWindow.dismiss();
				// Resets the displayed time once the popup closes so the next opening starts at
				// zero.
				chronometer1.setBase(SystemClock.elapsedRealtime());
			}
			break;

		case R.id.pop_photo_add_HD: // 高清照相
			// Every capture or pick in the popups first passes the SD-card check; if it fails,
			// nothing starts and the popup stays open.
			if (CheckSDCardUtil.getInstance().checkSDCard(InformationcollectionAdd2Activity.this)) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				pictureFile = CameraActivity.getOutputMediaFile(1);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
				this.startActivityForResult(intent, 15);
				photoPopWindow.dismiss();
			}
			break;
		case R.id.pop_photo_albums: // 照片相册
			if (CheckSDCardUtil.getInstance().checkSDCard(InformationcollectionAdd2Activity.this)) {
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 0);
				photoPopWindow.dismiss();
			}
			break;
		case R.id.pop_video_add: // 普清摄像
			if (CheckSDCardUtil.getInstance().checkSDCard(InformationcollectionAdd2Activity.this)) {
				// Standard-quality video from CameraActivity, flagged by VIDEO_QUALITY 0 and
				// answered under request code 4.
				intent = new Intent(this, CameraActivity.class);
				intent.putExtra("VIDEO_QUALITY", 0);
				startActivityForResult(intent, 4);
				videoPopWindow.dismiss();
			}
			break;
		case R.id.pop_video_add_HD: // 高清摄像
			if (CheckSDCardUtil.getInstance().checkSDCard(InformationcollectionAdd2Activity.this)) {
				intent = new Intent(this, CameraActivity.class);
				// High-quality video from CameraActivity, flagged by TYPE "video" and answered
				// under request code 3; both codes are handled alike in onActivityResult.
				intent.putExtra("TYPE", "video");
				startActivityForResult(intent, 3);
				videoPopWindow.dismiss();
			}
			break;
		case R.id.pop_video_albums: // 视频相册
			if (CheckSDCardUtil.getInstance().checkSDCard(InformationcollectionAdd2Activity.this)) {
				intent = new Intent();
				// The gallery reply comes back under request code 2 and is handled as a video.
				intent.setType("video/*;image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 2);
				videoPopWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	// ------------------- 音频Popupwindow初始化 ------------------------------
	private void initAudioPop() {
		// 获取popWindow的节点布局
		contentView = inflater.inflate(R.layout.information_collection_add_audio_popupwindow, null);
		// 获取popWindow的布局
		start = (LinearLayout) contentView.findViewById(R.id.start);
		// These popup views are looked up here and given listeners in setListener.
		end = (LinearLayout) contentView.findViewById(R.id.end);
		chronometer1 = (Chronometer) contentView.findViewById(R.id.chronometer1);

		// The audio popup fills the whole screen, unlike the video and photo popups, which only
		// wrap their content height.
		audioPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置背景图片
		audioPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_strip_trans_middle_normal));
		// 设置动画效果
		audioPopWindow.setAnimationStyle(R.style.alarm_alert);
		// 设置PopWindow可获取焦点
		audioPopWindow.setFocusable(true);
		// 设置PopWindow是否能响应外部点击事件
		audioPopWindow.setOutsideTouchable(true);
		// The background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		audioPopWindow.update();
	}

	// ------------------- 视频Popupwindow初始化 ------------------------------
	private void initVideoPop() {
		// 获取popWindow的节点布局
		contentView = inflater.inflate(R.layout.information_collection_add_video_popupwindow, null);
		// 获取popWindow的布局
		pop_video_add = (Button) contentView.findViewById(R.id.pop_video_add); // 普清摄像
		pop_video_add_HD = (Button) contentView.findViewById(R.id.pop_video_add_HD); // 高清摄像
		pop_video_albums = (Button) contentView.findViewById(R.id.pop_video_albums); // 视频相册
		// contentView is reused by each builder, so after onCreate it refers to the photo popup's
		// layout.
		videoPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置背景图片
		videoPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_strip_trans_middle_normal));
		// 设置动画效果
		videoPopWindow.setAnimationStyle(R.style.alarm_alert);
		// 设置PopWindow可获取焦点
		videoPopWindow.setFocusable(true);
		// 设置PopWindow是否能响应外部点击事件
		videoPopWindow.setOutsideTouchable(true);
		videoPopWindow.update();
	}

	// ------------------- 照片Popupwindow初始化 ------------------------------
	private void initPhotoPop() {
		// 获取popWindow的节点布局
		contentView = inflater.inflate(R.layout.information_collection_add_photo_popupwindow, null);
		// 获取popWindow的布局
		pop_photo_add = (Button) contentView.findViewById(R.id.pop_photo_add); // 普清相机
		pop_photo_albums = (Button) contentView.findViewById(R.id.pop_photo_albums); // 照片相册
		pop_photo_add_HD = (Button) contentView.findViewById(R.id.pop_photo_add_HD); // 高清相机
		photoPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置背景图片
		photoPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_strip_trans_middle_normal));
		// 设置动画效果
		photoPopWindow.setAnimationStyle(R.style.alarm_alert);
		// 设置PopWindow可获取焦点
		photoPopWindow.setFocusable(true);
		// 设置PopWindow是否能响应外部点击事件
		photoPopWindow.setOutsideTouchable(true);
		photoPopWindow.update();
	}

	// ------------------- 音频录制 ------------------------------
	// 开始录制音频
	private MediaRecorder mRecorder;

	/**
	 * Starts microphone recording into a new file and returns its absolute path, or "" if any step
	 * throws.
	 */
	private String startRecording() {
		try {
			mRecorder = new MediaRecorder();

			// MediaRecorder needs this order: source, output format, output file, encoder, then
			// prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 指定音频来源（麦克）

			// 指定音频保存格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

			// 音频的存储路径
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/wqgj/information/");
			// Creates the recording folder under external storage the first time it is needed.
			if (!file.exists()) {
				file.mkdirs();
			}
			// 音频的命名
			File videofile = File.createTempFile(
					TimeUtil.formatDate(new Date(), "yyyyMMdd-HHmmss"), ".mp4", file);

			// createTempFile adds a random part between the timestamp prefix and ".mp4", so two
			// recordings started in the same second still get different names.
			mRecorder.setOutputFile(videofile.getAbsolutePath());

			// 指定音频编码方式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			try {
				// A failed prepare is only logged; the start call that follows then throws and
				// lands in the outer catch, which returns "".
				mRecorder.prepare();
			} catch (IOException e) {
				LogUtil.info(e);
			}
			mRecorder.start();

			return videofile.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return "";
	}

	// 停止录制音频
	private void stopRecording() {
		try {
			// Null means no recording is active, so calling this twice, or from onDestroy, is
			// harmless.
			if (mRecorder != null) {
				try {
					mRecorder.stop();
				} finally {
					// Release sits in finally because MediaRecorder.stop throws when nothing valid
					// was recorded, and the recorder must be freed anyway; clearing the field
					// marks it as stopped.
					mRecorder.release();
					mRecorder = null;
				}
				// Puts the audio button's label back to its start text once recording has stopped.
				add_audio.setText(getResources().getString(R.string.add_informationcollection_Audio_STRAT));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}

	// --------------------监听处理结束-----------------------

	// --------------------Activity Forresult-----------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Inside this method "data" is the result intent and hides the attachment list field of
		// the same name.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request codes: 3 and 4 are CameraActivity videos, 2 the video gallery, 0 the photo
			// gallery, 1 a camera photo, 9 the contact picker and 15 the system camera.
			if (requestCode == 3 || requestCode == 4) { // 从高清摄像获取, 普清摄像
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						path = bundle.getString("path"); // 获取视频文件地址
						setDataUpdateAdapter("S"); // 调用数据更新函数并且传入值S
					}
				} catch (Exception e) {
					LogUtil.info(e);
				}
			} else if (requestCode == 2) { // 从视频相册获取
				try {
					// Cancelling the gallery returns here with nothing added.
					if (resultCode != RESULT_OK) {
						return;
					}
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the picked content URI to a file path through its DATA column.
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					// The chosen video is copied, and the copy's path becomes the attachment.
					path = VideoAudioOperatingUtil.getInstance().copyFile(img_path);

					setDataUpdateAdapter("S");
				} catch (Exception e) {
					LogUtil.info(e);
				}
			} else if (requestCode == 0) {// 从相册获取
				if (resultCode != RESULT_OK) {
					return;
				}
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					File file = new File(img_path);
					byte[] bytes = BitmapUtil.newBitmapToBytes(file.getAbsolutePath());
					// The bytes from BitmapUtil go to a copy, so the picked gallery file stays as
					// it was, and the copy's path is then added as an attachment.
					file = VideoAudioOperatingUtil.getInstance().generateFileName(".jpg");
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.close();
					path = file.getAbsolutePath();
					bitmap = BitmapUtil
							.tryGetBitmap(file.getAbsolutePath(), 0, 0);
					setDataUpdateAdapter("I"); // 更新数据

				} catch (Exception e) {
					LogUtil.info(e);
				}
			} else if (requestCode == 1) { // 照相
				// This branch accepts only result code 1, not RESULT_OK.
				if (resultCode != 1) {
					return;
				}
				try {
					Bundle bundle = data.getExtras();
					path = bundle.getString("path"); // 获取到文件的地址
					bitmap = LocalMemoryUtil.getInstance().getImageBitmap(path); // 读取拍摄的图片
					setDataUpdateAdapter("I"); // 更新数据
				} catch (Exception e) {
					LogUtil.info(e);
				}
			} else if (requestCode == 9) { // 从联系人选择返回
				// ContactSelectActivity replies with result code 9; any other code leaves the
				// current submitters unchanged.
				if (resultCode != 9) {
					return;
				}
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						bundle = data.getExtras();
						// Shows the chosen names and keeps their ids for submission, replacing the
						// default submitter.
						handler_name.setText(bundle.getString("users"));
						ids = bundle.getString("userIds");
					}

				} catch (Exception e) {
					LogUtil.info(e);
				}
			}else if (requestCode == 15) {
				try {
					// The photo is already in pictureFile; the remark dialog must be answered
					// before it is added as an attachment.
					handleDialog.show();
				} catch (Exception e) {
				}
			}
		} finally {
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	// --------------------- 更新Adapter --------------------------
	private void setDataUpdateAdapter(String type) {
		// Builds one attachment entry from the shared path and type code: "I" for image, "S" for
		// video, "A" for audio.
		Bitmap bitmap = null;
		InformationCollectionAccessoriesFileVO collection = new InformationCollectionAccessoriesFileVO();
		try {
			collection.setLocal_path(path);
			collection.setFileType(type);
			// Only audio stores a size, which is the chronometer text such as "01:05"; other types
			// get "".
			collection.setFileSize(type.equals("A") ? chronometer1.getText().toString() : "");
			if (collection.getFileType().equals("I")) {// 图片
				// Images get a thumbnail scaled to 100 by 100, and videos a MINI_KIND frame
				// thumbnail; audio entries carry no picture.
				bitmap = VideoAudioOperatingUtil.getInstance().getImageBitmap(path, 100, 100);
				collection.setPicture(bitmap);
			} else if (collection.getFileType().equals("S")) { // 视频
				bitmap = VideoAudioOperatingUtil.getInstance().createVideoThumbnail(
						collection.getLocal_path(), MediaStore.Images.Thumbnails.MINI_KIND);
				collection.setPicture(bitmap);
			} else if (collection.getFileType().equals("A")) { // 音频
				
			}
			// Inserting at position 0 puts the newest attachment first in the grid.
			adapter.insert(collection, 0); // 加入Adapter
		} catch (Exception e) {
			LogUtil.info(e);
		} finally {
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	// --------------------- 异步数据加载器（数据采集到数据更新）--------------------------
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {
		// Kept between callbacks: set while the request runs and read in onFinish; it stays null
		// if the request throws.
		String submitResult = null; // 提交结果对象

		@Override
		public void onPrepare() {
			// The progress dialog is cancelable, so the back key can close it while the request is
			// still running.
			progressDialog = ProgressDialog.show(InformationcollectionAdd2Activity.this, "温馨提示",
					"正在提交数据", false, true);
		}

		@Override
		public void onStart() {
			try {
				// The VO must exist before putInformationcollectionJSONObject runs, because that
				// helper writes the form values into it.
				informationCollectionVO = new InformationCollectionVO();
				// 数据采集
				JSONObject paramObj = putInformationcollectionJSONObject(
						content.getText().toString(), title.getText().toString(), lat, lng, addstr, ids);
				// The attachment list is kept in filelist so onFinish saves the same entries, in
				// the same order, that were sent.
				filelist = adapter.getData();
				FormFileVO[] formfile = new FormFileVO[filelist.size()];
				for (int i = 0; i < filelist.size(); i++) {
					InformationCollectionAccessoriesFileVO vo = filelist.get(i);
					// Each attachment is sent whole as bytes under the field name "infoFile" with
					// content type "application/x-jpg", whatever its type code.
					FormFileVO fileVO = new FormFileVO(vo.getFileName(),
							VideoAudioOperatingUtil.getInstance().getFileByte(vo.getLocal_path()),
							"infoFile", "application/x-jpg", vo.getFileType());
					formfile[i] = fileVO;
				}
				// Both the JSON fields and all file parts go to "/office/submitInfoHandler" in one
				// request.
				submitResult = httpUtil.post("/office/submitInfoHandler",
						paramObj, formfile);
			} catch (Exception e) {
				LogUtil.info(e);
			}

		}

		@Override
		public void onFinish() {
			try {
				// The result check sets flg, which also controls the toast below and back().
				flg = ResultUtil.getInstance().checkResult(submitResult,
						InformationcollectionAdd2Activity.this);// 数据检查
				if (flg) { // 如果为true（提交成功）
					informationCollectionResultVO = SynchronizationUtil
							.getInformationcollectionResultJSONObjectputVO(submitResult);// 获得服务器数据
					// 在本地数据库中保存数据
					informationCollectionVO.setServer_id(informationCollectionResultVO
							.getServer_id());
					informationCollectionVO.setCreatedate(TimeUtil.getInstance().getNowtime());
					informationCollectionVO.setMarkdate(TimeUtil.getInstance().getDate(
							"yyyy-MM-dd"));
					informationCollectionVO.setFlag(1);
					Long id = informationcollectionService
							.saveInformationCollection(informationCollectionVO);
					// The server returns file names as one comma-separated string matched to
					// attachments by index; for example, "a.jpg,b.mp4" names attachment 0 "a.jpg"
					// and attachment 1 "b.mp4".
					String[] server_path = informationCollectionResultVO.getServer_path().split(",");
					InformationCollectionAccessoriesFileVO tempfilevo;
					for (int i = 0; i < filelist.size(); i++) {
						tempfilevo = filelist.get(i);
						tempfilevo.setParent_id(id);
						// On success the stored file name is the server's, linked to the new local
						// row id.
						tempfilevo.setFileName(server_path[i]);
						informationcollectionFileService
								.saveInformationcollectionFile(tempfilevo);
					}
				} else {
					// When the check fails the reply is still parsed so its message can be shown,
					// and the record is kept locally with flag 0 and no server id.
					informationCollectionResultVO = SynchronizationUtil
							.getInformationcollectionResultJSONObjectputVO(submitResult);// 获得服务器数据
					// 在本地数据库中保存数据
					informationCollectionVO.setCreatedate(TimeUtil.getInstance().getNowtime());
					informationCollectionVO.setMarkdate(TimeUtil.getInstance().getDate(
							"yyyy-MM-dd"));
					informationCollectionVO.setFlag(0);
					Long id = informationcollectionService
							.saveInformationCollection(informationCollectionVO);
					for (int i = 0; i < filelist.size(); i++) {
						InformationCollectionAccessoriesFileVO tempfilevo = filelist.get(i);
						tempfilevo.setParent_id(id);
						informationcollectionFileService
								.saveInformationcollectionFile(tempfilevo);
					}
				}
				// The screen closes whether the server accepted the record or not, because both
				// branches have saved it locally.
				finish();
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// The finally block dismisses the progress dialog and shows the server message
				// even when saving threw.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				if (informationCollectionResultVO != null) {
					ToastUtil.show(InformationcollectionAdd2Activity.this,
							informationCollectionResultVO.getMsg()); // 提示处理结果
				}
				// Tells the user the unsent record can be found in history.
				if (!flg) {
					ToastUtil.show(InformationcollectionAdd2Activity.this, "记录已保存到历史");
				}
			}
		}
	};

	// --------------------- 异步数据加载器（数据采集到数据更新）----------结束----------------
	// --------------------- 数据采集接收方法--------------------------
	private double lat; // 纬度
	/**
	 * lat and lng come from the launching intent and go into both the JSON body and the local
	 * record.
	 */
	private double lng; // 经度
	/**
	 * Set in onStart and read in onFinish.
	 */
	private List<InformationCollectionAccessoriesFileVO> filelist;
	private HttpUtil httpUtil;

	/**
	 * Builds the request body and fills informationCollectionVO with the same values plus the
	 * current user's name and id; on an exception it returns whatever was built so far, or null.
	 */
	private JSONObject putInformationcollectionJSONObject(String content, String title,
			double lat, double lng, String address, String ids) {
		JSONObject paramObj = null;
		try {
			paramObj = new JSONObject();
			// Text fields are sent Base64-encoded, while the coordinates and ids go as they are;
			// the local record keeps the plain text.
			paramObj.put("content", Base64Util.getInstance().encode(content)); // 信息内容
			paramObj.put("title", Base64Util.getInstance().encode(title)); // 信息标题
			paramObj.put("lat", lat); // 纬度
			paramObj.put("lng", lng); // 经度
			paramObj.put("address", Base64Util.getInstance().encode(address)); // 地址
			paramObj.put("ids", ids);
			informationCollectionVO.setContent(content);
			informationCollectionVO.setTitle(title);
			informationCollectionVO.setLat(lat);
			informationCollectionVO.setLng(lng);
			informationCollectionVO.setAddress(address);
			informationCollectionVO.setUserName(Setting.getUser().getName());
			informationCollectionVO.setUserId(Setting.getUser().getId());
			informationCollectionVO.setIds(ids);
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return paramObj;
	}

	/**
	 * 数据采集效验
	 */
	private String check() {
		// The title is checked before the content, so with both empty the message is "请填写标题！".
		String result = "";
		// 信息标题不能为空
		if (!TextUtils.isEmpty(title.getText().toString())) {
			// 信息内容不能为空
			if (TextUtils.isEmpty(content.getText().toString())) {
				result = "请填写内容！";
			}
		} else {
			result = "请填写标题！";
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled on every action except ACTION_UP: an open progress dialog is
		// closed, otherwise back() runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				} else {
					back();
				}
			}
			// Returning true consumes the back key, so the system never closes the screen on its
			// own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// After a successful submit the screen closes without asking.
		if (flg) {
			finish();
		}else{
			// A non-empty title always brings up the same discard confirmation, whether or not
			// content was filled in; an empty title closes at once.
			if (!TextUtils.isEmpty(title.getText().toString())) {
				if (!TextUtils.isEmpty(content.getText().toString())) {
					new AlertDialog.Builder(InformationcollectionAdd2Activity.this).setMessage("内容未提交，是否放弃？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();

				} else {
					new AlertDialog.Builder(InformationcollectionAdd2Activity.this).setMessage("内容未提交，是否放弃？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}

							}).create().show();
				}
			} else {
				finish();
			}
		}
	}
	
	// 拍照备注确认：将备注写入图片后加入列表
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// Re-encodes the captured photo with the typed remark through BitmapUtil and
				// writes it back over pictureFile, so the attachment is the annotated image.
				byte[] bytes = BitmapUtil.newBitmapToBytes(pictureFile.getAbsolutePath(),handle_content_edit.getText().toString());
				FileOutputStream fos = new FileOutputStream(pictureFile);
				fos.write(bytes);
				fos.close();
				// Once the remarked file is written, the shared path points at it and the photo is
				// added as an "I" attachment.
				path = pictureFile.getAbsolutePath();
				bitmap = BitmapUtil.tryGetBitmap(pictureFile.getAbsolutePath(), 0, 0);
				setDataUpdateAdapter("I"); // 更新数据

			} catch (Exception e) {

			}
		}
	};


}
