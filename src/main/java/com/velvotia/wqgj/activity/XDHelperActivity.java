/*
 * Shows a grid of app entries limited to four app codes, or a no-permission layout when none are
 * found, plus a button that opens the dialer with the support number. Settings are initialized in
 * onCreate, and the views and data are rebuilt in every onResume, so the grid reflects any changes
 * made while the screen was away.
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

public class XDHelperActivity extends BaseActivity {

	private LinearLayout nopowerLayout,parentLayout;
	private GridView gridView;
	
	private AppService appService;
	
	private Button linkcustomerBtn;
	
	private ImageView titleImage;
	
	private Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view);
		ctx = this;
		

		appService=new AppService(ctx);
		
		// Runs before onResume, so the Setting.getUser call in initView sees initialized settings.
		Setting.setSettings(ctx);  // 执行Setting初始化
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	private void initView(){
		
		linkcustomerBtn=(Button)findViewById(R.id.linkcustomerBtn);
		gridView=(GridView) findViewById(R.id.gridView);
		titleImage=(ImageView) findViewById(R.id.titleImage);
		nopowerLayout=(LinearLayout) findViewById(R.id.nopowerLayout);
		parentLayout=(LinearLayout) findViewById(R.id.parent_layout);
		
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_zs_bg));
		
		if("YX".equals("LT")){
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		}else if("YX".equals("QZJ")){
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		}else{
			SkinUtil.getInstance().setSkin(titleImage,"/title_logo.png",R.drawable.title_logo_xd,Setting.getUser());
		}
		
		try{
			List<AppVO> data=new ArrayList<AppVO>();
			// The codes are passed as a single pre-quoted, comma-separated string.
			data = appService.findApp("'MY_NOTICE','MY_CONTACT','MY_LIBRARY','PRODUCT_MANAGE'");
			// A null or empty result hides the grid and shows the no-permission layout instead.
			if(data!=null&&data.size()>0){
				gridView.setAdapter(new AppAdapter(ctx, data,0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			}else{
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		linkcustomerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+ctx.getResources().getString(R.string.customer_telphone));
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(intent);
			}
		});
	}
}
