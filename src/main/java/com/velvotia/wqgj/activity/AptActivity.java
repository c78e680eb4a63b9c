package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.AptHistoryAdapter;
import com.velvotia.wqgj.adapter.AptWaitAdapter;
import com.velvotia.wqgj.adapter.ViewPagerAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.AptDetailVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AptActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
    private static final String TAG = AptActivity.class.getSimpleName();
	private ImageButton titleBack;
	/**标题*/
	private TextView titleText;
	private Context ctx;
	private AppService appService;
	private VolleyUtil vu;
	/**提交按钮*/
	private Button submitBtn;
	/**取消按钮*/
	private ImageView cancelBtn;
	private ImageView searchBtn;
	/**查看待我处理*/
	private TextView wait_my_handle_text;
	/**查看我的历史记录*/
	private TextView my_apt_history_text;
	/**搜索框*/
	private EditText searchEdit;
	/**筛选按钮*/
	private ImageView filterBtn;
	private List<View> mListViews = new ArrayList<View>();
	/**待我处理*/
	private View waitHandleView;
	/**我的申请*/
	private View myHistoryView;
	/**
	 * Page size sent with each list request. A page with fewer rows than this is treated as the
	 * last page.
	 */
	private Integer pageSize = 20;
	/**默认值是1**/
	private Integer waitPageNumber = 1;
	/**默认值是1**/
	private Integer historyPageNumber = 1;
	private List<AptDetailVO> waitList = new ArrayList<AptDetailVO>();
	private List<AptDetailVO> historyList =new ArrayList<AptDetailVO>();
	private ViewPagerAdapter viewPagerAdapter;
	private AptWaitAdapter waitAdapter;
	private AptHistoryAdapter historyAdapter;
	private ViewPager pager;
	/**待我处理*/
	private  XListView waitListview;
	/**我的历史*/
	private XListView historyListview;
	/**滑动图片*/
	private ImageView cursor;
	/**动画图片宽度 */
	private int bmpW = 0;
	/**偏移量 表示过一个View的距离*/
	private int offset=0;
	/**当前索引*/
	private int currIndex=0;
	private LayoutInflater mInflater;
	
	/**
	 * These filter values are sent with every list request and are replaced by the filter
	 * broadcast.
	 */
	private Long aptypeId=0L;
	
	private String aptState="";
	
	private String aptIsUrgent="";
	
	private final String[] arrayWait={"通过","拒绝","详情"};
	
	private final String[] arrayHistory={"详情","催办","删除"};
	
	private Long aptId=0L;
	
	/**选项卡点击选中的对象*/
	private AptDetailVO aptDetail;
	
	/**选项卡点击对话框*/
	private Dialog waitItemDialog;
	/**选项卡点击对话框*/
	private Dialog historyItemDialog;
	/**催办留言框*/
	private Dialog submitUrgentDialog;
	/**删除*/
	private Dialog deleteDialog ;
	/**审批留言框*/
	private Dialog submitHandleDialog;
	private EditText handle_content_edit;
	private RadioGroup apt_state_radio;
	/**选择条件后的广播*/
	private BroadcastReceiver filterBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each new filter resets the current tab to page 1 and reloads it. The other tab keeps
			// its old rows until it is reloaded.
			if(intent.getAction().equals("com.velvotia.wqgj.apt.filter.submit")){
				Global.log(TAG,"广播被触发");
				aptypeId =intent.getLongExtra("apt_type_id", 0);
				aptState = intent.getStringExtra("apt_state");
				aptIsUrgent = intent.getStringExtra("apt_is_urgent");
				Global.log(TAG,"收到的内容是:"+String.valueOf(aptypeId)+"---"+aptState+"---"+aptIsUrgent);
				if(currIndex==0){
					waitPageNumber=1;
					loadWait();
				}
				if(currIndex==1){
					historyPageNumber=1;
					loadHistory();
				}
			}
		}
	};
	private EditText urgent_content_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apt_list_view);
		ctx = this;
		vu= new VolleyUtil(this);
		appService = new AppService(this);
		Setting.setSettings(this);
		// initView must run before setListener, because setListener uses views and the cursor
		// offsets that initView sets up.
		initView();
		setListener();
		registerBoradcastReceiver();
	}
	
	/**注册广播*/
	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// This action must match the one checked in onReceive, or filter broadcasts are ignored.
		myIntentFilter.addAction("com.velvotia.wqgj.apt.filter.submit");
		Global.log(TAG,"接收参数回复内容的广播注册成功");
		//注册广播
		registerReceiver(filterBroadcastReceiver, myIntentFilter);
	}
	
	private void initView(){
		//头标题栏
		titleBack =(ImageButton)  findViewById(R.id.titleBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(appService.getAppBycode("MY_APPLY").getAppName());
		submitBtn = (Button) findViewById(R.id.submitBtn);
		cancelBtn = (ImageView) findViewById(R.id.cancelbutton);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		filterBtn = (ImageView) findViewById(R.id.filterBtn);
		searchEdit =(EditText) findViewById(R.id.searchEdit);
		pager = (ViewPager) findViewById(R.id.viewpager);
		wait_my_handle_text = (TextView)findViewById(R.id.wait_my_handle_text);
		my_apt_history_text = (TextView)findViewById(R.id.my_apt_history_text);
		mInflater =getLayoutInflater();
		waitHandleView = mInflater.inflate(R.layout.aptwait_list_view, null);
		myHistoryView = mInflater.inflate(R.layout.apthistory_list_view, null);
		mListViews.add(waitHandleView);
		mListViews.add(myHistoryView);
		waitListview = (XListView)waitHandleView.findViewById(R.id.waitListview);
		historyListview = (XListView)myHistoryView.findViewById(R.id.historyListview);
		waitListview.setPullLoadEnable(true);
		waitListview.setPullRefreshEnable(true);
		waitListview.setXListViewListener(this);
		historyListview.setPullLoadEnable(true);
		historyListview.setPullRefreshEnable(true);
		historyListview.setXListViewListener(this);
		initImageView();
		viewPagerAdapter = new ViewPagerAdapter(mListViews);
		pager.setAdapter(viewPagerAdapter);
		// currIndex starts at 0 to match this first page.
		pager.setCurrentItem(0,true);
		wait_my_handle_text.setTextColor(ctx.getResources().getColor(R.color.main_page_item_bg_5));
		my_apt_history_text.setTextColor(ctx.getResources().getColor(R.color.friend_group_tab));
		waitItemDialog = new AlertDialog.Builder(this) 
		.setTitle("选择操作项目？")
		.setItems(arrayWait,waitDialogItemChangedListener)
		.setNegativeButton("取消", cancelListener)
		.create();
		historyItemDialog = new AlertDialog.Builder(this) 
		.setTitle("选择操作项目？")
		.setItems(arrayHistory,historyDialogItemChangedListener)
		.setNegativeButton("取消", cancelListener)
		.create();
		
		//建立留言对话框
		View submitUrgentView =  mInflater.inflate(R.layout.dialog_apt_submit_urgent_view, null);
		urgent_content_edit = (EditText) submitUrgentView.findViewById(R.id.urgent_content_edit);
		submitUrgentDialog = new AlertDialog.Builder(this) 
		.setTitle("填写催办留言")
		.setView(submitUrgentView)
		.setPositiveButton("确定", submitUrgentListener)
        .setNegativeButton("取消", cancelListener)
        .create();
        
        deleteDialog=new AlertDialog.Builder(this) 
		.setTitle("温馨提示")
		.setMessage("您确定要删除当前申请吗？")
		.setPositiveButton("确定", submitDeleteListener)
        .setNegativeButton("取消", cancelListener)
        .create();
        
        //审批留言对话框
        View submitHandleView =  mInflater.inflate(R.layout.dialog_apt_submit_handle_view, null);
        handle_content_edit=(EditText) submitHandleView.findViewById(R.id.handle_content_edit);
        apt_state_radio = (RadioGroup) submitHandleView.findViewById(R.id.apt_state_radio);
		submitHandleDialog = new AlertDialog.Builder(this) 
		.setTitle("申请审批")
		.setView(submitHandleView)
		.setPositiveButton("确定", submitHandleListener)
        .setNegativeButton("取消", cancelListener)
        .create();
	}
	
	private void setListener(){
		submitBtn.setOnClickListener(this);
		wait_my_handle_text.setOnClickListener(this);
		my_apt_history_text.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		// The listener reads offset and bmpW when it is built, so initImageView must run first;
		// initView calls it before setListener does. With w=720 and h=10: bmpW=340, offset=10,
		// one=2*10+340=360 (half the width, the step to the second tab) and two=720.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			/**页卡1 -> 页卡2 偏移量*/
	        int one = offset * 2 + bmpW;
	        /**页卡1 -> 页卡3 偏移量*/
	        int two = one * 2;
			@Override
			public void onPageSelected(int position) {
				 Animation animation = null;
		           switch (position) {
		           case 0:
		        	   if (currIndex == 1) {
		        		   animation = new TranslateAnimation(one, 0, 0, 0);
		        	   }else if (currIndex == 2) {
		        		   animation = new TranslateAnimation(two, 0, 0, 0);
		        	   }
		        	   wait_my_handle_text.setTextColor(ctx.getResources().getColor(R.color.main_page_item_bg_5));
		        	   my_apt_history_text.setTextColor(ctx.getResources().getColor(R.color.friend_group_tab));
		        	   /**改变列表*/
		        	   if(waitAdapter==null&&waitList.size()==0){
		        		   waitPageNumber=1;
		        		   loadWait();
		        	   }
		        	   break;
		           case 1:
		        	   if (currIndex == 0) {
		        		   animation = new TranslateAnimation(offset, one, 0, 0);
		        	   }else if (currIndex == 2) {
		        		   animation = new TranslateAnimation(two, one, 0, 0);
		        	   }
		        	   wait_my_handle_text.setTextColor(ctx.getResources().getColor(R.color.friend_group_tab));
		        	   my_apt_history_text.setTextColor(ctx.getResources().getColor(R.color.main_page_item_bg_5));
		        	   /**改变列表*/
		        	   if(historyAdapter==null&&historyList.size()==0){
		        		   historyPageNumber=1;
		        		   loadHistory();
		        	   }
		        	   break;	
		           default:
		        	   break;
		           }
		             
		           // currIndex is updated only after the animation is chosen, because the cursor's
		           // start point depends on the tab being left.
		           currIndex = position;
		             
		           animation.setFillAfter(true);// True:图片停在动画结束位置
		           animation.setDuration(300);
		           cursor.startAnimation(animation);
		           
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the search box has text.
				if(s.length()>0){
				cancelBtn.setVisibility(View.VISIBLE);					
				}else{
				cancelBtn.setVisibility(View.GONE);						
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}
	
	/** 初始化滑动图片 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		int w = Global.getWindowWidth(ctx);
		int h = cursor.getLayoutParams().height;
		// The cursor width is (w - 4*h) / 2, so w=720 with h=10 gives 340. This assumes exactly
		// two tabs.
		cursor.getLayoutParams().width = (w - 4*h) / 2;// 一共只有2个tab
		bmpW = cursor.getLayoutParams().width;
	    // The offset centres the cursor in its half of the screen: ((720 / 2) - 340) / 2 = 10
	    // pixels from the tab's left edge.
	    offset = ((w / 2) - bmpW) / 2;// 计算偏移量是总宽度的1/2减去每个子TAB宽度的1/2
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			this.finish();
			break;
		case R.id.submitBtn:
			WindowsUtil.getInstance().goAptNewOneActivity(ctx);
			break;
		case R.id.cancelbutton:
			// Clearing the text hides the clear button through the text watcher but does not
			// reload the list.
			searchEdit.setText("");
			break;
		case R.id.searchBtn:
			search();
			break;
		case R.id.filterBtn:
			filter();
			break;
		case R.id.wait_my_handle_text:
			pager.setCurrentItem(0);
			break;
		case R.id.my_apt_history_text:
			pager.setCurrentItem(1);
			break;	
		default:
			break;
		}
	}
	
	/**查看填写搜索条件*/
	private void filter() {
		// The current filter values are passed to the filter screen.
		WindowsUtil.getInstance().goAptfilterActivity(ctx,aptypeId,aptState,aptIsUrgent);
	}
	
	/**
	 * A search always starts over at page 1 of the current tab, using the same filters.
	 */
	private void search(){
		if(currIndex==0){
			waitPageNumber=1;
			loadWait();
		}
		if(currIndex==1){
			historyPageNumber=1;
			loadHistory();
		}
	}
	
	/**加载待我处理*/
	private void loadWait(){
		try {
			if(waitPageNumber==1){waitList.clear();if(waitAdapter!=null)waitAdapter.notifyDataSetChanged();}
			String searchKey = searchEdit.getText().toString();
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("search_key", ecode(searchKey));
			paramObj.accumulate("page_number", waitPageNumber);
			paramObj.accumulate("page_size", pageSize);
			paramObj.accumulate("apttype_id", aptypeId);
			paramObj.accumulate("state", aptState);
			paramObj.accumulate("is_urgent", aptIsUrgent);
			waitLoadcontroler=vu.post("/apt/loadMyHandle",paramObj,waitLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**加载历史申请*/
	private void loadHistory(){
		try {
			if(historyPageNumber==1){historyList.clear();if(historyAdapter!=null)historyAdapter.notifyDataSetChanged();}
			String searchKey = searchEdit.getText().toString();
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("search_key", ecode(searchKey));
			paramObj.accumulate("page_number", historyPageNumber);
			paramObj.accumulate("page_size", pageSize);
			paramObj.accumulate("apttype_id", aptypeId);
			paramObj.accumulate("state", aptState);
			paramObj.accumulate("is_urgent", aptIsUrgent);
			historyLoadcontroler=vu.post("/apt/loadHistory",paramObj,historyLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private LoadControler waitLoadcontroler;
	
	private RequestManager.RequestListener waitLoadListener =  new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String submitResult,String url,int  actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:"+submitResult);
				if (ResultUtil.getInstance().checkResult(submitResult, AptActivity.this)) {
					JSONObject dataObj = JsonUtils.getJSONObject("data", submitResult);
					JSONArray array=dataObj.getJSONArray("waits");
					Integer waitCount=dataObj.getInt("waithandle_count");
					Integer historyCount=dataObj.getInt("myhistory_count");
					// Both tab titles take their counts from every load response, whichever list
					// was requested.
					wait_my_handle_text.setText("待我审批("+waitCount+")");
					my_apt_history_text.setText("我的申请("+historyCount+")");
					// Page 1 replaces the list, later pages are appended; each response builds a new
					// adapter. A page shorter than pageSize marks the end of the list; an empty
					// list shows the empty view.
					List<AptDetailVO> rows=SynchronizationUtil.jsone2AptDetailByWait(array);
					if(waitPageNumber>1)rows.addAll(0,waitList);
					waitList=rows;
					if(waitList!=null&&waitList.size()>0){
						waitAdapter = new AptWaitAdapter(
								AptActivity.this,waitList,R.layout.apt_list_view);
						waitListview.setAdapter(waitAdapter);
						if(array.length()<pageSize){
							ListviewUtil.getInstance().setNomore(waitListview);
						}
					}else{
						ListviewUtil.getInstance().setEmptyView(AptActivity.this,waitListview);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				waitListview.stopLoadMore();
				waitListview.stopRefresh();
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载待我处理的申请...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(waitPageNumber>1)waitPageNumber--;
			waitListview.stopLoadMore();
			waitListview.stopRefresh();
		}
	};
	
	/**提交审批*/
	private LoadControler submitHandleControler;
	
	DialogInterface.OnClickListener submitHandleListener=  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String content = handle_content_edit.getText().toString();
			int radioId = apt_state_radio.getCheckedRadioButtonId();
			// If neither radio button is checked, getCheckedRadioButtonId returns -1 and the state
			// stays "1". The "reject" button sends "2".
			String state="1";
			if(R.id.apt_state_radio_ok==radioId){
				state="1";
			}else if(R.id.apt_state_radio_no==radioId){
				state="2";
			}
			submitHandle(content,state);
		}
	};
	
	private RequestManager.RequestListener handleSubmitListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:"+submitResult);
				if (ResultUtil.getInstance().checkResult(submitResult, AptActivity.this)) {
					// The suggestion text is cleared only when the result check passes, so it
					// stays in the box otherwise. The wait list is reloaded to show the new state.
					handle_content_edit.setText("");
					waitPageNumber=1;
					loadWait();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在提交申请结果...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	};
	
	private void submitHandle(String content,String state) {
		try {
			JSONObject paramObj = new JSONObject();
			// aptId is the item last set by waitAptChanged or historyAptChanged.
			paramObj.accumulate("apt_id", aptId);
			paramObj.accumulate("handler_suggestion", ecode(content));
			paramObj.accumulate("apt_state", state);
			submitHandleControler=vu.post("/apt/submitHandle",paramObj,handleSubmitListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**请求催办申请*/
	private LoadControler submitUrgenControler;
	
    DialogInterface.OnClickListener submitUrgentListener=  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String content = urgent_content_edit.getText().toString();
			submitUrge(content);
		}
	};
	
	private RequestManager.RequestListener urgeSubmitListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:"+submitResult);
				if (ResultUtil.getInstance().checkResult(submitResult, AptActivity.this)) {
					// The urge message is cleared only when the result check passes.
					urgent_content_edit.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在提交催办申请...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	};
	
	private void submitUrge(String content) {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("apt_id", aptId);
			paramObj.accumulate("urge_content", ecode(content));
			submitUrgenControler=vu.post("/apt/submitUrge",paramObj,urgeSubmitListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**删除提交*/
	private LoadControler submitDeleteControler;
	
	
	DialogInterface.OnClickListener submitDeleteListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			submitDelete();
		}
	}; 
	
	 DialogInterface.OnClickListener cancelListener=  new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	private RequestManager.RequestListener deleteSubmitListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:"+submitResult);
				if (ResultUtil.getInstance().checkResult(submitResult, AptActivity.this)) {
					// After a delete succeeds, the history list is reloaded from page 1 with its
					// filters.
					historyPageNumber=1;
					loadHistory();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在提交删除...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	};
	
	
	private void submitDelete() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("apt_id", aptId);
			submitDeleteControler=vu.post("/apt/submitDelete",paramObj,deleteSubmitListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog listeners act on aptDetail and aptId, so both must be set before the dialog is
	 * shown.
	 */
	public void waitAptChanged(AptDetailVO vo) {
		this.aptDetail=vo;
		this.aptId=vo.getId();
		this.waitItemDialog.show();
	}
	
	public void historyAptChanged(AptDetailVO vo) {
		this.aptDetail=vo;
		this.aptId=vo.getId();
		this.historyItemDialog.show();
	}
	
	DialogInterface.OnClickListener historyDialogItemChangedListener = new DialogInterface.OnClickListener() {
      		
      		@Override
      		public void onClick(DialogInterface dialog, int which) {
      			// The cases follow the order of arrayHistory (detail, urge, delete). Reordering
      			// that array requires changing these cases too.
      			switch (which) {
      			case 0:
      				WindowsUtil.getInstance().goAptdetailActivity(ctx, aptId);
      				break;
      			case 1:
      				// An urge is offered only while the handler state is "0"; any other state
      				// shows a toast instead.
      				if("0".equals(aptDetail.getHandlerState())){
      					submitUrgentDialog.show(); 
        				}else{
          					ToastUtil.show(ctx,"该申请已经审批");
          				}
      				break;
      			case 2:
      				deleteDialog.show();
      				break;

      			default:
      				break;
      			}
      		}
      	};
      	
     DialogInterface.OnClickListener waitDialogItemChangedListener = new DialogInterface.OnClickListener() {
     		
     		@Override
     		public void onClick(DialogInterface dialog, int which) {
     			// The cases follow the order of arrayWait (approve, reject, detail). Each choice
     			// pre-selects the matching radio button before the approval dialog opens.
     			switch (which) {
     			case 0:
     				// Approve and reject open the dialog only while the handler state is "0".
     				if("0".equals(aptDetail.getHandlerState())){
     				  	apt_state_radio.check(R.id.apt_state_radio_ok);
    					submitHandleDialog.show();
    				}else{
    					ToastUtil.show(ctx,"该申请已经审批");
    				}
     				break;
     			case 1:
     				if("0".equals(aptDetail.getHandlerState())){
     					apt_state_radio.check(R.id.apt_state_radio_no);
     					submitHandleDialog.show();
     				}else{
    					ToastUtil.show(ctx,"该申请已经审批");
    				}
     				break;
     			case 2:
     				WindowsUtil.getInstance().goAptdetailActivity(ctx, aptId);
     				break;

     			default:
     				break;
     			}
     		}
     	};
     	
     /**请求我的历史记录**/
	private LoadControler historyLoadcontroler;
		
	private RequestManager.RequestListener historyLoadListener =  new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String submitResult,String url,int  actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:"+submitResult);
				if (ResultUtil.getInstance().checkResult(submitResult, AptActivity.this)) {
					JSONObject dataObj = JsonUtils.getJSONObject("data", submitResult);
					JSONArray array=dataObj.getJSONArray("history");
					Integer waitCount=dataObj.getInt("waithandle_count");
					Integer historyCount=dataObj.getInt("myhistory_count");
					wait_my_handle_text.setText("待我审批("+waitCount+")");
					my_apt_history_text.setText("我的申请("+historyCount+")");
					List<AptDetailVO> rows=SynchronizationUtil.jsone2AptDetailByHistory(array);
					if(historyPageNumber>1)rows.addAll(0,historyList);
					historyList=rows;
					if(historyList!=null&&historyList.size()>0){
						historyAdapter = new AptHistoryAdapter(
								AptActivity.this,historyList,R.layout.apt_list_view);
						historyListview.setAdapter(historyAdapter);
						if(array.length()<pageSize){
							ListviewUtil.getInstance().setNomore(historyListview);
						}
					}else{
						ListviewUtil.getInstance().setEmptyView(AptActivity.this,historyListview);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				historyListview.stopLoadMore();
				historyListview.stopRefresh();
			}
		}
		
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载我的申请记录...");
			progressDialog.show();
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(historyPageNumber>1)historyPageNumber--;
			historyListview.stopLoadMore();
			historyListview.stopRefresh();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate as well, so the first list load happens here, not in initView.
		// Coming back from the detail, new-item or filter screens also reloads the current tab.
		if(currIndex==0){
			waitPageNumber=1;
			loadWait();
		}
		if(currIndex==1){
			historyPageNumber=1;
			loadHistory();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so their callbacks do not reach a destroyed activity.
		if(waitLoadcontroler!=null){
			waitLoadcontroler.cancel();
		}
		if(historyLoadcontroler!=null){
			historyLoadcontroler.cancel();
		}
		if(submitUrgenControler!=null){
			submitUrgenControler.cancel();
		}
		if(submitDeleteControler!=null){
			submitDeleteControler.cancel();
		}
		if(submitHandleControler!=null){
			submitHandleControler.cancel();
		}
		//注销广播
		unregisterReceiver(filterBroadcastReceiver);
	}

	@Override
	public void onRefresh() {
		if(currIndex==0){
			waitPageNumber=1;
			loadWait();
		}
		if(currIndex==1){
			historyPageNumber=1;
			loadHistory();
		}
	}

	@Override
	public void onLoadMore() {
		// Pull-up requests the next page, which is appended to the list.
		if(currIndex==0){
			waitPageNumber++;
			loadWait();
		}
		if(currIndex==1){
			historyPageNumber++;
			loadHistory();
		}
		
	}
}
