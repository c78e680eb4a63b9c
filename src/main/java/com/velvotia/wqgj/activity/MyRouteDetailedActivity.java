/*
 * Shows the shops of one route passed in the "data" extra, with the title "area>name". In show
 * mode a tap opens the store detail by shop id. In any other mode the tapped shop is set on the
 * route, and the route is returned as "vo" with result code 130, which MyRouteActivity passes back
 * to its own caller.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.adapter.MyRouteDetailedAdapter;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LineVO;
import com.velvotia.wqgj.vo.ShopVO;

/**
 * 我的路线详情 Activity
 */
public class MyRouteDetailedActivity extends Activity implements
		View.OnClickListener {
	private TextView titleText;
	private Button titleFinish;
	private ImageButton titleBack;
	private ListView listview;
	private MyRouteDetailedAdapter adapter;
	private LineVO data;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_route_detailed);
		initView();
		setListener();
		// setData runs only when extras exist, and it needs both type and data to be present.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			data = (LineVO) bundle.getSerializable("data");
			setData();
		}
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleFinish = (Button) findViewById(R.id.titleFinish);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		titleFinish.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ShopVO shopVO = (ShopVO) arg0.getAdapter().getItem(arg2);
				if (type.equals("show")) {
					WindowsUtil.getInstance().goStoreManageDetailedActivity(
							MyRouteDetailedActivity.this, null,
							shopVO.getShopsId());
				} else {
					data.setShopVO(shopVO);
					Intent intent = new Intent();
					intent.putExtra("vo", data);
					MyRouteDetailedActivity.this.setResult(130, intent);
					MyRouteDetailedActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;

		default:
			break;
		}
	}

	private void setData() {
		// The finish button is hidden in both modes.
		if (type.equals("show")) {
			titleFinish.setVisibility(View.GONE);
		} else {
			titleFinish.setVisibility(View.GONE);
		}
		titleText.setText(data.getArea() + ">" + data.getName());
		// The adapter gets the type too, along with the route's shop list.
		adapter = new MyRouteDetailedAdapter(this, data.getShoplist(), 0, type);
		listview.setAdapter(adapter);
	}
}
