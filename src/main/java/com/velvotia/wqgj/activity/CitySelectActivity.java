/*
 * Lets the user drill down through a region tree read from CityService, one layer per list, and
 * hands the chosen path back to the caller. Each list load fetches the children of pid and records
 * pid under currentLayer in parentIdMap. A select_city broadcast descends into the static item,
 * and back() pops a layer using that map. currentCity_text doubles as a breadcrumb of names joined
 * by "->", which back() trims and getCityName splits.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.CitySelectAdapter;
import com.velvotia.wqgj.service.CityService;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.CityVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CitySelectActivity extends BaseActivity {

	private ImageButton backBtn;
	private ListView city_listview;
	private CitySelectAdapter adapter;
	private Context ctx;
	private TextView currentCity_text;
	/**
	 * Read as the picked entry when a select_city broadcast arrives; in this class it is only
	 * cleared, in onDestroy.
	 */
	public static CityVO item = new CityVO();
	private HttpUtil httpUtil;
	private CityService cityService;
	private ProgressDialog progressDialog;
	private List<CityVO> data = new ArrayList<CityVO>();
	/** 父类id */
	private int pid = 0;
	private String param = "";
	/** 当前查询层 */
	private int currentLayer = 1;
	/**
	 * 保存查询层的父类id 用于返回
	 */
	public static HashMap<Integer, Integer> parentIdMap = new HashMap<Integer, Integer>();

	// 广播接收器
	public BroadcastReceiver selectReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// Only extra value 1 acts, and the pick comes from the static item, not the intent.
			// currentLayer rises even for a leaf pick.
			if (intent.getAction().equals("select_city")) {
				int area_name = intent.getIntExtra("name", -1);
				switch (area_name) {
				case 1:
					pid = item.getId();
					currentLayer++;
					// If the pick has children, its name is appended to the breadcrumb and its
					// children are loaded. For example, "A->B" becomes "A->B->C". A pick without
					// children is final and is returned.
					boolean result = checkData();
					if (result) {
						if (currentCity_text.getText().toString()
								.equals("所选地区"))
							currentCity_text.setText(item.getName());
						else
							currentCity_text
									.setText(currentCity_text.getText() + "->"
											+ item.getName());
						new AsyncDataLoader(loadLocContactCallback).execute();
					} else
						getCityName();
					break;
				default:
					break;
				}
			}
		}

	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				back();
				break;
			default:
				break;
			}
		}
	};

	public AsyncDataLoader.Callback loadSerContactCallback = new AsyncDataLoader.Callback() {
		String result = "";

		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx,
					"温馨提示", "正在加载城市数据...", false, true);
		}

		public void onStart() {
			try {
				// The city list is saved through cityService before a local load starts, so the
				// reload reads the saved rows.
				result = httpUtil.post("/custom/loaddeography", new JSONObject());
				if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
					SynchronizationUtil.json2cityList(result,cityService);
					new AsyncDataLoader(loadLocContactCallback).execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFinish() {
			progressDialog.dismiss();
		}
	};

	private AsyncDataLoader.Callback loadLocContactCallback = new AsyncDataLoader.Callback() {
		public void onPrepare() {

		}

		public void onStart() {
			data = cityService.findCityList(pid, param);
		}

		public void onFinish() {
			// 保存当前父类id
			parentIdMap.put(currentLayer, pid);
			adapter = new CitySelectAdapter(ctx, data, 0);
			city_listview.setAdapter(adapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_view);
		ctx = this;
		cityService = new CityService(ctx);
		httpUtil = new HttpUtil(ctx);

		initView();
		setListeners();
		new AsyncDataLoader(loadLocContactCallback).execute();

	}

	public void onStart() {
		super.onStart();
		System.out.println("-----进入消息组,注册广播");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("select_city");
		registerReceiver(selectReceiver, myIntentFilter);
	}

	protected void onStop() {
		super.onStop();
		unregisterReceiver(selectReceiver);
	}

	public void onDestroy() {
		super.onDestroy();
		// parentIdMap is static, so it is replaced here; otherwise the next instance would inherit
		// stale layer parents.
		item = null;
		parentIdMap = new HashMap<Integer, Integer>();
	}

	private void getCityName() {
		try {
			// Only the first two breadcrumb segments are used. With "A->B" and leaf C picked, pvos
			// is A, cvos B and dvos C. With one segment, cvos is the picked name and dvos is
			// empty.
			String[] strs = currentCity_text.getText().toString().split("->");
			Intent i = new Intent();
			Bundle b = new Bundle();
			if(strs.length>1){
				b.putString("cvos", strs[1]);
				b.putString("dvos", item.getName());
			}else{
				b.putString("cvos", item.getName());
				b.putString("dvos", "");
			}
			b.putString("pvos", strs[0]);
			i.putExtras(b);
			setResult(9, i);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查是否有下层数据
	 */
	private boolean checkData() {
		boolean flag = false;
		if (cityService.getCityCount(pid) > 0)
			flag = true;
		return flag;
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		city_listview = (ListView) findViewById(R.id.city_listview);
		currentCity_text = (TextView) findViewById(R.id.currentCity_text);
	}

	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
	}

	private void back() {
		// At layer 1, back leaves the activity. Otherwise lastIndexOf("-") finds the last arrow,
		// so "A->B->C" becomes "A->B".
		if (currentLayer > 1) {
			currentLayer--;
			if (currentLayer == 1)
				currentCity_text.setText("所选地区");
			else
				currentCity_text.setText(currentCity_text.getText().toString()
						.substring(
								0,
								currentCity_text.getText().toString()
										.lastIndexOf("-")));
			pid = parentIdMap.get(currentLayer);
			data.clear();
			new AsyncDataLoader(loadLocContactCallback).execute();
		} else
			finish();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handler = true;
		// Any back-key event other than the up event calls back() and is consumed; all other
		// events, including the up event, go to normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			back();
		} else {
			handler = super.dispatchKeyEvent(event);
		}
		return handler;
	}
}
