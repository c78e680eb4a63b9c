/*
 * Shows the contacts of one customer in a list, loaded from CustomerContactService by the customer
 * id passed in the launching intent's extras. The "type" extra picks the mode. With "sel", tapping
 * a row hands the contact's name and server id back to the caller as result code 11 and closes the
 * screen. Any other value shows the regular list built by CustomerContactAdapter. The list is
 * rebuilt in every onResume, so a contact added from the add button shows up once that screen
 * closes.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvotia.wqgj.adapter.CustomerContactAdapter;
import com.velvotia.wqgj.adapter.CustomerContactSelAdapter;
import com.velvotia.wqgj.service.CustomerContactService;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.CustomerContactVO;

import java.util.List;

public class CustomerContactActivity extends Activity implements
		android.view.View.OnClickListener {
	private ImageButton titleBack;
	private ImageButton titleAdd;
	private ListView listview;

	private CustomerContactService customerContactService;
	private List<CustomerContactVO> list;
	/**
	 * Stays 0 until onResume reads it from the extras; it is also passed to the add screen as the
	 * owner of a new contact.
	 */
	private Long customerId = 0L;

	private CustomerContactAdapter adapter;
	private CustomerContactSelAdapter selAdapter;

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_contact);
		initView();
		setListener();
	}

	private void initView() {
		customerContactService = new CustomerContactService(this);
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		titleAdd = (ImageButton) findViewById(R.id.titleAdd);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void setListener() {
		titleBack.setOnClickListener(this);
		titleAdd.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.titleAdd:
			// Opens the add screen in "add" mode with contact id 0, because no existing contact is
			// being edited.
			WindowsUtil.getInstance().goCustomerContactAddActivity(this, "add",
					0L, customerId);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Reading the extras here rather than in onCreate makes every return to this screen query
		// the service again; with no extras nothing is loaded and the list stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			customerId = bundle.getLong("customerId");
			if (type.equals("sel")) {
				setSelData();
			} else {
				setData();
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setData() {
		list = customerContactService
				.findCustomerContactAllByCustomId(customerId);
		adapter = new CustomerContactAdapter(this, list, customerId);
		listview.setAdapter(adapter);
	}

	private void setSelData() {
		list = customerContactService
				.findCustomerContactAllByCustomId(customerId);
		selAdapter = new CustomerContactSelAdapter(this, list, 0);
		listview.setAdapter(selAdapter);
		listview.setSelector(R.drawable.listview_item_selector);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is taken from the adapter attached to the clicked list, so the position
				// indexes exactly what is displayed.
				CustomerContactVO vo = (CustomerContactVO) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("contact_name", vo.getName());
				intent.putExtra("contact_id", vo.getServer_id());
				setResult(11, intent);
				finish();
			}
		});
	}
}
