/*
 * Shows one weekly log's details on three swipeable pages under a horizontal tab strip, loading
 * them by the id passed in the intent. onCreate must set ctx before initView, which builds the tab
 * adapter with it and finds the text fields inside the inflated pages; setListener then links tabs
 * and pages both ways, and initData posts the request. The success listener checks the reply,
 * turns it into a WeeklogdetailVO and fills the pages through setData. The listener shows the
 * progress dialog when the request starts and hides it on success or error, and onDestroy cancels
 * any pending request.
 */
package com.velvotia.wqgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.GoodsAdapter;
import com.velvotia.wqgj.adapter.TabAdapter;
import com.velvotia.wqgj.adapter.ViewPagerAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.view.HorizontalListView;
import com.velvotia.wqgj.vo.WeeklogdetailVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeeklogDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WeeklogDetailActivity.class.getSimpleName();

    private ViewPager pager;
    /**
     * Tab titles by index; their order must match the pages added to mListViews in initView, so
     * tab i opens page i.
     */
    private String[] tabs = new String[]{"工作目标", "计划出货", "其他事宜"};

    private HorizontalListView tab_listview;
    private TabAdapter tabAdapter;
    private TextView titleText;
    private ImageButton titleBack;
    private ViewPagerAdapter viewPagerAdapter;
    private List<View> mListViews = new ArrayList<View>();
    private LayoutInflater mInflater;

    private View remarkView;
    private View targetView;
    private View shipmentView;

    private TextView remarkText;
    private TextView bzText;
    private TextView phText;
    private TextView clText;
    private TextView hdText;

    private XListView shipmentListview;

    /**
     * Stays null until a successful reply is parsed; setData shows a toast instead of filling the
     * pages when it is null.
     */
    private WeeklogdetailVO vo;
    private VolleyUtil volleyUtil;
    /**
     * Kept so onDestroy can cancel the load if it is still pending.
     */
    private LoadControler loadLoadcontroler;
    private Long weeklogId;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weeklog_detail_main);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong yields 0 when the key is absent, so a missing extra sends a log id of
            // 0 rather than failing.
            weeklogId = bundle.getLong("weeklog_id");
        }
        ctx = this;
        volleyUtil = new VolleyUtil(this);

        Setting.setSettings(this);
        initView();
        setListener();
        initData();
    }

    private void setData() {
        if (vo != null) {
            Global.log(TAG, "---" + vo.getPack() + "--" + vo.getBespread() + "--" + vo.getDisplay() + "--" + vo.getActivity());
            bzText.setText(String.valueOf(vo.getPack()));
            phText.setText(String.valueOf(vo.getBespread()));
            clText.setText(String.valueOf(vo.getDisplay()));
            hdText.setText(String.valueOf(vo.getActivity()));
            remarkText.setText(vo.getRemark());
            titleText.setText(vo.getLineName());
            // The shipment list gets a fresh adapter on each call, built from the goods in the
            // parsed details.
            shipmentListview.setAdapter(new GoodsAdapter(ctx, vo.getGoods(), R.layout.weeklog_detail_shipment));
        } else {
            ToastUtil.show(this, "详情数据获取失败");
        }
    }

    private void initData() {
        try {
            JSONObject paramObj = new JSONObject();
            // On a fresh object, accumulate stores the single value just as put would.
            paramObj.accumulate("log_id", weeklogId);
            loadLoadcontroler = volleyUtil.post("/weeklog/loadDetail", paramObj, loadLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private RequestManager.RequestListener loadLoadListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String result, String requestUrl, int resultCode) {
            try {
                Global.log(TAG, "加载返回的结果是:" + result);
                // Only a reply accepted by checkResult is parsed and shown; a rejected one leaves
                // vo and the pages unchanged.
                if (ResultUtil.getInstance().checkResult(result, WeeklogDetailActivity.this)) {
                    vo = SynchronizationUtil.json2Weeklogdetail(result);
                    setData();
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
        public void onRequest() {
            // 在执行后台任务前调用，主要功能是执行初始化工作，如在界面上显示一个ProgressDailog
            progressDialog.setMessage("正在加载详情...");
            progressDialog.show();
        }

        @Override
        public void onError(String error, String requestUrl, int resultCode) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    private void initView() {
        tab_listview = (HorizontalListView) findViewById(R.id.tab_listview);
        // Tab 0 starts highlighted to match setCurrentItem(0) below.
        tabAdapter = new TabAdapter(ctx, tabs, 0);
        tabAdapter.setSelected(0);
        tab_listview.setAdapter(tabAdapter);

        titleText = (TextView) findViewById(R.id.titleText);
        titleBack = (ImageButton) findViewById(R.id.titleBack);

        pager = (ViewPager) findViewById(R.id.viewpager);
        mInflater = getLayoutInflater();
        // Pages are inflated without a parent, so their fields must be found through each page
        // view, not the activity.
        targetView = mInflater.inflate(R.layout.weeklog_detail_info, null);
        shipmentView = mInflater.inflate(R.layout.weeklog_detail_shipment, null);
        remarkView = mInflater.inflate(R.layout.weeklog_detail_remark, null);
        mListViews.add(targetView);
        mListViews.add(shipmentView);
        mListViews.add(remarkView);

        bzText = (TextView) targetView.findViewById(R.id.bzText);
        phText = (TextView) targetView.findViewById(R.id.phText);
        clText = (TextView) targetView.findViewById(R.id.clText);
        hdText = (TextView) targetView.findViewById(R.id.hdText);

        remarkText = (TextView) remarkView.findViewById(R.id.remarkText);

        shipmentListview = (XListView) shipmentView.findViewById(R.id.listview);
        // Both pulls are off, so the shipment list shows only the goods from the single detail
        // load.
        shipmentListview.setPullLoadEnable(false);
        shipmentListview.setPullRefreshEnable(false);

        viewPagerAdapter = new ViewPagerAdapter(mListViews);
        pager.setAdapter(viewPagerAdapter);

        pager.setCurrentItem(0, true);
    }

    private void setListener() {
        titleBack.setOnClickListener(this);
        // Tab clicks move the pager, and the resulting page change updates the highlighted tab,
        // keeping both in step.
        tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                pager.setCurrentItem(arg2);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The adapter is told to redraw after changing the selection so the new highlight
                // appears.
                tabAdapter.setSelected(arg0);
                tabAdapter.notifyDataSetChanged();
                switch (arg0) {

                    case 1:
                        break;
                    case 2:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadLoadcontroler != null) {
            loadLoadcontroler.cancel();
        }
    }

    public void onRefresh() {

    }

    public void onLoadMore() {

    }

    /**
     * Only the title back button is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBack:
                finish();
                break;
            default:
                break;
        }
    }
}
