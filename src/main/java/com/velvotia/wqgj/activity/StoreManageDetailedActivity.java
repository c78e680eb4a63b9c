/*
 * Shows the details of one store (name, phones, type, address, contact and a scrolling strip of
 * images), with buttons that open the dialer on either phone number. onCreate binds the views,
 * then either fills them at once from a StoreManageVO passed as the "vo" extra or, when that extra
 * is missing, posts the "shopId" extra to the server through getDataCallBack and fills them once
 * the reply is parsed. storeManageVO is the shared state: initData reads it, the callback replaces
 * it, and the dial buttons do nothing while it is null.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.ScrollImage.ScrollImage;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.vo.StoreManageVO;

import org.json.JSONObject;

public class StoreManageDetailedActivity extends Activity implements View.OnClickListener {
	private ProgressDialog progressDialog;
	private HttpUtil httpUtil;
	private ImageButton titleBack;
	private TextView titleText;
	private TextView name;
	private TextView telphone;
	private TextView type;
	private TextView address;
	private TextView linkman;
	private TextView linkphone;
	private StoreManageVO storeManageVO;
	private ImageButton telphoneImageButton;
	private ImageButton linkphoneImageButton;
	private long shopId;
	ScrollImage scrollImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storemanage_detailed);
		initView();
		setListener();
		
		// With no extras at all neither branch runs, and the screen keeps its empty layout.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			storeManageVO = (StoreManageVO) bundle.getSerializable("vo");
			
			if (storeManageVO != null) {
				initData();
			} else {
				// Bundle.getLong yields 0 when the extra is absent, so the request then asks for
				// shops_id 0.
				shopId = bundle.getLong("shopId");
				new AsyncDataLoader(getDataCallBack).execute();
			}
		}
	}
	
	private void initView() {
		httpUtil = new HttpUtil(this);
		titleBack = (ImageButton)findViewById(R.id.titleBack);
		titleText = (TextView)findViewById(R.id.titleText);
		name = (TextView) findViewById(R.id.name);
		telphone = (TextView) findViewById(R.id.telphone);
		type = (TextView) findViewById(R.id.type);
		address = (TextView) findViewById(R.id.address);
		linkman = (TextView) findViewById(R.id.linkman);
		linkphone = (TextView) findViewById(R.id.linkphone);
		scrollImage = (ScrollImage) findViewById(R.id.simage);
		
		telphoneImageButton = (ImageButton) findViewById(R.id.telphoneImageButton);
		linkphoneImageButton = (ImageButton) findViewById(R.id.linkphoneImageButton);
		
	}
	
	private void setListener() {
		titleBack.setOnClickListener(this);
		telphoneImageButton.setOnClickListener(this);
		linkphoneImageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.telphoneImageButton:
			// Stays null until a store arrives, either from the intent or from a successful load,
			// so a tap before that or after a failed load does nothing.
			if (storeManageVO == null) {
				break;
			}
			Uri uri = Uri.parse("tel:" + storeManageVO.getTelphone());
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.linkphoneImageButton:
			if (storeManageVO == null) {
				break;
			}
			uri = Uri.parse("tel:" + storeManageVO.getLinkphone());
			intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Must run after initView, since it writes straight into the bound views.
	 */
	private void initData() {
		titleText.setText(storeManageVO.getName());
		name.setText(storeManageVO.getName());
		telphone.setText(storeManageVO.getTelphone());
		type.setText(storeManageVO.getType());
		address.setText(storeManageVO.getAddress());
		linkman.setText(storeManageVO.getLinkman());
		linkphone.setText(storeManageVO.getLinkphone());
		
		// viewImages is a comma-separated list, so "a.jpg,b.jpg" gives the gallery two entries; an
		// empty or null value hides the gallery instead.
		if (!TextUtils.isEmpty(storeManageVO.getViewImages())) {
			String[] imgs = storeManageVO.getViewImages().split(",");
			scrollImage.setBitmapList(imgs);
		} else {
			scrollImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * AsyncDataLoader drives this in the order onPrepare, onStart, onFinish; submitResult carries
	 * the raw reply from onStart to onFinish.
	 */
	public AsyncDataLoader.Callback  getDataCallBack = new AsyncDataLoader.Callback() {
		String submitResult = "";

		@Override
		public void onPrepare() {
			// The final true makes the dialog cancelable, so the user can dismiss it while the
			// request is pending.
			progressDialog = ProgressDialog.show(StoreManageDetailedActivity.this, "温馨提示", "正在获取数据", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("shops_id", shopId);
				submitResult = httpUtil.post("/shops/loadshops", jsonObject);
			} catch (Exception e) {
				// A failed post is only logged; submitResult keeps its previous value, and
				// checkResult in onFinish decides what happens next.
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(submitResult, StoreManageDetailedActivity.this);
				if(flg){
					JSONObject storeManageOjbect = new JSONObject(submitResult)
					.getJSONObject("data");
					
					storeManageVO = new StoreManageVO();
					storeManageVO.setId(storeManageOjbect.getLong("id"));
					// Text fields arrive Base64-encoded and are decoded one by one, while id,
					// coordinates and userId are read as plain numbers; any missing key throws and
					// skips initData.
					storeManageVO.setName(Base64Util.getInstance().decode(storeManageOjbect.getString("name")));
					storeManageVO.setAddress(Base64Util.getInstance().decode(storeManageOjbect.getString("address")));
					storeManageVO.setTelphone(Base64Util.getInstance().decode(storeManageOjbect.getString("telphone")));
					storeManageVO.setType(Base64Util.getInstance().decode(storeManageOjbect.getString("type")));
					storeManageVO.setLinkman(Base64Util.getInstance().decode(storeManageOjbect.getString("linkman")));
					storeManageVO.setLinkphone(Base64Util.getInstance().decode(storeManageOjbect.getString("linkphone")));
					storeManageVO.setLng(storeManageOjbect.getDouble("lng"));
					storeManageVO.setLat(storeManageOjbect.getDouble("lat"));
					storeManageVO.setViewImages(Base64Util.getInstance().decode(storeManageOjbect.getString("viewImages")));
					storeManageVO.setUserId(storeManageOjbect.getLong("userId"));
					storeManageVO.setUserName(Base64Util.getInstance().decode(storeManageOjbect.getString("userName")));
					
					initData();
				}
			} catch (Exception e) {
				LogUtil.info(e);
			}finally{
				if (progressDialog  != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}	
			}
		}
	};
	

}
