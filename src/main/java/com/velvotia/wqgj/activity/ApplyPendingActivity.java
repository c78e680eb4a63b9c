package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.ApplyPendingAdapter;
import com.velvotia.wqgj.adapter.ApplyTransRecordAdapter;
import com.velvotia.wqgj.service.ApplyService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.AuditRecordsVO;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplyPendingActivity extends BaseActivity implements XListView.IXListViewListener{

	private Context ctx;

	private UserVO user;

	private TextView titleText;
	private ImageButton titleBack;
	private ImageButton titleRight;
	
	private List<ApplyVO> data = new ArrayList<ApplyVO>(); //待处理申请
	private List<AuditRecordsVO> recordData = new ArrayList<AuditRecordsVO>(); //转移记录
	private ApplyPendingAdapter adapter;
	private ApplyTransRecordAdapter recordsAdapter;

	public static ApplyVO item = new ApplyVO();
	public static int position;

	private RadioButton pending_btn;
	private RadioButton hasbeen_btn;
	private XListView apply_listview;
	private ListView tran_records_list;

	private PopupWindow popupWindow;
	private View popView;

	private PopupWindow operatePop;
	private View operateView;
	private AlertDialog.Builder alertDialog;
	private AlertDialog handleDialog;
	private LinearLayout.LayoutParams param;
	private EditText handle_content_edit;
	private ContactVO contact;
	private Button agree_btn;
	private Button refuse_btn;	
	private Button transfers_btn;	
	
	private String alertMessage = "";
	private String HandleStatus;
	private String handleContent;
	private String status = "WH";
	
	private ProgressDialog progressDialog;
	private ApplyService applyService;

	private Handler mHandler;
	private int flag = 0;
	private HttpUtil httpUtil;
	
	public static final int page_size = 20;
	public int page_number = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_pending_list_view);
		ctx = this;
		
		httpUtil = new HttpUtil(ctx); //实例化HttpUtil  
		applyService = new ApplyService(ctx);
		user = Setting.getUser();

		initView();
		setListener();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("divertApply");
		registerReceiver(divertReceiver, myIntentFilter);
	}
	
	public BroadcastReceiver divertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals("divertApply")) {
				int msgKey = intent.getIntExtra("name", -1);
				switch (msgKey) {
				case 2://转移记录
					new AsyncDataLoader(loadTranRecordsApplyCallback).execute();
					break;
				}
			}
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(divertReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		item = null;
	}
	
	private void initView() {
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleRight = (ImageButton) findViewById(R.id.titleRight);
		pending_btn = (RadioButton) findViewById(R.id.pending_btn);
		hasbeen_btn = (RadioButton) findViewById(R.id.hasbeen_btn);

		apply_listview = (XListView) findViewById(R.id.apply_listview);

		DisplayMetrics dmf = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dmf);
	
		popView = getLayoutInflater().inflate(R.layout.trans_records_view, null, false);
		// 参数1:view 参数2:宽 参数3:高 参数4:是否获取焦点
		popupWindow = new PopupWindow(popView, dmf.widthPixels - 30,dmf.heightPixels - 200, true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.rounded_corners_pop));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow
				.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
		
		tran_records_list = (ListView) popView.findViewById(R.id.trans_records_list);
		
		operateView = getLayoutInflater().inflate(R.layout.apply_operate_popview, null, false);
		operatePop = new PopupWindow(operateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		operatePop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.rounded_corners_pop));
		operatePop.setFocusable(true);
		operatePop.setOutsideTouchable(true);
		operatePop.update();
		agree_btn = (Button) operateView.findViewById(R.id.agree_btn);
		refuse_btn = (Button) operateView.findViewById(R.id.refuse_btn);
		transfers_btn = (Button) operateView.findViewById(R.id.transfers_btn);
		
		alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle("温馨提示");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
				new AsyncDataLoader(divertApplyCallback).execute();
			}
		});
		alertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create();

		handle_content_edit = new EditText(ctx);
		handle_content_edit.setMinLines(3);
		handle_content_edit.setHint("请输入审批意见");
		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.rightMargin = 10;
		param.leftMargin = 10;
		param.topMargin = 10;
		param.bottomMargin = 10;
		handle_content_edit.setLayoutParams(param);
		handleDialog = new AlertDialog.Builder(ctx)
				.setView(handle_content_edit)
				.setPositiveButton("确定",alertListener).setNegativeButton("取消", null)
				.create();
		
		mHandler = new Handler();
		apply_listview.setPullLoadEnable(true);
		apply_listview.setXListViewListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			status = bundle.getString("type");
		}
		
		int finishCount = applyService.getApplyReportedCount();
		
		if (finishCount>0||flag++>1){// 从本地
			findDataByPage(page_number);
		} else {// 从网络
			new AsyncDataLoader(loadSerCallback).execute();
		}
	}
	

	private void findDataByPage(int page) {
		int pages = page - 1;
		//待处理申请
		List<ApplyVO> datalist = applyService.getPendingApplyListByPage(status, pages);
		for (int k = datalist.size() - 1; k >= 0; k--) {
			data.add(datalist.get(k));
		}
		if (pages == 0) {
			adapter = new ApplyPendingAdapter(ctx, data,0,operatePop);
			apply_listview.setAdapter(adapter);
			
		} else {
			adapter.notifyDataSetChanged();
			apply_listview.setSelected(true);
		}

		apply_listview.stopRefresh();
		apply_listview.stopLoadMore();
	}

	private void setListener() {
		titleBack.setOnClickListener(clickListener);
		titleRight.setOnClickListener(clickListener);
		pending_btn.setOnClickListener(clickListener);
		hasbeen_btn.setOnClickListener(clickListener);
		agree_btn.setOnClickListener(clickListener);	
		refuse_btn.setOnClickListener(clickListener);
		transfers_btn.setOnClickListener(clickListener);
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.titleBack:// 返回键
				ApplyPendingActivity.this.finish();
				break;
				
			case R.id.titleRight:// 从网络获取数据			
				new AsyncDataLoader(loadSerCallback).execute();
				break;

			case R.id.pending_btn:// 待处理
				status = "WH";
				pending_btn.setTextColor(0xffffffff);
				hasbeen_btn.setTextColor(0xff000000);
				titleText.setText("待处理");
				data.clear();
				page_number = 1;
				findDataByPage(page_number);
				break;
			case R.id.hasbeen_btn:// 已处理
				status = "";
				pending_btn.setTextColor(0xff000000);
				hasbeen_btn.setTextColor(0xffffffff);
				titleText.setText("已处理");
				data.clear();
				page_number = 1;
				findDataByPage(page_number);
				break;
				
			case R.id.agree_btn:// 同意		
				operatePop.dismiss();
				HandleStatus = "WP";
				handleDialog.show();
				break;
			case R.id.refuse_btn:// 拒绝
				operatePop.dismiss();
				HandleStatus = "WB";
				handleDialog.show();
				break;
			case R.id.transfers_btn:// 转移
				operatePop.dismiss();
				Intent i = new Intent(ctx, ContactSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_radio", true);
				bundle.putString("from", "ApplyAdd");
				i.putExtras(bundle);
				startActivityForResult(i, 9);
				break;
			default:
				break;
			}
		}
	};

	//选择联系人后回调activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == 9) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						contact = (ContactVO) extras.getSerializable("contact_item");
						if(contact.getServerId().longValue()!=item.getCreateuserId().longValue()){
							//提示确认操作
							alertMessage = "确定要将"+item.getCreateuser()+"的"+item.getType()+"申请转移给"+contact.getName()+"吗？";
							alertDialog.setMessage(alertMessage);	
							alertDialog.show();
						}else{
							ToastUtil.show(ctx, "不能转移给申请发起人，请重新选择联系人");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 处理申请
			handleContent = handle_content_edit.getText().toString();
			if(handleContent.length()>0){
				new AsyncDataLoader(handleApplyCallback).execute();
				dialog.dismiss();
			}else{
				ToastUtil.show(ctx, "请填写审批意见");
			}
		}
	};

	private AsyncDataLoader.Callback handleApplyCallback = new AsyncDataLoader.Callback() {
		String result = "";

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示","正在审批申请...", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("applyId", item.getServerId());
				paramObj.put("status", HandleStatus);
				paramObj.put("handleContent", Base64Util.getInstance().encode(handleContent));
				
				result = httpUtil.post("/apply/handleApply", paramObj);//发送POST请求  
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			try {
				if (ResultUtil.getInstance().checkResult(result, ctx)) {
					JSONObject obj = JsonUtils.getJSONObject("data", result);
					Long serverId = obj.getLong("server_id");//服务器ID
					String handle_time = obj.getString("handle_time");
					
					applyService.updateApplyHandle(serverId, handleContent,handle_time, HandleStatus);
					data.remove(position);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	//网络下载所有数据   申请相关
	private AsyncDataLoader.Callback loadSerCallback = new AsyncDataLoader.Callback() {//申请
		 String result = null;

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示","正在同步数据...", false, true);
		}

		@Override
		public void onStart() {
			
			try {
				result = httpUtil.post("/apply/loadHistory", new JSONObject());//发送POST请求  
				
				if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
					data.clear();//删除所有待处理申请
					data = SynchronizationUtil.json2ApplyList(result);

					if (applyService.deleteApplyAll()) {
						applyService.saveApply(data);// 删除本地并保存数据
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			
			data.clear();	
			findDataByPage(page_number);
		}
	};	
	
	private AsyncDataLoader.Callback loadTranRecordsApplyCallback = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {	
		}

		@Override
		public void onStart() {
			recordData = applyService.getTransRecordsById(item.getServerId());
		}

		@Override
		public void onFinish() {	
			
			recordsAdapter = new ApplyTransRecordAdapter(ctx, recordData,0);
			tran_records_list.setAdapter(recordsAdapter);
		    if(recordData!=null&&recordData.size()>0){
		    	popupWindow.showAtLocation(tran_records_list,Gravity.CENTER, 0, 0);
		    	
		    }else{
		    	ToastUtil.show(ctx, "该申请没有转移记录");
		    }
		}
	};
	

	//转移申请
	private AsyncDataLoader.Callback divertApplyCallback = new AsyncDataLoader.Callback() {
		String result = "";

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示","正在转移申请...", false, true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("applyId", item.getServerId());
				paramObj.put("handlerId", contact.getServerId());
				
				result = httpUtil.post("/apply/transformApply", paramObj);//发送POST请求  
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			try {
				if (ResultUtil.getInstance().checkResult(result, ctx)) {
					JSONObject obj = JsonUtils.getJSONObject("data", result);
					
					applyService.updateApplyTransUpdate(contact.getName(),contact.getServerId(),item.getServerId());
					data.remove(position);
					AuditRecordsVO record = new AuditRecordsVO();
					record.setApplyId(item.getServerId());
					record.setServerId(obj.getLong("server_id"));
					record.setCreatetime(obj.getString("create_time"));//创建时间					
					record.setHandler(user.getName());
					record.setHandlerId(user.getId());
					record.setDbhandler(contact.getName());
					record.setDbhandlerId(contact.getServerId());
					
					applyService.saveApplyTransRecord(record);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 下拉刷新、上拉加载
		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {				
					page_number = 1;
					new AsyncDataLoader(loadSerCallback).execute();
				}
			}, 0);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page_number++;
					findDataByPage(page_number);
				}
			}, 1000);
		}

}
