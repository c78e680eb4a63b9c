/*
 * Builds the patrol menu tab. On every resume it loads the apps for six codes from AppService,
 * renames two of them for display and shows them in a grid. When none are found it shows the
 * no-permission layout instead. A button opens the dialer with the customer service number.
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
 * 我的巡店
 *
 */
public class XDPatrolActivity extends BaseActivity {
	private AppService appService;
	private LinearLayout parentLayout;
	private Button linkcustomerBtn;
	private GridView gridView;
	private ImageView titleImage;
	private Context ctx;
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
		// Calling initView on resume reloads the grid every time the tab is shown again.
		initView();
	}
	private void initView(){
		linkcustomerBtn = (Button)findViewById(R.id.linkcustomerBtn);
		gridView = (GridView)findViewById(R.id.gridView);
		titleImage = (ImageView)findViewById(R.id.titleImage);
		nopowerLayout = (LinearLayout)findViewById(R.id.nopowerLayout);
		parentLayout = (LinearLayout)findViewById(R.id.parent_layout);
		// Uses the same background drawable as the upload tab.
		parentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.xs_menu_sb_bg));
		if("YX".equals("LT")) titleImage.setBackgroundResource(R.drawable.logo_lt);
		else if("YX".equals("QZJ")) titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		else SkinUtil.getInstance().setSkin(titleImage,"/title_logo.png",R.drawable.title_logo_xd,Setting.getUser());
		
		// 加载菜单权限
		try {
			List<AppVO> list = new ArrayList<AppVO>();
			String pidS = "'MY_TASK','MY_SHOPS','MY_VISIT','MY_LABEL','MY_SIGNINOROUT','MY_LINE'";
			// The codes go as one comma-separated string of single-quoted values. The result may
			// be null or empty, and both cases take the no-permission branch.
			list = appService.findApp(pidS);
			if(list!=null&&list.size()>0){
				// The loop keeps every item in the returned order and only overwrites two display
				// names: MY_SHOPS becomes 店铺管理 and MY_VISIT becomes 我的巡店. The rename changes the
				// AppVO objects themselves.
				List<AppVO> warArray = new ArrayList<AppVO>();
				for(AppVO vo : list){
					String code = vo.getAppCode();
					if("MY_SHOPS".equals(code)) vo.setAppName("店铺管理");
					if("MY_VISIT".equals(code)) vo.setAppName("我的巡店");
					warArray.add(vo);
				}
				gridView.setAdapter(new AppAdapter(ctx, warArray, 0));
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
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only prefills the customer_telphone number; the user places the
				// call.
				Uri uri = Uri.parse("tel:"+ctx.getResources().getString(R.string.customer_telphone));  
		        Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
		        ctx.startActivity(intent);  
			}
		});
	}
}
