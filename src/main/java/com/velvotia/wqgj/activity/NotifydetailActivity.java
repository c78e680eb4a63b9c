/*
 * Shows one notice on two swipeable pages: the notice body as HTML in a web view, and a paged list
 * of replies, with two tab labels and a sliding cursor above them. onCreate reads the notice id
 * from the launching intent, clears the matching system notification, requests the detail, and
 * registers a receiver that passes reply text on for posting. The detail, reply-list and
 * reply-submit requests each go through VolleyUtil with their own listener, and every handler
 * shows and dismisses the shared progressDialog. Their controllers are kept so onDestroy can
 * cancel them. loadReply, its listener and the list's refresh and load-more callbacks share
 * noticeId, pagenumber and replys, and a successful submit resets to page one and reloads.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.NoticeReplyAdapter;
import com.velvotia.wqgj.adapter.ViewPagerAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.ListviewUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WebviewUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.NoticeVO;
import com.velvotia.wqgj.vo.NoticereplyVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the XListView listener for pull-to-refresh and load-more, and as the click listener for
 * the two tabs, the back button and the reply box.
 */
public class NotifydetailActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private final static String TAG = NotifydetailActivity.class.getSimpleName();
	private VolleyUtil volleyUtil;
	private Context ctx;
	private LayoutInflater mInflater;

	// 页卡内容
	private ViewPager pager;
	/**
	 * Page views in pager order: index 0 is the content page and index 1 the reply page, the order
	 * that onPageSelected and onClick switch on.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private View contentView;
	private View replyView;

	private TextView detail_text;
	private TextView reply_text;
	private EditText reply_content_edit;
	private ViewPagerAdapter viewPagerAdapter;

	// notic详情VO
	private NoticeVO detail;

	private ImageButton titleBack;

	// 公告ID
	private Long noticeId;
	/**
	 * Sent as page_size and also used to tell when the server has no further pages.
	 */
	private Integer pageSize = 20;
	/**
	 * One-based number of the reply page last requested; onLoadMore raises it before the request
	 * and the load listener's onError lowers it again if that request fails.
	 */
	private Integer pagenumber = 1;

	// 回复列表
	private XListView replyListview;
	/**
	 * Every reply loaded so far, across all pages, replaced by a new list on each successful load.
	 */
	private List<NoticereplyVO> replys = new ArrayList<NoticereplyVO>();
	private NoticeReplyAdapter replysAdapter;

	private PullToRefreshWebView pulltorefreshwebview;

	private WebView contentWebView;

	private ImageView cursor;

	/**
	 * Cursor width and left margin, both set by initImageView, and the selected tab index that
	 * onPageSelected reads and then updates.
	 */
	private int bmpW = 0;
	private int offset = 0;
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_view);
		ctx = this;
		volleyUtil = new VolleyUtil(this);
		Setting.setSettings(this);
		initView();
		setListener();
		// 获取公告ID
		Bundle bundle = getIntent().getExtras();
		// "notify_id" names the notice to show, while "notice_id" is a separate int used only as
		// the system notification id to cancel; Bundle returns 0 for an absent key, which skips
		// the cancel.
		if (bundle != null) {
			this.noticeId = bundle.getLong("notify_id");
			int noticeID = bundle.getInt("notice_id");
			if (noticeID > 0) {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(noticeID);
			}
		}
		// Runs after initView because the detail callback writes to views that initView looks up.
		loadDetail();
		registerBoradcastReceiver();
	}

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvotia.wqgj.notify.reply.submit");
		Global.log(TAG, "接手回复内容的广播注册成功");
		// From API 33 a runtime receiver must state whether other apps may reach it; older
		// versions instead limit senders to holders of the named permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			NotifydetailActivity.this.registerReceiver(noticeReplyBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			NotifydetailActivity.this.registerReceiver(noticeReplyBroadcastReceiver, myIntentFilter, "com.velvotia.wqgj.activity.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * Every broadcast carrying the submit action posts its reply_content to the server for the
	 * notice being shown.
	 */
	private BroadcastReceiver noticeReplyBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.velvotia.wqgj.notify.reply.submit")) {
				Global.log(TAG, "广播被触发");
				// 提取回复内容
				String content = intent.getStringExtra("reply_content");
				Global.log(TAG, "收到的内容是:" + content);
				submitReply(content);
			}
		};
	};

	/**
	 * 提交回复
	 * 
	 * @param content
	 */
	private void submitReply(String content) {
		// The content goes through ecode before it is sent; an exception while building the JSON
		// is only printed, so nothing is submitted in that case.
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("notice_id", noticeId);
			paramObj.accumulate("reply_content", ecode(content));
			replySubmitcontroler = volleyUtil.post("/notice/submitReply", paramObj, replySubmitListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载公告详情
	 */
	private void loadDetail() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("notice_id", noticeId);
			detailLoadcontroler = volleyUtil.post("/notice/loadDetail", paramObj, detailLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LoadControler replySubmitcontroler;

	private RequestManager.RequestListener replySubmitListener = new RequestManager.RequestListener() {
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在上传回复内容...");
			progressDialog.show();
		}

		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				boolean checkResult = ResultUtil.getInstance().checkResult(submitResult, NotifydetailActivity.this);
				if (checkResult) {
					// The server's data.replys_count relabels the reply tab, then the list
					// restarts from page 1 so the new reply appears; the finally block stops the
					// list's spinners whatever the outcome.
					JSONObject object = JsonUtils.getJSONObject("data", submitResult);
					Long replysCount = object.getLong("replys_count");
					reply_text.setText("回复(" + replysCount + ")");
					// 请求服务器
					pagenumber = 1;
					loadReply();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				replyListview.stopLoadMore();
				replyListview.stopRefresh();
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * 回复列表
	 */
	private LoadControler replysLoadcontroler;

	private RequestManager.RequestListener replyLoadListener = new RequestManager.RequestListener() {
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载回复内容...");
			progressDialog.show();
		}

		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				boolean checkResult = ResultUtil.getInstance().checkResult(submitResult, NotifydetailActivity.this);
				if (checkResult) {
					// With pagenumber 2, a 15-item page is placed after the 20 replies already
					// held, giving 35; 35 is below 20 * 2 = 40, so the list is marked as having no
					// more pages.
					List<NoticereplyVO> page = SynchronizationUtil.json2Noticereply(submitResult);
					// later pages are appended to the replies shown
					if (pagenumber > 1) {
						page.addAll(0, replys);
					}
					replys = page;
					if (replys.size() > 0) {
						// A fresh adapter is built and set on every successful load, so the list
						// is redrawn from the merged list.
						replysAdapter = new NoticeReplyAdapter(ctx, replys, R.layout.notice_detail_view);
						replyListview.setAdapter(replysAdapter);
						if (replys.size() < pageSize * pagenumber) {
							ListviewUtil.getInstance().setNomore(replyListview);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				replyListview.stopLoadMore();
				replyListview.stopRefresh();
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again; page 1 is never lowered.
			if (pagenumber > 1) pagenumber--;
			replyListview.stopLoadMore();
			replyListview.stopRefresh();
		}
	};

	/**
	 * 公告详情load
	 */
	private LoadControler detailLoadcontroler;
	private RequestManager.RequestListener detailLoadListener = new RequestManager.RequestListener() {
		@Override
		public void onRequest() {
			progressDialog.setMessage("正在加载详情...");
			progressDialog.show();
		}

		@Override
		public void onSuccess(String submitResult, String url, int actionId) {
			try {
				Global.log(TAG, "加载返回的结果是:" + submitResult);
				boolean checkResult = ResultUtil.getInstance().checkResult(submitResult, NotifydetailActivity.this);
				if (checkResult) {
					detail = SynchronizationUtil.json2NoticeDetail(submitResult);
					if (detail != null) {
						// 先加载html到webview里面
						// 请求的uri
						String htmlURI = WebviewUtil.getInstance().getNoticeHtml(ctx, detail.getHtmlPath());
						contentWebView.loadUrl(htmlURI);
						Global.log(TAG, "请求加载的URL是:" + htmlURI);
						WebViewClient client = new WebViewClient();
						client.shouldOverrideUrlLoading(contentWebView, htmlURI);
						WebviewUtil.setWeb(contentWebView.getSettings(), contentWebView, ctx);
						// 显示回复数
						reply_text.setText("回复(" + detail.getReplyCount() + ")");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * 加载回复内容
	 */
	private void loadReply() {
		// Page size and the current pagenumber go with the notice id, so callers must set
		// pagenumber before calling.
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.accumulate("notice_id", noticeId);
			paramObj.accumulate("page_number", pagenumber);
			paramObj.accumulate("page_size", pageSize);
			replysLoadcontroler = volleyUtil.post("/notice/loadReply", paramObj, replyLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling pending requests keeps their listeners from touching the progress dialog and
	 * views of a destroyed activity, and the receiver registered in onCreate is released here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (detailLoadcontroler != null) {
			detailLoadcontroler.cancel();
		}
		if (replysLoadcontroler != null) {
			replysLoadcontroler.cancel();
		}
		if (replySubmitcontroler != null) {
			replySubmitcontroler.cancel();
		}
		if (noticeReplyBroadcastReceiver != null) {
			NotifydetailActivity.this.unregisterReceiver(noticeReplyBroadcastReceiver);// unregisterReceiver()取消广播监听
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		pager = (ViewPager) findViewById(R.id.viewpager);
		detail_text = (TextView) findViewById(R.id.detail_text);
		reply_text = (TextView) findViewById(R.id.reply_text);

		mInflater = getLayoutInflater();
		// These pages are not part of the activity layout, so the views inside them are looked up
		// through contentView and replyView rather than findViewById.
		contentView = mInflater.inflate(R.layout.notice_content_view, null);
		replyView = mInflater.inflate(R.layout.notice_reply_view, null);
		// 添加页卡视图
		mListViews.add(contentView);
		mListViews.add(replyView);

		// 初始化公告内容
		pulltorefreshwebview = (PullToRefreshWebView) contentView.findViewById(R.id.pulltorefreshwebview);
		pulltorefreshwebview.isShowFooter(false);
		contentWebView = pulltorefreshwebview.getRefreshableView();
		// 初始化回复
		replyListview = (XListView) replyView.findViewById(R.id.replyListview);
		reply_content_edit = (EditText) replyView.findViewById(R.id.reply_content_edit);
		replyListview.setPullLoadEnable(true);// 上拉加载
		replyListview.setPullRefreshEnable(true);
		replyListview.setXListViewListener(this);

		// Must run before setListener, whose page-change listener reads bmpW and offset when it is
		// created.
		initImageView();
		viewPagerAdapter = new ViewPagerAdapter(mListViews);
		pager.setAdapter(viewPagerAdapter);
		pager.setCurrentItem(0, true);
		detail_text.setTextColor(ctx.getResources().getColor(R.color.main_page_item_bg_5));
		reply_text.setTextColor(ctx.getResources().getColor(R.color.friend_group_tab));
	}

	/**
	 * 事件监听
	 */
	private void setListener() {
		detail_text.setOnClickListener(this);
		reply_text.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		reply_content_edit.setOnClickListener(this);

		// one and two are computed once, when this listener is built: with offset 10 and bmpW 520,
		// one is 540 and two is 1080, the cursor's x for the second and third tab slots.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int one = offset * 2 + bmpW;
			int two = one * 2;

			@Override
			public void onPageSelected(int arg0) {

				Animation animation = null;
				switch (arg0) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					}
					else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					detail_text.setTextColor(ctx.getResources().getColor(R.color.main_page_item_bg_5));
					reply_text.setTextColor(ctx.getResources().getColor(R.color.friend_group_tab));
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					}
					else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					detail_text.setTextColor(ctx.getResources().getColor(R.color.friend_group_tab));
					reply_text.setTextColor(ctx.getResources().getColor(R.color.main_page_item_bg_5));
					// The reply list is loaded on the first visit to the reply page only, while no
					// adapter exists and nothing has been loaded yet.
					if (replysAdapter == null && replys.size() == 0) {
						pagenumber = 1;
						loadReply();
					}
					break;
				default:
					break;
				}
				// Updated after the animation is chosen, because each animation's start point
				// depends on the previous tab.
				currIndex = arg0;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 初始化页卡下方的游标
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// With a 1080 px screen and a 10 px tall cursor, h is 40, the width is (1080 - 40) / 2 =
		// 520, and offset is (540 - 520) / 2 = 10, centring the cursor within the left half.
		int screenW = Global.getWindowWidth(ctx);
		int h = cursor.getLayoutParams().height * 4;
		// 设置显示的宽度
		cursor.getLayoutParams().width = (screenW - h) / 2;
		bmpW = cursor.getLayoutParams().width;
		offset = ((screenW / 2) - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		// The reply box does not take typing here; a click opens a separate screen through
		// WindowsUtil.
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.detail_text:
			pager.setCurrentItem(0);
			break;
		case R.id.reply_text:
			pager.setCurrentItem(1);
			break;
		case R.id.reply_content_edit:
			WindowsUtil.getInstance().goNoticereplysubmitActivity(ctx);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh starts again at page 1, so the loaded list replaces the replies held.
		pagenumber = 1;
		loadReply();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so loadReply sends the next page number; the load listener's
		// onError lowers it again on failure.
		pagenumber++;
		loadReply();
	}
}
