/*
 * Backs the right-hand work-log list in two modes, switched by the static flag. With flag true,
 * tapping a row fills a shared popup view with that log's details, its review or a review input,
 * and its first attachment thumbnail, then shows the popup. Submitting a review posts it through
 * AsyncDataLoader and, on success, saves it locally and refreshes the list. With flag false, rows
 * not yet handled show a checkbox, and tapping a row toggles its log in
 * ApprovalWorkReportedActivity.pendingReview. The popup's child views are looked up once in the
 * constructor and rewritten on every row tap, and submit hands its log to the callback through the
 * workreportVO field.
 */
package com.velvotia.wqgj.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.ApprovalWorkReportedActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.WorkReportedFileService;
import com.velvotia.wqgj.service.WorkReportedService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.vo.WorkReportedResultVO;
import com.velvotia.wqgj.vo.WorkReportedVO;

import java.util.List;

import org.json.JSONObject;

/**
 * 工作日志右view的adapter
 */
public class ApporvalWorkReportedRightAdapter extends BaseAdapter {

    private LayoutInflater listContainer;// 视图容器
    private List<WorkReportedVO> data;
    private Context ctx;
    /**
     * Anchor view passed to showAtLocation when the popup is shown.
     */
    private View listview;
    private PopupWindow popupWindow;
    private View popView;
    private long userId;
    private ProgressDialog progressDialog;
    private WorkReportedResultVO workreportedresultVO = null;
    /**
     * Set by submit just before the loader starts and read by every callback step, so it names the
     * most recently submitted log.
     */
    private WorkReportedVO workreportVO = null;// 传入异步请求参数。
    /**
     * Static, so it is shared by all instances and by any code that toggles it. True selects the
     * detail-popup mode in getView and false the multi-select mode; each new adapter resets it to
     * true.
     */
    public static boolean flag = true;
    private HttpUtil httpUtil;
    private WorkReportedService workReportedService;
    private WorkReportedFileService workReportedFileService;
    /**
     * Built around the default header bitmap; initImg uses it to load server-side attachment
     * thumbnails.
     */
    private BitmapManager bmpManager;
    /**
     * Prefix joined to an attachment's file name to form its server address.
     */
    private String fileUrl;
    private Long id;
    /**
     * The popup's child views from here down are found once in the constructor and shared by every
     * row, so each row tap must overwrite all of them.
     */
    private TextView title;// 标题
    private TextView time;// 时间
    private TextView address;// 地点
    private TextView content;// 内容
    private Button load_status_btn;// 阅读状态
    private ImageView img_layout;
    private LinearLayout handler_layout;
    private TextView handler_name;
    private TextView handler_datetime;
    private TextView handler_content;
    private LinearLayout pending_layout;
    private EditText pending_content;
    private Button pending_submit;

    /**
     * The popview must contain every id looked up below. The read-status button is hidden here for
     * the adapter's lifetime, and userId is cached from the current user.
     */
    public ApporvalWorkReportedRightAdapter(Context ctx,
                                            List<WorkReportedVO> data, int resource, PopupWindow popuwindow,
                                            View listview, View popview) {
        this.data = data;
        this.listview = listview;
        this.popupWindow = popuwindow;
        listContainer = LayoutInflater.from(ctx);
        this.popView = popview;
        this.ctx = ctx;
        bmpManager = new BitmapManager(BitmapFactory.decodeResource(
                ctx.getResources(), R.drawable.header)); // 头像-----默认图片
        fileUrl = Setting.getUser().getFileServerUri();// 文件服务器地址
        this.httpUtil = new HttpUtil(ctx);
        this.workReportedService = new WorkReportedService(ctx);
        this.workReportedFileService = new WorkReportedFileService(ctx);
        title = (TextView) popView.findViewById(R.id.title);
        time = (TextView) popView.findViewById(R.id.time);
        address = (TextView) popView.findViewById(R.id.address);
        content = (TextView) popView.findViewById(R.id.content);
        load_status_btn = (Button) popView.findViewById(R.id.load_status_btn);
        img_layout = (ImageView) popView.findViewById(R.id.img_layout);
        handler_layout = (LinearLayout) popView
                .findViewById(R.id.handler_layout);
        handler_name = (TextView) popView.findViewById(R.id.handler_name);
        handler_datetime = (TextView) popView
                .findViewById(R.id.handler_datetime);
        handler_content = (TextView) popView
                .findViewById(R.id.handler_content);
        pending_layout = (LinearLayout) popView
                .findViewById(R.id.pending_layout);
        pending_content = (EditText) popView.findViewById(R.id.pending_content);
        pending_submit = (Button) popView.findViewById(R.id.pending_submit);
        load_status_btn.setVisibility(View.GONE);
        userId = Setting.getUser().getId();// 用户ID
        // Resets the shared mode to the detail popup whenever a new adapter is built.
        flag = true;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WorkReportedVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 自定义视图
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(
                    R.layout.approval_work_reported_list_item, null);

            holder.title_text = (TextView) convertView
                    .findViewById(R.id.title_text);
            holder.content_text = (TextView) convertView
                    .findViewById(R.id.content_text);
            holder.cuser_text = (TextView) convertView
                    .findViewById(R.id.cuser_text);
            holder.time_text = (TextView) convertView
                    .findViewById(R.id.time_text);
            holder.load_status_img = (ImageView) convertView
                    .findViewById(R.id.load_status);
            holder.check_box = (CheckBox) convertView
                    .findViewById(R.id.check_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WorkReportedVO vo = data.get(position);
        holder.title_text.setText(vo.getWorklogTitle());
        holder.content_text.setText(vo.getWorklogContent());
        // The row shows only the time of day; the popup shows the full date with the same input
        // pattern.
        holder.time_text.setText(TimeUtil.formatDate(vo.getCreatedate(),
                "yyyy-MM-dd HH:mm:ss", "HH:mm a"));
        holder.cuser_text.setText(vo.getUserName());
        // 是否有附件(使用DrawableRight)
        if (vo.getFile() != null && vo.getFile().size() > 0) {
            holder.time_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.pic_status, 0);
        } else {
            holder.time_text
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // 显示阅读状态
        if (!TextUtils.isEmpty(vo.getHandleContent())) {
            holder.load_status_img.setBackgroundResource(R.drawable.ypy_icon);
        } else {
            holder.load_status_img.setBackgroundResource(R.drawable.wpy_icon);
        }
        // 阅读与抄送图片
        if (userId == vo.getHandlerId()) {
            holder.title_text
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.pi_icon, 0, 0, 0);
        } else if (userId == vo.getCc_id()) {
            holder.title_text
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.chao_icon, 0, 0, 0);
        }
        // Read on every bind, so a change to flag affects rows as they are next drawn, for example
        // after notifyDataSetChanged.
        if (flag) {
            // 点击具体工作日志
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 标题
                    title.setText("[" + vo.getWorklogTitle() + "]  "
                            + vo.getUserName() + " 上报");
                    // 创建时间
                    time.setText(TimeUtil.formatDate(vo.getCreatedate(),
                            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm a"));
                    // 地址
                    address.setText(vo.getAddress());
                    // 内容
                    content.setText(vo.getWorklogContent());

                    // 批阅内容
                    if (!TextUtils.isEmpty(vo.getHandleContent())) {
                        // A reviewed log shows the stored review and hides the input. Both layouts
                        // are set in every branch because the popup keeps whatever the last tapped
                        // row left.
                        pending_layout.setVisibility(View.GONE);
                        handler_layout.setVisibility(View.VISIBLE);
                        handler_name.setText(vo.getHandlerName());
                        handler_datetime.setText(TimeUtil.formatDate(vo.getHandledate(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm a"));
                        handler_content.setText(vo.getHandleContent());
                    } else {
                        // For a log not yet reviewed, the input appears only for the handler,
                        // whether or not that user is also cc. A cc-only user, or anyone else,
                        // sees neither section.
                        handler_layout.setVisibility(View.GONE);
                        System.out.println("handler_id:" + vo.getHandlerId());
                        System.out.println("cc_id:" + vo.getCc_id());
                        // 我既是批阅人也是抄送人
                        if (Setting.getUser().getId()
                                .equals(vo.getHandlerId())
                                && Setting.getUser().getId()
                                .equals(vo.getCc_id())) {
                            pending_layout.setVisibility(View.VISIBLE);
                            // Clears text left from the previous row before the submit listener is
                            // rebound to this row's vo.
                            pending_content.setText("");
                            pending_submit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    if (TextUtils.isEmpty(pending_content
                                            .getText().toString())) {
                                        ToastUtil.show(ctx, "请填写批阅内容");
                                    } else {
                                        // The content is written onto vo before posting, so the
                                        // request builder can read it from workreportVO.
                                        vo.setHandleContent(pending_content
                                                .getText().toString());
                                        submit(vo);
                                    }

                                }
                            });
                        } else if (Setting.getUser().getId()
                                .equals(vo.getHandlerId())) {// 我是批阅人
                            // Same input handling as the handler-and-cc case above.
                            pending_layout.setVisibility(View.VISIBLE);
                            pending_content.setText("");
                            pending_submit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (TextUtils.isEmpty(pending_content
                                            .getText().toString())) {
                                        ToastUtil.show(ctx, "请填写批阅内容");
                                    } else {
                                        vo.setHandleContent(pending_content
                                                .getText().toString());
                                        submit(vo);
                                    }

                                }
                            });
                        } else {
                            pending_layout.setVisibility(View.GONE);
                        }
                    }

                    // 附件
                    List<WorkReportedAddPhotoVO> list = vo.getFile();
                    if (list != null && list.size() > 0) {
                        // Only the first attachment gets a thumbnail, but tapping it passes all
                        // attachments to the viewer.
                        initImg(list.get(0));
                        final String[] type = new String[list.size()];
                        final String[] path = new String[list.size()];
                        final String[] source = new String[list.size()];

                        for (int i = 0; i < list.size(); i++) {
                            if (!TextUtils.isEmpty(list.get(i).getPath())) {
                                path[i] = list.get(i).getPath();
                                type[i] = "I";
                                source[i] = "location";
                            } else if (!TextUtils.isEmpty(list.get(i)
                                    .getFileName())) {
                                path[i] = list.get(i).getFileName();
                                type[i] = "I";
                                source[i] = "url";
                            }
                        }

                        // The listener captures the arrays built for this row, so it is replaced
                        // on each tap of a row with attachments.
                        img_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (vo.getFlag() == 1) {
                                    WindowsUtil.getInstance()
                                            .goShowFileActivity(ctx, path,
                                                    type, source);
                                } else {
                                    WindowsUtil.getInstance()
                                            .goShowFileActivity(ctx, path,
                                                    type, source);
                                }

                            }
                        });
                    } else {
                        // With no attachments, this clears the previous row's thumbnail and tap
                        // handler from the shared image view.
                        img_layout.setImageBitmap(null);
                        img_layout.setOnClickListener(null);
                    }
                    // 显示
                    popupWindow.showAtLocation(listview, Gravity.LEFT
                            | Gravity.CENTER_VERTICAL, 0, 0);
                }
            });
            // 隐藏多选框
            holder.check_box.setVisibility(View.GONE);
        } else {
            System.out.println(vo.getHandlerId());
            // 转交
            if (!vo.getHandledate().equals("")) {
                holder.check_box.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            } else {
                // 显示多选框
                holder.check_box.setVisibility(View.VISIBLE);
                // 判断为是否选中
                if (ApprovalWorkReportedActivity.pendingReview.get(vo.getId()) != null) {
                    holder.check_box.setChecked(true);
                } else {
                    holder.check_box.setChecked(false);
                }

                // 多选
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Toggles the log in or out of the map, then redraws so the checkbox
                        // follows it. The map, not the checkbox, holds the selection.
                        if (ApprovalWorkReportedActivity.pendingReview.get(vo
                                .getId()) != null) {
                            ApprovalWorkReportedActivity.pendingReview
                                    .remove(vo.getId());
                        } else {
                            ApprovalWorkReportedActivity.pendingReview.put(
                                    vo.getId(), vo);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

        }

        return convertView;
    }

    /**
     * 获取的缩略图
     *
     * @param vo
     *            附件（本地路径或服务器文件名）
     */
    public void initImg(WorkReportedAddPhotoVO vo) {

        Bitmap bitmap = null;
        try {
            // A local path is decoded directly. Otherwise bmpManager loads the server file at
            // fileUrl plus the file name into the image view. Any exception is only logged,
            // leaving the view as it was.
            if (vo.getPath() != null && !TextUtils.isEmpty(vo.getPath())) {

                bitmap = VideoAudioOperatingUtil.getInstance().getImageBitmap(
                        vo.getPath());
                img_layout.setImageBitmap(bitmap);
            } else if (vo.getFileName() != null
                    && !TextUtils.isEmpty(vo.getFileName())) {
                bmpManager.loadPortrait(fileUrl + vo.getFileName(),
                        img_layout);
            }
        } catch (Exception e) {
            LogUtil.info(e);
        } finally {
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Stores vo where the callback reads it, then starts the loader. A second call before onFinish
     * changes the log the callback works on.
     */
    public void submit(final WorkReportedVO vo) {
        workreportVO = vo;
        new AsyncDataLoader(submitDataCallBack).execute();
    }

    /**
     * onPrepare opens the progress dialog that onFinish dismisses in its finally block. onStart
     * builds and posts the request and keeps only the raw response text.
     */
    public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {

        private String submitResult = null;

        @Override
        public void onPrepare() {
            progressDialog = ProgressDialog.show(ctx, "温馨提示", "正在提交数据");
        }

        @Override
        public void onStart() {
            // Cleared first so that a failed post leaves null for onFinish, not an older response.
            submitResult = null;
            try {
                // The server is addressed by server_id, while the local store in onFinish is
                // updated by the local id.
                JSONObject paramObj = putWorkReportedJSONObject(
                        workreportVO.getHandleContent(),
                        workreportVO.getServer_id());
                submitResult = httpUtil.post("/office/submitWorklogHandle",
                        paramObj);
            } catch (Exception e) {
                LogUtil.info(e);
            }
        }

        @Override
        public void onFinish() {
            try {
                boolean flg = ResultUtil.getInstance().checkResult(
                        submitResult, ctx);
                if (flg) {
                    // On success, the response's data.handle_date is copied onto the log and the
                    // review content is saved locally under the log's local id.
                    JSONObject obj = new JSONObject(submitResult);
                    JSONObject data = obj.getJSONObject("data");
                    String handle_date = data.getString("handle_date");
                    workreportVO.setHandledate(handle_date);
                    workReportedService.updateWorkReportedHandlerContent(
                            workreportVO.getHandleContent(),
                            workreportVO.getId());
                    // Closing the popup and refreshing lets the row show its reviewed icon from
                    // the now non-empty handle content.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        notifyDataSetChanged();
                    }
                } else {
                    // Undoes the content set in the click handler so the log still counts as
                    // unreviewed.
                    workreportVO.setHandleContent(null);
                }
            } catch (Exception e) {
                LogUtil.info(e);
            } finally {
                // Runs even when parsing throws, so the dialog opened in onPrepare is closed.
                progressDialog.dismiss();
                if (workreportedresultVO != null) {
                    ToastUtil.show(ctx, workreportedresultVO.getMsg());
                }
            }
        }

    };

    /**
     * 提交数据参数
     *
     * @param handle_content
     * @param worklog_id
     * @return
     */
    private JSONObject putWorkReportedJSONObject(String handle_content,
                                                 Long worklog_id) {
        JSONObject paramObj = null;
        try {
            paramObj = new JSONObject();
            // The review text is Base64-encoded and the id is sent as a string; a null id becomes
            // the text null. On an exception, whatever object was built so far is returned.
            paramObj.put("handle_content",
                    Base64Util.getInstance().encode(handle_content));
            paramObj.put("worklog_id", worklog_id + "");

        } catch (Exception e) {
            LogUtil.info(e);
        }
        return paramObj;
    }

    /**
     * Row view cache stored as each recycled row's tag.
     */
    class ViewHolder {
        public TextView title_text;
        public TextView content_text;
        public TextView cuser_text;
        public TextView time_text;
        public ImageView read_status;
        public ImageView load_status_img;
        public CheckBox check_box;
    }
}
