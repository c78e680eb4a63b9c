/*
 * Lets the user submit a titled feedback message to the server. A tap on submit checks the inputs
 * in order: content first, then title, then title length. Only when all checks pass does it run an
 * AsyncDataLoader with submitCallBack. The callback shows a progress dialog, posts the
 * Base64-encoded fields, and then shows the server's "msg" text. The dialog and the result strings
 * are fields shared between the callback's hooks.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton titleBack;
	private LinearLayout submit;
	private EditText title;
	private EditText content;
	private HttpUtil httpUtil;
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initView();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		submit = (LinearLayout) findViewById(R.id.submit);
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);

		httpUtil = new HttpUtil(FeedbackActivity.this);
	}

	/**
	 * 注册点击事件
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * 点击事件监听器
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.submit:
			// Each check stops at the first failure and shows one toast; content is checked before
			// the title even though the title field comes first.
			if (TextUtils.isEmpty(content.getText().toString())) {
				ToastUtil.show(FeedbackActivity.this, "请输入意见反馈内容");
			} else {
				if(TextUtils.isEmpty(title.getText().toString())){
					ToastUtil.show(FeedbackActivity.this, "请输入标题");
				}else{
					// The limit counts characters: a 200-character title is sent, while a
					// 201-character one is rejected.
					if(title.getText().toString().length()>200){
						ToastUtil.show(FeedbackActivity.this, "标题请控制在200字以内");
					}else{
						AsyncDataLoader asyncDataLoader = new AsyncDataLoader(submitCallBack);
						asyncDataLoader.execute();
					}
				}
			}
			break;
		}
	}

	/**
	 * 接口回调处理 （启动线程，提交反馈信息）
	 */
	public AsyncDataLoader.Callback submitCallBack = new AsyncDataLoader.Callback() {
		// Written by onStart and read by onFinish; both are reset at the start of each submission
		// so an earlier reply is never shown again.
		String submitResult = null;
		String msg = null;

		@Override
		public void onStart() {
			submitResult = null;
			msg = null;
			try {
				JSONObject paramObj = putFeedbackJSONObject();
				// Any exception leaves submitResult null, and onFinish then hands that null to
				// checkResult.
				submitResult = httpUtil.post("/feedback/submitfeedback", paramObj);
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				boolean flg = ResultUtil.getInstance().checkResult(submitResult, FeedbackActivity.this, false);
				if (flg) {
					// The message is read only after checkResult accepts the reply; a reply
					// without "msg" throws here and no toast is shown.
					JSONObject jObj = new JSONObject(submitResult);
					msg = jObj.getString("msg");
				}
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// The finally block always closes the dialog, even when parsing the reply fails.
				if (progressDialog != null)
					progressDialog.dismiss();
				if (!TextUtils.isEmpty(msg))
					ToastUtil.show(FeedbackActivity.this, msg);
			}
		}

		@Override
		public void onPrepare() {
			progressDialog = ProgressDialog.show(FeedbackActivity.this, "温馨提示", "正在提交数据");
		}
	};

	/**
	 * 组装数据发送到服务器端
	 * 
	 * @return
	 */
	private JSONObject putFeedbackJSONObject() {
		JSONObject paramObj = null;
		try {
			paramObj = new JSONObject();
			paramObj.put("context", Base64Util.getInstance().encode(content.getText().toString()));
			paramObj.put("title", Base64Util.getInstance().encode(title.getText().toString()));
		} catch (Exception e) {
			LogUtil.info(e);
		}
		return paramObj;
	}
}
