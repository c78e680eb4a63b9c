/*
 * Fills the tab with a grid of app tiles for four fixed app codes, read from AppService, and a
 * button that opens the dialer with the support number. The views are rebound and the list is
 * queried again on every onResume. When no apps match, a no-permission layout takes the grid's
 * place.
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

public class BaseXXMenuActivity extends BaseActivity{
	
	private Context ctx ;
	private GridView gridView;
	private AppService appService;
	
	private ImageView titleImage ;
	private LinearLayout nopowerLayout;
	private LinearLayout parentLayout;
	
	private Button linkcustomerBtn;//联系客服
	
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
		// Putting initView in onResume rather than onCreate keeps the grid in step with app
		// records that change while the user is on another tab.
		initView();
	}

	private void initView() {
		linkcustomerBtn = (Button) findViewById(R.id.linkcustomerBtn);
		gridView = (GridView) findViewById(R.id.gridView);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout) findViewById(R.id.nopowerLayout);
		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		// This tab uses the xs_menu_kh_bg background, where the other menu tabs here use
		// xs_menu_zs_bg.
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_kh_bg));
		if ("YX".equals("LT")) {
			titleImage.setBackgroundResource(R.drawable.logo_lt);
		}else if ("YX".equals("QZJ")) {
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		}else if ("YX".equals("QN")) {
			titleImage.setBackgroundResource(R.drawable.title_logo_qn);
		}else if ("YX".equals("GSJ")) {
			titleImage.setBackgroundResource(R.drawable.title_logo_gsj);
		}else{
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png", R.drawable.title_logo, Setting.getUser());
		}
		//设置app权限按钮
		try {
			List<AppVO> apps = new ArrayList<AppVO>();
			String executableApp = "MY_CONTACT,"+
					"MY_NOTICE,SIDEIN_BBS,MY_SCHEDULE";
			
			// For example "MY_CONTACT,MY_NOTICE" becomes "'MY_CONTACT','MY_NOTICE'", and the full
			// list of four codes is passed in this quoted form.
			apps = appService.findApp("'"+executableApp.replace(",", "','")+"'");
			// Matches fill the grid and hide the no-permission layout; a null or empty list does
			// the reverse. An exception leaves both views as they were and is only printed.
			if(apps!=null&&apps.size()>0){
				gridView.setAdapter(new AppAdapter(ctx,apps,0));
				gridView.setVisibility(View.VISIBLE);
				nopowerLayout.setVisibility(View.GONE);
			}else{
				nopowerLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//联系客服
		linkcustomerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + ctx.getResources().getString(R.string.customer_telphone)); //创建拨打电话的intent 
				Intent intent = new Intent("android.intent.action.DIAL",uri);
				ctx.startActivity(intent);
	        }
		});
	}

}
