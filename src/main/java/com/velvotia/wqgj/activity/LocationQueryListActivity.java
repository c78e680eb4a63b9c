/*
 * Lists the latest reported locations of users, paged from the server, relative to the device's
 * own position. locate() starts the Baidu client and shows a progress dialog. The first fix stops
 * the client, records the device position and starts a load that posts the selected user IDs, page
 * number and page size to "/location/userlocation". Results are turned into entries using the
 * device position and the stored location type. Scrolling to the footer appends further pages
 * until a short page arrives. Picking contacts replaces the list with a search result. The
 * operation dialog passed to the adapter can open a map for the chosen entry or send it an
 * instant-locate command. The shared flags is_stop, is_search and is_first together with pageNum
 * decide how each load's result is applied.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvotia.wqgj.adapter.LocationQueryAdapter;
import com.velvotia.wqgj.im.SocketUtil;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocationQueryListActivity extends BaseActivity {
	/**
	 * Set in onCreate and used by the callbacks and dialog listeners that run outside the
	 * activity's own methods.
	 */
	private static Context ctx;
	private ImageButton titleLeft, titleRight;
	private TextView titleText, contact_search;
	private PullToRefreshListView location_listview;
	private LocationQueryAdapter adapter;
	private View contact_listview_footer;
	/**
	 * data is the list the adapter shows; ndata holds only the most recently loaded page.
	 */
	private List<LocationVO> data = new ArrayList<LocationVO>();
	private List<LocationVO> ndata = new ArrayList<LocationVO>();
	/**
	 * Static entry that the operation dialog acts on; this class only reads it.
	 */
	public static LocationVO item = new LocationVO();
	private ProgressDialog progressDialog;
	private HttpUtil httpUtil;
	/**
	 * userIds is sent as the "users" parameter; it stays "" until contacts are chosen.
	 */
	private String users = "", userIds = "";//已经选择的联系人ID串
	private LocationVO location;
	/**
	 * A page holding fewer than pageSize entries ends paging: with 25 per page, a reply of 10 sets
	 * is_stop.
	 */
	private int pageNum = 1, pageSize = 25;
	/**
	 * is_stop blocks further page loads, is_search makes the next result replace the list, and
	 * is_first limits the progress dialog to the first load.
	 */
	private boolean is_stop = false, is_search = false;
	private boolean is_first = true;
	private LocationtypeVO locationtype;

	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_query_list_view);
		ctx = this;
		Setting.setSettings(ctx);
		httpUtil = new HttpUtil(ctx);
		locationtype = Setting.getLocationtype();
		initView();
		setListeners();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// The list is not loaded here; the load starts only once a location fix arrives.
		locate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
	
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(this);
		titleText.setText(appService.getAppBycode("MY_LOCSEARCH").getAppName());
		titleLeft = (ImageButton) findViewById(R.id.titleLeft);
		titleRight = (ImageButton) findViewById(R.id.titleRight);
		contact_search = (TextView) findViewById(R.id.contact_search);
		location_listview = (PullToRefreshListView) findViewById(R.id.location_listview);
		
		contact_listview_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		contact_listview_footer.setVisibility(View.GONE);
		// Added as non-selectable and kept hidden except while a further page is loading.
		location_listview.addFooterView(contact_listview_footer, null, false);
		// Built once and handed to every adapter, so list items open this same dialog.
		alertDialog = new AlertDialog.Builder(ctx).setTitle("请选择操作").setItems(R.array.location_query_type_array,
				alertListener).create();
	}

	private void setListeners() {
		titleLeft.setOnClickListener(clickListener);
		titleRight.setOnClickListener(clickListener);
		contact_search.setOnClickListener(clickListener);

		location_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Resets paging and the list, then relocates; the resulting fix reloads page 1,
				// and locate() clears is_stop.
				pageNum = 1;
				data = new ArrayList<LocationVO>();
				locate();
			}
		});
		
		/** 为listView注册滑动监听器 */
		location_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						location_listview.onScrollStateChanged(view, scrollState);
						if (data.size() == 0) {
							return;
						}
						boolean scrollEnd = false;
						
						// The footer's position equals the last visible position only when the
						// footer is on screen; any exception leaves scrollEnd false.
						try {
							if (view.getPositionForView(contact_listview_footer) == view.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
						}
						// Clears is_search so the result is appended, and advances the page first:
						// after page 1 the request asks for page 2.
						if (scrollEnd) {
							if (!is_stop) {
								is_search = false;
								Log.e("contact_listview", "滑到底部了");
								contact_listview_footer.setVisibility(View.VISIBLE);
								pageNum += 1;
								new AsyncDataLoader(loadUerLocationCallback).execute();
							}
						}
					}

					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						location_listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				LocationQueryListActivity.this.finish();
				break;
			case R.id.titleRight:
				try {
					pageNum = 1;
					data = new ArrayList<LocationVO>();
					locate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.contact_search:
				Intent i = new Intent(ctx, ContactSelectActivity.class);// 创建Intent对象
				Bundle b = new Bundle();
				b.putBoolean("is_radio", false);
				b.putString("from", "Location");
				i.putExtras(b);
				// Request code 9 asks the contact picker for users to search.
				LocationQueryListActivity.this.startActivityForResult(i, 9);// 执行带有返回参数打开Activity
				break;
			}
		}
	};
	
	/**
	 * 操作对话框的选择监听
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the chosen row in location_query_type_array: 0 opens the map
			// for item, 1 sends the locate command.
			if (which == 0) {
				WindowsUtil.getInstance().goLocationQueryMapActivity(ctx,  item);
			} else if (which == 1) {
				new AsyncDataLoader(sendMsgLocationCallback).execute();
			}
		}
	};
	
	/**
	 * 发送即时定位指令
	 */
	private AsyncDataLoader.Callback sendMsgLocationCallback = new AsyncDataLoader.Callback() {
		// Reset on each run, so if the request throws, checkResultSendMsg receives null and
		// reports failure text.
		String result = null;
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在向" + item.getUserName()
					+ "发送即时定位指令", false, true);
		}
		public void onStart() {
			try {
				result = null;
				JSONObject data = new JSONObject();
				// Packs the current user, the "IMLOCATE" command and the target's mobile number
				// around an empty JSON body.
				JSONObject param = SocketUtil.getSocketpackage(Setting.getUser(), "IMLOCATE",
						item.getMobile().toString(), data);
				result = httpUtil.sendmsg(param);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}
		public void onFinish() {
			progressDialog.dismiss();
			ResultUtil.getInstance().checkResultSendMsg(result, ctx, "定位请求发送成功",
					"定位请求发送失败");
		}
	};

	/**
	 * 加载用户最新定位信息
	 */
	private AsyncDataLoader.Callback loadUerLocationCallback = new AsyncDataLoader.Callback() {
		String result = null;
		public void onPrepare() {
			// is_first is unchanged between onPrepare and onFinish, so the dialog is dismissed
			// only if it was shown here.
			if (is_first) {
				progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在加载位置信息...", false, true);
			}
		}
		public void onStart() {
			try {
				result = null;
				JSONObject paramObj = new JSONObject();
				paramObj.put("users", userIds);// 联系人或者追踪人
				paramObj.put("pageNum", pageNum);
				paramObj.put("pageSize", pageSize);
				result = httpUtil.post("/location/userlocation", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void onFinish() {
			if (is_first) {
				progressDialog.dismiss();
			}
			try {
				// Cleared before the result check, so even a failed first load stops later loads
				// from showing this dialog.
				is_first=false;
				if (!ResultUtil.getInstance().checkResult(result, ctx)) {
					return;
				}
				if (is_search) {// 搜索
					data = SynchronizationUtil.json2LocationList(result, location, locationtype);
					adapter = new LocationQueryAdapter(ctx, data, R.layout.location_query_list_item,alertDialog);
					location_listview.setAdapter(adapter);
				} else {
					ndata = SynchronizationUtil.json2LocationList(result, location, locationtype);
					// Only appending loads mark the end; a search result never sets is_stop.
					if (ndata.size() < pageSize) {
						is_stop = true;
					}
					data.addAll(ndata);
					// A later non-empty page only refreshes the existing adapter; page 1 or an
					// empty page gets a new adapter bound to data.
					if (adapter != null && ndata.size() > 0 && pageNum > 1) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LocationQueryAdapter(ctx, data, R.layout.location_query_list_item,alertDialog);
						location_listview.setAdapter(adapter);
					}
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				location_listview.onRefreshComplete();
				contact_listview_footer.setVisibility(View.GONE);
			}
		}
	};

	/** 实现定位回调监听 */
	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation dblocation) {
			// A null fix is ignored, leaving the "locating" dialog up until the user cancels it.
			if (dblocation == null) {
				return;
			}
			try {
				progressDialog.dismiss();
				// Stopped after the first fix, so each locate() produces one load instead of one
				// every 5 seconds.
				mLocClient.stop();
				// The device position is passed into json2LocationList for every later page,
				// search and refresh.
				location = new LocationVO();
				location.setAddress(dblocation.getAddrStr());// 经纬度描述地址
				location.setCreateTime(dblocation.getTime());// 定位时间
				location.setLatitude(dblocation.getLatitude());// 纬度
				location.setLongitude(dblocation.getLongitude());// 经度
				location.setRadius(dblocation.getRadius());// 精度
				new AsyncDataLoader(loadUerLocationCallback).execute();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(ctx, "获取位置信息时发生异常");
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * progressDialog is reassigned here, so later dismiss calls act on whichever dialog was shown
	 * most recently.
	 */
	public void locate() {
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);// 每隔5S定位一次
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		is_stop = false;
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		mLocClient.start();
		progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在定位...", false, true);
	}

	/**
	 * 接收选择联系人返回的结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Updates the shown names even when no IDs came back, but reloads only for non-empty IDs.
		// In that case it starts again at page 1, replaces the list and shows the dialog.
		if (resultCode == 9) {
			try {
				Bundle b = data.getExtras(); // data为B中回传的Intent
				if (b != null) {
					users = b.getString("users");
					userIds = b.getString("userIds");
					contact_search.setText(users);
					if (userIds == null || userIds.length() <= 0) {
						return;
					}
					pageNum = 1;
					is_search = true;
					is_stop = false;
					is_first = true;
					new AsyncDataLoader(loadUerLocationCallback).execute();// 加载
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 268435456) {
			try {
				locate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
