/*
 * Shows one customer's details, share records and visit records, looking the customer up in the
 * local store by the intent's "id" extra on every resume. If the customer is not stored locally,
 * it is fetched from the server by getDataCallBack and saved first. Three tab buttons switch a
 * ViewFlipper between the detail, visit and share pages, and setTitleText restyles the buttons.
 * Marking starts a location client; its listener uploads the first fix through
 * submitMarkDataCallBack. Sharing opens a contact picker, confirms the picked contact in a dialog
 * and posts it through submitShareDataCallBack, and each of the three callbacks shows the shared
 * progressDialog in onPrepare and dismisses it in onFinish.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvotia.wqgj.adapter.CustomerShareRecordAdapter;
import com.velvotia.wqgj.adapter.CustomerVisitAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.CustomerContactService;
import com.velvotia.wqgj.service.CustomerService;
import com.velvotia.wqgj.service.CustomerShareRecordService;
import com.velvotia.wqgj.service.VisitService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.CustomerContactVO;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;
import com.velvotia.wqgj.vo.CustomerVO;
import com.velvotia.wqgj.vo.VisitVO;

import java.util.List;

import org.json.JSONObject;

public class CustomerDetailedActivity extends BaseActivity implements View.OnClickListener{
	AppService appService;
	private CustomerService customerService;
	private CustomerShareRecordService customerShareRecordService;
	private HttpUtil httpUtil;
	private CustomerVO customerVo;
	private ContactVO contactVO;
	private CustomerShareRecordVO customerShareRecordVO;
	private ImageButton titleBack;
	private ViewFlipper view_switch;
	private Button detailed_btn,callrecord_btn,sharerecord_btn;
	private TextView titleText;
	private TextView name;
	private TextView tel;
	private TextView address;
	private TextView zipcode;
	private TextView city;
	private TextView industry;
	private TextView createtime;
	private TextView user_name;
	private TextView website;
	private TextView faxnumber;
	private TextView remark;
	private TextView trackMode;
	private TextView level;
	private LinearLayout share_btn,edit_btn,mark_btn,add_btn,client_btn;
	private ListView visitListview;
	private ListView shareListview;
	private List<CustomerShareRecordVO> customerShareList;
	private List<VisitVO> visitShareList;
	private CustomerShareRecordAdapter customerShareRecordAdapter;
	private CustomerVisitAdapter customerVisitAdapter;
	/**
	 * Customer id read from the launching intent; used for the local lookup and, when that finds
	 * nothing, sent to the server as custom_id.
	 */
	Long id;
	private VisitService visitPlanService;
	/**
	 * Index of the visible ViewFlipper child: 0 shows details, 1 shows visits (callrecord_btn), 2
	 * shows shares; each tab click keeps it matched with the shown page.
	 */
	private int displayed = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_detailed);
		initView();
		setListener();
	    //定位初始化
	    mLocClient = new LocationClient(this);
	    mLocClient.registerLocationListener(myListener);
	}
	/**
	 * Sets GPS on, bd09ll coordinates, a 5000 ms scan span, address and direction, then restarts
	 * the client if it is already running so a repeated mark runs with these options; the listener
	 * stops it after the first non-null fix.
	 */
	private void initLocate() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		mLocClient.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so they do not continue after the activity is gone.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
	private void initView() {
		// Services and the HTTP helper are all built with this activity as their context.
		appService=new AppService(CustomerDetailedActivity.this);
		httpUtil = new HttpUtil(CustomerDetailedActivity.this);
		customerService = new CustomerService(CustomerDetailedActivity.this);
		customerShareRecordService=new CustomerShareRecordService(this);
		visitPlanService = new VisitService(this);
		titleBack=(ImageButton)findViewById(R.id.titleBack);
		titleText=(TextView)findViewById(R.id.titleText);
		view_switch=(ViewFlipper) findViewById(R.id.view_switch);
		
		detailed_btn=(Button) findViewById(R.id.detailed_btn);
		callrecord_btn=(Button) findViewById(R.id.callrecord_btn);
		sharerecord_btn=(Button) findViewById(R.id.sharerecord_btn);
		
		share_btn=(LinearLayout) findViewById(R.id.share_btn);
		edit_btn=(LinearLayout) findViewById(R.id.edit_btn);
		mark_btn=(LinearLayout) findViewById(R.id.mark_btn);
		add_btn=(LinearLayout) findViewById(R.id.add_btn);
		client_btn = (LinearLayout) findViewById(R.id.client_btn);
		// Same title that setTitleText shows for tab 0.
		titleText.setText(appService.getAppBycode("MY_CUSTOMER").getAppName());
		name=(TextView) findViewById(R.id.name);
		tel=(TextView) findViewById(R.id.tel);
		address=(TextView) findViewById(R.id.address);
		zipcode=(TextView) findViewById(R.id.zipcode);
		city=(TextView) findViewById(R.id.city);
		industry=(TextView) findViewById(R.id.industry);
		createtime=(TextView) findViewById(R.id.createtime);
		user_name=(TextView) findViewById(R.id.user_name);
		website=(TextView) findViewById(R.id.website);
		faxnumber=(TextView) findViewById(R.id.faxnumber);
		remark=(TextView) findViewById(R.id.remark);
		trackMode=(TextView) findViewById(R.id.trackMode);
		level=(TextView) findViewById(R.id.level);
		//拜访记录
		visitListview=(ListView) findViewById(R.id.visitListview);
		//分享记录
		shareListview=(ListView) findViewById(R.id.shareListview);

		view_switch.setDisplayedChild(displayed);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate makes the views reread the local store when the
		// user returns from the edit or visit screens.
		initData();
	}
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// getInt gives 0 when the key is absent, so a notification is cancelled only when one
			// was passed with a positive id.
			int noticeID = bundle.getInt("notice_id");
			if(noticeID>0){
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);   
				nm.cancel(noticeID);
			}
			// getLong likewise gives 0 when "id" is absent.
			id=bundle.getLong("id");

			customerVo = customerService.findCustomerByID(id);

			// A local hit fills the views at once; otherwise the server load fills them when it
			// finishes. With no extras at all nothing is loaded.
			if(customerVo != null){
				setData1();
			}else{			
				new AsyncDataLoader(getDataCallBack).execute();
			}
		}
	}
	
	
	private void setData1() {
		name.setText(customerVo.getName());
		tel.setText(customerVo.getTelphone());
		address.setText(customerVo.getAddress());
		zipcode.setText(customerVo.getZipcode());
		// Province, city and county are joined with no separator.
		city.setText(customerVo.getProvince()+customerVo.getCity()+customerVo.getCounty());
		industry.setText(customerVo.getIndustry());
		createtime.setText(customerVo.getCreate_date());
		user_name.setText(customerVo.getUser_name());
		// Only website, fax number and remark go through checkText; the other fields are set as
		// stored.
		website.setText(checkText(customerVo.getWebsite()));
		faxnumber.setText(checkText(customerVo.getFoxphone()));
		remark.setText(checkText(customerVo.getRemark()));

		// Both record lists are looked up by the customer's server id, and new adapters are built
		// on every call, so each resume shows the current stored records.
		customerShareList = customerShareRecordService.findCustomerShareRecordByServerID(customerVo.getServer_id());
		customerShareRecordAdapter = new CustomerShareRecordAdapter(CustomerDetailedActivity.this,customerShareList,0);
		shareListview.setAdapter(customerShareRecordAdapter);
		
		visitShareList = visitPlanService.findVisitAllByCustomerId(customerVo.getServer_id());
		customerVisitAdapter = new CustomerVisitAdapter(CustomerDetailedActivity.this,visitShareList,0);
		visitListview.setAdapter(customerVisitAdapter);

		trackMode.setText(customerVo.getTrackMode());
		level.setText(customerVo.getLevel());
	}
	private void setListener() {
		titleBack.setOnClickListener(this);
		detailed_btn.setOnClickListener(this);
		callrecord_btn.setOnClickListener(this);
		sharerecord_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		edit_btn.setOnClickListener(this);
		mark_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		client_btn.setOnClickListener(this);
		tel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Every view registered in setListener is routed here by its id.
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.add_btn:
			WindowsUtil.getInstance().goVisitAddActivity(CustomerDetailedActivity.this,customerVo.getServer_id(),Long.valueOf(0L),"");
			break;
		case R.id.tel:
			// An empty number does nothing; ACTION_DIAL opens the dialer with the number filled in
			// and does not place the call itself.
			if(!tel.getText().toString().equals("")){
				Uri uri = Uri.parse("tel:"+tel.getText());   
		        Intent intent = new Intent(Intent.ACTION_DIAL, uri);   
		        startActivity(intent); 
			}
			
			break;
		case R.id.detailed_btn:
			// Each tab stores its index, restyles title and buttons, then flips to the matching
			// page.
			displayed = 0;
			setTitleText(displayed);
			view_switch.setDisplayedChild(displayed);
			break;
		case R.id.callrecord_btn:
			displayed = 1;
			setTitleText(displayed);
			view_switch.setDisplayedChild(displayed);
			break;
		case R.id.sharerecord_btn:
			displayed = 2;
			setTitleText(displayed);
			view_switch.setDisplayedChild(displayed);
			break;
		case R.id.share_btn:
			//分享
			Intent i = new Intent(CustomerDetailedActivity.this, ContactSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_radio", true);
			bundle.putString("from","");
			i.putExtras(bundle);
			startActivityForResult(i, 9);
			break;
		case R.id.edit_btn:
			// Editing passes the local id, not the server id, with mode "edit" and zero
			// coordinates.
			WindowsUtil.getInstance().goCustomerAddActivity(CustomerDetailedActivity.this, "edit", customerVo.getId(), "", 0.0,0.0);
			
			break;
		case R.id.mark_btn:
			// Only the positive button starts marking; the negative button just closes the dialog.
			new AlertDialog.Builder(this)
			.setTitle("温馨提示")
			.setMessage("确定要这标注吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateMark();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {	

				}
			}).show();
			break;
		case R.id.client_btn:
			// Opens the customer's contacts by server id in "show" mode.
			WindowsUtil.getInstance().goCustomerContactActivity(this,customerVo.getServer_id(),"show");
			break;
		default:
			break;
		}		
	}
	/**
	 * Cases 0 to 2 give the chosen tab the hover background and white text and the other two the
	 * normal background and black text; case 3 sets its own title with all three normal, and any
	 * other value changes nothing.
	 */
	private void setTitleText(int displayed){
		switch (displayed){
		case 0:
			titleText.setText(appService.getAppBycode("MY_CUSTOMER").getAppName());
			detailed_btn.setBackgroundResource(R.drawable.customer_btn_bg_hover);
			callrecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);
			sharerecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);

			detailed_btn.setTextColor(getResources().getColor(R.color.white));
			callrecord_btn.setTextColor(getResources().getColor(R.color.black));
			sharerecord_btn.setTextColor(getResources().getColor(R.color.black));
			
			break;
		case 1:
			titleText.setText("记录");
			detailed_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);
			callrecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_hover);
			sharerecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);

			detailed_btn.setTextColor(getResources().getColor(R.color.black));
			callrecord_btn.setTextColor(getResources().getColor(R.color.white));
			sharerecord_btn.setTextColor(getResources().getColor(R.color.black));

			break;
		case 2:
			titleText.setText("分享");
			detailed_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);
			callrecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);
			sharerecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_hover);

			detailed_btn.setTextColor(getResources().getColor(R.color.black));
			callrecord_btn.setTextColor(getResources().getColor(R.color.black));
			sharerecord_btn.setTextColor(getResources().getColor(R.color.white));

			break;
		case 3:
			titleText.setText("地图展示");
			detailed_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);
			callrecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);
			sharerecord_btn.setBackgroundResource(R.drawable.customer_btn_bg_normal);
			
			detailed_btn.setTextColor(getResources().getColor(R.color.black));
			callrecord_btn.setTextColor(getResources().getColor(R.color.black));
			sharerecord_btn.setTextColor(getResources().getColor(R.color.black));

			break;
		default:
			break;
		}
	}

	/**
	 * Marking is only started here; the upload happens in the location listener once a fix
	 * arrives.
	 */
	private void updateMark() {
		initLocate();
	}	
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Both the request code and the result code must be 9, so a picker closed with any other
		// result is ignored.
		if(requestCode == 9 && resultCode == 9){
			try {
				Bundle extras = data.getExtras();
				if(extras != null){
					// Kept in a field because submitShareDataCallBack reads it later, when the
					// dialog is confirmed.
					contactVO = (ContactVO) extras.getSerializable("contact_item");					
					new AlertDialog.Builder(this)
					.setTitle("分享客户")
					.setMessage("确定要把"+customerVo.getName()+"分享给"+contactVO.getName()+"吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new AsyncDataLoader(submitShareDataCallBack).execute();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {	

						}
					}).show();
				}
			} catch (Exception e) {
				// Any exception from reading the extras or building the dialog is only logged; the
				// user sees nothing.
				try {
					LogUtil.info(e);
				} catch (Exception e1) {
					LogUtil.info(e1);
				}
			}
		}			
	} 

	/**
	 * Returns a placeholder text for null or empty input and the input unchanged otherwise; for
	 * example "" gives the placeholder and "abc" gives "abc".
	 */
	private String checkText(String str){
		if(str == null || str.equals("")){
			return "暂无";
		}else{
			return str;
		}
	}

	/**
	 * Shared by all three loaders: each assigns a new dialog in onPrepare and dismisses it in
	 * onFinish.
	 */
	private ProgressDialog progressDialog = null;
	public LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner(); 

    /**
     * Stops the client on the first non-null fix so one confirmation uploads one position. The
     * coordinates are written into customerVo before the upload, so the local update in
     * submitMarkDataCallBack saves them.
     */
    public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				mLocClient.stop();
				customerVo.setLat(location.getLatitude());
				customerVo.setLng(location.getLongitude());
				new AsyncDataLoader(submitMarkDataCallBack).execute();
			}
		}	
        public void onReceivePoi(BDLocation poiLocation) {}  
    }
    
	public AsyncDataLoader.Callback submitMarkDataCallBack = new AsyncDataLoader.Callback() {
		// Stays null if the post throws; onFinish then passes null to checkResult.
		String submitResult = null;
		boolean flg = false;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(CustomerDetailedActivity.this, "温馨提示", "正在标注客户位置...", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// The body carries the new latitude and longitude and the customer's server id.
				paramObj.put("lat",customerVo.getLat());
				paramObj.put("lng",customerVo.getLng());
				paramObj.put("customId",customerVo.getServer_id());
				
				submitResult = httpUtil.post("/custom/markCustom",paramObj);

			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				// The local address is updated only after checkResult accepts the response, and
				// the toast shows the response's "msg".
				flg = ResultUtil.getInstance().checkResult(submitResult,CustomerDetailedActivity.this);
				if (flg) {		
					//更新客户
					customerService.updateCustomerAddress(customerVo);
					JSONObject obj = new JSONObject(submitResult);
					
					ToastUtil.show(CustomerDetailedActivity.this,obj.getString("msg"));
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Dismissing in finally closes the dialog even when parsing the response fails.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * Share upload. The request and the local record both carry the colleague's server user id. The
	 * record is saved only after the server accepts the share.
	 */
	public AsyncDataLoader.Callback submitShareDataCallBack = new AsyncDataLoader.Callback() {
		String submitResult = null;
		boolean flg = false;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(CustomerDetailedActivity.this, "温馨提示", "正在分享客户...", false, true);
		}

		@Override
		public void onStart() {
			try {
				// The record is built before the post and saved only in onFinish after a
				// successful result.
				customerShareRecordVO = new CustomerShareRecordVO();
				
				JSONObject paramObj = new JSONObject();		
				paramObj.put("customId",customerVo.getServer_id());
				paramObj.put("userId",contactVO.getServerId());
						
				customerShareRecordVO.setCustom_id(customerVo.getServer_id());
				customerShareRecordVO.setUser_id(contactVO.getServerId());
				customerShareRecordVO.setUser_name(contactVO.getName());
				
				submitResult = httpUtil.post("/custom/shareCustom",paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
			
		}

		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult,CustomerDetailedActivity.this);
				if (flg) {		
					JSONObject obj = new JSONObject(submitResult);

					ToastUtil.show(CustomerDetailedActivity.this,obj.getString("msg"));
					//更新分享记录的server_id
					customerShareRecordVO.setServer_id(obj.getJSONObject("data").getLong("server_id"));
					customerShareRecordService.saveCustomerShareRecord(customerShareRecordVO);
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * Server fallback for a customer missing locally. The parsed customer replaces customerVo, is
	 * kept locally with its share records, contacts and visits (which the screens read from there),
	 * and fills the views.
	 */
	public AsyncDataLoader.Callback getDataCallBack = new AsyncDataLoader.Callback() {
		String submitResult = null;
		boolean flg = false;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(CustomerDetailedActivity.this, "温馨提示", "正在加载数据", false, true);
		}

		@Override
		public void onStart() {
			try {

				JSONObject paramObj = new JSONObject();
				// Sends the id taken from the intent.
				paramObj.put("custom_id", id);

				submitResult = httpUtil.post("/custom/customById", paramObj);
				
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				flg = ResultUtil.getInstance().checkResult(submitResult, CustomerDetailedActivity.this);
				if (flg) {
					// customerVo is replaced before the saves so setData1 below reads the server
					// copy.
					customerVo = SynchronizationUtil.getCustomerJSONObjectputCustomerVO(submitResult);
					customerService.saveCustomer(customerVo);
					for (CustomerShareRecordVO share : customerVo.getCustomerShareRecordList()) {
						customerShareRecordService.saveCustomerShareRecord(share);
					}
					for (CustomerContactVO contact : customerVo.getCustomerContactList()) {
						// A new CustomerContactService is built for each contact saved.
						new CustomerContactService(CustomerDetailedActivity.this).saveCustomerContact(contact);
					}
					for (VisitVO visit : customerVo.getVisitList()) {
						visitPlanService.saveVisit(visit);
					}

					// Called only after the saves, because setData1 reads the share and visit
					// lists from the local store by server id.
					setData1();
					
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// Dismisses the dialog in finally, so it closes whether or not the load succeeded.
				progressDialog.dismiss();
			}
		}
	};
}
