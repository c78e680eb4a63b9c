/*
 * Shows the upload screen: a grid of four fixed reporting and order apps looked up through
 * AppService, or a no-permission layout when none are found, with a skinned title logo and a
 * button that dials the customer number. onCreate sets ctx and appService, and initView uses both
 * on every onResume, so the grid and listener are rebuilt each time the activity returns.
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

public class XSUploadActivity extends BaseActivity {

	private Context ctx;
	private AppService appService;
	/**标题栏logo*/
	private ImageView titleImage;
	private Button  linkcustomerBtn;
	private LinearLayout nopowerLayout;
	private GridView gridView;
	private LinearLayout parentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view);
		ctx = XSUploadActivity.this;
		appService = new AppService(ctx);
		Setting.setSettings(ctx);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeating initView on each resume keeps the grid in step with apps synced while the
		// screen was hidden.
		initView();
	}

	private void initView() {
		linkcustomerBtn = (Button)this.findViewById(R.id.linkcustomerBtn);
		gridView = (GridView)this.findViewById(R.id.gridView);
		titleImage = (ImageView)this.findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout)this.findViewById(R.id.nopowerLayout);
		parentLayout = (LinearLayout) this.findViewById(R.id.parent_layout);
		
		// Same layout as the help tab; only this background and the app codes below set this
		// screen apart.
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_sb_bg));

		if("LT".equals("YX")){
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		}else if("QZJ".equals("YX")){
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		}else{
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png", R.drawable.title_logo_xs,Setting.getUser());
		}
		
		try {
			List<AppVO> appList = new ArrayList<AppVO>();
			// One string of single-quoted codes joined by commas; a new entry must keep that
			// quoting.
			String apps = "'MY_WORKLOG','MY_INFOGET','SALES_REPORTING','MY_ORDER'";
			appList = appService.findApp(apps);
			// Null and empty results both show nopowerLayout and hide the grid.
			if(appList != null && appList.size() >0){
				gridView.setAdapter(new AppAdapter(ctx, appList, 0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			}else {
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		linkcustomerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+ctx.getResources().getString(R.string.customer_telphone));
				// ACTION_DIAL fills in the number without placing the call.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(it); 
			}
		});
	}
}
