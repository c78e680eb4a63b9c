/*
 * Lets the user type a reply and returns it by broadcast instead of as an activity result. The
 * submit button is enabled once the text has at least two characters. Submitting sends the text
 * under reply_content with the action "com.velvotia.wqgj.notify.reply.submit" and closes the
 * screen.
 */
package com.velvotia.wqgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;

/**
 * 回复提交内容页
 */
public class NoticereplysubmitActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = NoticereplysubmitActivity.class.getSimpleName();

	private ImageButton titleBack;
	private Button submit_btn;
	private EditText reply_content_edit;//回复内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_reply_content_submit_view);

		initView();
		setListener();
	}

	/**
	 * 获取界面控件
	 * 
	 */
	private void initView() {

		titleBack = (ImageButton) findViewById(R.id.titleBack);
		reply_content_edit = (EditText) findViewById(R.id.reply_content_edit);
		submit_btn = (Button) findViewById(R.id.submit_btn);
	}

	/**
	 * 监听事件
	 * 
	 */
	private void setListener() {
		titleBack.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		reply_content_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

			@Override
			public void afterTextChanged(Editable s) {
				// The whole field is re-read after each edit, so pasting and deleting are handled
				// the same way as typing.
				String content = reply_content_edit.getText().toString();
				
				// length > 1 requires two or more characters, so a single character leaves the
				// button disabled and grey.
				if (!TextUtils.isEmpty(content) && content.length() > 1) {
					submit_btn.setEnabled(true);
					submit_btn.setTextColor(getResources().getColor(R.color.white));
				} else {
					submit_btn.setEnabled(false);
					submit_btn.setTextColor(getResources().getColor(R.color.reg_remarkcolor));
				}
			}
		});
	}

	/**
	 * 提交回复内容
	 * 
	 */
	private void submitReply() {
		//回复内容广播
		Intent mIntent = new Intent("com.velvotia.wqgj.notify.reply.submit");
		// Sent as typed, with no trimming; whichever receiver registered for this action does the
		// actual submission.
		String content = reply_content_edit.getText().toString();

		mIntent.putExtra("reply_content",content);
		Global.log(TAG, "发送了提交回复内容广播");
		sendBroadcast(mIntent);
		// The screen closes immediately after the broadcast, without waiting for any result.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.submit_btn:

			submitReply();
			break;
		}
	}
}
