/*
 * Lists contacts from the local store in pages of fifty, with a search box and a bottom popup that
 * calls, texts, opens a chat with or toggles the favourite flag of the contact in the static item.
 * On create, checkContact runs the local load if any rows are stored and otherwise fetches every
 * department's contacts from the server first. The refresh button and pull-to-refresh also take
 * that server path, whose onFinish resets the list and then starts the local load. The local
 * loader reads the shared startNo, param and is_search fields, which the scroll and text listeners
 * set before starting it. is_loading stops paging once a short page arrives.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.ContactAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.service.DeptService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactActivity extends BaseActivity {

	/**
	 * Set from Setting in onCreate; its id is combined with the contact's server id to open a
	 * chat.
	 */
	public static UserVO user;
	/**
	 * The contact that every popup action acts on; ContactCollectActivity reads it too, and
	 * onDestroy of either screen sets it to null.
	 */
	public static ContactVO item;
	private static Context ctx;
	private TextView titleText, call_text, sendMsg_text, im_text, collect_text;
	private EditText contact_search;
	private ContactAdapter adapter;
	private PullToRefreshListView contact_listview;
	private LinearLayout search_layout, contact_layout;
	private ImageButton backBtn, refreshBtn;
	private View popView, contact_listview_footer;
	private HttpUtil httpUtil;
	private PopupWindow popupWindow;
	private ProgressDialog progressDialog;
	private ContactService contactService;
	/**
	 * The list the adapter shows; the loaders either refill it in place or replace it, so after a
	 * server load or a search it can be a different object.
	 */
	private List<ContactVO> data = new ArrayList<ContactVO>();
	/**
	 * Holds the page read in the local loader's onStart until its onFinish appends it to data.
	 */
	private List<ContactVO> nData = new ArrayList<ContactVO>();
	private String param = null;
	/**
	 * Offset of the next page: 0 means the first page, and each scroll to the end adds pageSize,
	 * giving 0, 50, 100.
	 */
	private int startNo = 0;
	private int pageSize = 50;
	private boolean is_search = false;
	/**
	 * True while more pages may exist; set false when a page returns fewer than pageSize rows or a
	 * search result is shown.
	 */
	private boolean is_loading = true;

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
			case R.id.titleRight:
				// Resetting to offset 0 makes the local load after the server fetch replace the
				// list instead of appending to it.
				startNo = 0;
				new AsyncDataLoader(loadSerContactCallback).execute();
				break;
			case R.id.collect_text:
				// Reads the stored flag for item (0 means not a favourite), writes the other
				// value, and relabels the popup entry so it offers the opposite action next time.
				if (contactService.getContact(item).getIsFavorite() == 0) {
					contactService.updateContact(item, 1);
					ToastUtil.show(ctx, "已添加收藏");
					collect_text.setText("取消收藏");
					collect_text.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.menu_icon_collect_s, 0, 0, 0);
					popupWindow.update();
					popupWindow.dismiss();
				} else {
					contactService.updateContact(item, 0);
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
					// A null or empty number only shows a toast; any exception while starting the
					// SMS screen is printed and ignored.
					if (item.getMobile() != null && !item.getMobile().equals("")) {
						Uri smsToUri = Uri.parse("smsto:" + item.getMobile());
						Intent mIntent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						// An empty sms_body opens the message editor addressed to the number with
						// no text.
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
				// Both the user id and the contact's server id must be non-null here, or toString
				// throws.
				WindowsUtil.getInstance().goChatActivity(ctx,
						Global.getUsersKEY(user.getId().toString(), item.getServerId().toString()),
						item.getName(), item.getHeadImg());
				break;
			case R.id.call_text:
				try {
					if (item.getMobile() != null && !item.getMobile().equals("")) {
						Intent intent = new Intent();
						// ACTION_CALL dials at once instead of showing the dialer, which Android
						// allows only with the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + item.getMobile()));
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
		// ctx is static and is set here, before any service, view or loader uses it.
		ctx = this;
		Setting.setSettings(ctx);
		user = Setting.getUser();
		httpUtil = new HttpUtil(ctx);
		contactService = new ContactService(ctx);
		initView();
		setListeners();
		// Runs last because the loader callbacks use the adapter and views that initView creates.
		checkContact();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		item = null;
	}

	/**
	 * 检查本地通讯录
	 */
	private void checkContact() {
		// Example: on first launch the count is 0, so the server path runs; its onFinish then
		// reads the stored rows anyway.
		if (contactService.getContactCount() > 0) {
			new AsyncDataLoader(loadLocContactCallback).execute();
		} else {
			new AsyncDataLoader(loadSerContactCallback).execute();
		}
	}

	/**
	 * 初始化界面组件
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.titleText);
		AppService appService = new AppService(ctx);
		titleText.setText(appService.getAppBycode(
				"MY_CONTACT").getAppName());
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		refreshBtn = (ImageButton) findViewById(R.id.titleRight);
		contact_search = (EditText) findViewById(R.id.contact_search);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		contact_layout = (LinearLayout) findViewById(R.id.contact_layout);
		contact_listview = (PullToRefreshListView) findViewById(R.id.contact_listview);
		// The footer is a loading row that stays hidden until a scroll reaches the end; it is
		// added as not selectable, so taps on it are not list clicks.
		contact_listview_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		contact_listview_footer.setVisibility(View.GONE);
		contact_listview.addFooterView(contact_listview_footer, null, false);
		refreshBtn.setVisibility(View.VISIBLE);
		search_layout.setVisibility(View.VISIBLE);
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
		collect_text = (TextView) popView.findViewById(R.id.collect_text);
		// The adapter gets the popup, its collect entry and the service, so rows can open the same
		// popup these listeners handle.
		adapter = new ContactAdapter(ctx, data, R.layout.contact_list_item,
				popupWindow, contact_layout, collect_text, contactService);
		contact_listview.setAdapter(adapter);
	}

	/**
	 * 监听组件事件
	 */
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		call_text.setOnClickListener(clickListener);
		sendMsg_text.setOnClickListener(clickListener);
		im_text.setOnClickListener(clickListener);
		collect_text.setOnClickListener(clickListener);
		contact_listview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						startNo = 0;
						new AsyncDataLoader(loadSerContactCallback).execute();
					}
				});

		contact_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes scroll events on so the pull-to-refresh list still sees them.
				contact_listview.onScrollStateChanged(view, scrollState);
				if (data.size() == 0) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// Any exception here is treated as not being at the end.
					if (view.getPositionForView(contact_listview_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The visible footer works as a busy flag: another scroll to the end while a page
				// loads starts nothing. Example: with startNo at 50, reaching the footer sets it
				// to 100 and loads rows 100 to 149.
				if (scrollEnd && is_loading
						&& contact_listview_footer.getVisibility() != View.VISIBLE) {
					Log.e("contact_listview", "滑到底部了");
					contact_listview_footer.setVisibility(View.VISIBLE);
					startNo += pageSize;
					new AsyncDataLoader(loadLocContactCallback).execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				contact_listview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		contact_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs after onTextChanged, so the loader sees the param and
				// is_search values set there.
				new AsyncDataLoader(loadLocContactCallback).execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shared with the local loader; an empty string means no search.
				param = contact_search.getText().toString();
				if (!param.equals("")) {
					is_search = true;
				} else {
					// a cleared search lists the contacts again from the first page
					is_search = false;
					startNo = 0;
				}
			}
		});
	}

	/**
	 * 获取服务器数据
	 * 
	 * @param deptId
	 * @throws Exception
	 */
	private void getDataFromServer(Long deptId) throws Exception {
		// This local JSON object shadows the param field.
		JSONObject param = new JSONObject();
		param.put("dept_id", deptId);
		String result = httpUtil.post("/contact/loadContact", param);
		// A department's stored rows are deleted and replaced only when the response passes the
		// check and the delete succeeds; otherwise its stored contacts stay.
		if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
			// data is reassigned to the parsed list here; onFinish clears it and gives it to a new
			// adapter.
			data = SynchronizationUtil.json2ContactList(result);
			if (contactService.deleteContactByDeptId(deptId)) {
				contactService.saveContact(data);
			}
		}
	}

	private AsyncDataLoader.Callback loadSerContactCallback = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
			// The dialog attaches to the parent activity when this one is hosted inside another;
			// the last argument makes it cancelable.
			progressDialog = ProgressDialog.show(getParent() != null ? getParent() : ctx, "温馨提示", "正在加载通讯录...",
					false, true);
		}

		@Override
		public void onStart() {
			try {
				DeptService deptService = new DeptService(ctx);
				// 获取部门列表
				List<DeptVO> deptData = deptService.findDeptAll();
				// One request per department, made in turn; an exception from any department ends
				// the loop, skips the rest and is only logged.
				for (DeptVO dept : deptData) {
					// 拉取通讯录
					getDataFromServer(dept.getServerId());
				}
			} catch (Exception e) {
				LogUtil.info(e);
			}
		}

		@Override
		public void onFinish() {
			try {
				progressDialog.dismiss();
				// Cleared before the local load so the first page, at offset 0, fills an empty
				// list.
				data.clear();
				adapter = new ContactAdapter(ctx, data, R.layout.contact_list_item,
						popupWindow, contact_layout, collect_text, contactService);
				contact_listview.setAdapter(adapter);
				new AsyncDataLoader(loadLocContactCallback).execute();
			} catch (Exception e) {
				LogUtil.info(e);
			} finally {
				// The pull header is reset and the list scrolled to the top even if rebuilding the
				// adapter fails.
				contact_listview.onRefreshComplete();
				contact_listview.setSelection(0);
			}
		}
	};

	private AsyncDataLoader.Callback loadLocContactCallback = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			if (is_search) {
				// A search reads up to 100000 matching rows at once and replaces data, instead of
				// reading a page.
				data = contactService.findContactByParam(0, 100000, param,
						3);
			} else {
				nData = contactService.findContactByParam(startNo, pageSize,
						param, 3);
			}
		}

		@Override
		public void onFinish() {
			if (is_search) {
				// The full result is shown, so scrolling loads no further pages until the search is cleared.
				is_loading = false;
				adapter = new ContactAdapter(ctx, data,
						R.layout.contact_list_item, popupWindow, contact_layout,
						collect_text, contactService);
				contact_listview.setAdapter(adapter);
			} else {
				// The adapter's list changes here, on the UI thread. The first page replaces what
				// the list showed (a search's results).
				if (startNo == 0) {
					data.clear();
					is_loading = true;
				}
				data.addAll(nData);
				// Example: with 120 stored contacts, pages return 50, 50, then 20; since 20 < 50,
				// paging stops.
				if (nData.size() < pageSize) {
					is_loading = false;
				}
				adapter.notifyDataSetChanged();
			}

			// Hidden in both branches so a later scroll to the end can start the next page.
			contact_listview_footer.setVisibility(View.GONE);
		}
	};

}
