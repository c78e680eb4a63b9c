/*
 * Shows a grid of app entries that AppService returns for four fixed codes, or a no-permission
 * panel when none come back, under a skinned title and a button that dials support. onCreate sets
 * the layout and builds the service once. onResume calls initView every time, so on each return to
 * the screen the views are looked up again, the list is queried again, and the grid adapter and
 * click listener are replaced.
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

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.AppAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.SkinUtil;
import com.velvotia.wqgj.vo.AppVO;

import java.util.ArrayList;
import java.util.List;

public class DGUploadActivity extends BaseActivity {
	private Context ctx;

	private Button linkcustomerBtn; // 联系客服

	private GridView gridView; // 列表

	private ImageView titleImage; // 标题

	private LinearLayout nopowerLayout; // 无权限

	private LinearLayout parentLayout;

	private AppService appService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_view);

		ctx = this;

		appService = new AppService(ctx);

		Setting.setSettings(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		linkcustomerBtn = (Button) findViewById(R.id.linkcustomerBtn);
		gridView = (GridView) findViewById(R.id.gridView);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout) findViewById(R.id.nopowerLayout);
		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);

		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_sb_bg));

		if ("YX".equals("LT")) {
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		} else if ("YX".equals("QZJ")) {
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		} else {
			// The skin is resolved by SkinUtil for the current user from Setting, which onCreate
			// loaded before any resume.
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png", R.drawable.title_logo_dg,
					Setting.getUser());
		}
		
		// Any exception from the query is only printed, so the grid and the no-permission panel
		// keep whatever visibility the layout gave them.
		try {
			List<AppVO> datas = new ArrayList<AppVO>();
			
			// The argument is one string of four single-quoted codes separated by commas. A null
			// or empty result goes to the else branch and shows the no-permission panel.
			datas = appService.findApp("'MY_WORKLOG','MY_INFOGET','MY_CUSTOMER','MY_APPLY'");

			if (datas != null && datas.size() > 0) {

				gridView.setAdapter(new AppAdapter(ctx, datas, 0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
				
			} else {
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		linkcustomerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the support number from resources filled in,
				// and the user still has to place the call.
				Uri uri = Uri.parse("tel:" + ctx.getResources().getString(R.string.customer_telphone));
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(it);
			}
		});
	}
}
