/*
 * Shows the user's saved label points for a chosen month or week, read page by page from the local
 * database, with a detail popup and a retry upload for records not yet sent. The range lives in
 * stime and etime as yyyy-MM-dd strings, which the navigation buttons move before reloading.
 * findDataByPage appends each page to the shared data list, so every reload first clears data and
 * sets page_number to 1. Pull-to-refresh replaces the local table with the server's list through
 * loadHistoryCallback, while load-more only reads further local pages.
 */
package com.velvotia.wqgj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvotia.wqgj.XListView.XListView;
import com.velvotia.wqgj.adapter.LabelPoiAdapter;
import com.velvotia.wqgj.service.AppService;
import com.velvotia.wqgj.service.LabelPoiService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.JsonUtils;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.LabelPoiAdapterVO;
import com.velvotia.wqgj.vo.LabelPoiVO;
import com.velvotia.wqgj.vo.PopWindowHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 标注历史
 */
public class LabelPoiListActivity extends BaseActivity implements XListView.IXListViewListener{
    private ImageButton backBtn, titleRight;
    private TextView titleText;
    private TextView week_month_text, weekOrMonth_text, stime_text, etime_text;
    private LinearLayout last_layout, next_layout;
    private RadioGroup weekOrMonth_radioGroup;
    private XListView labelpoi_listview;
    private ProgressDialog progressDialog;

    private Context ctx;
    private HttpUtil httpUtil;
    private LabelPoiService labelPoiService;
    private List<String> timeList = new ArrayList<String>();// 列表内容
    private List<LabelPoiAdapterVO> mainData = new ArrayList<LabelPoiAdapterVO>();// 数据源

    /**
     * Backing list handed to rightAdapter; findDataByPage only appends to it, so callers clear it
     * before loading page 1.
     */
    private List<LabelPoiVO> data = new ArrayList<LabelPoiVO>();// 数据源
    private LabelPoiAdapter rightAdapter;
    private LabelPoiDateAdapter adapter; // 条目的适配器
    /**
     * Start and end of the selected week from TimeUtil.getWeek; the month branches declare a local
     * Date of the same name that hides this field.
     */
    private Date[] date;// 指定周的开始日期和结束日期
    private Calendar cal = Calendar.getInstance();
    /**
     * year and week track the week shown in week mode; checkMinWeek and checkMaxWeek move them and
     * wrap across years at minweek and maxweek.
     */
    private int year;// 年
    private int maxweek;// 最大周
    private int minweek;// 最小周
    private int week;
    /**
     * Range passed to findLabelPoiByPage; month navigation parses these back with yyyy-MM-dd, so
     * they must keep that format.
     */
    private String stime, etime;
    /**
     * Read and incremented only in onCreate, where a new instance holds 0, so the empty-table sync
     * runs on first creation.
     */
    private int flag=0;

    // 找设置页面控件
    private View popView;
    // PopWindow
    private PopupWindow popupWindow;
    private PopWindowHolder popWindowHolder;

    public static final int page_size = 20;
    /**
     * 1-based page counter that findDataByPage turns into a 0-based index; reset to 1 before each
     * reload and incremented by onLoadMore.
     */
    public int page_number = 1;
    private List<LabelPoiVO> newData = new ArrayList<LabelPoiVO>();
    private Handler mHandler;
    
    //源数据
    public static LabelPoiVO poiVO = new LabelPoiVO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.labelpoi_list_view_new);

        ctx = this;
        Setting.setSettings(ctx);
        httpUtil = new HttpUtil(ctx);
        labelPoiService = new LabelPoiService(ctx);

        // initView must come before setListeners, which attaches listeners to the views and popup
        // holder that initView creates.
        initView();
        setListeners();

        mHandler = new Handler();
        newData = new ArrayList<LabelPoiVO>();

        // 启用上下拉
        labelpoi_listview.setPullLoadEnable(true);
        labelpoi_listview.setXListViewListener(this);
        
        // 获取数据库数据
        int count = labelPoiService.getLabelPoiCount();
        if (count <= 0 && flag++ <= 1) {
            new AsyncDataLoader(loadHistoryCallback).execute();
        } else {
            findDataByPage(page_number);
        }

    }

    /**
     * 初始化控件
     *
     */
    private void initView() {
        titleText = (TextView) this.findViewById(R.id.titleText);
        AppService appService = new AppService(this);
        // The title shows the name of the app registered under the code MY_LABEL, wrapped in
        // brackets.
        titleText.setText("[" + appService.getAppBycode("MY_LABEL").getAppName() + "]" + "历史");
        backBtn = (ImageButton) this.findViewById(R.id.titleBack);
        titleRight = (ImageButton) this.findViewById(R.id.titleRight);
        stime_text = (TextView) this.findViewById(R.id.stime_text);
        etime_text = (TextView) this.findViewById(R.id.etime_text);
        weekOrMonth_text = (TextView) this.findViewById(R.id.weekOrMonth_text);
        week_month_text = (TextView) this.findViewById(R.id.week_month_text);
        last_layout = (LinearLayout) this.findViewById(R.id.last_layout);
        next_layout = (LinearLayout) this.findViewById(R.id.next_layout);
        weekOrMonth_radioGroup = (RadioGroup) this.findViewById(R.id.weekOrMonth_group);
        labelpoi_listview = (XListView) this.findViewById(R.id.labelpoi_listview);
        // 详情弹窗开始
        popWindowHolder = new PopWindowHolder();
        // 获取分辨率尺寸
        DisplayMetrics dmf = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmf);
        // 获取设置页面控件
        popView = getLayoutInflater().inflate(R.layout.labelpoi_detail_view, null, false);
        // 将设置页面控件加载到PopWindow
        popupWindow = new PopupWindow(popView, dmf.widthPixels-30,dmf.heightPixels-200,true);// 宽 高
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.left_side_popupWindow_animationPreview);
        // 内容
        popWindowHolder.content_text = (TextView)popView.findViewById(R.id.content_text);
        popWindowHolder.title_text = (TextView)popView.findViewById(R.id.title_text);
        popWindowHolder.address_text = (TextView)popView.findViewById(R.id.address_text);
        popWindowHolder.time_text = (TextView)popView.findViewById(R.id.time_text);
        popWindowHolder.load_status_btn = (Button)popView.findViewById(R.id.load_status_btn);
        popWindowHolder.picture_img = (ImageView)popView.findViewById(R.id.picture_img);
        // 详情弹窗结束
        year = cal.get(Calendar.YEAR);
        // getMaximum and getMinimum give the calendar's fixed bounds for WEEK_OF_YEAR rather than
        // the week count of a particular year; the week wrap uses these stored values.
        maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
        minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
        // The bar starts on the current month (and week), the range the list loads.
        week = cal.get(Calendar.WEEK_OF_YEAR);
        stime = TimeUtil.getInstance().getMonthFirstDay("yyyy-MM-dd");
        etime = TimeUtil.getInstance().getMonthLastDay("yyyy-MM-dd");
        // The label shows stime reformatted to the MM pattern.
        weekOrMonth_text.setText(TimeUtil.formatDate(stime, "yyyy-MM-dd", "MM") + "");
        stime_text.setText(stime);
        etime_text.setText(etime);

    }

    /**
     * 为视图添加监听
     *
     */
    private void setListeners() {
        backBtn.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);
        last_layout.setOnClickListener(clickListener);
        next_layout.setOnClickListener(clickListener);
        // The retry button shares the activity's click listener, which branches on the view id.
        popWindowHolder.load_status_btn.setOnClickListener(clickListener);
        weekOrMonth_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        // 详情弹框
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 控件点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titleBack:// 返回
                    LabelPoiListActivity.this.finish();
                    break;
                case R.id.titleRight:// 同步
                    // Page 1 makes the later findDataByPage take its first-page branch and build a
                    // new adapter around the newly parsed list.
                    page_number = 1;
                    new AsyncDataLoader(loadHistoryCallback).execute();
                    break;
                case R.id.load_status_btn://重新上传
                    // Flag 0 marks a record the server has not accepted; a successful upload sets
                    // it to 1, so the button does nothing for an uploaded record.
                    if (poiVO.getFlag() == 0) {
                        new AsyncDataLoader(uploadCallback).execute();
                    }
                    break;
                case R.id.last_layout:
                    lastMonth();
                    break;
                case R.id.next_layout:
                    nextMonth();
                    break;
            }
        }
    };

    /**
     * 点击了下个星期或下个月按钮
     *
     */
    private void nextMonth() {
        // If neither radio button is checked, the range stays the same but the list still reloads;
        // a parse error on etime is logged before stime or etime change, so the range is kept.
        try {
            // 判断选中哪个RadioButton
            if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.month_radio) {

                SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
                // Month mode steps forward from the current end date and backward from the current
                // start date, both yyyy-MM-dd strings. Each step reloads the list with its range.
                Date date = simp.parse(etime);// 处理获取到的时间
                stime = TimeUtil.getInstance().getNextMonthFirstDay(date, "yyyy-MM-dd");
                etime = TimeUtil.getInstance().getNextMonthLastDay(date, "yyyy-MM-dd");
                weekOrMonth_text.setText(TimeUtil.formatDate(stime, "yyyy-MM-dd", "MM") + "");
                week_month_text.setText("月");

            } else if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.week_radio) {

                // checkMaxWeek updates the year and week fields, e.g. week 20 becomes 21, and
                // getWeek turns them into the week's first and last day.
                checkMaxWeek(year, week);
                date = TimeUtil.getWeek(year, week);
                stime = TimeUtil.getInstance().getDate(date[0], "yyyy-MM-dd");
                etime = TimeUtil.getInstance().getDate(date[1], "yyyy-MM-dd");
                weekOrMonth_text.setText(week + "");
                week_month_text.setText("周");
            }
            stime_text.setText(stime);
            etime_text.setText(etime);
            // Clearing is required because findDataByPage appends; without it the new range's rows
            // would follow the old ones.
            data.clear();
            page_number = 1;
            findDataByPage(page_number);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * 点击了上一个星期或上个月按钮
     *
     */
    private void lastMonth() {
        // Mirrors nextMonth, stepping back from stime in month mode or one week back in week mode,
        // then reloading page 1.
        try {
            // 判断选中哪个RadioButton
            if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.month_radio) {

                SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simp.parse(stime);// 处理获取到的时间
                stime = TimeUtil.getInstance().getLastMonthFirstDay(date, "yyyy-MM-dd");
                etime = TimeUtil.getInstance().getLastMonthLastDay(date, "yyyy-MM-dd");
                weekOrMonth_text.setText(TimeUtil.formatDate(stime, "yyyy-MM-dd", "MM") + "");
                week_month_text.setText("月");

            } else if (weekOrMonth_radioGroup.getCheckedRadioButtonId() == R.id.week_radio) {

                checkMinWeek(year, week);
                date = TimeUtil.getWeek(year, week);
                stime = TimeUtil.getInstance().getDate(date[0], "yyyy-MM-dd");
                etime = TimeUtil.getInstance().getDate(date[1], "yyyy-MM-dd");
                weekOrMonth_text.setText(week + "");
                week_month_text.setText("周");
            }
            stime_text.setText(stime);
            etime_text.setText(etime);
            data.clear();
            page_number = 1;
            findDataByPage(page_number);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * 获取上个星期的年和周数
     *
     * @param year
     * @param week
     */
    private void checkMinWeek(int year, int week) {
        // The parameters hold the same values as the fields; at minweek the year drops by one and
        // week jumps to maxweek, otherwise week decreases by one, e.g. 20 becomes 19.
        if (week == minweek) {
            this.year = year - 1;
            cal.set(Calendar.YEAR, year);
            minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
            maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
            this.week = maxweek;
        } else {
            this.week = this.week - 1;
        }
    }

    /**
     * 获取下个星期的年和周数
     *
     * @param year
     * @param week
     */
    private void checkMaxWeek(int year, int week) {
        // At maxweek the year rises by one and week restarts at minweek; otherwise week rises by
        // one, e.g. 20 becomes 21.
        if (week == maxweek) {
            this.year = year + 1;
            cal.set(Calendar.YEAR, year);
            minweek = cal.getMinimum(Calendar.WEEK_OF_YEAR);
            maxweek = cal.getMaximum(Calendar.WEEK_OF_YEAR);
            this.week = minweek;
        } else {
            this.week = this.week + 1;
        }
    }

    /**
     * 上传标注
     */
    private AsyncDataLoader.Callback uploadCallback = new AsyncDataLoader.Callback() {
        String result = null;
        @Override
        public void onPrepare() {
            // The retry button stays hidden while the upload runs and is shown again only when the
            // result check fails.
            popWindowHolder.load_status_btn.setVisibility(View.GONE);
            progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在上传标注...", false, true);
        }

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                List<Bitmap> bitmapList = new ArrayList<Bitmap>();

                // Text fields are Base64-encoded before sending; longitude and latitude go as they
                // are.
                paramObj.put("markpoi_name", Base64Util.getInstance().encode(poiVO.getTitle()));
                paramObj.put("markpoi_remark", Base64Util.getInstance().encode(poiVO.getContent()));
                paramObj.put("lng", poiVO.getLongitude());
                paramObj.put("lat", poiVO.getLatitude());
                paramObj.put("address", Base64Util.getInstance().encode(poiVO.getAddress()));

                // ImgPath is a comma-separated list of local image paths, one file per entry, e.g.
                // two paths give two FormFileVO parts; an empty path sends no files.
                String path = poiVO.getImgPath();
                if (!TextUtils.isEmpty(path)) {
                    String[] imgPath = path.split(",");
                    for (int i = 0; i < imgPath.length; i++) {
                        bitmapList.add(LocalMemoryUtil.getInstance().getImageBitmap(imgPath[i]));
                    }
                }

                FormFileVO[] file = new FormFileVO[bitmapList.size()];
                for (int i = 0; i < bitmapList.size(); i++) {
                    // Every image goes under the part name markpoiFile with the same file name and
                    // content type.
                    file[i] = new FormFileVO("markpoiFile.jpg", BitmapUtil.BitmapToBytes(bitmapList.get(i)), "markpoiFile", "application/x-jpg", "I");
                }

                result = httpUtil.post("/office/submitmarkpoi", paramObj, file);
            } catch (Exception e) {
                result = null;
                LogUtil.info(e);
            }
        }

        @Override
        public void onFinish() {
            try {
                progressDialog.dismiss();
                if (ResultUtil.getInstance().checkResult(result, ctx)) {
                    JSONObject resultObj = JsonUtils.getJSONObject("data", result);
                    String imgPath = "";
                    // img_path is optional and defaults to an empty string, while server_id and
                    // create_time must be present; getLong and getString throw if they are
                    // missing, which the catch below prints, leaving the retry button hidden.
                    if (resultObj.has("img_path")) {
                        imgPath = resultObj.getString("img_path");
                    }
                    Long serverId = resultObj.getLong("server_id");
                    String createtime = resultObj.getString("create_time");
                    poiVO.setServerId(serverId);
                    poiVO.setImgPath(imgPath);
                    poiVO.setCreatetime(createtime);
                    poiVO.setFlag(1);
                    // createdate keeps only the date part of the server's creation time.
                    poiVO.setCreatedate(TimeUtil.formatDate(poiVO.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    // The updated record is saved only after its old row is deleted, so a failed
                    // delete leaves the original row in place.
                    if (labelPoiService.deleteLabelPoi(poiVO.getId().toString())) {
                        labelPoiService.saveLabelPoi(poiVO);
                    }

                    // 更新分页集合
                    data.clear();
                    page_number = 1;
                    findDataByPage(page_number);
                } else {
                    popWindowHolder.load_status_btn.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the whole local table with the server's list, then shows page 1 of the current
     * range from the database.
     */
    private AsyncDataLoader.Callback loadHistoryCallback = new AsyncDataLoader.Callback() {
        String result = null;
        @Override
        public void onPrepare() {
            progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在同步标注数据...", false, true);
        }

        @Override
        public void onStart() {
                // The request body is an empty JSON object; onFinish reads the stored response.
                result = httpUtil.post("/office/loadmarkpoi", new JSONObject());
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
            if (ResultUtil.getInstance().checkResult(result, ctx)) {
                // 将JSON对象转为实体类集合
                data = SynchronizationUtil.json2labelPoiList(result);
                // 先清空数据库
                if (labelPoiService.deleteLabelPoi()) {
                    // 保存同步的数据
                    labelPoiService.saveLabelPoi(data);
                }
                // The parsed list has already been saved, so it is emptied here and refilled page
                // by page from the database.
                data.clear();
                findDataByPage(page_number);
            } else {
                // On failure only the refresh indicator stops; the shown list is unchanged.
                labelpoi_listview.stopRefresh();
            }
        }
    };

    /**
     * 数据集合适配器
     */
    class LabelPoiDateAdapter extends BaseAdapter {

        public LabelPoiDateAdapter(Context ctx, List<LabelPoiAdapterVO> date, int resource) {
            this.date = date;
            this.listContainer = LayoutInflater.from(ctx);
        }

        private LayoutInflater listContainer; // 视图容器
        private List<LabelPoiAdapterVO> date;

        @Override
        public int getCount() {
            return date.size();
        }

        @Override
        public LabelPoiAdapterVO getItem(int position) {
            return date.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag instead of looking up their
            // views again.
            if (convertView == null) {
                convertView = listContainer.inflate(R.layout.labelpoi_list_date_item, null);
                holder = new ViewHolder();
                holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
                holder.week_text = (TextView) convertView.findViewById(R.id.week_text);
                holder.labelpoi_data_list = (ListView) convertView.findViewById(R.id.labelpoi_data_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LabelPoiAdapterVO vo = getItem(position);
            // The date is padded with a midnight time before formatting; element 0 fills the day
            // text and element 1 the week text.
            String[] str = TimeUtil.getInstance().setSpecificDateFormat(vo.getDate() + " 00:00:00", "dd号");
            holder.date_text.setText(str[0]);
            holder.week_text.setText(str[1]);
            // 将子类list设置到listview中
            holder.labelpoi_data_list.setAdapter(vo.getAdapter());
            holder.labelpoi_data_list.setCacheColorHint(Color.TRANSPARENT);
            // Sizing runs after the nested adapter is set, so it measures the new rows.
            ToastUtil.setListViewHeightBasedOnChildren(holder.labelpoi_data_list);
            return convertView;
        }

        class ViewHolder {
            public TextView date_text, week_text;
            public ListView labelpoi_data_list;
        }
    }
    
    /**
     * 分页获取数据
     */
    private void findDataByPage(int page) {
        // Turns the 1-based page number into the 0-based index the service takes, e.g. page_number
        // 3 becomes 2.
        page = page - 1;
        List<LabelPoiVO> datalist = labelPoiService.findLabelPoiByPage(page, stime, etime);
        for (int i = 0; i < datalist.size(); i++) {
            data.add(datalist.get(i));
        }
        // The first page, or a missing adapter, gets a new adapter bound to data; later pages only
        // notify, since their rows were appended to that same list.
        if (page == 0 || rightAdapter == null) {
            rightAdapter = new LabelPoiAdapter(ctx, data, 0, popupWindow, labelpoi_listview, popWindowHolder);
            labelpoi_listview.setAdapter(rightAdapter);
        } else {
            rightAdapter.notifyDataSetChanged();
            labelpoi_listview.setSelected(true);
        }
        // Both indicators are stopped on every call, including when a page adds no rows.
        labelpoi_listview.stopRefresh();
        labelpoi_listview.stopLoadMore();
    }

	@Override
	public void onRefresh() {
        // With a 0 ms delay, the sync is posted to the handler's queue rather than run inside the
        // callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page_number = 1;
                // 从服务器同步数据
                new AsyncDataLoader(loadHistoryCallback).execute();
            }
        }, 0);
		
	}

	@Override
	public void onLoadMore() {
        // After a 1000 ms delay the next local page is appended; no server call is made.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page_number++;
                findDataByPage(page_number);
            }
        }, 1000);
		
	}

}
