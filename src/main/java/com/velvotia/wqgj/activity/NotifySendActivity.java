/*
 * A form for publishing a notice either to chosen users or to everyone. Tapping the user row opens
 * ContactSelectActivity in multi-select mode, and the names and ids it returns are stored in users
 * and userIds. save checks the title and content, and also the shown user names when "all" is
 * unchecked. It then runs saveWorkTaskCallback, which posts the Base64-encoded title and content
 * with the ids and the all flag. The screen closes only when ResultUtil accepts the response.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;

import org.json.JSONObject;

public class NotifySendActivity extends BaseActivity {
	/**
	 * Static and reassigned in every onCreate; the callbacks and the picker intent use it.
	 */
	private static Context ctx;
    private HttpUtil httpUtil;
    private ImageButton backBtn;						//返回
    private EditText title_edit,content_edit;
    private Button submitBtn;
    private TextView users_text;
    private LinearLayout user_layout;
    private CheckBox is_select_all_btn;
    private ProgressDialog progressDialog;
    private String users = "";
    /**
     * Both stay empty until the picker returns a result.
     */
    private String userIds = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_send_view);
		ctx = this;
		Setting.setSettings(ctx);
		httpUtil = new HttpUtil(ctx);
		initView();
	    setListeners();
	}
	
	private void initView(){
		backBtn = (ImageButton)findViewById(R.id.titleLeft);
		title_edit = (EditText)findViewById(R.id.title_edit);
		content_edit = (EditText)findViewById(R.id.content_edit);
		submitBtn = (Button)findViewById(R.id.submit_btn);
		user_layout = (LinearLayout)findViewById(R.id.user_layout);
		users_text = (TextView) findViewById(R.id.users_text);
		is_select_all_btn =  (CheckBox) findViewById(R.id.is_select_all_btn);
	}
	
	private void setListeners(){
		backBtn.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
		user_layout.setOnClickListener(clickListener);
		is_select_all_btn.setOnClickListener(clickListener);
	}

    /** 点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			case R.id.user_layout:
	    	     Intent i = new Intent(ctx,ContactSelectActivity.class);
	    	     Bundle bundle = new Bundle();
	    	     // is_radio false asks for multiple selection; request code 9 identifies this
	    	     // picker.
	    	     bundle.putBoolean("is_radio", false);
	    	     bundle.putString("from", "WorkTask");
	    	     i.putExtras(bundle);
	    	     startActivityForResult(i, 9);
				break;
			case R.id.submit_btn:
				save();
				break;
			case R.id.is_select_all_btn:
				change();
				break;
			}
		}
	};
	
	private void change(){
		// Choosing everyone hides the user row, since no individual recipients are needed.
		if(is_select_all_btn.isChecked())
			user_layout.setVisibility(View.GONE);
		else
			user_layout.setVisibility(View.VISIBLE);
	}
	
	/** 保存数据 */
	private void save(){
		if(TextUtils.isEmpty(title_edit.getText().toString())){
			ToastUtil.shakeTip(ctx, "请填写标题！", title_edit);
		}else if(TextUtils.isEmpty(content_edit.getText().toString())){
			ToastUtil.shakeTip(ctx, "请填写通知正文！", content_edit);
		}else if(!is_select_all_btn.isChecked() && TextUtils.isEmpty(users_text.getText().toString())){
			ToastUtil.show(ctx, "请选择通知人员！");
		}else{
		    new AsyncDataLoader(saveWorkTaskCallback).execute();
		}
	}
	
	/** 异步方式发布通知 */
	private AsyncDataLoader.Callback saveWorkTaskCallback = new AsyncDataLoader.Callback() {
		String result = "";
		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在发布通知...", false,true);
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// Title and content are Base64-encoded before posting; depts is always sent empty.
				paramObj.put("title", Base64Util.getInstance().encode(title_edit.getText().toString()));
				paramObj.put("content", Base64Util.getInstance().encode(content_edit.getText().toString()));
				paramObj.put("depts", "");
				paramObj.put("users", userIds);
				// userIds is sent even when everyone is selected, alongside the boolean flag.
				paramObj.put("is_selected_all", is_select_all_btn.isChecked());
				result = httpUtil.post("/office/submitnotice", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			try {
				// On a rejected result the screen stays open with its inputs kept, so the user can
				// submit again.
				if(ResultUtil.getInstance().checkResult(result, ctx)){
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
    @Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
    	super.onActivityResult(requestCode, resultCode, data);
		// This branch runs only when the returned result code is 9.
		if(resultCode == 9){
	    	 try {
	        	// A null intent throws inside the try, and the exception is only logged.
	        	Bundle extras = data.getExtras();  
		    	if(extras != null){             
		    		 users = extras.getString("users");//获取选择的人员名称
		    		 userIds = extras.getString("userIds");//获取选择的人员ID
		    		 users_text.setText(users);
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }	
}
