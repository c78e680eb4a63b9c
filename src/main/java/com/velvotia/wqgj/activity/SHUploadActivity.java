/*
 * Shows the reporting menu of the after-sales module. On each resume it looks up the MY_INFOGET
 * and MY_WORKLOG entries through AppService and lists them in a grid, or shows the no-permission
 * panel when nothing comes back. The returned list goes to the adapter unchanged. A button opens
 * the dialer with the customer-service number from resources.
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

import java.util.List;

/**
 * 
 * @Description: 手机售后模块图标
 */
public class SHUploadActivity extends BaseActivity {

	private Context ctx;
	private AppService appService;

	private Button linkcustomerBtn;
	private GridView gridView;

	private LinearLayout parentLayout;
	private LinearLayout nopowerLayout;
	private ImageView titleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view);
		ctx = this;
		appService = new AppService(ctx);
		Setting.setSettings(ctx);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on every resume, so the views are found again and the list is re-queried
		// each time this tab is shown.
		initView();
	}

	private void initView() {
		this.linkcustomerBtn = (Button) findViewById(R.id.linkcustomerBtn);
		this.gridView = (GridView) findViewById(R.id.gridView);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout) findViewById(R.id.nopowerLayout);
		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_sb_bg));
		if ("YX".equals("LT")) {
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		} else if ("YX".equals("QZJ")) {
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		} else {
			SkinUtil.getInstance().setSkin(this.titleImage, "/title_logo.png", R.drawable.title_logo_sh, Setting.getUser());
		}
		try {
			// The codes go in as one string of single-quoted, comma-separated values; a null or
			// empty result switches to the no-permission panel.
			List<AppVO> data = appService.findApp("'MY_INFOGET','MY_WORKLOG'");
			if (null != data && data.size() > 0) {
				gridView.setAdapter(new AppAdapter(ctx, data, 0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			} else {
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// If the lookup throws, only the trace is printed and the grid and panel keep their
			// earlier visibility.
			e.printStackTrace();
		}
		linkcustomerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Uri uri = Uri.parse("tel:" + ctx.getResources().getString(R.string.customer_telphone));
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(it);
			}
		});
	}

}
