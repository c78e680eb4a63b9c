/*
 * Shows a menu screen whose grid holds the attendance and application apps, or a no-permission
 * panel when the store returns none. A button on the screen dials the customer service number.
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

public class KQMenuActivity extends BaseActivity {
	
	private Context ctx;
	private AppService appService;
	private GridView gridView;
	private LinearLayout parentLayout;
	private LinearLayout nopowerLayout;
	private ImageView titleImage;
	private Button linkcustomerBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view);
		this.ctx = this;
		appService = new AppService(ctx);
		// Settings are loaded once here, before initView reads Setting.getUser for the title skin.
		Setting.setSettings(ctx);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on every resume, so the grid entries are read again from AppService each
		// time the screen returns to the front.
		initView();
	}
	
	private void initView(){
		linkcustomerBtn = (Button)this.findViewById(R.id.linkcustomerBtn);
		gridView = (GridView)this.findViewById(R.id.gridView);
		titleImage = (ImageView)this.findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout)this.findViewById(R.id.nopowerLayout);
		parentLayout = (LinearLayout)this.findViewById(R.id.parent_layout);
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_kq_bg));
		if("YX".equals("LT")){
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		}else if("YX".equals("QZJ")){
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		}else{
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png", R.drawable.title_logo_xs, Setting.getUser());
		}
		try {
			List<AppVO> attendanceDatas = new ArrayList<AppVO>();
			// findApp receives the app codes as one string of quoted, comma-separated values.
			attendanceDatas = appService.findApp("'MY_ATTENDANCE','MY_APPLY'");
			// A null or empty result hides the grid and shows nopowerLayout; any rows show the
			// grid instead.
			if(attendanceDatas!=null && attendanceDatas.size()>0){
				gridView.setAdapter(new AppAdapter(ctx,attendanceDatas,0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			}else{
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		linkcustomerBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+ctx.getResources().getString(R.string.customer_telphone)); 
				// ACTION_DIAL opens the dialer with the number filled in, and the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri); 
				ctx.startActivity(intent);
			}
		});
	}

}
