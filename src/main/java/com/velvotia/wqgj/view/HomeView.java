/*
 * Builds the home screen: the apps from AppService are laid out as pages of nine in three-column
 * grids inside a ScrollLayout, with a row of dots marking the current page. The user is loaded
 * from Setting in the constructor and read by initView, which must run before loadapp or
 * setCurPage because they use the views and layout params it sets. Tapping the logo or status icon
 * opens a status chooser whose choice is saved locally, posted to the server through
 * AsyncDataLoader, and shown as an idle or busy icon once the reply passes checkResult.
 */
package com.velvotia.wqgj.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.adapter.AppAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SkinUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.AppVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeView extends BaseView{
		
	private GridView gridView;
	private ScrollLayout curPage;
	private LinearLayout layoutBottom;
	private ImageView imgCur;
	private ImageButton titleLeft, titleRight;
	private int count; 
	/**
	 * Held as a float so count/PAGE_SIZE divides without truncation before Math.ceil.
	 */
	private float PAGE_SIZE;
	private int PageCount;
	/**
	 * Static, so it is shared by every HomeView; the page listener sets it to the pager's current
	 * screen on each page change.
	 */
	public static int PageCurrent;
	
	private Context ctx;
	private AppService appService;
	private HttpUtil httpUtil;
	private UserVO user;
	private ImageView titleImage, statusImage;
	private TextView tel;
	private LinearLayout tel_layout;
	private AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	
	public HomeView(Context ctx, boolean isLogin){
		this.ctx = ctx;
		this.appService = new AppService(ctx);
		this.httpUtil = new HttpUtil(ctx);
		
		Setting.setSettings(ctx);
		user = Setting.getUser();
	}
	
	LinearLayout.LayoutParams param; 

	public void initView() {
		view = LayoutInflater.from(ctx).inflate(R.layout.home, null);
		titleLeft = (ImageButton) view.findViewById(R.id.titleLeft);
		titleRight = (ImageButton) view.findViewById(R.id.titleRight);
		titleRight.setVisibility(View.INVISIBLE);
		curPage = (ScrollLayout) view.findViewById(R.id.scr);
		// Pager height is two thirds of the window height, multiplied first: 1920 px gives
		// 1920*2/3 = 1280 px.
		curPage.getLayoutParams().height = Global.getWindowHeight(ctx) * 2/3;
		titleImage = (ImageView) view.findViewById(R.id.titleImage);
		statusImage = (ImageView) view.findViewById(R.id.statusImage);
		tel = (TextView) view.findViewById(R.id.tel);
		tel_layout = (LinearLayout) view.findViewById(R.id.tel_layout);
		layoutBottom = (LinearLayout) view.findViewById(R.id.layout_scr_bottom);
		// Built once here; statusListener maps the first status_array item to KX and any other to
		// ML.
		alertDialog = new AlertDialog.Builder(ctx)
	    .setTitle("设置当前状态")
	    .setItems(R.array.status_array, statusListener)
	    .create();
		
		if("YX".equals("LT")){
			tel.setText("10010");
			titleImage.setBackgroundResource(R.drawable.logo_lt); //动态设置logo
		}else if("YX".equals("QZJ")){
			tel.setText("0000-0000000");
			titleImage.setBackgroundResource(R.drawable.title_logo_qzj);
		}else{
			SkinUtil.getInstance().setSkin(titleImage, "/title_logo.png", R.drawable.title_logo, user); // 公共logo
		}
		
		//这几行决定显示的边距
		param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		// These 20 px margins on each side apply to every grid page added in setGrid.
		param.rightMargin = 20;
		param.leftMargin = 20;
		param.topMargin = 20;
		param.bottomMargin = 20;
		param.gravity = Gravity.CENTER;
		
		// The icon is made visible only when a status is saved; KX shows the idle image and any
		// other value the busy one.
		if(!TextUtils.isEmpty(user.getStatus())){
			statusImage.setVisibility(View.VISIBLE);
			if("KX".equals(user.getStatus())){
				statusImage.setImageResource(R.drawable.idle);
			}else{
				statusImage.setImageResource(R.drawable.busy);
			}
		}
		
		setListeners();
		
		count = appService.getAppCount();
		setGrid();
	}
	
	/**
	 * Re-reads the app count and rebuilds the pages; relies on initView having set curPage, param
	 * and layoutBottom.
	 */
	public void loadapp() {
		count = appService.getAppCount();
		setGrid();
	}
	
	private void setGrid(){

		PAGE_SIZE =  9.0F;

		// Example: 20 apps give ceil(20/9.0) = 3 pages, loaded from offsets 0, 9 and 18 with a
		// limit of 9 each; 0 apps give no pages and an empty dot row.
		PageCount=(int)Math.ceil(count/PAGE_SIZE);
		// A non-null gridView means pages were built before, so they are cleared first to avoid
		// stacking duplicates on rebuild.
		if (gridView != null) {
			curPage.removeAllViews();
		}
		
		for(int i=0; i<PageCount; i++) {
			List<AppVO> data = null;
			List<Map<String, String>> listForm = new ArrayList<Map<String, String>>();
			gridView = new GridView(ctx);
			data = appService.findApp((int)(i*PAGE_SIZE), (int)PAGE_SIZE);
			if (data !=null) {
				// A null list leaves that page's grid without an adapter, so the page shows no
				// items.
				gridView.setAdapter(new AppAdapter(ctx, data, i));
			}
			
			gridView.setNumColumns(3); //设置每行列数   
			//设置这个gridView是可以被选择的
			gridView.setClickable(true);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			//注册监听
			gridView.setOnItemClickListener(gridListener);  
			gridView.setVerticalScrollBarEnabled(false);
		    curPage.addView(gridView, param);
		}
		
		//设置默认页面
		setCurPage(0);
	}
	
	DialogInterface.OnClickListener statusListener = new DialogInterface.OnClickListener() {      
        @Override  
        public void onClick(DialogInterface dialog, int which) {
        	// Reloads settings and the user before changing the status, so the edit starts from
        	// the stored copy.
        	Setting.setSettings(ctx);
		    user = Setting.getUser();
        	if(which == 0){
        		user.setStatus("KX");
        	}else{
        		user.setStatus("ML");
        	}
        	// Saved locally before the request; a failed request leaves the icon unchanged but
        	// does not undo this save.
        	Setting.putUser(user);
        	new AsyncDataLoader(submitstatusCallback).execute();
        }
    };
    
    private AsyncDataLoader.Callback submitstatusCallback = new AsyncDataLoader.Callback() {
    	// Shared between onStart, which sets it from the post or to null on any exception, and
    	// onFinish, which checks it; it is overwritten on each run.
    	String result = null;
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在设置状态...", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject para = new JSONObject();
				para.put("user_status", user.getStatus());
				result = httpUtil.post("/auth/submituserstatus", para);
			} catch (Exception e) {
				LogUtil.info(e);
				result = null;
			}
		}
		
		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				statusImage.setVisibility(View.VISIBLE);
				if("KX".equals(user.getStatus())){
					statusImage.setImageResource(R.drawable.idle);
				}else{
					statusImage.setImageResource(R.drawable.busy);
				}
			}
		}
	};
	
	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			
			//跳转到通讯录
			WindowsUtil.getInstance().goAddressBookActivity(ctx);
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				myMoveView.showHideLeftMenu();
				break;
			case R.id.titleRight:
				titleRight.setEnabled(false);
				break;
			case R.id.titleImage:
				alertDialog.show();
				break;
			case R.id.statusImage:
				alertDialog.show();
				break;
			case R.id.tel_layout:
				// ACTION_DIAL opens the dialer with the number from the tel text view filled in;
				// it does not place the call.
				Uri uri = Uri.parse("tel:" + tel.getText().toString());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				ctx.startActivity(intent);
				break;	
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 设置监听
	 */
	private void setListeners() {
        titleImage.setOnClickListener(clickListener);
		titleLeft.setOnClickListener(clickListener);
		titleRight.setOnClickListener(clickListener);
		statusImage.setOnClickListener(clickListener);
		curPage.setPageListener(new ScrollLayout.PageListener() {
			public void page(int page) {
				// Records the pager's screen in the static field, then redraws the dots for the
				// page reported.
				PageCurrent = curPage.getCurScreen();
				setCurPage(page);
			}
			});
		tel_layout.setOnClickListener(clickListener);
	}
	
	public void setCurPage(int page) {
		layoutBottom.removeAllViews();
		// One dot per page, its id set to the page index; only the dot whose id equals page gets
		// the highlighted background, e.g. 3 pages and page 1 give normal, highlighted, normal.
		for(int i=0;i<PageCount;i++){
			imgCur = new ImageView(ctx);
			imgCur.setBackgroundResource(R.drawable.bg_img_item);
			imgCur.setId(i);
			imgCur.setPadding(2, 0, 2, 0);
			if(imgCur.getId() == page){
				imgCur.setBackgroundResource(R.drawable.bg_img_item_true);
			}
			layoutBottom.addView(imgCur);
		}
	}
	
}
