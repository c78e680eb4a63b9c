/*
 * Lists the user's message groups from MessageService. The list reloads on every resume and
 * whenever a "messageGroup" broadcast carries name 1. Global.GROUP_WINDOW_STATUS is true between
 * onStart and onStop. The receiver is registered in onStart and unregistered in onStop, so the two
 * calls stay paired. Opening the screen clears the new-message notification.
 */
package com.velvotia.wqgj.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.adapter.MessageGroupAdapter;
import com.velvotia.wqgj.service.MessageService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.MessageGroupVO;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupActivity extends BaseActivity {
    private ListView contact_listview ;
    private ImageButton backBtn;
    private ImageButton titleRight;
    private static Context ctx;
    private TextView titleText;
    private MessageGroupAdapter adapter;
    private List<MessageGroupVO> data = new ArrayList<MessageGroupVO>();
    private MessageService messageService;

    /**
     * Only name 1 triggers a reload; a missing extra defaults to -1 and is ignored, as are other
     * values.
     */
    private BroadcastReceiver messageGroupReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action =  intent.getAction();
            if(action.equals("messageGroup")){
                int name = intent.getIntExtra("name", -1);
                switch(name){
                    case 1:
                        new AsyncDataLoader(loadCallback).execute();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_list_view);
        ctx = getParent() != null ? getParent() : this;// in the address book's tab, dialogs need the tab screen's window
        Setting.setSettings(ctx);
        messageService = new MessageService(ctx);
        initView();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new AsyncDataLoader(loadCallback).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stays true only while the screen is started; onStop and onDestroy both reset it.
        Global.GROUP_WINDOW_STATUS = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("messageGroup");
        registerReceiver(messageGroupReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.GROUP_WINDOW_STATUS = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.GROUP_WINDOW_STATUS = false;
        // Must match the registerReceiver in onStart, because unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(messageGroupReceiver);
    }

    private void initView(){
        NotificationManager nm = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        nm.cancel(Global.NEW_MESSAGE_NOTICE_CODE);

        titleText = (TextView) findViewById(R.id.titleText);
        backBtn = (ImageButton) findViewById(R.id.titleLeft);
        titleRight = (ImageButton) findViewById(R.id.titleRight);
        contact_listview = (ListView)findViewById(R.id.contact_listview);
        titleText.setText("消息");

        // Starts with an empty list; loadCallback fills it once onResume runs.
        adapter = new MessageGroupAdapter(ctx,data, 0);
        contact_listview.setAdapter(adapter);
    }
    private void setListeners(){
        backBtn.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.titleLeft:
                    MessageGroupActivity.this.finish();
                    break;
                case R.id.titleRight:
                    WindowsUtil.getInstance().goContactSelectActivity(ctx,false, "Chat");
                    break;
            }
        }
    };

    private AsyncDataLoader.Callback loadCallback = new AsyncDataLoader.Callback() {
        @Override
        public void onPrepare() {

        }

        @Override
        public void onStart() {
            // Replaces the data field with a new list, so the existing adapter would not see the
            // change.
            data = messageService.getMessageGroupList();
        }

        @Override
        public void onFinish() {
            // For that reason a new adapter is built on the fresh list instead of calling
            // notifyDataSetChanged.
            adapter  = new MessageGroupAdapter(ctx,data,0);
            contact_listview.setAdapter(adapter);
        }
    };

}
