/*
 * Shows a grid of the apps that the stored app table holds for six fixed codes, or a no-permission
 * panel when none are found. It also has a button that opens the phone dialer with a number taken
 * from resources. The views, the grid adapter and the click listener are rebuilt in initView on
 * every onResume, so the grid shows the current app table each time the screen comes back to the
 * front.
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

/**
 * 导购助手
 */
public class DGHelperActivity extends BaseActivity {

	private Context ctx;

	private AppService appService;

	private GridView gridView;

	private ImageView titleImage;

	private Button linkcustomerBtn;

	private LinearLayout parentLayout;
	private LinearLayout nopowerLayout;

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
		initView();
	}

	private void initView() {
		linkcustomerBtn = (Button) findViewById(R.id.linkcustomerBtn);
		gridView = (GridView) findViewById(R.id.gridView);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout) findViewById(R.id.nopowerLayout);
		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_zs_bg));

		if("YX".equals("LT")){
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		}
		else if("YX".equals("QZJ")){
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		}else{
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png", R.drawable.title_logo_dg, Setting.getUser());
		}

		try {
			List<AppVO> list = new ArrayList<AppVO>();
			// The argument is a comma-separated list of codes that are already quoted; a null or
			// empty result goes to the no-permission branch below.
			list = appService.findApp("'MY_ATTENDANCE','MY_NOTICE','MY_TASK','MY_CONTACT','PRODUCT_MANAGE','MY_LIBRARY'");

            if (list != null && list.size() > 0) {
				gridView.setAdapter(new AppAdapter(ctx, list, 0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			}
            else {
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// If findApp throws, neither visibility branch runs, and the grid and panel keep their
			// current visibility.
			e.printStackTrace();
		}

		linkcustomerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用intent启动拨打电话
				Uri uri = Uri.parse("tel:"
						+ ctx.getResources().getString(R.string.customer_telphone));
				// ACTION_DIAL only puts the number into the dialer; the user still has to place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(intent);
			}
		});
	}
}
