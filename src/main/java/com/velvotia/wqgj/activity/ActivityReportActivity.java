/*
 * Collects an activity report (location, venue, participant count and unit, participants, used and
 * sold products, and photos) and submits it as one multipart post. onCreate builds the views and
 * the photo grid, then reads the location passed in the launching intent. The product and contact
 * pickers, camera and gallery are each started with a request code, and their replies come back
 * through onActivityResult, which fills data1, data2, the participants field or the photo list.
 * The submit button runs checkData, then the AsyncDataLoader callback. Its onPrepare builds the
 * product JSON arrays, onStart posts the form and photos, and onFinish reads the server reply.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.WorkReportedAddPhotoAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.CheckSDCardUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityReportActivity extends Activity implements View.OnClickListener {
	
	private HttpUtil httpUtil;
	
	/**
	 * Set to "Amount" or "Sales" by the product buttons so that onActivityResult knows which list
	 * the shared request code 22 reply belongs to.
	 */
	private String type = "";
	private TextView unitView;
	/**
	 * Indexed by the unit dialog's position, so that dialog's item array must not have more than
	 * these three entries.
	 */
	private String[] array = { "人", "桌", "次" };
	private ImageButton titleBack;
	private Button titleAdd;
	private ImageView searchView;
	private EditText activityAddress,activityNumber,activityParticipants;
	private Button activityAmount,activitySales;
	private AlertDialog alertDialog;
	private ListView amountListView,salesListView;
	/**
	 * Products entered as usage ("uses" in the request); checkData needs at least one.
	 */
	private List<ProductVO> data1 = new ArrayList<ProductVO>();
	/**
	 * Products entered as sales ("sells" in the request); checkData needs at least one.
	 */
	private List<ProductVO> data2 = new ArrayList<ProductVO>();
	private MyGridView gridView;
	private AlertDialog deletePicalertDialog;
	
	private LinearLayout params_layout;
	private Button pop_photo_add,
	pop_photo_add_HD, pop_photo_albums;
	private byte[] contentPicByte;
	private LayoutInflater inflater;
	private View contentView;
	private PopupWindow popupwindow;
	/**
	 * Camera output target; onActivityResult reads it back and rewrites it, so it must be set
	 * before the capture intent starts.
	 */
	private File pictureFile;
	private WorkReportedAddPhotoAdapter adapter;
	private String path;
	/**
	 * Grid item last tapped; the delete dialog removes this exact object from data.
	 */
	private WorkReportedAddPhotoVO item;
	/**
	 * Photo grid items; the "add" tile is added first and photos are inserted at index 0, so the
	 * tile stays last.
	 */
	private List<WorkReportedAddPhotoVO> data = new ArrayList<WorkReportedAddPhotoVO>();
	/** 坐标信息对象 */
	private LocationVO locationVO = null;
	/** 提示框 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		Setting.setSettings(this);
		initView();  
		setListener();
		setData();
		// The launching screen supplies the address and coordinates. Without extras locationVO
		// stays null and checkData refuses to submit.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			locationVO = new LocationVO();
			locationVO.setAddress(bundle.getString("address"));
			locationVO.setLatitude(bundle.getDouble("lat"));
			locationVO.setLongitude(bundle.getDouble("lng"));
		}
	}
	private void initView() {
		httpUtil = new HttpUtil(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleAdd = (Button) findViewById(R.id.titleAdd);
		searchView = (ImageView) findViewById(R.id.searchView);
		unitView = (TextView) findViewById(R.id.unitView);
		activityAddress = (EditText) findViewById(R.id.activityAddress);
		activityNumber = (EditText) findViewById(R.id.activityNumber);
		activityAmount = (Button) findViewById(R.id.activityAmount);
		activitySales = (Button) findViewById(R.id.activitySales);
		activityParticipants = (EditText) findViewById(R.id.activityParticipants);
		amountListView = (ListView) findViewById(R.id.amountListView);
		salesListView = (ListView) findViewById(R.id.salesListView);
		gridView = (MyGridView) findViewById(R.id.gridView);
		params_layout = (LinearLayout) findViewById(R.id.params_layout);
		// Item positions from R.array.device_version_array are mapped through listener onto the
		// local array, not onto the resource's own text.
		alertDialog = new AlertDialog.Builder(this).setTitle("选择单位")
				.setItems(R.array.device_version_array, listener)
				.create();
		
		deletePicalertDialog = new AlertDialog.Builder(this).setTitle("确定要删除该照片吗？").setPositiveButton("确定",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Removes the tapped photo from the list that backs the adapter, then redraws
                	// the grid.
                	data.remove(item);
                	adapter.notifyDataSetChanged();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }  
		}).create();
	}
	
	private void setListener() {
		titleBack.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
		activityAmount.setOnClickListener(this);
		activitySales.setOnClickListener(this);
		unitView.setOnClickListener(this);
		searchView.setOnClickListener(this);
	}
	
	/**
	 * Seeds the grid with the single "add" tile, then routes taps. A tap on the tile opens a
	 * capture source chosen by the user's album and camera permissions. A tap on a photo asks for
	 * confirmation before deleting it.
	 */
	public void setData() {
		 WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
		 vo.setType("add");
		 vo.setPicture(((BitmapDrawable)getResources().getDrawable(R.drawable.add_icon)).getBitmap());
		 data.add(vo);
		 adapter = new WorkReportedAddPhotoAdapter(this, 0, 0, data);
		 gridView.setAdapter(adapter);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                item = (WorkReportedAddPhotoVO) parent.getAdapter().getItem(position);
                if(item.getType().equals("add")){
                	// With both permissions the popup offers a choice. With one, that source
                	// starts at once. With neither, the same popup is shown.
                	if(Setting.getUser().getAlbum() && Setting.getUser().getCamera()){ 
                		inflater = LayoutInflater.from(ActivityReportActivity.this);
            			contentView = inflater.inflate(
            					R.layout.information_collection_add_photo_popupwindow, null);
            			//找到控件
            			pop_photo_add = (Button) contentView
            					.findViewById(R.id.pop_photo_add);
            			pop_photo_add_HD = (Button) contentView
            					.findViewById(R.id.pop_photo_add_HD);
            			pop_photo_albums = (Button) contentView
            					.findViewById(R.id.pop_photo_albums);
            			//设置监听
            			pop_photo_add.setOnClickListener(ActivityReportActivity.this);
            			pop_photo_add_HD.setOnClickListener(ActivityReportActivity.this);
            			pop_photo_albums.setOnClickListener(ActivityReportActivity.this);
	            		popupwindow = publicPopupwindow.getInstance().showAddVideo(ActivityReportActivity.this,contentView, params_layout);
                	}else if(Setting.getUser().getAlbum()) { 
                		//相册
                		if (CheckSDCardUtil.getInstance().checkSDCard(ActivityReportActivity.this)) { 
            				// 相册  
            				Intent pa_intent = new Intent();    
            				pa_intent.setType("image/*");    
            				pa_intent.setAction(Intent.ACTION_GET_CONTENT);      
            				// Request code 0 is handled as a gallery reply in onActivityResult.
            				startActivityForResult(pa_intent, 0);
            			}
                	}else if(Setting.getUser().getCamera()){ 
                		//拍照
                		if (CheckSDCardUtil.getInstance().checkSDCard(ActivityReportActivity.this)) { 
            				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
            				pictureFile = CameraActivity.getOutputMediaFile(1);
            				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
            				// Request code 15 shares the camera handling with code 1 from the
            				// popup.
            				startActivityForResult(intent, 15);        	
            			}
                	}else{ 
                		inflater = LayoutInflater.from(ActivityReportActivity.this);
            			contentView = inflater.inflate(
            					R.layout.information_collection_add_photo_popupwindow, null);
            			//找到控件
            			pop_photo_add = (Button) contentView
            					.findViewById(R.id.pop_photo_add);
            			pop_photo_add_HD = (Button) contentView
            					.findViewById(R.id.pop_photo_add_HD);
            			pop_photo_albums = (Button) contentView
            					.findViewById(R.id.pop_photo_albums);
            			//设置监听
            			pop_photo_add.setOnClickListener(ActivityReportActivity.this);
            			pop_photo_add_HD.setOnClickListener(ActivityReportActivity.this);
            			pop_photo_albums.setOnClickListener(ActivityReportActivity.this);
	            		popupwindow = publicPopupwindow.getInstance().showAddVideo(ActivityReportActivity.this,contentView, params_layout);
                	}
                }else{ 
                	deletePicalertDialog.show();
                }
            }
        });
		 // A fully transparent selector, so tapped cells show no highlight.
		 gridView.setSelector(new ColorDrawable(0));
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleAdd:
			// checkData returns the first failing message, or an empty string when every field is
			// filled, so only an empty result starts the upload.
			if(checkData().equals("")){ 
				new AsyncDataLoader(getDataCallBack).execute();
			}else{ 
				ToastUtil.show(this, checkData());
			}
			break;
		case R.id.unitView:
			alertDialog.show();
			break;
		case R.id.activityAmount:
			type = "Amount";
			Intent intent = new Intent(this,SalesProductSelectActivity.class);
			// Passes the current selection so the picker can show it. The reply replaces the whole
			// list.
			intent.putExtra("selectData", (Serializable)data1);
			startActivityForResult(intent, 22);
			break;
		case R.id.activitySales:
			type = "Sales";
			Intent intent2 = new Intent(this,SalesProductSelectActivity.class);
			intent2.putExtra("selectData", (Serializable)data2);
			startActivityForResult(intent2, 22);
			break;
		case R.id.searchView:
			Intent searchIntent =new Intent(this,ContactSelectActivity.class);
			Bundle bundle = new Bundle();
			// Multi-select contact picker. Its reply is matched by resultCode 9, not by request
			// code 20.
			bundle.putBoolean("is_radio", false);
			bundle.putString("from", "MakeCopy");
			searchIntent.putExtras(bundle);
			startActivityForResult(searchIntent, 20);
			break;
		case R.id.pop_photo_add_HD://拍照
			if (CheckSDCardUtil.getInstance().checkSDCard(this)) { 
				Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				pictureFile = CameraActivity.getOutputMediaFile(1);
				intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
				startActivityForResult(intent3, 1);     
				// The popup is dismissed only after the SD card check passes; otherwise it stays
				// open.
				popupwindow.dismiss();
			}
			break;
		case R.id.pop_photo_albums:
			if (CheckSDCardUtil.getInstance().checkSDCard(this)) { 
			// 相册  
				Intent intent4 = new Intent();    
				intent4.setType("image/*");    
				intent4.setAction(Intent.ACTION_GET_CONTENT);    
				startActivityForResult(intent4, 0);     
				popupwindow.dismiss();		
			}
			break;
		default:
			break;
		}
	}
    
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Example: choosing position 1 sets the unit text to array[1], which is later sent
			// Base64-encoded as partake_count_unit.
			unitView.setText(array[which]);
		}
	};
	  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		 // Branches on resultCode first. Replies carrying 9 or 22 are handled whatever request
		 // started them, and only other result codes fall through to the request-code checks for
		 // the gallery and camera.
		 if (resultCode == 9) {  //选择参与人
			 Bundle bundle = data.getExtras();
			 if (bundle != null) {
				// Appends to the existing text with no separator, so choosing twice concatenates
				// both results.
				activityParticipants.setText(activityParticipants.getText().toString()+bundle.getString("users"));
			 }
		 }else if(resultCode == 22){ 
			 Bundle selectBundle = data.getExtras();
			 if(selectBundle != null){ 
				 // Picks the list using type, which was set by whichever product button was
				 // pressed last.
				 if(type.equals("Amount")){ 
					 //选中数据
					 data1.removeAll(data1);
					 // The old list is cleared and then replaced by the returned one. A new
					 // adapter is set even when the result is empty, and the height is
					 // recalculated below.
					 data1 = (List<ProductVO>) selectBundle.getSerializable("selectData");
					 // The adapter shares this list object, so deletions made in the list rows
					 // change data1 directly and checkData sees them.
					 if(data1 != null){
							//设置适配器数据
							amountListView.setAdapter(new ProductAdapter(this,data1,0));
						}
					 //设置listview高度
					chageListViewHeight(amountListView);
				 }else if(type.equals("Sales")){ 
					 //选中数据
					 data2.removeAll(data2);
					 // Same steps as for Amount, applied to the sales list.
					 data2 = (List<ProductVO>) selectBundle.getSerializable("selectData");
					 if(data2 != null){
							//设置适配器数据
							salesListView.setAdapter(new ProductAdapter(this,data2,0));
						}
					 //设置listview高度
					chageListViewHeight(salesListView);
				 }
			 }
		}else if(requestCode == 0){ 
			// 从相册返回的数据
			if (resultCode == Activity.RESULT_OK) {
				// 读取图片数据
				try {
					Uri uri = data.getData();
					// Copies the picked content into memory in 1 KB chunks. The loop ends when
					// read returns -1 at end of stream.
					InputStream inputStream = getContentResolver().openInputStream(uri);
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);  
					byte[] buffer = new byte[1024];  
					int lenth = -1;  
					while( (lenth = inputStream.read(buffer)) >= 0){  
					    outputStream.write(buffer,0,lenth);  
					}  
					contentPicByte = outputStream.toByteArray();
					outputStream.flush();  
					outputStream.close();  
					// The decoded image is saved through copyImages, and the returned path is what
					// setDataUpdateAdapter uses for the file name.
					Bitmap imageBit = BitmapUtil.BytesToBimap(contentPicByte);     
					// 把图片数据转为本地路径并保存
					path = VideoAudioOperatingUtil.getInstance().copyImages(imageBit);
					setDataUpdateAdapter(imageBit,"photo");
				}catch(Exception e){
					// On any failure the exception is logged and no photo is added.
					LogUtil.info(e);
				}
			}
		}else if(requestCode == 1 || requestCode == 15){ 
			//拍照
			if(resultCode == RESULT_OK) { 
				try {
					//重新处理拍摄的图片并写回文件
					byte[] bytes = BitmapUtil.newBitmapToBytes(pictureFile.getAbsolutePath());
					FileOutputStream fos =new FileOutputStream(pictureFile);
					fos.write(bytes);
					fos.close();
					path = pictureFile.getAbsolutePath();
					Bitmap bitmap = BitmapUtil.tryGetBitmap(pictureFile.getAbsolutePath(), 0, 0);
					setDataUpdateAdapter(bitmap,"photo");
	        	} catch (Exception e) {
	        	}
			}
		}
   }
  
	/**
	 * 添加一项并通知适配器更新
	 */
	 private void setDataUpdateAdapter(Bitmap picBit,String type) {
		 // Builds a grid item from the bitmap and the current path field, so path must be set
		 // before this call. The item is always marked "photo" whatever type is passed, which
		 // makes a tap on it open the delete dialog.
		 WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
		 vo.setPicture(picBit);
		 vo.setType("photo");
		 vo.setPath(path);
		 //获取图片名称包括后缀名
		 String [] name = path.split("/");
		 vo.setFileName(name[name.length-1]);
		 // Inserting at 0 puts the newest photo first and keeps the "add" tile last, which the
		 // upload loop relies on.
		 adapter.insert(vo, 0);
	 }
	 
	/**
	 * Checks run in a fixed order and the first failure wins. A field holding only spaces is not
	 * empty and passes.
	 */
	private String checkData() {
		if (locationVO == null) {
			return "获取位置失败！请重新获取";
		} else if (activityAddress.getText().toString().equals("")) {
			return "请填写活动地点";
		}  else if (activityNumber.getText().toString().equals("")) {
			return "请填写活动参与数";
		} else if (data1.size()<=0) {
			return "请选择活动用量";
		} else if (data2.size()<=0) {
			return "请选择活动销量";
		} else if (activityParticipants.getText().toString().equals("")) {
			return "请填写活动参与人";
		} else {
			return "";
		}
	}
	/**
	 * 动态设置listview高度
	 * @param listView
	 */
	private void chageListViewHeight(ListView listView) {
	  // 获取ListView对应的Adapter
	  ListAdapter listAdapter = listView.getAdapter();   
	  // Measures each row at its natural size and adds the dividers between rows, so the list can
	  // show every row inside a scrolling parent. Example: 3 rows of 40 px with a 1 px divider
	  // give 120 + 2 × 1 = 122 px. An empty adapter gives 0.
	  if (listAdapter != null) {
	    int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	        // listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0);  // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));//listView.getDividerHeight()获取子项间分隔符占用的高度
	    // params.height最后得到整个ListView完整显示需要的高度
	    listView.setLayoutParams(params);
	  }
	}
	
	/**
	 * Renders the selected products with name and quantity. Each row's delete button removes that
	 * row from the list passed in, which is data1 or data2 itself.
	 */
	class ProductAdapter extends BaseAdapter {
		
		private List<ProductVO> data;

		private LayoutInflater listContainer; // 视图容器
		
		class ViewHolder {
			public TextView name_text;
			
			public TextView number_txt;

			public TextView number_edit;			

			public ImageView delete_btn;
		}
		
		public ProductAdapter(Context context, List<ProductVO> data, int resource) {
			this.data = data;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.product_selected_list_item, null);
				holder = new ViewHolder();
				holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
				holder.delete_btn = (ImageView)convertView.findViewById(R.id.delete_btn);
				holder.number_edit = (TextView)convertView.findViewById(R.id.number_edit);
				holder.number_txt = (TextView)convertView.findViewById(R.id.number_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductVO vo = getItem(position);
			holder.name_text.setText(vo.getName());
            // Background follows the row's place in the list. One row uses the single-line shape.
            // With three rows, positions 0, 1 and 2 get top, mid and bottom.
            if(data.size()==1){
            	convertView.setBackgroundResource(R.drawable.list_row_oneline);
			} else {
				if(position==0){
					convertView.setBackgroundResource(R.drawable.list_row_top); 			
				} else if(position==data.size()-1){
					convertView.setBackgroundResource(R.drawable.list_row_bottom);
				}else {
					convertView.setBackgroundResource(R.drawable.list_row_mid);
				}
			}
			holder.number_txt.setText("x"+vo.getNumber());
			holder.delete_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound. notifyDataSetChanged rebinds the
					// rows, so later taps use the updated positions.
					data.remove(position);
					notifyDataSetChanged();
				}
			
			});
			return convertView;
		}
	}
	
	   /** AsyncDataLoader的回调 */
		public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
			
			// Filled by onPrepare and read by onStart, so onPrepare must run first or the request
			// carries null arrays.
			JSONArray usesArray,sellsArray;
			// Stays empty if the post throws; onFinish then passes the empty string to
			// checkResult.
			String submitResult = "";
			List<WorkReportedAddPhotoVO> filelist = new ArrayList<WorkReportedAddPhotoVO>();
			
			@Override
			public void onStart() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("activity_address", Base64Util.getInstance().encode(activityAddress.getText().toString()));
					jsonObject.put("lng", locationVO.getLongitude());
					jsonObject.put("lat", locationVO.getLatitude());
					jsonObject.put("address", Base64Util.getInstance().encode(locationVO.getAddress()));
					jsonObject.put("partake_count", activityNumber.getText().toString());
					jsonObject.put("partake_count_unit", Base64Util.getInstance().encode(unitView.getText().toString()));
					jsonObject.put("partake_users", Base64Util.getInstance().encode(activityParticipants.getText().toString()));
					jsonObject.put("uses", usesArray);
					jsonObject.put("sells", sellsArray);
					filelist = adapter.getData();
					// Leaves out the trailing "add" tile. Example: two photos plus the tile give
					// size 3, an array of 2, and loop indexes 0 and 1.
					FormFileVO [] file = new FormFileVO [filelist.size()-1];
					for(int i = 0; i < filelist.size()-1; i++){
						if(i == filelist.size()-1){ 
							break;
						}
						WorkReportedAddPhotoVO vo = filelist.get(i);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Each stored bitmap is re-encoded as PNG. The quality value of 100 has no
						// effect for PNG, so every image is lossless.
						vo.getPicture().compress(Bitmap.CompressFormat.PNG, 100, baos);
						// All photos go under the same form field, "shopsFile", each named by the
						// file name taken from its path.
						FormFileVO f = new FormFileVO(vo.getFileName(), baos.toByteArray(), "shopsFile", "application/x-jpg","I");
						file[i] = f;
					}
					submitResult = httpUtil.post("/activityupload/submitactivityupload", jsonObject, file);
				} catch (Exception e) {
					LogUtil.info(e);
				}
			}

			@Override
			public void onPrepare() {
				// The dialog is cancelable (last argument true). onFinish dismisses it in its
				// finally block.
				progressDialog = ProgressDialog.show(ActivityReportActivity.this, "温馨提示", "正在提交数据", false,true);
				try {
					usesArray = new JSONArray();
					sellsArray = new JSONArray();
					// Both lists use the same item shape: Base64 name, server id and count.
					for(ProductVO productVO : data1){ 
						JSONObject obj = new JSONObject();
						obj.put("product_name", Base64Util.getInstance().encode(productVO.getName()));
						obj.put("product_id", productVO.getServerId());
						obj.put("product_count", productVO.getNumber());
						usesArray.put(obj);
					}
					for(ProductVO productVO : data2){ 
						JSONObject obj = new JSONObject();
						obj.put("product_name", Base64Util.getInstance().encode(productVO.getName()));
						obj.put("product_id", productVO.getServerId());
						obj.put("product_count", productVO.getNumber());
						sellsArray.put(obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				try {
					// On success the report screen closes and the promotion history for the
					// current user opens. On failure the screen stays open so the data can be
					// corrected and sent again.
					boolean flg = ResultUtil.getInstance().checkResult(submitResult, ActivityReportActivity.this);
					if(flg){
						ToastUtil.show(ActivityReportActivity.this, "提交成功！");
						ActivityReportActivity.this.finish();
						UserVO user = Setting.getUser();
						WindowsUtil.getInstance().goPromotionHistoryActivity(ActivityReportActivity.this, user.getId());
					} else {
						ToastUtil.show(ActivityReportActivity.this, "提交失败，请检查数据！");
					}
				} catch (Exception e) {
					LogUtil.info(e);
				} finally {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		};

}
