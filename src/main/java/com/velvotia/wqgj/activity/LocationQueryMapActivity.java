/*
 * Shows one user's recorded track for a chosen day on a Baidu map. On creation it takes the user
 * from the intent extras, sets the day to today and opens a date picker at once. Each picked date
 * rewrites search_day and starts an AsyncDataLoader run with loadLocusCallback. That callback
 * clears the map, posts the user id and day to the server, parses the reply into data, and draws a
 * start marker, an end marker and a polyline through every point in list order. The progress
 * dialog it creates also decides whether a newly picked date may start another load.
 */
package com.velvotia.wqgj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.PopWindowHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 轨迹查询
 */
public class LocationQueryMapActivity extends BaseActivity {

	private Context ctx;
	
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * Inflated once in initBDMap and kept hidden; each new load hides it again.
	 */
	static View mPopView = null;  //泡泡
	
	private TextView titleText;
	private ImageButton backBtn;
	private Button select_date_btn;
	
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;
	
	/**
	 * Day sent to the server and shown on the date button; it starts as today's date from TimeUtil
	 * and is replaced by each date picked.
	 */
	private String search_day;
	
	/**
	 * Today's calendar fields, used only as the date picker's starting selection; month is
	 * zero-based as Calendar returns it.
	 */
	private int year;
	private int month;
	private int day;
	
	PopWindowHolder holder = new PopWindowHolder();
	
	/**
	 * Points of the current track in the order the server returned them; the first is drawn as the
	 * start and the last as the end.
	 */
	private List<LocationVO> data = new ArrayList<LocationVO>();
	
	/**
	 * Whose track is shown; replaced by the "user" extra when the intent carries extras, and its
	 * id and name are read from it.
	 */
	private LocationVO user = new LocationVO();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_query_map_view);
		
		ctx = this;
		
		httpUtil = new HttpUtil(ctx);
		
		search_day = TimeUtil.getNowdate();
		
		initView();
		setListeners();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();

		if(bundle != null){
			user = (LocationVO)bundle.getSerializable("user");
		}
		
		titleText = (TextView)findViewById(R.id.titleText);
		backBtn = (ImageButton)findViewById(R.id.titleLeft);
		select_date_btn = (Button)findViewById(R.id.select_date_btn);
		
		titleText.setText(user.getUserName());
		select_date_btn.setVisibility(View.VISIBLE);
		
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		select_date_btn.setText(search_day + " 的轨迹");
		
		initBDMap();
		
		// Opens the date picker right away, so the first load waits for the user to confirm a
		// date.
		showDialog(1);
	}

	private void initBDMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		// 关闭缩放控件
		BaiduMapOptions opt = new BaiduMapOptions();
		opt.zoomControlsEnabled(false);
		
		// 移除地图视图的第三个子控件
		mMapView.removeViewAt(2);  
		
		mBaiduMap = mMapView.getMap();
		// Sets a fixed close zoom before any data arrives; later loads only pan the center, so
		// this zoom level stays.
		MapStatusUpdate ms = MapStatusUpdateFactory.zoomTo(20.0f);
		mBaiduMap.setMapStatus(ms);
		
		mPopView = super.getLayoutInflater().inflate(R.layout.map_pop_item, null);
		
		holder.lat_text = (TextView)mPopView.findViewById(R.id.lat_text);
		holder.lng_text = (TextView)mPopView.findViewById(R.id.lng_text);
		holder.loctime_text = (TextView)mPopView.findViewById(R.id.loctime_text);
		holder.locType_text = (TextView)mPopView.findViewById(R.id.locType_text);
		holder.locSource_text = (TextView)mPopView.findViewById(R.id.locSource_text);
		holder.address_text = (TextView)mPopView.findViewById(R.id.address_text);
		
		// Caps the address line at four fifths of the window width, for example 864 on a 1080-wide
		// window, so long addresses wrap.
		holder.address_text.setMaxWidth(Global.getWindowWidth(ctx)*4/5);
		
		mPopView.setVisibility(View.GONE);
	}
	
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		select_date_btn.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
				
			case R.id.select_date_btn:
				showDialog(1);
				break;
				
			}
		}
		
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Month is zero-based and nothing is zero-padded: monthOfYear 2 with dayOfMonth 5
				// gives "<year>-3-5".
				search_day = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
				select_date_btn.setText(search_day + " 的轨迹");
				
				// A load starts only when no progress dialog exists yet or the last one has
				// closed, so a date picked while a load is showing updates the button but is not
				// fetched.
				if(progressDialog == null){
					new AsyncDataLoader(loadLocusCallback).execute();
				}else{
					if(!progressDialog.isShowing()){
						new AsyncDataLoader(loadLocusCallback).execute();
					}
				}
			}

			
		}, year, month, day);
	}

	/**
	 * One callback instance serves every load, so result is reset at the start of each run.
	 */
	private AsyncDataLoader.Callback loadLocusCallback = new AsyncDataLoader.Callback() {
		String result = null;

		@Override
		public void onPrepare() {
			// Empties the previous list and removes all overlays so a new day's markers never mix
			// with the old ones.
			data.clear();
			
			mBaiduMap.clear();
			mPopView.setVisibility(View.GONE);
			
			// The last argument makes the dialog cancelable by the user; its showing state is what
			// onDateSet checks.
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在加载位置信息...", false, true);
		}

		@Override
		public void onStart() {
			result = null;
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("user_id", user.getUserId());
				paramObj.put("search_day", search_day);
				// If the request throws, result stays null and onFinish leaves it to the result
				// check to decide what to show.
				result = httpUtil.post("/location/searchuserlocus", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(result, ctx);
				if(flg){
					// Replaces the list object itself, so the clear in onPrepare acts on the list
					// from the previous load.
					data = SynchronizationUtil.json2LocationList(result);
					if(data.size()>0){
						
						LocationVO center = data.get(0);

						LatLng centerCenter = new LatLng(center.getLatitude(), center.getLongitude());
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerCenter);
						// Pans to the first point while keeping the zoom set in initBDMap.
						mBaiduMap.animateMapStatus(u);
						
						//起点定位图标覆盖物
						BitmapDescriptor startBD = BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start);  
			            OverlayOptions startPoo = new MarkerOptions().position(centerCenter).icon(startBD).zIndex(5);
			            mBaiduMap.addOverlay(startPoo);
						
						LocationVO end = data.get(data.size()-1);
						LatLng endCenter = new LatLng(end.getLatitude(), end.getLongitude());
						//终点定位图标覆盖物
						BitmapDescriptor endBD = BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end);  
			            // The higher zIndex than the start marker keeps the end icon on top when
			            // both points coincide, as in a one-point track.
			            OverlayOptions endPoo = new MarkerOptions().position(endCenter).icon(endBD).zIndex(7);
			            mBaiduMap.addOverlay(endPoo);
						
						List<LatLng> points = new ArrayList<LatLng>();
						for(LocationVO vo : data){
							LatLng ppp = new LatLng(vo.getLatitude(), vo.getLongitude());
							points.add(ppp);
						}
						
						// Color is ARGB: alpha 0xAA (170 of 255) over pure red, so the route is a
						// semi-transparent red line.
						OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xAAFF0000).points(points);  
			            mBaiduMap.addOverlay(ooPolyline);
		            
					}else{
						ToastUtil.show(ctx, "没有"+search_day+"的轨迹");
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Dismissed in every case, including a failed check or a parse exception, so the
				// next picked date can load again.
				progressDialog.dismiss();
			}

		}
	};
	
	
}
