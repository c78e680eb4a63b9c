/*
 * Collects the day's strategy, take and improve remarks, writes them into the DailygroupVO that
 * arrived in the "obj" extra, and after the user confirms, passes that same group on to the upload
 * screen and closes. The remarks are read only when the submit button is pressed; the actual
 * sending happens on the upload screen.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.DailygroupVO;

public class DailylogwriteActivity extends BaseActivity {

	private ImageButton titleBack;
	private Button submitBtn;
	private EditText strategyEdit;
	private EditText takeEdit;
	private EditText improveEdit;
	private AlertDialog deleteDialog;
 
    private DailygroupVO group;
    private String strategy;
    private String take;
    private String improve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailylog_write);
        Setting.setSettings(this);
		initView();
		setListener();
	}

	private void setListener() {
		titleBack.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.submitBtn:
				submit();
				break;
			}
		}
	};
	
	private void submit(){
		//获取值
		strategy=strategyEdit.getText().toString();
		take=takeEdit.getText().toString();
		improve=improveEdit.getText().toString();
          // When no group extra was passed, the typed texts are read but stored nowhere, and the
          // confirmation dialog still opens.
          if(group!=null){
        	  group.setImprove(improve);
        	  group.setStrategy(strategy);
        	  group.setTake(take);
          }
        //弹出提示窗口
          deleteDialog.setMessage("确定要上报巡店日报吗?");
          deleteDialog.show();
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		strategyEdit = (EditText) findViewById(R.id.strategyEdit);
		takeEdit = (EditText) findViewById(R.id.takeEdit);
		improveEdit = (EditText) findViewById(R.id.improveEdit);
		
		// The negative button has no listener, so cancelling only closes the dialog and leaves the
		// texts already copied into the group.
		deleteDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null).create();
		
		//获取参数
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					group = (DailygroupVO) bundle.getSerializable("obj");
				}
	}
	
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//跳转到上传页面
			WindowsUtil.getInstance().goDailyloguploadActivity(DailylogwriteActivity.this, group);
			finish();
		}
	};
}
