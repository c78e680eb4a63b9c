/*
 * Shows the events of one day in a list and lets the user go back or add an event for that day.
 * onCreate takes the starting list and the day's timestamp from the intent extras. onResume then
 * swaps in the list held in ScheduleManagementActivity.hashMap for that day, so the list is up to
 * date after EventAddActivity returns.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvotia.wqgj.adapter.EventListAdapter;
import com.velvotia.wqgj.vo.EventVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventListActivity extends Activity {
    private ListView listView;
    private ImageButton titleBack;
    private ImageButton titleAdd;

    private List<EventVO> data;
    private EventListAdapter adapter;
    /**
     * Milliseconds of the day being shown; it is both the lookup key source for onResume and the
     * extra passed on to EventAddActivity.
     */
    private long dateTime; // 当前日期
    /**
     * Turns dateTime into the year-month-day text used as the key into
     * ScheduleManagementActivity.hashMap.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list);
        initView();

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no day or list to show, so the activity closes itself instead.
        if (bundle != null) {
            // 获取日程，并绑定数据
            data = (List<EventVO>) bundle.getSerializable("data");
            // 日程所属日期
            dateTime = bundle.getLong("dateTime");
            // A missing list is replaced with an empty one so the adapter always receives a
            // non-null list.
            if (data == null) data = new ArrayList<EventVO>();
            bindingData();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新数据
        List<EventVO> list = ScheduleManagementActivity.hashMap.get(format.format(new Date(dateTime)));
        // If the map has no entry for this day, the list passed in the intent stays on screen.
        if (list != null) {
            data = list;
            bindingData();
        }
    }

    private void initView() {
        titleBack = (ImageButton) findViewById(R.id.titleBack);
        titleAdd = (ImageButton) findViewById(R.id.titleAdd);
        listView = (ListView) findViewById(R.id.listView);

        // 注册点击事件
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 注册点击事件
        titleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventListActivity.this, EventAddActivity.class);
                // Passing the same timestamp lets the new event be filed under the day this list
                // shows.
                intent.putExtra("dateTime", dateTime);
                startActivity(intent);
            }
        });
    }

    private void bindingData() {
        // A new adapter is built on each call, so the ListView always reflects the current data
        // reference rather than a mutated one.
        adapter = new EventListAdapter(EventListActivity.this, data, 0);
        listView.setAdapter(adapter);
    }
}
