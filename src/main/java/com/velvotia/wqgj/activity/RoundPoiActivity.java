/*
 * Finds the device's position once and loads nearby marked points and customers for it. onCreate
 * registers MyLocationListenner on a LocationClient, and locate configures and restarts the client
 * and spins a loading animation. The first non-null fix stops the client, stores a LocationVO and
 * runs loadPoiCallback through AsyncDataLoader. onStart posts lat/lng to /custom/loadlocation, and
 * onFinish parses the "markpoi" and "custom" arrays into poidata and customerdata and updates the
 * count text. The two list buttons pass one of those lists, with the location, to WindowsUtil's
 * list screen, and refresh calls locate again.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.PoiVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近的签到点
 * 
 */
public class RoundPoiActivity extends BaseActivity {
	private Context ctx;
	private HttpUtil httpUtil;
	private ImageButton backBtn;
	private ImageButton refreshBtn;
	private ImageView ld_img;
	private TextView number;
	private Button round_poi_btn;
	private Button round_customer_btn;
	private Animation animation;
	/**
	 * Replaced wholesale in onFinish; it stays empty until a load succeeds, so the list button
	 * shows a toast instead.
	 */
	private List<PoiVO> poidata = new ArrayList<PoiVO>();
	private List<PoiVO> customerdata = new ArrayList<PoiVO>();

	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Null until the first fix arrives; the loader is started only after this is set, because
	 * onStart reads its coordinates.
	 */
	private LocationVO location;
	/**
	 * Display name of the MY_CUSTOMER app, used in the customer button label and its messages.
	 */
	private String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_view);
		this.ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListeners();
		mLocClient = new LocationClient(this);
		// The listener is registered before locate starts the client, so the first fix reaches it.
		mLocClient.registerLocationListener(myListener);
		locate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		refreshBtn = (ImageButton) findViewById(R.id.titleRight);
		ld_img = (ImageView) findViewById(R.id.ld_img);
		number = (TextView) findViewById(R.id.number);
		round_poi_btn = (Button) findViewById(R.id.round_poi_btn);
		round_customer_btn = (Button) findViewById(R.id.round_customer_btn);
		titleName = new AppService(this).getAppBycode("MY_CUSTOMER").getAppName();
		round_customer_btn.setText("查看附近的" + titleName);
	}

	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		number.setOnClickListener(clickListener);
		round_poi_btn.setOnClickListener(clickListener);
		round_customer_btn.setOnClickListener(clickListener);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			case R.id.titleRight:// 重新搜索点
				locate();
				break;
			case R.id.round_poi_btn:// 附近签到点
				// With no points, a toast is shown instead of opening an empty list.
				if (poidata!=null && poidata.size() > 0) {
					WindowsUtil.getInstance().goRoundPoiListActivity(RoundPoiActivity.this, poidata, location);
				} else {
					ToastUtil.show(ctx, "附近没有标注点");
				}
				break;
			case R.id.round_customer_btn:// 附近客户
				if (customerdata!=null && customerdata.size() > 0) {
					WindowsUtil.getInstance().goRoundPoiListActivity(RoundPoiActivity.this, customerdata, location);
				} else {
					ToastUtil.show(ctx, "附近没有" + titleName);
				}
				break;
			default:
				break;
			}
		}
	};

	public void locate() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开gps
		option.setCoorType("bd09ll");// 百度经纬度坐标系
		// The scan interval is 5000 ms, but the listener stops the client after the first fix, so
		// each locate call yields one load.
		option.setScanSpan(5000);// 扫描间隔
		option.setIsNeedAddress(true);// 是否需要地址
		option.setNeedDeviceDirect(true);// 需要设备方向
		mLocClient.setLocOption(option);
		// Stopping before starting lets refresh restart positioning even when the client is still
		// running.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		mLocClient.start();
		// The animation keeps spinning until onFinish clears it.
		animation = AnimationUtils.loadAnimation(this, R.anim.my_rotate_action);
		ld_img.startAnimation(animation);
		number.setText("正在搜索附近的签到点...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning with this request code runs positioning and loading again.
		if (requestCode == 268435456) {
			locate();
		}
	}

	private AsyncDataLoader.Callback loadPoiCallback = new AsyncDataLoader.Callback() {
		// Shared between onStart and onFinish; it stays null if the post threw, and that null then
		// goes to checkResult.
		String result = null;

		public void onPrepare() {
		}

		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("lat", location.getLatitude());
				paramObj.put("lng", location.getLongitude());
				result = httpUtil.post("/custom/loadlocation", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFinish() {
			// The arrays are parsed only when checkResult accepts the response.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				try {
					JSONObject obj=JsonUtils.getJSONObject("data", result);
					JSONArray poiArray = obj.getJSONArray("markpoi");
					JSONArray customerArray = obj.getJSONArray("custom");
					poidata=SynchronizationUtil.json2poiList(poiArray, location);
					customerdata=SynchronizationUtil.json2poicustomerList(customerArray, location);
					if(poidata!=null&&customerdata!=null){
						number.setText(Html.fromHtml("已搜索到附近标注点 <font size='32' color='#4180b2'><big>" + poidata.size() + "</big></font> 个，"+titleName+"<font size='32' color='#4180b2'><big>" + customerdata.size() + "</big></font> 个"));
						round_poi_btn.setVisibility(View.VISIBLE);
					}else if(poidata.size()==0||customerdata.size()==0){
						number.setText("附近没有签到点");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The animation is cleared whether or not the load succeeded.
			ld_img.clearAnimation();
		}
	};

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation dblocation) {
			// Null fixes are ignored, and the client keeps scanning until a real one arrives.
			if (dblocation != null) {
				try {
					// The client is stopped first so that later fixes do not start duplicate
					// loads.
					mLocClient.stop();
					location = new LocationVO();
					location.setAddress(dblocation.getAddrStr());
					location.setCreateTime(dblocation.getTime());
					location.setLatitude(dblocation.getLatitude());
					location.setLongitude(dblocation.getLongitude());
					location.setRadius(dblocation.getRadius());
					new AsyncDataLoader(loadPoiCallback).execute();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(ctx, "获取位置信息时发生异常");
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
