/*
 * Lets the user pull the location strategy from the server on demand. Tapping the getlocationtype
 * row runs loadLocationtypeCallback through AsyncDataLoader: onPrepare shows a progress dialog,
 * onStart posts the stored user's secretkey and mobile, and onFinish parses the reply into a
 * LocationtypeVO, saves it with Setting.putLocationtype and writes success or failure into the
 * status text.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

public class SynchronizationActivity extends BaseActivity {
	private static final String TAG="SynchronizationActivity";
	private UserVO user;
	private ProgressDialog progressDialog;
	private HttpUtil httpUtil;
	private LinearLayout getlocationtypeLayout;
	private TextView getloactiontypestatueView;
	private boolean isLoadall=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchronization);
		Setting.setSettings(SynchronizationActivity.this);
		httpUtil=new HttpUtil(this);
		// Read once here; onStart takes the secretkey and mobile from this object on every tap.
		user=Setting.getUser();
		initView();
		setListeners();
	}
	
	private void setListeners() {
		getlocationtypeLayout.setOnClickListener(clickListener);
	}
	
	public void initView(){
		getlocationtypeLayout = (LinearLayout)findViewById(R.id.getlocationtype_layout);
		getloactiontypestatueView = (TextView) findViewById(R.id.getlocationtype_status_view);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.getlocationtype_layout:
				new AsyncDataLoader(loadLocationtypeCallback).execute();
				break;
			}
		}
	};
	
	private AsyncDataLoader.Callback loadLocationtypeCallback = new AsyncDataLoader.Callback() {
		// Shared between onStart and onFinish; it stays null for checkResult if the post throws
		// before assigning it.
		String submitResult = null;

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("secretkey", user.getSecretkey());
				paramObj.put("mobile", user.getMobile());
				submitResult = httpUtil.post("/locsetting/getlocsetting", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				Log.i(TAG, String.valueOf(submitResult));
				boolean flg = ResultUtil.getInstance().checkResult(submitResult,SynchronizationActivity.this);
				if (flg) {
					LocationtypeVO vo = SynchronizationUtil.json2LocationtypeVO(submitResult);
					Setting.putLocationtype(vo);
					getloactiontypestatueView.setText("成功");
				} else {
					getloactiontypestatueView.setText("失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// isLoadall is never set to true in this class, so the dialog is dismissed after
				// every attempt, including one that threw.
				if (!isLoadall) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		public void onPrepare() {
			 // The (1/1) label marks this fetch as the only step of the sync.
			 progressDialog = ProgressDialog.show(SynchronizationActivity.this,"温馨提示", "(1/1)正在获取定位策略...");
		}
	};
}
