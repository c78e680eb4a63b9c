/*
 * Shows a map that follows the device position and lets the user confirm the current address for
 * another screen. The Baidu location client reports a fix about every 10 seconds and each fix
 * moves the marker and stores longitude, latitude and address. When a fix carries no address, a
 * reverse geocode request is sent, and its callback fills the address in later. The Go button is
 * enabled only while an address is known. Pressing it passes address and coordinates to the screen
 * chosen by the "type" extra and closes this one.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;

public class LocatemapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageButton backBtn;
	private LinearLayout addressLayout;
	private Button goBtn;
	private TextView addressView;

	private BitmapDescriptor mCurrentMarker;
	
	/**
	 * Longitude, latitude and address stay null until the first fix; go() passes them on exactly
	 * as stored.
	 */
	private GeoCoder mSearch = null;
	private Double lng = null;
	private Double lat = null;
	private String address = null;
	
	/**
	 * Taken from the "type" extra and compared against fixed keys in go(); when it is null the Go
	 * button does nothing.
	 */
	private String type = null;
	private ProgressDialog progressDialog;
	
	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first fix, so only that fix recenters the map; later fixes only move the
	 * location marker.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locate_map_view);
		initView();
		setListeners();
		
		// Dismissed by the next location callback or reverse geocode result; the last argument
		// makes it cancelable by the user.
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在获取当前坐标...",false, true);
		
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000);// 每隔10S定位一次
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		
		// If the client is already running it is stopped, so start() begins a new run with the
		// option set above.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		
		mLocClient.start();
	}
	
	private void initView() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			type = b.getString("type");
		}
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
		addressLayout.setVisibility(View.VISIBLE);
		addressView = (TextView) findViewById(R.id.addressView);
		goBtn = (Button) findViewById(R.id.goBtn);
		addressView.setText("");
		
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		mMapView.removeViewAt(2);
		mBaiduMap = mMapView.getMap();

		// Zoom level 20 is set before any fix; the first fix pans with newLatLng, which keeps this
		// zoom.
		MapStatusUpdate ms = MapStatusUpdateFactory.zoomTo(20);
		mBaiduMap.setMapStatus(ms);
		mBaiduMap.setMyLocationEnabled(true);
		
		// FOLLOWING mode keeps the map on the marker, and true shows the device direction that
		// each fix supplies.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfigeration(MyLocationConfigeration.LocationMode.FOLLOWING, true, mCurrentMarker));
	}
	
	/**
	 * Every location and geocode callback runs this, so the button tracks the current address:
	 * null or "" disables it, any text enables it.
	 */
	private void initGobtn(){
		if(TextUtils.isEmpty(address)){
			goBtn.setEnabled(false);
		}else{
			goBtn.setEnabled(true);
		}
	}
	
	// 设置监听器
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		goBtn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				LocatemapActivity.this.finish();
				break;
			case R.id.goBtn:
				go();
				break;
			}
		}
	};
	
	/**
	 * An unknown non-null type still finishes the activity without opening anything; the
	 * new-customer case also passes "add" and 0L.
	 */
	private void go(){
		if(type != null){
			if("LOCATE_MAP_DAILYLOG_TYPE".equals(type)){
				WindowsUtil.getInstance().goDailylogaddActivity(this, address, lng, lat);
			}else if("LOCATE_MAP_ACTIVITYUPLOAD_TYPE".equals(type)){
				WindowsUtil.getInstance().goActivityReportActivity(this, address, lng, lat);
			}else if("LOCATE_MAP_ATTENDANCE_TYPE".equals(type)){
				WindowsUtil.getInstance().goAttendanceActivity(this, address, lng, lat);
			}else if("LOCATE_MAP_WORKLOG_TYPE".equals(type)){
				WindowsUtil.getInstance().goWorkReportedAddActivity(this, address, lng, lat);
			}else if("LOCATE_MAP_INFOMATION_TYPE".equals(type)){
				WindowsUtil.getInstance().goInformationcollectionAddActivity(this, address, lng, lat);
			}else if("LOCATE_MAP_NEWCUSTOM_TYPE".equals(type)){
				WindowsUtil.getInstance().goCustomerAddActivity(this, "add", 0L, address, lng, lat);
			}else if("LOCATE_MAP_POI_TYPE".equals(type)){
				WindowsUtil.getInstance().goLabelPoiActivity(this, address, lng, lat);
			}else if("LOCATE_MAP_NEWSHOPS_TYPE".equals(type)){
				WindowsUtil.getInstance().goStoreManageAddActivity(this, address, lng, lat);
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// mMapView is set to null below, so a location callback arriving after this point hits the
		// null check and returns early with a toast.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mSearch.destroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Replaces the address with the geocoded one but leaves lng and lat from the fix that
		// triggered the request.
		progressDialog.dismiss();
		address = result.getAddress();
		addressView.setText(result.getAddress());
		initGobtn();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Dismissed before the null check so the dialog also closes when no position was
			// obtained.
			progressDialog.dismiss();
			if (location == null || mMapView == null){
				ToastUtil.show(LocatemapActivity.this, "没获取到位置");
				return;
			}
			lng = location.getLongitude();
			lat = location.getLatitude();
			address = location.getAddrStr();
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			addressLayout.setVisibility(View.VISIBLE);
			// A fix without an address clears a previous address, so Go stays disabled until the
			// reverse geocode answers. The progress dialog reappears only if nothing has been
			// shown yet, so later fixes refresh silently.
			if(TextUtils.isEmpty(address)){
				String oldAddress = addressView.getText().toString();
				if(TextUtils.isEmpty(oldAddress)){
					progressDialog.setMessage("正在获取当前位置描述...");
					progressDialog.show();
				}
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}else{
				addressView.setText(address);
			}
			initGobtn();
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
}
