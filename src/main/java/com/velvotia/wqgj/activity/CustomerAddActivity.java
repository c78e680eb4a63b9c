/*
 * Creates or edits a customer record, sends it to the server, keeps the server's reply in the
 * local customer store and can upload a cropped portrait afterwards. onCreate binds the views and
 * reads the launching Intent's extras: "edit" loads an existing customer by id, any other type
 * pre-fills the address and coordinates. Submitting validates the required fields; new customers
 * are first asked whether to mark the current location, then submitDataCallBack runs on an
 * AsyncDataLoader, and its onFinish saves or updates the local record and may start
 * uploadImgCallback. The portrait comes from the gallery or camera through a crop activity using
 * request codes 1, 2 and 3, and the area field uses code 9 for city selection. customerVo, type,
 * is_mark, photo and isupdate_topimg are the state these steps share.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.CustomerService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.CustomerResultVO;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.FormFileVO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddActivity extends Activity implements
		View.OnClickListener {
	// 申明控件
	private ImageButton titleBack;
	private TextView titleText;
	/**
	 * tel_code and foxphone_code hold area codes: packagingData joins each with its number as
	 * "code-number", and setEditData splits a stored value back at "-".
	 */
	private EditText name, tel, address, province, city, county, industry,
			foxphone, area, zipcode, website, remark, trackMode,tel_code,foxphone_code;
	private ImageView top_img;
	private Button submit;
	private Spinner level;
	private HttpUtil httpUtil;
	AppService appService;
	private CustomerService customerService;
	/**
	 * The record being edited, loaded in setEditData, or for a new customer created by
	 * packagingData; the upload callback reads its server id, so it must be filled before an
	 * upload.
	 */
	private CustomerVO customerVo;
	private BitmapManager bmpManager;
	private AlertDialog alertDialog;
	/**
	 * Set when a cropped bitmap arrives under request code 3 and cleared when the upload attempt
	 * finishes; updateTopImg uploads only while it is true.
	 */
	private boolean isupdate_topimg = false;
	private Bitmap photo;
	/**
	 * Chosen in showPromptMark for new customers and sent to the server; when false, the local
	 * record takes the lat/lng returned by the server instead of the ones from the extras.
	 */
	private boolean is_mark = false;
	private ProgressDialog progressDialog = null;
	/**
	 * Compared with "edit" in several places and with "add" in packagingData.
	 */
	private String type;
	private Double lat, lng;
	private String addstr;
	private CustomerResultVO customerResultVO;
	/**
	 * "" means no level; SpinnerSelectedListener keeps it in step with the spinner and
	 * packagingData copies it into customerVo.
	 */
	private String levelStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_add);

		initView();
		setListener();
	}

	/**
	 * 绑定组件
	 */
	private void initView() {
		appService = new AppService(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		address = (EditText) findViewById(R.id.address);
		zipcode = (EditText) findViewById(R.id.zipcode);
		province = (EditText) findViewById(R.id.province);
		city = (EditText) findViewById(R.id.city);
		county = (EditText) findViewById(R.id.county);
		industry = (EditText) findViewById(R.id.industry);
		submit = (Button) findViewById(R.id.submit);
		top_img = (ImageView) findViewById(R.id.top_img);
		area = (EditText) findViewById(R.id.area);
		website = (EditText) findViewById(R.id.website);
		foxphone = (EditText) findViewById(R.id.foxphone);
		remark = (EditText) findViewById(R.id.remark);
		tel_code=(EditText)findViewById(R.id.tel_code);
		foxphone_code=(EditText)findViewById(R.id.foxphone_code);
		titleText.setText(appService.getAppBycode("MY_CUSTOMER").getAppName());
		trackMode = (EditText) findViewById(R.id.trackMode);
		level=(Spinner)findViewById(R.id.level);
		httpUtil = new HttpUtil(this);
		customerService = new CustomerService(this);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.qy_header));
		// Item index 0 opens the gallery and index 1 the camera, as handled in imgListener.
		alertDialog = new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(R.array.img_array, imgListener).create();
		
		//设置重要级别
		//将可选内容与ArrayAdapter连接起来  
		levelAdapter = new ArrayAdapter<String>(this,  
		        android.R.layout.simple_spinner_item, levelOptions);  
		  
		//设置下拉列表的风格  
		levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		                  
		// levelAdapter and levelOptions are declared at the bottom of the class; levelOptions is a
		// static array, so it is filled before this runs.
		level.setAdapter(levelAdapter);
		                  
		//添加事件Spinner事件监听
		level.setOnItemSelectedListener(new SpinnerSelectedListener());

		// 判断是编辑还是添加客户
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			if (type.equals("edit")) {
				// Bundle.getLong yields 0 when the key is missing, and that value is passed to
				// findCustomerByID.
				Long id = bundle.getLong("id");
				setEditData(id);
			} else {
				addstr = bundle.getString("address");
				// Bundle.getDouble yields 0.0 for a missing key, so absent coordinates become 0.0
				// rather than null.
				lng = bundle.getDouble("lng");
				lat = bundle.getDouble("lat");
				
				address.setText(addstr);
			}
		}
	}

	/**
	 * 设置编辑数据
	 */
	private void setEditData(Long id) {
		customerVo = customerService.findCustomerByID(id);
		name.setText(customerVo.getName());
		// Only values containing "-" are split: "010-12345678" gives tel_code "010" and tel
		// "12345678", while "12345678" fills neither field.
		if (!TextUtils.isEmpty(customerVo.getTelphone())&& customerVo.getTelphone().split("-").length>1) {
			String[] str_tel=customerVo.getTelphone().split("-");
			tel_code.setText(str_tel[0]);
			tel.setText(str_tel[1]);
		}
		address.setText(customerVo.getAddress());
		zipcode.setText(customerVo.getZipcode());
		province.setText(customerVo.getProvince());
		city.setText(customerVo.getCity());
		county.setText(customerVo.getCounty());
		industry.setText(customerVo.getIndustry());
		website.setText(customerVo.getWebsite());
		if (!TextUtils.isEmpty(customerVo.getFoxphone())&& customerVo.getFoxphone().split("-").length>1) {
			String[] str_foxphone=customerVo.getFoxphone().split("-");
			foxphone_code.setText(str_foxphone[0]);
			foxphone.setText(str_foxphone[1]);
		}
		remark.setText(customerVo.getRemark());
		// area is the display-only concatenation of province, city and county, the same form the
		// city picker result takes in onActivityResult.
		area.setText(customerVo.getProvince()+customerVo.getCity()+customerVo.getCounty());
		// The portrait URL is the file server URI followed by the stored relative path.
		if (customerVo.getTop_img() != null
				&& !customerVo.getTop_img().equals(""))
			bmpManager.loadPortrait(Setting.getUser().getFileServerUri()
					+ customerVo.getTop_img(), top_img);
		trackMode.setText(customerVo.getTrackMode());
		
		
		if (customerVo.getLevel() != null
				&& !customerVo.getLevel().equals("")){
			levelStr=customerVo.getLevel();
			
			// The stored level is matched by option text; return leaves setEditData, and since
			// this is its last step nothing is skipped.
			for (int i = 0; i < levelOptions.length; i++) {
				 if (levelOptions[i].equals(levelStr)){
					 level.setSelection(i, true);
					return;
				 }
			}
		}
	}

	/**
	 * 注册事件
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		address.setOnClickListener(this);
		submit.setOnClickListener(this);
		top_img.setOnClickListener(this);
		area.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String errorField = "";
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.submit:
			errorField = checkData();
			// checkData returns "" when every required field is present, otherwise the label of
			// the first missing one, which goes into the toast.
			if (errorField.equals("")) {
				// New customers go through the location prompt, which itself starts the submit;
				// edits submit directly.
				if (!type.equals("edit"))
					showPromptMark();
				else {
					AsyncDataLoader dataLoader = new AsyncDataLoader(
							submitDataCallBack);
					dataLoader.execute();
				}
			} else {
				ToastUtil.show(this, "请输入" + errorField);
			}
			break;
		case R.id.top_img:
			alertDialog.show();
			break;
		case R.id.area:
			Intent intent = new Intent(CustomerAddActivity.this, CitySelectActivity.class);
			// The chosen province, city and district come back under request code 9 in
			// onActivityResult.
			startActivityForResult(intent, 9);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 验证必填项
	 */
	private String checkData() {
		// The order of checks decides which single field is reported; the fax area code is
		// required only when a fax number is entered, while the phone area code is always
		// required.
		String errorField = "";
		if (name.getText().toString().equals("")) {
			errorField = "客户名称";
		} else if (tel.getText().toString().equals("")) {
			errorField = "联系电话";
		} else if (address.getText().toString().equals("")) {
			errorField = "客户地址";
		} else if (province.getText().toString().equals("")) {
			errorField = "所属省";
		} else if (city.getText().toString().equals("")) {
			errorField = "所属市";
		} else if (industry.getText().toString().equals("")) {
			errorField = "所属行业";
		}else if(tel_code.getText().toString().equals("")){
			errorField ="区号";
		}else if(!foxphone.getText().toString().equals("")&&foxphone_code.getText().toString().equals("")){
			errorField ="区号";
		}
		return errorField;
	}

	/**
	 * 提交数据
	 */
	public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {
		// These fields live on the callback object and persist across submits, so onStart resets
		// them before each run.
		String submitResult = null;
		boolean flg = false;

		// The dialog shown here is dismissed in the finally block of onFinish.
		@Override
		public void onPrepare() {
			// 添加等待框
			progressDialog = ProgressDialog.show(CustomerAddActivity.this,
					"温馨提示", "正在提交数据", false, true);
		}

		@Override
		public void onStart() {
			submitResult = null;
			flg = false;
			JSONObject paramObj;
			try {
				paramObj = putCustomerJSONObject();
				// If packaging or posting throws, submitResult stays null and that null is what
				// checkResult receives in onFinish.
				submitResult = httpUtil.post("/custom/saveCustom", paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult,
						CustomerAddActivity.this);
				if (flg) {
					customerResultVO=SynchronizationUtil.getCustomerResultJSONObjectputVO(submitResult);
					// An edit only takes the server's name pinyin before updating the local row;
					// an add also takes server id and server time before inserting, then asks
					// about adding contacts.
					if (type.equals("edit")) {
						customerVo.setName_pinyin(customerResultVO.getNamePinyin());
						customerService.updateCustomer(customerVo);
					} else {
						customerVo.setServer_id(customerResultVO.getServer_id());
						customerVo.setCreate_date(customerResultVO.getServer_time());
						customerVo.setName_pinyin(customerResultVO.getNamePinyin());
						if (!is_mark){
							customerVo.setLng(customerResultVO.getLng());
							customerVo.setLat(customerResultVO.getLat());
						}
						customerService.saveCustomer(customerVo);
						goCustomerContactAdd();
					}
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				
				// Runs whether or not the save succeeded: dismisses the dialog, shows any server
				// message and then tries the portrait upload.
				progressDialog.dismiss();
				if(customerResultVO!=null && !TextUtils.isEmpty(customerResultVO.getMsg())){
					ToastUtil.show(CustomerAddActivity.this, customerResultVO.getMsg());
				}
				
				// For a new customer this runs only after a successful save, since the upload
				// needs the server id that was set above.
				if (flg || type.equals("edit"))
					updateTopImg();
			}
		}
	};

	/**
	 * 封装参数
	 */
	private JSONObject putCustomerJSONObject() {
		// Coordinates are sent as they are, customId is 0 for a new customer, text fields are
		// Base64-encoded and an empty level is sent as "" without encoding. Any exception is
		// logged and the object is returned as far as it was filled, or null.
		JSONObject paramObj = null;
		try {
			// The form is copied into customerVo first, so the request and the later local save
			// carry the same values.
			packagingData();
			paramObj = new JSONObject();
			paramObj.put("lat", customerVo.getLat());
			paramObj.put("lng", customerVo.getLng());
			if (type.equals("edit")) {
				paramObj.put("customId", customerVo.getServer_id());
			} else {
				paramObj.put("customId", 0);
			}

			paramObj.put("name",
					Base64Util.getInstance().encode(customerVo.getName()));
			paramObj.put("telphone",
					Base64Util.getInstance().encode(customerVo.getTelphone()));
			paramObj.put("address",
					Base64Util.getInstance().encode(customerVo.getAddress()));
			paramObj.put("zipcode",
					Base64Util.getInstance().encode(customerVo.getZipcode()));
			paramObj.put("province",
					Base64Util.getInstance().encode(customerVo.getProvince()));
			paramObj.put("city",
					Base64Util.getInstance().encode(customerVo.getCity()));
			paramObj.put("county",
					Base64Util.getInstance().encode(customerVo.getCounty()));
			paramObj.put("industry",
					Base64Util.getInstance().encode(customerVo.getIndustry()));
			paramObj.put("website",
					Base64Util.getInstance().encode(customerVo.getWebsite()));
			paramObj.put("foxphone",
					Base64Util.getInstance().encode(customerVo.getFoxphone()));
			paramObj.put("remark",
					Base64Util.getInstance().encode(customerVo.getRemark()));
			paramObj.put("is_mark", is_mark);
			paramObj.put("trackMode",
					Base64Util.getInstance().encode(customerVo.getTrackMode()));
			if(customerVo.getLevel().equals("")){
				paramObj.put("level","");
			}else{
				paramObj.put("level",
						Base64Util.getInstance().encode(customerVo.getLevel()));
			}
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return paramObj;
	}

	/**
	 * 封装客户信息
	 */
	private void packagingData() {
		// For an edit customerVo already holds the loaded record, so fields not on the form, such
		// as the server id and top image, are kept.
		if (customerVo == null)
			customerVo = new CustomerVO();
		customerVo.setName(name.getText().toString());
		// The phone is always stored as code, dash, number, e.g. "010" and "12345678" give
		// "010-12345678"; an empty fax number is stored as "" without a code.
		customerVo.setTelphone(tel_code.getText()+"-"+tel.getText().toString());
		customerVo.setAddress(address.getText().toString());
		customerVo.setZipcode(zipcode.getText().toString());
		customerVo.setProvince(province.getText().toString());
		customerVo.setCity(city.getText().toString());
		customerVo.setCounty(county.getText().toString());
		customerVo.setIndustry(industry.getText().toString());
		customerVo.setWebsite(website.getText().toString());
		customerVo.setTrackMode(trackMode.getText().toString());
		customerVo.setLevel(levelStr);
		if(foxphone.getText().toString().equals("")){
			customerVo.setFoxphone("");
		}else{
			customerVo.setFoxphone(foxphone_code.getText().toString()+"-"+foxphone.getText().toString());
		}
		customerVo.setRemark(remark.getText().toString());
		// Only with type "add" are the coordinates from the extras, a share flag of 0 and the
		// current user's name set.
		if (type.equals("add")) {
			customerVo.setLat(lat);
			customerVo.setLng(lng);
			customerVo.setIs_share(0);
			customerVo.setUser_name(Setting.getUser().getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before any request code is handled.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// 拍照
		if (requestCode == 1) {
			// The camera writes to the fixed file chosen in imgListener and may return no data, so
			// this case is handled before the null check on data.
			File picture = new File(
					Environment.getExternalStorageDirectory()
							+ "/wqgj/topimg.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null) {
			return;
		}

		// 读取相册缩放图片
		if (requestCode == 2) {
			// The gallery returns the picked image's URI in the result data, which goes on to
			// cropping.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == 3) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				try {
					// The crop returns the bitmap inline under "data" because startPhotoZoom sets
					// return-data to true.
					photo = extras.getParcelable("data");
					top_img.setImageBitmap(photo);
					isupdate_topimg = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		//选择城市
		if(requestCode == 9){
			// The city picker returns province, city and district under pvos, cvos and dvos; area
			// shows them joined.
			Bundle extras = data.getExtras();
            if(extras !=null){
            	String pvos = extras.getString("pvos");
            	String cvos = extras.getString("cvos");
            	String dvos = extras.getString("dvos");
            	province.setText(pvos);
                city.setText(cvos);
                county.setText(dvos);
                area.setText(pvos+cvos+dvos);
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 100×100 with the bitmap returned in the result extras,
		// which arrives as request code 3.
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
	 * 选择图片来源参数设置
	 */
	public DialogInterface.OnClickListener imgListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 创建系统目录
			File dirFile = new File(
					Environment.getExternalStorageDirectory() + "/wqgj");
			// The directory is made before either choice so the camera's output path exists; mkdir
			// creates only this last directory level.
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			if (which == 0) {// 相册
				Intent xcIntent = new Intent(Intent.ACTION_PICK, null);
				xcIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(xcIntent, 2);
			} else if (which == 1) {// 拍照
				Intent xjIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				xjIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory() + "/wqgj/",
								"topimg.jpg")));
				startActivityForResult(xjIntent, 1);
			}
		}
	};

	/**
	 * 提交头像
	 */
	private AsyncDataLoader.Callback uploadImgCallback = new AsyncDataLoader.Callback() {
		// This dialog field belongs to the callback and is separate from the activity's
		// progressDialog.
		ProgressDialog progressDialog;
		String result = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(CustomerAddActivity.this,
					"温馨提示", "正在上传头像...", false, true);
		}

		@Override
		public void onStart() {
			try {
				// Multipart post of the customer's server id plus the bitmap bytes as file
				// topimgFile.jpg; it needs the server id, so it runs only after the customer is
				// saved.
				result=httpUtil
						.postControl(
								"/custom/uploadTopimg",
								new JSONObject().put("customId",
										customerVo.getServer_id()).put(
										"topimgFile", "topimgFile.jpg"),
								new FormFileVO[] { new FormFileVO(
										"topimgFile.jpg", BitmapUtil
												.BitmapToBytes(photo),
										"topimgFile", "application/x-jpg", "I") });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				progressDialog.dismiss();
				boolean flg = ResultUtil.getInstance().checkResult(result,
						CustomerAddActivity.this);
				if (flg) {
					// The reply's data.top_img is Base64-decoded and stored locally as the
					// portrait path that setEditData later appends to the file server URI.
					JSONObject obj = JsonUtils.getJSONObject("data", result);
					String url = JsonUtils.getString("top_img", obj);
					customerVo.setTop_img(Base64Util.getInstance()
							.decode(url));
					customerService
							.updateCustomerTopImg(customerVo);

					if (photo != null && photo.isRecycled()) {
						photo.recycle();
						photo = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally, so a later submit uploads again only after a new photo is
				// cropped.
				isupdate_topimg = false;
			}
		}
	};

	/**
	 * Does nothing unless a new cropped photo is pending.
	 */
	private void updateTopImg() {
		if(isupdate_topimg){
			AsyncDataLoader dataLoader = new AsyncDataLoader(
					uploadImgCallback);
			dataLoader.execute();
		}
	}

	/**
	 * 继续添加联系人
	 */
	private void goCustomerContactAdd() {
		// Yes opens the contact screen with this customer's server id; No closes this screen.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("客户保存成功，是否现在添加联系人？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WindowsUtil.getInstance().goCustomerContactAddActivity(
								CustomerAddActivity.this, "add", 0L,customerVo.getServer_id());
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomerAddActivity.this.finish();
					}
				}).show();
	}
	
	/**
	 * 提示标注
	 */
	private void showPromptMark() {
		// Both buttons record the choice in is_mark and start the same submit; the location
		// coordinates are sent in either case.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("是否标注"+appService.getAppBycode("MY_CUSTOMER").getAppName()+"为当前位置？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						is_mark = true;
						AsyncDataLoader dataLoader = new AsyncDataLoader(
								submitDataCallBack);
						dataLoader.execute();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						is_mark = false;
						AsyncDataLoader dataLoader = new AsyncDataLoader(
								submitDataCallBack);
						dataLoader.execute();
					}
				}).show();
	}
	
	//使用数组形式操作
	private ArrayAdapter<String> levelAdapter;
	/**
	 * Index 0 is a placeholder meaning no level; SpinnerSelectedListener maps it to "" and the
	 * other options to their own text.
	 */
	private static final String[]  levelOptions={"重要级别","重要","一般","不跟进"};
			
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Comparison is by the placeholder's text, so changing the first option's text also
			// requires changing it here.
			if(levelOptions[position].toString().equals("重要级别")){
				levelStr="";
			}else{
				levelStr=levelOptions[position];
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}    
	}
}
