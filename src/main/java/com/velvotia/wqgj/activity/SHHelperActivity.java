/*
 * Shows a grid of three apps, MY_NOTICE, MY_CONTACT and MY_LIBRARY, looked up through AppService.
 * When none of them is found, a no-permission layout is shown instead. It also wires a button that
 * opens the dialer with the customer service number. The view setup runs in onResume, so the grid
 * is rebuilt each time the screen returns.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvotia.wqgj.adapter.AppAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.SkinUtil;
import com.velvotia.wqgj.vo.AppVO;

import java.util.ArrayList;
import java.util.List;

public class SHHelperActivity extends BaseActivity {
	private LinearLayout nopowerLayout;// 无权限显示
	private GridView gridView;
	private Context ctx;
	private ImageView titleImage;
	private AppService appService;
	private Button linkcustomerBtn;

	private LinearLayout parentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view);
		this.ctx = this;
		appService = new AppService(ctx);
		Setting.setSettings(ctx);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView is called on every resume, so the lookup and the click listener are redone each
		// time.
		initView();
	}

	private void initView() {
		linkcustomerBtn = (Button) findViewById(R.id.linkcustomerBtn);
		gridView = (GridView) findViewById(R.id.gridView);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout) findViewById(R.id.nopowerLayout);
		this.parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		this.parentLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.xs_menu_zs_bg));

		if ("YX".equals("LT")) {
			this.titleImage.setBackgroundResource(R.drawable.logo_lt);
		} else if ("YX".equals("QZJ")) {
			this.titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		} else {
			// SkinUtil receives the title image view, a skin image path, the default drawable and
			// the current user.
			SkinUtil.getInstance().setSkin(this.titleImage, "/title_logo.png", R.drawable.title_logo_sh, Setting.getUser());
		}
		
		try {
			List<AppVO> data=new ArrayList<AppVO>();
			// The codes are one string of quoted, comma-separated values, handed to findApp as
			// they are.
			String appCodes = "'MY_NOTICE','MY_CONTACT','MY_LIBRARY'";
			data=appService.findApp(appCodes);
			// A null or empty result swaps the grid for the no-permission layout.
			if(data!=null&&data.size()>0){
				gridView.setAdapter(new AppAdapter(ctx, data, 0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			}else{
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		linkcustomerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + ctx.getResources().getString(R.string.customer_telphone));
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(intent);
			}
		});
	}
}
