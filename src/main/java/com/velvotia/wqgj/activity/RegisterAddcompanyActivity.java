/*
 * Second registration step: it collects contacts from an address-book picker, lets the user edit
 * or remove them in a list, submits them to the server for the new company, and then opens an SMS
 * invitation. The activity's list is the one object that both the submit code and SelectAdapter
 * work on. The picker result refills it, row edits and deletions write into its maps, and submit
 * reads each map's "name" and "selected_number". submit checks each number before posting.
 * loadValidCodeListener then uses the server's failed numbers and the size of list to decide
 * whether to show the failure dialog, launch the SMS composer, and return to login.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AppManager;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.SynchronizationUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VolleyUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.NotificationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：第二步导入联系人，并短信邀请
 */
public class RegisterAddcompanyActivity extends BaseActivity {
    private static final String TAG = RegisterAddcompanyActivity.class
            .getSimpleName();
    private Context ctx;
    private Button add_btn, submit_btn;
    private ImageButton titleLeft;
    private ListView listview;
    private SelectAdapter adapter;
    /**
     * Shared by reference with SelectAdapter, so it must be cleared and refilled in place, never
     * reassigned. Each map holds one contact's "name" and "selected_number".
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private VolleyUtil volleyUtil;
    /**
     * Read from the launching intent in initView. user_id and company_id go into the submit
     * payload, and mobile is handed to the login screen afterwards.
     */
    private Long userId;
    private String mobile;
    private Long companyId;
    /**
     * Built once in initView. onSuccess shows it when the server returns failed numbers.
     */
    AlertDialog.Builder alertDialog;

    /**
     * validControler stays null until submit has posted once, hence the guard before cancelling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (validControler != null)
            validControler.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_addby_contact);
        ctx = this;
        volleyUtil = new VolleyUtil(this);
        Setting.setSettings(this);
        initView();
        setListener();
    }

    private void setListener() {
        titleLeft.setOnClickListener(clickListener);
        add_btn.setOnClickListener(clickListener);
        submit_btn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            switch (v.getId()) {
            case R.id.titleBack:
                finish();
                break;
            case R.id.submit_btn:
                submit();
                break;
            case R.id.add_btn:
                Intent i = new Intent(ctx, AddressBookSelectActivity.class);
                // The request code here is 0x09, and onActivityResult matches on a result code of
                // 0x09.
                startActivityForResult(i, 0x09);
                break;
            default:
                break;
            }
        }

    };

    /**
     * Builds the payload from list and posts it; loadValidCodeListener handles progress and the
     * outcome. For one contact the body looks like
     * {"users":[{"mobile":"13812345678","name":<Base64 of the name>}],"user_id":…,"company_id":…}.
     * With an empty list the users array is empty and the request is still sent.
     */
    private void submit() {
        try {
            JSONObject paramObj = new JSONObject();
            JSONArray array = new JSONArray();
            for (Map<String, String> vo : list) {
                // The first row whose number fails isPhoneNum stops the whole submit with a toast
                // naming that contact, so nothing is posted until every row passes.
                if (!isPhoneNum(vo.get("selected_number"))) {
                    ToastUtil.show(ctx,
                            vo.get("name") + "的号码格式不正确");
                    return;
                }
                JSONObject user = new JSONObject();
                user.put("mobile", vo.get("selected_number"));
                // Only the name is Base64-encoded; the number is sent exactly as it stands in the
                // row.
                user.put("name", Base64Util.getInstance().encode(vo.get("name")));
                array.put(user);
            }
            paramObj.put("users", array);
            paramObj.put("user_id", userId);
            paramObj.put("company_id", companyId);
            // The controller is kept so that onDestroy can cancel this request.
            validControler = volleyUtil.postControl("/auth/submitAddcompanyuser", paramObj,
                    loadValidCodeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts either a landline with an optional area code (3–4 digits and a dash, then 7–8
     * digits, e.g. "010-12345678" or "12345678") or a 1 followed by ten digits (e.g.
     * "13812345678"). matches() needs the whole string to fit one branch, so "1381234567" (ten
     * digits) and "138-1234-5678" are rejected.
     */
    public boolean isPhoneNum(String tel) {
        String regex = "^((\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(tel);
        return TextUtils.isEmpty(tel) ? false : matcher.matches();
    }

    private void initView() {
        // The title is set once here; each time onSuccess shows the dialog, it adds the failed
        // numbers and the OK button.
        alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setTitle("以下号码导入失败");
        alertDialog.create();
        titleLeft = (ImageButton) findViewById(R.id.titleBack);
        add_btn = (Button) findViewById(R.id.add_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new SelectAdapter(ctx, list, 0);
        listview.setAdapter(adapter);
        // Without extras, userId, companyId and mobile stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getLong("user_id");
            companyId = bundle.getLong("company_id");
            mobile = bundle.getString("mobile");
        }
        // progressDialog is the field BaseActivity provides; the request listeners show and
        // dismiss it.
        progressDialog = new ProgressDialog(ctx);
    }

    private LoadControler validControler;
    /**
     * Callbacks for the submit request: onRequest shows the progress dialog, and both onError and
     * onSuccess dismiss it.
     */
    private RequestManager.RequestListener loadValidCodeListener = new RequestManager.RequestListener() {

        @Override
        public void onError(String errorMsg, String url, int actionId) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onRequest() {
            progressDialog.setMessage("正在提交...");
            progressDialog.show();
        }

        @Override
        public void onSuccess(String submitResult, String url, int actionId) {
            try {
                Global.log(TAG, "加载返回的结果是:" + submitResult);
                if (ResultUtil.getInstance().checkResult(submitResult,
                        RegisterAddcompanyActivity.this)) {
                    // users holds the numbers the server reports as failed, and these become the
                    // dialog's items.
                    String[] users = SynchronizationUtil.json2userlist(submitResult);
                    // Joins every listed number with ";". For example, two rows give
                    // "13800000001;13800000002" once the trailing ";" is cut, and that string
                    // becomes the smsto: recipients.
                    String mobiles = "";
                    for (Map<String, String> vo : list) {
                        mobiles += vo.get("selected_number") + ";";
                    }
                    // An empty list leaves mobiles empty, where lastIndexOf would return -1; this
                    // check skips the cut in that case.
                    if (!TextUtils.isEmpty(mobiles))
                        mobiles = mobiles.substring(0, mobiles.lastIndexOf(";"));
                    final String sms_body = mobiles;
                    // The failure dialog appears when any number failed (json2userlist gives
                    // [""] for none); otherwise the branches below run.
                    if(users != null && users[0].length() > 0){
                        // Because the dialog is not cancelable, its OK button is the only way
                        // forward.
                        alertDialog.setCancelable(false);
                        alertDialog.setItems(users, null);
                        // On OK: all activities are closed, the SMS composer opens for every
                        // listed number with the msg_content text, and the login screen opens with
                        // mobile.
                        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AppManager.getAppManager().finishAllActivity();
                                Intent messageIntent = new Intent(Intent.ACTION_SENDTO,
                                        Uri.parse("smsto:" + sms_body));
                                messageIntent.putExtra(
                                        "sms_body",
                                        ctx.getResources()
                                                .getString(R.string.msg_content));
                                startActivity(messageIntent);
                                WindowsUtil.getInstance().goLoginActivity(ctx, mobile);
                            }
                        });
                        alertDialog.show();
                    }else if (list.size() > 0) {
                        AppManager.getAppManager().finishAllActivity();
                        WindowsUtil.getInstance().goLoginActivity(ctx, mobile);
                        Intent messageIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + sms_body));
                        messageIntent.putExtra(
                                "sms_body",
                                ctx.getResources()
                                        .getString(R.string.msg_content));
                        startActivity(messageIntent);
                    } else {
                        WindowsUtil.getInstance().goLoginActivity(ctx, mobile);
                        AppManager.getAppManager().finishAllActivity();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome, including a result rejected by checkResult or an
                // exception.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == 0x09) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        NotificationVO vo = (NotificationVO) bundle.getSerializable("obj");
                        HashMap<String, Map<String, String>> selected = (HashMap<String, Map<String, String>>) vo
                                .getParamObj();
                        Set<String> keys = selected.keySet();
                        Iterator<String> iter = keys.iterator();
                        list.clear();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            Map<String, String> val = selected.get(key);
                            list.add(val);
                        }
                        // The adapter shares list, so redrawing is enough; invalid numbers then
                        // show in red.
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(ctx, "红色号码无效，请输入正确的11位手机号");
                        listview.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each contact map to an editable row. Edits and deletions write straight into the
     * shared list that submit reads later. The resource argument is not used.
     */
    class SelectAdapter extends BaseAdapter {
        private List<Map<String, String>> data;
        private LayoutInflater listContainer;

        public SelectAdapter(Context context, List<Map<String, String>> data,
                int resource) {
            this.data = data;
            this.listContainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = listContainer.inflate(
                        R.layout.address_book_selected_item, parent, false);
                holder = new ViewHolder();
                holder.name_text = (EditText) convertView.findViewById(R.id.name_text);
                holder.mobile_edit = (EditText) convertView
                        .findViewById(R.id.mobile_edit);
                holder.delete_btn = (ImageView) convertView
                        .findViewById(R.id.delete_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> vo = getItem(position);
            // Old watchers are detached before setText. Otherwise, filling a recycled row would
            // write this row's text into the map at the position the watcher was bound to earlier.
            holder.mobile_edit.removeTextChangedListener(holder.mobileWatcher);
            holder.name_text.removeTextChangedListener(holder.nameWatcher);
            holder.name_text.setText(vo.get("name"));
            holder.mobile_edit.setText(vo.get("selected_number"));
            holder.delete_btn.setFocusable(true);
            holder.delete_btn.setFocusableInTouchMode(true);
            holder.delete_btn.setClickable(true);
            holder.delete_btn.requestFocus();
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Removes the first map equal in content to this row's map, then redraws the
                    // list.
                    data.remove(vo);
                    notifyDataSetChanged();
                }
            });
            holder.mobile_edit.addTextChangedListener(holder.mobileWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // Writes each change into the map at the position captured when the row was
                    // bound. The watcher is replaced on every rebind, so that position matches the
                    // row shown.
                    data.get(position).put("selected_number", s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.name_text.addTextChangedListener(holder.nameWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    data.get(position).put("name", s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The colour reflects the number at bind time; typing changes the stored value, but
            // the colour changes only when the row is bound again.
            if (isPhoneNum(vo.get("selected_number")))
                holder.mobile_edit.setTextColor(Color.BLACK);
            else
                holder.mobile_edit.setTextColor(Color.RED);
            return convertView;
        }

        /**
         * Same rule as the activity's isPhoneNum.
         */
        public boolean isPhoneNum(String tel) {
            String regex = "^((\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(tel);
            return TextUtils.isEmpty(tel) ? false : matcher.matches();
        }

        class ViewHolder {
            public EditText name_text;
            public EditText mobile_edit;
            public ImageView delete_btn;
            /**
             * Kept so that getView can detach these watchers before rebinding the row.
             */
            public TextWatcher mobileWatcher, nameWatcher;
        }
    }
}
