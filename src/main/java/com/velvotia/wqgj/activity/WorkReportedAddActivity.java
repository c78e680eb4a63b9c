/*
 * Screen for writing a work report with a title, content, date, location, one reviewer, optional
 * copy recipients and a grid of photos. Photos come back through onActivityResult from the gallery
 * or the camera and are put into the grid's adapter. Submit runs check() and then an
 * AsyncDataLoader whose callback shows a progress dialog, builds the JSON and file parts, posts
 * them, stores the report and its photos locally with a success flag, and finishes the screen.
 * putWorkReportedJSONObject creates workreportVO during onStart, and onFinish reads it, so the two
 * must run in that order.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.WorkReportedAddPhotoAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.service.WorkReportedService;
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
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedResultVO;
import com.velvotia.wqgj.vo.WorkReportedVO;
import com.velvotia.wqgj.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WorkReportedAddActivity extends BaseActivity implements View.OnClickListener {
	
	private DatePicker datePicker1;

	private LayoutInflater inflater;

	private View contentView;
	private Button determine;
	private Button cancel;
	
	/**
	 * Holds the file path of the newest photo; it must be set before setDataUpdateAdapter, which
	 * reads it to fill in the photo's path and file name.
	 */
	private String path;//图片路径
	
	/**视频操作相关**/
	private Button pop_photo_add;//相机
	private Button pop_photo_add_HD;//高清相机
	private Button pop_photo_albums;//相册
	
	/**
	 * Built once in initView and shown for any grid tile other than the "add" tile; its positive
	 * button removes whatever `item` holds when it is pressed.
	 */
	private AlertDialog deletePicalertDialog;//删除图片
	
	/**
	 * Set just before the camera is launched with request code 15 and read again when that result
	 * arrives, so each new capture replaces the previous target file.
	 */
	private File pictureFile;
	
	private byte[] contentPicByte;

	/**
	 * The grid entry last tapped; the delete dialog removes this entry.
	 */
	private WorkReportedAddPhotoVO item;
	private WorkReportedAddPhotoAdapter adapter;
	private ImageView titleBack;//返回
	private EditText title;//标题
	private EditText content;//内容
	private TextView datetime;//日期内容
	private TextView handler_name;//批阅人内容
	private TextView handler_id;//批阅人id
	private Button submit;//提交
	/**内容相关**/
	private TextView address;//位置
	private MyGridView gridView;//九宫格
	private LinearLayout history;//历史
	private LinearLayout location_layout;//位置
	private LinearLayout datetime_layout;//日期
	private LinearLayout handler_layout;//批阅人
	private LinearLayout makeacopy_layout;//抄送人
	private TextView makeacopy_name;//抄送人显示
	private TextView makeacopy_id;//抄送人id

	/**
	 * Backing list of the photo grid, shared with the adapter, so removing from it and then
	 * calling notifyDataSetChanged updates the grid. The "add" tile is placed in it first in
	 * setData.
	 */
	private List<WorkReportedAddPhotoVO> data = new ArrayList<WorkReportedAddPhotoVO>();
	/**异步**/
	private ProgressDialog progressDialog = null;
	private HttpUtil httpUtil;
	
	/**
	 * Address, longitude and latitude are taken from the launching intent's extras; if there are
	 * no extras they stay null, 0.0 and 0.0.
	 */
	private String addstr;
	private TextView titleText;//标题
	private double lng;
	private double lat;
	private ContactVO contactVO;//批阅人
	/**
	 * Holds whichever popup was opened last (photo source or date picker); its buttons dismiss
	 * this reference.
	 */
	private PopupWindow popupwindow;//弹出窗
	private LinearLayout params_layout;//布局
	/**
	 * Created inside putWorkReportedJSONObject during submission and filled with the server id and
	 * flags in onFinish before it is saved locally.
	 */
	private WorkReportedVO workreportVO = null;
	private WorkReportedResultVO workreportedresultVO = null;
	private WorkReportedService workReportedService;
	private WorkReportedFileService workReportedFileService;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_reported_add);
		// The views must be found in initView before setListener and setData attach to them.
		initView();
		setListener();
		setData();
	}
   
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		// The screen title is the name of the app entry looked up by the code "MY_WORKLOG".
		titleText.setText(appService.getAppBycode("MY_WORKLOG").getAppName());
		titleBack = (ImageView) findViewById(R.id.titleBack);
		params_layout = (LinearLayout) findViewById(R.id.params_layout);
		history = (LinearLayout) findViewById(R.id.history);
		submit = (Button) findViewById(R.id.submit);
		/**内容相关**/
		gridView = (MyGridView) findViewById(R.id.gridView);
		address = (TextView) findViewById(R.id.address);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		datetime_layout = (LinearLayout) findViewById(R.id.datetime_layout);
		datetime = (TextView) findViewById(R.id.datetime);
		
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		
		handler_layout = (LinearLayout) findViewById(R.id.handler_layout);
		handler_name = (TextView) findViewById(R.id.handler_name);
		handler_id = (TextView) findViewById(R.id.handler_id);
		/**抄送人**/
		makeacopy_layout = (LinearLayout) findViewById(R.id.makeacopy_layout);
		makeacopy_name = (TextView) findViewById(R.id.makeacopy_name);
		makeacopy_id = (TextView) findViewById(R.id.makeacopy_id);
		
		httpUtil = new HttpUtil(this);
		workReportedService = new WorkReportedService(this);
		workReportedFileService = new WorkReportedFileService(this);
		
		/**删除照片的Dialog**/
		deletePicalertDialog = new AlertDialog.Builder(this).setTitle("确定要删除该照片吗？").setPositiveButton( "确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Removes the tapped entry from the shared list, so the grid shows one tile fewer
				// after the refresh.
				data.remove(item);//移除当前示例
				adapter.notifyDataSetChanged();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		//设置日期
		SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd");  
		// The date is prefilled as today in yyyy-MM-dd; the date picker popup can replace it
		// later.
		datetime.setText(format.format(new Date()));
		//获取地址
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			addstr = bundle.getString("address");
			lng = bundle.getDouble("lng");
			lat = bundle.getDouble("lat");
		}
		// TextView shows null as empty text, so a launch without extras leaves the address blank.
		address.setText(addstr);
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		history.setOnClickListener(this);
		location_layout.setOnClickListener(this);
		datetime_layout.setOnClickListener(this);
		handler_layout.setOnClickListener(this);
		makeacopy_layout.setOnClickListener(this);

	}

	/**
	 * Seeds the grid with one "add" tile and sets up what tapping a tile does. Photos are later
	 * inserted at position 0, so this tile stays last, and the submit code relies on that by
	 * skipping the final entry.
	 */
	public void setData() {
		WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
		vo.setType("add");// 设置适配器数据一类型
		vo.setPicture(((BitmapDrawable) getResources().getDrawable(R.drawable.add_icon)).getBitmap());
		data.add(vo);
		adapter = new WorkReportedAddPhotoAdapter(this, 0,0, data);
		gridView.setAdapter(adapter);
		//----------------拍照------------------------------------------
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			item = (WorkReportedAddPhotoVO) ((Adapter) arg0.getAdapter()).getItem(arg2);
			// The "add" tile opens a photo source chosen by the user's rights: album and camera
			// gives the popup, album alone opens the gallery, camera alone opens the camera, and
			// neither also gives the popup. Any other tile asks whether to delete it.
			if (item.getType().equals("add")) {
				Intent pa_intent;
				//拍照
				if (Setting.getUser().getAlbum() && Setting.getUser().getCamera()) {
					// ---获取paramsWindow布局和控件事件--------------------------
					inflater = LayoutInflater.from(WorkReportedAddActivity.this);
					contentView = inflater.inflate(R.layout.information_collection_add_photo_popupwindow, null);
					pop_photo_add = (Button) contentView.findViewById(R.id.pop_photo_add);
					pop_photo_add_HD = (Button) contentView.findViewById(R.id.pop_photo_add_HD);
					pop_photo_albums = (Button) contentView.findViewById(R.id.pop_photo_albums);
					pop_photo_add.setOnClickListener(WorkReportedAddActivity.this);
					pop_photo_add_HD.setOnClickListener(WorkReportedAddActivity.this);
					pop_photo_albums.setOnClickListener(WorkReportedAddActivity.this);
					// ---设置popupWindow布局--------------------------
					popupwindow = publicPopupwindow.getInstance().showAddVideo(WorkReportedAddActivity.this, contentView, params_layout);
				//相册
				} else if (Setting.getUser().getAlbum()) {
					if (CheckSDCardUtil.getInstance().checkSDCard(WorkReportedAddActivity.this)) {
						pa_intent = new Intent();
						pa_intent.setType("image/*");
						pa_intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(pa_intent, 0);
					}
				//照相
				} else if (Setting.getUser().getCamera()) {
					//判断是否有SD卡
					if (CheckSDCardUtil.getInstance().checkSDCard(WorkReportedAddActivity.this)) {
					   // The camera writes the full image straight into pictureFile through
					   // EXTRA_OUTPUT, and the result is handled under request code 15, the same
					   // code the high-resolution popup button uses.
					   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
					   //获取保存照片的文件
					   pictureFile = CameraActivity.getOutputMediaFile(1);
					   //指定照片输出位置
					   intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
					   startActivityForResult(intent, 15);
					}
				} else {
					// ---获取paramsWindow布局和控件事件--------------------------
					inflater = LayoutInflater.from(WorkReportedAddActivity.this);
					contentView = inflater.inflate(R.layout.information_collection_add_photo_popupwindow, null);
					pop_photo_add = (Button) contentView.findViewById(R.id.pop_photo_add);
					pop_photo_add_HD = (Button) contentView.findViewById(R.id.pop_photo_add_HD);
					pop_photo_albums = (Button) contentView.findViewById(R.id.pop_photo_albums);
					pop_photo_add.setOnClickListener(WorkReportedAddActivity.this);
					pop_photo_add_HD.setOnClickListener(WorkReportedAddActivity.this);
					pop_photo_albums.setOnClickListener(WorkReportedAddActivity.this);
					// ---设置popupWindow布局--------------------------
					popupwindow = publicPopupwindow.getInstance().showAddVideo(WorkReportedAddActivity.this, contentView, params_layout);
				}
			} else {
				deletePicalertDialog.show();
			}
			}
		});
		// A selector colour of 0 is fully transparent, which hides the default highlight when a
		// tile is pressed.
		gridView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.titleBack://返回
			back();
			break;
        case R.id.history://跳转historyActivity
        	WindowsUtil.getInstance().goWorkReportedActivity(this);
			break;
        case R.id.handler_layout:
        	//选择批阅人
            Intent i = new Intent(this,ContactSelectActivity.class);
    		Bundle bundle = new Bundle();
    		// Single selection for the reviewer; the choice comes back under request code 9 as a
    		// ContactVO.
    		bundle.putBoolean("is_radio", true);
    		bundle.putString("from", "WorkReport");
    		i.putExtras(bundle);
    		startActivityForResult(i, 9);
			break;
        case R.id.submit:
        	String pass = check();
        	// An empty string from check() means every required field is filled; otherwise the
        	// text is the message to show.
        	if (pass.equals("")) {
        		new AsyncDataLoader(submitDataCallBack).execute();
        	}else{
        		ToastUtil.show(this, pass);
        	}
			break;
        case R.id.datetime_layout://日期点击事件
    			// ---获取paramsWindow布局和控件事件--------------------------
    			inflater = LayoutInflater.from(WorkReportedAddActivity.this);
    			contentView = inflater.inflate(R.layout.select_datetime_popupwindow, null);
    			datePicker1 = (DatePicker) contentView.findViewById(R.id.datePicker1);
    			determine = (Button) contentView.findViewById(R.id.determine);
    			cancel = (Button) contentView.findViewById(R.id.cancel);
    			determine.setOnClickListener(this);
    			cancel.setOnClickListener(this);
    			// ---设置popupWindow布局--------------------------
    			popupwindow = publicPopupwindow.getInstance().showSelectDateTime(WorkReportedAddActivity.this, contentView, params_layout);
    			break;
        case R.id.pop_photo_add_HD:
				if (CheckSDCardUtil.getInstance().checkSDCard(WorkReportedAddActivity.this)) {
	               Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	               pictureFile = CameraActivity.getOutputMediaFile(1);
	               intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
	               startActivityForResult(intent, 15);
	               popupwindow.dismiss();
				}
				break;
        case R.id.pop_photo_albums:
				if (CheckSDCardUtil.getInstance().checkSDCard(WorkReportedAddActivity.this)) {
					Intent pa_intent = new Intent();
					pa_intent.setType("image/*");
					pa_intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(pa_intent, 0);
					popupwindow.dismiss();
				}
				break;
        case R.id.determine:
			int year = datePicker1.getYear();
			String month;
			// DatePicker months run from 0, so 1 is added. Month index 2 becomes "03" and day 5
			// becomes "05", which keeps the yyyy-MM-dd format used in initView.
			if((datePicker1.getMonth()+1)<10){
				month="0"+(datePicker1.getMonth()+1);
			}else{
				month=""+(datePicker1.getMonth()+1);
			}
			String day;
			if(datePicker1.getDayOfMonth()<10){
				day="0"+datePicker1.getDayOfMonth();
			}else{
				day=""+datePicker1.getDayOfMonth();
			}
				
               datetime.setText(year+"-"+month+"-"+day);
				popupwindow.dismiss();
				break;
		case R.id.cancel:
				/** 取消按钮触发事件 **/
				popupwindow.dismiss();
				break;
			
		case R.id.makeacopy_layout:
			//选择抄送人
            Intent copyIntent = new Intent(this,ContactSelectActivity.class);
    		Bundle copyBundle = new Bundle();
    		// Multiple selection for copy recipients; names and ids come back under request code
    		// 20 as single strings.
    		copyBundle.putBoolean("is_radio", false);
    		copyBundle.putString("from", "MakeCopy");
    		copyIntent.putExtras(copyBundle);
    		startActivityForResult(copyIntent, 20);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 gallery, 1 a result carrying a "path" extra, 9 reviewer, 20 copy
		// recipients, 15 camera file. Except for 20 and 15, each branch returns early unless the
		// result code it expects is present.
		if (requestCode == 0) {//相册
			 if (resultCode != RESULT_OK) {  
				 return;  
             }  
			try {
				Uri uri = data.getData();
				InputStream is = getContentResolver().openInputStream(uri);
				// Reads the whole picked image into memory in 1024-byte chunks, decodes it, and
				// copies it to a file so that `path` points at a local copy before the grid entry
				// is added.
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);//单位
				byte[] buffer = new byte[1024];
				int lenth = -1;
				try {
					while ((lenth = is.read(buffer)) >= 0) {
						outputStream.write(buffer, 0, lenth);
					}
					contentPicByte = outputStream.toByteArray();
					outputStream.flush();
					outputStream.close();
					Bitmap imageBit = BitmapUtil.BytesToBimap(contentPicByte);
					path = VideoAudioOperatingUtil.getInstance().copyImages(imageBit);
					setDataUpdateAdapter(imageBit,"photo");
				} catch (Exception e) {
					LogUtil.info(e);
				}
			} catch (Exception e) {
				// The outer catch covers failures to open the content URI; the inner one covers
				// reading, decoding and copying.
				LogUtil.info(e);
			}
		//-----------拍照返回--------------------------------------------------------------
		}else if(requestCode == 1){
			// This branch accepts only result code 1, not RESULT_OK, and takes the image path from
			// the "path" extra.
			if (resultCode != 1) {  
               return;  
            }  
			try {
				path = data.getExtras().getString("path"); 
				Bitmap bitmap = LocalMemoryUtil.getInstance().getImageBitmap(path);
				setDataUpdateAdapter(bitmap,"photo");
			} catch (Exception e) {
				LogUtil.info(e);
			}
		//-----------获取选中人数据--------------------------------------------------------------
		}else if(requestCode == 9){
			if (resultCode != 9) {  
               return;  
            }  
			try {
				Bundle bundle = data.getExtras();
	            if(null!=bundle){
	            	// The reviewer's server id goes into the hidden handler_id view, which check()
	            	// and the submit code read.
	            	contactVO = (ContactVO)bundle.getSerializable("contact_item");
	            	handler_id.setText(contactVO.getServerId()+"");
	            	handler_name.setText(contactVO.getName());
	            }
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}else if(requestCode == 20){
			try {
				Bundle bundle = data.getExtras();
				if(null!=bundle){
					makeacopy_name.setText(bundle.getString("users"));
					makeacopy_id.setText(bundle.getString("userIds"));
				}
			} catch (Exception e) {
			}
		}else if (requestCode == 15) {//高清拍照
				try {
					// Rewrites the captured file with the bytes BitmapUtil.newBitmapToBytes makes
					// from it, then decodes a bitmap from the rewritten file for the grid. Any
					// failure, including no file because the capture was cancelled, ends the
					// method quietly.
					byte[] bytes = BitmapUtil.newBitmapToBytes(pictureFile.getAbsolutePath());
					FileOutputStream fos=new FileOutputStream(pictureFile);
		    		fos.write(bytes);
		    		fos.close();
		    		path = pictureFile.getAbsolutePath();
					Bitmap bitmap = BitmapUtil.tryGetBitmap(pictureFile.getAbsolutePath(), 0, 0);
					setDataUpdateAdapter(bitmap,"photo");
				} catch (Exception e) {
					return;
				}
		}
	}

	/**
	 * The file name is the text after the last "/" in `path`; "/a/b/IMG_1.jpg" gives "IMG_1.jpg".
	 * Every entry is typed "photo", whatever `type` is passed in.
	 */
	private void setDataUpdateAdapter(Bitmap picBit,String type) {
			WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
			vo.setPicture(picBit);// 设置图片
			vo.setType("photo");// 设置适配器类型
			vo.setPath(path);//设置路径
			String name[] = path.split("/");
			vo.setFileName(name[name.length-1]);//设置名字	
			// Inserting at position 0 puts the newest photo first and keeps the "add" tile last.
			adapter.insert(vo, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**异步函数*/
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {

		// Stays null if building or posting the request throws in onStart, and onFinish then
		// checks that null.
		String submitResult = null;
		List<WorkReportedAddPhotoVO> filelist = new ArrayList<WorkReportedAddPhotoVO>();

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(WorkReportedAddActivity.this, "温馨提示", "正在提交数据", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = putWorkReportedJSONObject(
						content.getText().toString(),
						title.getText().toString(), 
						datetime.getText().toString()+" 00:00:00",
						lat, lng,addstr,
						Long.parseLong(handler_id.getText().toString()),
						handler_name.getText().toString(),
						makeacopy_id.getText().toString());
				
				//图片文件开始上传
				filelist = adapter.getData();
				// The array gets one slot fewer than the list so the trailing "add" tile is left
				// out; with only that tile the array is empty and no files are sent.
				FormFileVO[] file = new FormFileVO[filelist.size()-1];
				for (int i = 0; i < filelist.size()-1; i++) {
					if(i == filelist.size() - 1){
						break;
					}
					WorkReportedAddPhotoVO vo = filelist.get(i);
					//图片转byte[]
					ByteArrayOutputStream baos =new ByteArrayOutputStream();
					// Each bitmap is encoded to PNG bytes in memory and sent as a "worklogFile"
					// part named after the photo's file name.
					vo.getPicture().compress(Bitmap.CompressFormat.PNG,100,baos);
					FormFileVO fileVO = new FormFileVO(vo.getFileName(), baos.toByteArray(), "worklogFile", "application/x-jpg","I");
					file[i] = fileVO; 
				}
				
				// Runs on the loader's worker step, so the network call stays off the UI thread.
				// The result string is only examined in onFinish.
				submitResult = httpUtil.post("/office/submitCCWorklog",paramObj,file);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				// flg is a field, so back() also sees the outcome of the submission.
				flg = ResultUtil.getInstance().checkResult(submitResult,WorkReportedAddActivity.this);
				if(flg){
	    			// On success the server's id is copied into the local record with flag 1. The
	    			// photos, again without the trailing "add" tile, are saved with the new local
	    			// row id as their parent.
	    			workreportedresultVO = SynchronizationUtil.getWorkReportedResultJSONObjectputVO(submitResult);
	    			workreportVO.setServer_id(workreportedresultVO.getServer_id());
	        		workreportVO.setCreatedate(TimeUtil.getInstance().getNowtime());
	        		workreportVO.setFlag(1);
	        		workreportVO.setMarkdate(TimeUtil.getInstance().getDate("yyyy-MM-dd"));
	        		Long id = workReportedService.saveWorkReport(workreportVO);
	        		//保存照片
	        		for (int i = 0; i < filelist.size()-1; i++) {
	        			if(i == filelist.size() - 1){
	        				break;
	        			}
	        			WorkReportedAddPhotoVO vo = filelist.get(i);
	        			vo.setParent_server_id(id);
	        			workReportedFileService.saveWorkReportedPhoto(vo);
	        		}
				//失败
				}else{
					// On failure the record is still saved with flag 0 and no server id, so it can
					// be found in history with its photos.
					workreportVO.setCreatedate(TimeUtil.getInstance().getNowtime());
	        		workreportVO.setFlag(0);
	        		workreportVO.setMarkdate(TimeUtil.getInstance().getDate("yyyy-MM-dd"));
	        		Long id = workReportedService.saveWorkReport(workreportVO);
	        		//保存照片
	        		for (int i = 0; i < filelist.size()-1; i++) {
	        			if(i == filelist.size() - 1){
	        				break;
	        			}
	        			WorkReportedAddPhotoVO vo = filelist.get(i);
	        			vo.setParent_server_id(id);
	        			workReportedFileService.saveWorkReportedPhoto(vo);
	        		}
	        		workreportedresultVO.setMsg("记录已保存到历史");
				}
			} catch (Exception e) {
				LogUtil.info(e);
			}finally{
				// The progress dialog is always closed and the screen always finishes, whether or
				// not the submission or the local save worked.
				progressDialog.dismiss();
				if(workreportedresultVO!=null){
					ToastUtil.show(WorkReportedAddActivity.this, workreportedresultVO.getMsg());
				}
				// The fixed "saved to history" notice is shown on every failed check, in addition
				// to any server message.
				if(!flg){
					ToastUtil.show(WorkReportedAddActivity.this, "记录已保存到历史");
				}
				finish();
			}
		}
	};
	
	/**
	 * 数据是否填写完整
	 */
	private String check(){
		// Checks title, content, date and reviewer in that order and returns the message for the
		// first empty one, so only one problem is reported at a time.
		String result = "";
		if (TextUtils.isEmpty(title.getText().toString())) {
			result = "请填写标题！";
			return result;
		}
		if (TextUtils.isEmpty(content.getText().toString())) {
			result = "请填写内容！";
			return result;
		}
		if (TextUtils.isEmpty(datetime.getText().toString())) {
			result = "请选择时间！";
			return result;
		}
		if (TextUtils.isEmpty(handler_id.getText().toString())) {
			result = "请选择批阅人";
			return result;
		}
		
		return result;
	}
	
	/**提交是否成功**/
	boolean flg = false;
	/**
	 * Builds the request body and creates workreportVO as a side effect for the local save.
	 * Content, title and address are Base64-encoded only in the JSON, while the local record keeps
	 * the plain text. Any exception is logged and whatever was built so far is returned.
	 */
	private JSONObject putWorkReportedJSONObject(String content,String title,String date,double lat,double lng,String address,Long handler_id,String handler_name,String cc){
		JSONObject paramObj = null;
		try {
			paramObj = new JSONObject();
			paramObj.put("worklogContent", Base64Util.getInstance().encode(content));
			paramObj.put("worklogTitle", Base64Util.getInstance().encode(title));
			paramObj.put("worklogDate", date);
			paramObj.put("lat", lat);
			paramObj.put("lng", lng);
			paramObj.put("address", Base64Util.getInstance().encode(address));
			paramObj.put("handler_id", handler_id);
			// The picker returns the copies' mobiles separated by commas, while the server expects
			// "|", so "138,139" becomes "138|139".
			paramObj.put("cc", cc.replace(",", "|"));
			//-----init本地存储的VO----------------------------------------------------------------------------------------------
			workreportVO = new WorkReportedVO();
			workreportVO.setWorklogContent(content);
			workreportVO.setWorklogTitle(title);
			workreportVO.setWorklogdate(date);
			workreportVO.setLat(lat);
			workreportVO.setLng(lng);
			workreportVO.setAddress(address);
			// The user's id and name come from the logged-in user in Setting, not from the form.
			workreportVO.setUserId(Setting.getUser().getId());
			workreportVO.setUserName(Setting.getUser().getName());
			workreportVO.setHandlerId(handler_id);
			workreportVO.setHandlerName(handler_name);
			
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return paramObj;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles every back-key event except key-up. While a submission's progress dialog is
		// showing, back only closes that dialog; otherwise it runs back(). The event is consumed
		// in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
			} else {
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回上一页
	 */
	private void back() {
			/**提交后返回不提醒保存**/
			if(flg){
				// After a successful submission the screen closes without asking.
				finish();
			}else{
				//返回处理
				if (!TextUtils.isEmpty(this.title.getText().toString())) {
					// Whether or not the content is filled, a filled title brings up the same
					// discard prompt, and "是" finishes the screen. With an empty title the screen
					// closes at once, even if content was typed.
					if (!TextUtils.isEmpty(this.content.getText().toString())) {
						 new AlertDialog.Builder(this).setMessage("内容未提交，是否放弃？").setPositiveButton("是",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    finish();
						}
						}).setNegativeButton("否",new DialogInterface.OnClickListener() {
						@Override
						    public void onClick(DialogInterface dialog,
						    int which) {
						    }
						    }).create().show();
						//是否放弃
						return;
					}
					//是否放弃
					new AlertDialog.Builder(this).setMessage("内容未提交，是否放弃？").setPositiveButton("是",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    finish();
						}
						}).setNegativeButton("否",new DialogInterface.OnClickListener() {
						@Override
						    public void onClick(DialogInterface dialog,
						    int which) {
						    }
						    }).create().show();
						return;
				}
				// Reached only when the title is empty.
				finish();
			}
	}
	
}
