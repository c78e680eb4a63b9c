/*
 * Lists the business versions available to the stored user and lets the user pick one. Choosing an
 * item (itemChange) remembers it and shows a confirm dialog; confirming writes the item's code
 * into the user's version field through Setting and closes the screen. The dialog text warns that
 * the switch takes effect only after a restart, and nothing here restarts the app.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.BizversionAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BizversionUtil;
import com.velvotia.wqgj.vo.BizversionVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class BizversionSelectActivity extends BaseActivity {
	
	private ImageButton titleBack;
	private XListView listView;
	
	private AlertDialog alertDialog;
	
	/**
	 * Set by itemChange before the dialog opens and read by alertListener on confirm; cancelling
	 * leaves it set but unused.
	 */
	private BizversionVO changedItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bizversion);
		Setting.setSettings(this);
		initView();
		setListener();
	}
	
	/**
	 * Public so code outside this class can report the chosen item; it must be called before the
	 * confirm button is pressed, because alertListener reads changedItem.
	 */
	public void itemChange(BizversionVO vo){
		changedItem = vo;
		String msg = "版本切换后需要重新启动程序才能生效,确定要切换至"+vo.getName()+"吗？";
		alertDialog.setMessage(msg);
		alertDialog.show();
	}

	private void setListener() {
		titleBack.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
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
	};
	
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		listView = (XListView) findViewById(R.id.bizversionListview);
		// Pull-to-refresh and load-more are both turned off, so the list shows one static set of
		// data.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
		.setPositiveButton("确定",alertListener)
		.setNegativeButton("取消",null).create();
		
		UserVO u = Setting.getUser();
		// The version list comes from BizversionUtil for the user loaded from Setting;
		// Setting.setSettings in onCreate must already have run.
		List<BizversionVO> data = BizversionUtil.getInstance().getBizversionData(u);
		listView.setAdapter(new BizversionAdapter(this, data, R.layout.bizversion));
	}

	android.content.DialogInterface.OnClickListener alertListener = new android.content.DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The user is re-read from Setting at click time, so other stored fields stay as saved
			// and only the version code changes.
			UserVO user = Setting.getUser();
			user.setUseingVersion(changedItem.getCode());
			Setting.putUser(user);
			finish();
		}
	};
}
