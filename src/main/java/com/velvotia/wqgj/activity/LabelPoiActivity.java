/*
 * Lets the user create a location annotation with a title, content text and optional photos, then
 * upload it and keep a local record. Coordinates and address arrive as intent extras, and photos
 * come from the gallery or camera into a grid. Each photo is held both as a grid item in data and
 * as a bitmap in bitmapList. On submit, saveCallback Base64-encodes the text into paramObj and
 * posts the bitmaps as files. It then saves poiVO locally, with either server fields (flag 1) or
 * locally written image paths (flag 0), and finishes the activity.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.WorkReportedAddPhotoAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.LabelPoiService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.LabelPoiVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：我的标注页
 */
public class LabelPoiActivity extends BaseActivity{
	
	private Button historyBtn;
	private LinearLayout location_layout;
	private TextView addressText;
	private TextView titleText;
	private Button saveBtn;
	private ImageButton backBtn;
	private Double lng,lat;//经纬度
	private String addstr;//标注地址
	/**
	 * Set in onCreate before the services and dialogs that take it are built.
	 */
	private static Context ctx;
	private LabelPoiVO poiVO = new LabelPoiVO();
	private String TAG = "LabelPoiActivity";
	private ProgressDialog progressDialog;
	private String content,title;//标注内容、标注标题
	private EditText contentEdit,titleEdit;
	private byte[] contentPicByte;
	private Bitmap imageBit;
	/**
	 * Bitmaps to upload, in the order they were added. The grid shows them newest first, so this
	 * list runs in reverse of the grid.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();//照片Bitmap集合
	private GridView gridView;
	private WorkReportedAddPhotoAdapter adapter;
	/**
	 * Grid items. The "add" tile is added first and photos are inserted at position 0, so the tile
	 * always stays last.
	 */
	private List<WorkReportedAddPhotoVO> data = new ArrayList<WorkReportedAddPhotoVO>();
	private AlertDialog alertDialog,deletePicalertDialog;
	/**
	 * Last grid item tapped; deletePicalertDialog removes this entry, so it must be set before
	 * that dialog is shown.
	 */
	private WorkReportedAddPhotoVO item;
	private LabelPoiService labelPoiService;
	private HttpUtil httpUtil;
	/**
	 * Built fresh for each submit. params holds the last submitted object, and all three save
	 * callbacks compare the two to skip a repeated upload.
	 */
	JSONObject paramObj = new JSONObject();	
	JSONObject params = new JSONObject();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labelpoi_add_view);
		// Assigned before Setting.setSettings, HttpUtil and LabelPoiService, which all receive it.
		ctx = this;
		Setting.setSettings(ctx);
		httpUtil = new HttpUtil(ctx);
		labelPoiService = new LabelPoiService(ctx);
		initView();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		// The title comes from the app record with code MY_LABEL.
		titleText.setText(appService.getAppBycode("MY_LABEL").getAppName());
		saveBtn = (Button) findViewById(R.id.submit);
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		historyBtn = (Button) findViewById(R.id.titleRight);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		titleEdit  = (EditText) findViewById(R.id.titleEdit);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		addressText = (TextView) findViewById(R.id.addressText);
		gridView = (GridView) findViewById(R.id.gridView);
		deletePicalertDialog = new AlertDialog.Builder(LabelPoiActivity.this)
		.setTitle("确定要删除该照片吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				data.remove(item);
				// Removes by object equality. This is the same Bitmap reference that imageCreate
				// appended, so the matching upload entry goes with the grid item.
				bitmapList.remove(item.getPicture());
				adapter.notifyDataSetChanged();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		
		// The img_array positions map to imgListener's branches: 0 is the gallery and 1 is the
		// camera.
		alertDialog = new AlertDialog.Builder(ctx).setTitle("选择图片来源")
				.setItems(R.array.img_array, imgListener).create();
		Bundle bundle = getIntent().getExtras();
		// Without extras, lng, lat and addstr stay null, and poiVO later gets those nulls.
		if (bundle != null) {
			lng = bundle.getDouble("lng");
			lat = bundle.getDouble("lat");
			addstr = bundle.getString("address");
		}
		addressText.setText(addstr);
		setData();
	}
	
	/**
	 * Seeds the grid with the "add" tile, so the grid always has an entry to tap. The adapter
	 * works directly on the data list.
	 */
	public void setData() {
		WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
		vo.setType("add");
		vo.setPicture(((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.add_icon)).getBitmap());
		data.add(vo);
		adapter = new WorkReportedAddPhotoAdapter(this, 0, 0, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(gridListener);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 添加组件监听
	 */
	private void setListeners(){
		saveBtn.setOnClickListener(clickListener);
		backBtn.setOnClickListener(clickListener);
		historyBtn.setOnClickListener(clickListener);
		location_layout.setOnClickListener(clickListener);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 0 is the gallery pick (ACTION_GET_CONTENT) and request 1 is the camera
            // capture.
            switch (requestCode) {
                case 0:
                	Uri uri = data.getData();
        			try {
        				InputStream is = getContentResolver().openInputStream(
        						uri);
        				ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
        						1024);
        				byte[] buffer = new byte[1024];
        				int lenth = -1;
        				// Copies the picked content in 1 KB chunks until read returns -1 at end of
        				// stream.
        				while ((lenth = is.read(buffer)) >= 0) {
        					outputStream.write(buffer, 0, lenth);
        				}
        				contentPicByte = outputStream.toByteArray();
        				outputStream.flush();
        				outputStream.close();
        				// If the bytes don't decode, imageBit is null and imageCreate shows the
        				// failure toast instead of adding a photo.
        				imageBit = BitmapUtil.BytesToBimap(contentPicByte);
        				imageCreate();
        			} catch (Exception e) {
        				LogUtil.info(e);
        			}
                    break;
                case 1:
                	try {
            			boolean flg = LocalMemoryUtil.getInstance().isHasSdcard();
            			Bitmap bitmap;
            			// With an SD card, the camera wrote the full image to the fixed
            			// EXTRA_OUTPUT path set in the listeners, so it is read back from that
            			// file. Without one, only the thumbnail in the "data" extra is used.
            			if (flg) {
            				String sdroot = LocalMemoryUtil.getInstance().getSdcardrootpath();
            				bitmap = LocalMemoryUtil.getInstance().getImageBitmap(
            						sdroot + "/wqgj/temp/"
            								+ "labelPoiImg.png");
            				imageBit = bitmap;
            				imageCreate();
            			} else {
            				Bundle extras = data.getExtras();
            				if(extras != null){
            					bitmap = (Bitmap) extras.get("data");
            					imageBit=bitmap; 
            					imageCreate();
            				}else{
            					ToastUtil.show(ctx, "拍照异常,未获取到照片信息!");
            				}
            			}
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                    break;
            }
        }
    }
    
	/**
	 * Adds imageBit to both lists. For example, picking A then B gives a grid of [B, A, add] and a
	 * bitmapList of [A, B].
	 */
	private void imageCreate(){
    	try{
    		if(imageBit!=null){
    			WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
    			vo.setPicture(imageBit);
    			vo.setType("photo");
    			adapter.insert(vo,0);
    			bitmapList.add(imageBit);
    		}else{
    			ToastUtil.show(LabelPoiActivity.this, "选择的图片有问题,处理失败 !");
    		}
    	}catch(Exception e){
    		LogUtil.info(e);
    	}
    }
	
	/**
	 * 控件按钮监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft://返回
				LabelPoiActivity.this.finish();
				break;
			case R.id.titleRight://历史记录
				WindowsUtil.getInstance().goLabelpoiListActivity(ctx);
				break;
			case R.id.submit://发布
				save();
				break;
			}
		}
	};
	
	/**
	 * Checks the title first, so only the first empty field gets the shake tip. Only when both are
	 * non-empty does the upload start. Whitespace-only text passes, since isEmpty checks length
	 * only.
	 */
	public void save() {
		title = titleEdit.getText().toString();
		content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.shakeTip(ctx, "标题不能为空", titleEdit);
		} else if (TextUtils.isEmpty(content)) {
			ToastUtil.shakeTip(ctx, "内容不能为空", contentEdit);
		}else{
			new AsyncDataLoader(saveCallback).execute();
		}
	}
	
	/**
	 * 保存回调
	 */
	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {
		String result = null;
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在保存标注...", false, true);
			try{
				poiVO.setTitle(title);
				poiVO.setContent(content);
				poiVO.setLongitude(lng);
				poiVO.setLatitude(lat);
				poiVO.setAddress(addstr);
				poiVO.setCreatetime(TimeUtil.getInstance().getNowtime());
				// Flag 0 with server id 0 marks a record as local-only until a successful response
				// overwrites both.
				poiVO.setFlag(0);
				poiVO.setServerId(0L);
				// Title, remark and address are Base64-encoded, while lng and lat are sent as
				// plain numbers.
				paramObj.put("markpoi_name",
						Base64Util.getInstance().encode(title));
				paramObj.put("markpoi_remark",
						Base64Util.getInstance().encode(content));
				paramObj.put("lng", poiVO.getLongitude());
				paramObj.put("lat", poiVO.getLatitude());
				paramObj.put("address",
						Base64Util.getInstance().encode(poiVO.getAddress()));
				// Only warns here. onStart and onFinish repeat the same comparison to skip the
				// post and the local save.
				if (params.equals(paramObj)) {
					ToastUtil.show(ctx, "不能上传同一条标注");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			try{
				// One part per bitmap, each re-encoded by BitmapToBytes and sent with the same
				// file name and field name.
				FormFileVO[] file = new FormFileVO[bitmapList.size()];
				for(int i=0;i<bitmapList.size();i++){
					file[i] = new FormFileVO("markpoiFile.jpg", BitmapUtil.BitmapToBytes(bitmapList.get(i)), 
							"markpoiFile", "application/x-jpg", "I");
				}
				if (!params.equals(paramObj)) {
					result = httpUtil.post("/office/submitmarkpoi", paramObj,file);
				}
			}catch(Exception e){
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try{
				progressDialog.dismiss();
				// Records paramObj as submitted, so an equal paramObj is treated as a duplicate
				// afterwards.
				if (!params.equals(paramObj)) {
					params = paramObj;
					String imgPath = "";
					// On a failed result, each photo is saved locally and the names are joined
					// with commas. For example, "a.png" and "b.png" build "a.png,b.png," and the
					// trailing comma is cut to "a.png,b.png".
					if (!ResultUtil.getInstance().checkResult(result, ctx)) {
						for (Bitmap bitmap : bitmapList) {
							String filename = LocalMemoryUtil.getInstance().saveBitmap(bitmap);
							imgPath += filename+",";
						}
						// With no photos, imgPath is still "" and substring(0, -1) would throw, so
						// the trim is skipped.
						if (bitmapList.size() > 0) {
							imgPath = imgPath.substring(0,imgPath.length()-1);
						}
						poiVO.setImgPath(imgPath);
					}else{
						// On success, the response's data object supplies server_id and
						// create_time, and optionally img_path (otherwise ""). The server time
						// replaces the local createtime.
						JSONObject resultObj = JsonUtils.getJSONObject("data", result);
						if(resultObj.has("img_path")){
							imgPath = resultObj.getString("img_path");
						}
						Long serverId = resultObj.getLong("server_id");
						String createtime = resultObj.getString("create_time");
						poiVO.setServerId(serverId);
						poiVO.setImgPath(imgPath);
						poiVO.setCreatetime(createtime);
						poiVO.setFlag(1);
					}
					// Keeps only the date part of the current time, reformatted from "yyyy-MM-dd
					// HH:mm:ss" to "yyyy-MM-dd".
					poiVO.setCreatedate(TimeUtil.formatDate(TimeUtil.getInstance().getNowtime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
					labelPoiService.saveLabelPoi(poiVO);
					ToastUtil.show(ctx, "标注已保存至本地。");
				}
				progressDialog.dismiss();
			}catch(Exception e){
				LogUtil.info(e);
			}
			finally{
				// The activity closes whether the record was saved, an exception was caught or the
				// upload was skipped as a duplicate.
				LabelPoiActivity.this.finish();
			}
		}
	};
	
	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stored in the field so the delete dialog knows which photo to remove.
			item = (WorkReportedAddPhotoVO) parent.getAdapter().getItem(position);
			if (item.getType().equals("add")) {
				// The sources on offer depend on the user's album and camera flags. With both, the
				// choice dialog opens. With one, that picker starts directly. With neither,
				// tapping "add" does nothing.
				if(Setting.getUser().getAlbum() && Setting.getUser().getCamera()){
					alertDialog.show();
				}else if(Setting.getUser().getAlbum()){
					Intent intent = new Intent();
	                intent.setType("image/*");
	                intent.setAction(Intent.ACTION_GET_CONTENT);
	                startActivityForResult(intent, 0);
				}else if(Setting.getUser().getCamera()){
					String sdroot = LocalMemoryUtil.getInstance().getSdcardrootpath();
        			// Creates the temp directory so the camera can write to the EXTRA_OUTPUT file.
        			// onActivityResult reads that same path back for request 1.
        			File dir = new File(sdroot+"/wqgj/temp/");
        			if (!dir.exists()) {
        				dir.mkdirs();
        			}
        			Log.i(TAG,"--------写入的地址是:"+sdroot+"/wqgj/temp/"
            				+ "labelPoiImg.png");
        			Intent intent=new Intent("android.media.action.IMAGE_CAPTURE"); 
        			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdroot+"/wqgj/temp/" 
        					, "labelPoiImg.png"))); 
        			startActivityForResult(intent, 1);
				}
			} else {
				deletePicalertDialog.show();
			}
		}
	};
	
	DialogInterface.OnClickListener imgListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The which values follow img_array and reuse the request codes that onActivityResult
			// switches on: 0 for the gallery, 1 for the camera.
			if (which == 0) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 0);
			} else if (which == 1) {
				String sdroot = LocalMemoryUtil.getInstance().getSdcardrootpath();
    			File dir = new File(sdroot+"/wqgj/temp/");
    			if (!dir.exists()) {
    				dir.mkdirs();
    			}
    			Log.i(TAG,"--------写入的地址是:"+sdroot+"/wqgj/temp/"
        				+ "labelPoiImg.png");
    			Intent intent=new Intent("android.media.action.IMAGE_CAPTURE"); 
    			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdroot+"/wqgj/temp/" 
    					, "labelPoiImg.png"))); 
    			startActivityForResult(intent, 1);
			}
		}
	};
}
