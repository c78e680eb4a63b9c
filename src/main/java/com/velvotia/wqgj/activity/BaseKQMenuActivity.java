/*
 * Shows a grid of the attendance, apply, sign-in/out, task and report apps that AppService
 * returns, or a no-permission panel when it returns none. onCreate loads the settings and creates
 * the service, while onResume rebuilds the views on every return, so changes to the stored apps
 * show when the screen comes back. A button opens the dialer with the customer-service number from
 * resources.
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
 * 
 * 考勤
 *
 */
public class BaseKQMenuActivity extends BaseActivity {
	private Context ctx;

	private GridView gridView;
	
	private ImageView titleImage;
	
	private Button linkcustomerBtn;
	
	private AppService appService;
	
	private LinearLayout nopowerLayout;
	
	private LinearLayout parentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view);
		
		ctx = this;
		appService = new AppService(ctx);
		// 初始化设置信息
		Setting.setSettings(ctx);
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		initView();
	}

	private void initView() {
		linkcustomerBtn = (Button)findViewById(R.id.linkcustomerBtn);
		gridView = (GridView) findViewById(R.id.gridView);
		titleImage = (ImageView)findViewById(R.id.titleImage);
		
		nopowerLayout = (LinearLayout)findViewById(R.id.nopowerLayout);
		
		parentLayout = (LinearLayout)findViewById(R.id.parent_layout);
		// Only this background drawable and the app codes differ from the customer menu's setup.
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_kq_bg));
		
		
		if("YX".equals("LT")){
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		}else if("YX".equals("QZJ")){
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		}else if("YX".equals("QN")){
			titleImage.setBackgroundResource(R.drawable.title_logo_qn);
		}else if("YX".equals("GSJ")){
			titleImage.setBackgroundResource(R.drawable.title_logo_gsj);
		}else{
			// SkinUtil receives a path, a default drawable and the current user to set the title
			// logo.
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png", R.drawable.title_logo, Setting.getUser());
		}
		
		try {
			List<AppVO> lst = new ArrayList<AppVO>();
			// The five app codes are passed as one quoted, comma-separated string; a null or empty
			// result shows nopowerLayout instead of the grid.
			lst = appService.findApp("'MY_ATTENDANCE','MY_APPLY','MY_SIGNINOROUT','MY_TASK','MY_REPORT'");
			if (lst != null && lst.size() > 0) {
				gridView.setAdapter(new AppAdapter(ctx, lst, 0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			} else {
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The listener is attached again on each onResume and replaces the earlier one.
		linkcustomerBtn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+ctx.getResources().getString(R.string.customer_telphone));
				// ACTION_DIAL only fills in the dialer, so the user places the call and no call
				// permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(intent);
            }							
		});
	}

}
