/*
 * Shows the contacts marked as favourites, with the same bottom popup of call, SMS, chat and
 * favourite actions as ContactActivity, acting on ContactActivity.item. Each onResume reloads up
 * to 100 rows from the local store and rebuilds the adapter, so returning to the screen shows the
 * current favourites. Removing a favourite also takes the contact out of the shown list at once,
 * without a reload.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.ContactAdapter;
import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ContactCollectActivity extends BaseActivity {

	private Context ctx;
	private TextView call_text, sendMsg_text, im_text, collect_text;
	private View popView;
	private ContactAdapter adapter;
	private PullToRefreshListView contact_listview;
	private LinearLayout contact_layout;
	private ImageButton backBtn;
	private PopupWindow popupWindow;
	private ContactService contactService;
	/**
	 * Replaced by each load and handed to a new adapter.
	 */
	private List<ContactVO> data = new ArrayList<ContactVO>();

	/**
	 * 监听点击事件
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft:
				finish();
				break;
			case R.id.collect_text:
				if (contactService.getContact(ContactActivity.item)
						.getIsFavorite() == 0) {
					contactService.updateContact(ContactActivity.item, 1);
					ToastUtil.show(ctx, "已添加收藏");
					collect_text.setText("取消收藏");
					collect_text.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.menu_icon_collect_s, 0, 0, 0);
					popupWindow.update();
					popupWindow.dismiss();
				} else {
					// The row is removed from the shown list before the flag is written as 0, so
					// it disappears at once; remove matches by ContactVO equality.
					data.remove(ContactActivity.item);
					adapter.notifyDataSetChanged();
					contactService.updateContact(ContactActivity.item, 0);
					ToastUtil.show(ctx, "已取消收藏");
					collect_text.setText("添加收藏");
					collect_text.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.menu_icon_collect_n, 0, 0, 0);
					popupWindow.update();
					popupWindow.dismiss();
				}
				
				break;
			case R.id.sendMsg_text:
				try {
					if (ContactActivity.item.getMobile() != null && !ContactActivity.item.getMobile().equals(
							"")) {
						Uri smsToUri = Uri.parse("smsto:" + ContactActivity.item.getMobile());
						Intent mIntent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						mIntent.putExtra("sms_body", "");
						startActivity(mIntent);
					} else {
						ToastUtil.show(ctx, "手机号码为空");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.im_text:
				WindowsUtil.getInstance().goChatActivity(ctx,
						Global.getUsersKEY(Setting.getUser().getId().toString(), ContactActivity.item.getServerId().toString()),
						ContactActivity.item.getName(), ContactActivity.item.getHeadImg());
				break;
			case R.id.call_text:
				try {
					if (ContactActivity.item.getMobile() != null && !ContactActivity.item.getMobile().equals("")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + ContactActivity.item.getMobile()));
						startActivity(intent);
					} else {
						ToastUtil.show(ctx, "手机号码为空");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_view);
		ctx = this;
		// Settings are loaded before the service is built and before onResume starts the first
		// load.
		Setting.setSettings(ctx);
		contactService = new ContactService(ctx);
		initView();
		setListeners();
	}
	
	/**
	 * 加载数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so the views and service exist; this is the only place a load
		// starts on this screen.
		new AsyncDataLoader(loadLocContactCallback).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactActivity.item = null;
	}

	/**
	 * 初始化界面组件
	 */
	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		contact_layout = (LinearLayout) findViewById(R.id.contact_layout);
		contact_listview = (PullToRefreshListView) findViewById(R.id.contact_listview);
		popView = getLayoutInflater().inflate(
				R.layout.contact_bottom_popwindow, null, false);
		popupWindow = new PopupWindow(popView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.side_popupWindow_animationPreview);
		call_text = (TextView) popView.findViewById(R.id.call_text);
		sendMsg_text = (TextView) popView.findViewById(R.id.sendMsg_text);
		im_text = (TextView) popView.findViewById(R.id.im_text);
		// No adapter is set here; the first one is created when the load started from onResume
		// finishes.
		collect_text = (TextView) popView.findViewById(R.id.collect_text);
	}

	/**
	 * 监听组件事件
	 */
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		call_text.setOnClickListener(clickListener);
		sendMsg_text.setOnClickListener(clickListener);
		im_text.setOnClickListener(clickListener);
		collect_text.setOnClickListener(clickListener);
	}

	private AsyncDataLoader.Callback loadLocContactCallback = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			// Offset 0 with a limit of 100 and an empty filter: at most 100 favourites are shown,
			// with no paging.
			data = contactService.findContactByParam(0, 100, "",
					1);
		}

		@Override
		public void onFinish() {
			// The adapter is rebuilt on every load. With no rows, a toast is shown as well.
			adapter = new ContactAdapter(ctx, data,
					R.layout.contact_list_item, popupWindow, contact_layout,
					collect_text, contactService);
			contact_listview.setAdapter(adapter);
			if (data.size() == 0) {
				ToastUtil.show(ctx, "还没有收藏任何联系人");
			}
		}
	};

}
