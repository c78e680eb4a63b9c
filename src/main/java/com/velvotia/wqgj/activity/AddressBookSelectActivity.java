/*
 * Lets the user pick people from the device address book and hands the picks back to the calling
 * screen. initView starts an AsyncDataLoader whose callback shows a progress dialog, fills list
 * through getContact, and then binds list to the list view with SelectAdapter. Tapping a row
 * toggles that contact in the static selected map, keyed by contact id, and asks which number to
 * use when the contact has several. The confirm button wraps selected in a NotificationVO and
 * returns it with result code 9, and onDestroy empties the map.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.AsyncDataLoader.Callback;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.NotificationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookSelectActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton titleLeft;
	private Button titleRight;
	private ListView listview;
	private ProgressDialog progressDialog;

	/**
	 * Static, so every instance of this screen shares the picks until onDestroy clears them; the
	 * values are the same row maps that are held in list.
	 */
	static HashMap<String, Map<String, String>> selected = new HashMap<String, Map<String, String>>();
	private Context ctx;
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	Map<String, String> contacts;
	private SelectAdapter adapter;
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_select_list_view);
		ctx = this;
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selected.clear();
	}

	private void initView() {
		titleLeft = (ImageButton) findViewById(R.id.titleLeft);
		titleRight = (Button) findViewById(R.id.titleRight);
		titleText = (TextView) findViewById(R.id.titleText);
		listview = (ListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		progressDialog=new ProgressDialog(ctx);
		AsyncDataLoader loader = new AsyncDataLoader(loadCallback);
		loader.execute(new Void[0]);
	}
	
	/**
	 * 异步读取通讯录
	 */
	private Callback loadCallback = new Callback() {
		@Override
		public void onPrepare() {
			progressDialog.setMessage("正在读取通讯录...");
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				getContact();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			adapter = new SelectAdapter(ctx, list, 0);
			listview.setAdapter(adapter);
		}
	};

	/**
	 * 读取通讯录
	 */
	private void getContact(){
		try {
			ContentResolver cr = getContentResolver();
			// Query
			Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);
			while (cur.moveToNext()) {
				String number = "";
				int nameFieldColumnIndex = cur
						.getColumnIndex(Contacts.DISPLAY_NAME);
				// 联系人名称
				String name = cur.getString(nameFieldColumnIndex);
				String contactId = cur.getString(cur.getColumnIndex(Contacts._ID));
				// 查询联系人的电话
				Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
						+ " = " + contactId, null, null);
				while (phone.moveToNext()) {
					String strPhoneNumber = phone.getString(phone
							.getColumnIndex(Phone.NUMBER));
					number += strPhoneNumber + ",";
				}
				phone.close();
				// With the numbers "12 34" and "56" the string is "12 34,56,". Spaces are removed
				// and the text is cut at the last comma, giving "1234,56". A contact with no
				// numbers keeps an empty string.
				if (number.length() > 1) {
					number = number.replaceAll(" ", "");
					number = number.substring(0, number.lastIndexOf(","));
				}
				
				String flag;
				// "1234,56" splits into two parts, so flag is Y and a tap will ask for one number;
				// a single number or none gives N.
				if(number.split(",").length>1) flag="Y";
				else flag="N";
				
				contacts = new HashMap<String, String>();
				contacts.put("name", name);
				contacts.put("number", number);
				contacts.put("selected_number", number);
				contacts.put("flag", flag);
				contacts.put("contactId", contactId);
				list.add(contacts);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleRight:
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			// The result carries every current pick under the extra key obj.
			bundle.putSerializable("obj", new NotificationVO(selected));
			i.putExtras(bundle);
			setResult(9,i);
			finish();
			break;
		}
	}

	class SelectAdapter extends BaseAdapter {

		private List<Map<String, String>> data;
		private LayoutInflater listContainer;
		/**
		 * Rewritten on each tap of a row with several numbers, then read by that row's dialog
		 * listener to turn the chosen index into a number.
		 */
		String[] phoneNumbers;
		AlertDialog.Builder alertDialog;

		public SelectAdapter(Context context,
				List<Map<String, String>> data, int resource) {
			this.data = data;
			this.listContainer = LayoutInflater.from(context);
			alertDialog = new AlertDialog.Builder(ctx);
			alertDialog.create();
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.address_book_select_list_item, null);
				holder = new ViewHolder();

				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.mobile_text = (TextView) convertView
						.findViewById(R.id.mobile_text);
				holder.check_contact_btn = (CheckBox) convertView
						.findViewById(R.id.check_contact_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<String, String> vo = getItem(index);
			
			// The checkbox is set from selected on every bind, so a recycled row never keeps the
			// check state of the contact it showed before.
			if(selected.containsKey(vo.get("contactId"))){
				holder.check_contact_btn.setChecked(true);
			}else{
				holder.check_contact_btn.setChecked(false);
			}
			
			holder.name_text.setTag(vo);
			holder.name_text.setText(vo.get("name"));
			holder.mobile_text.setText(vo.get("number"));
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// A tap on a picked contact removes it. Otherwise a single-number contact is
					// added at once, and a contact with several numbers is added only after a
					// number is chosen in the dialog.
					if(selected.containsKey(vo.get("contactId"))){
						selected.remove(vo.get("contactId"));
					}else{
						if(vo.get("flag").equals("N")){
							selected.put(vo.get("contactId"), vo);
						}else{
							// 多个号码时让用户选择其中一个
							phoneNumbers=vo.get("number").split(",");  
							alertDialog.setTitle(vo.get("name"));
							alertDialog.setItems(phoneNumbers, new DialogInterface.OnClickListener(){  
						        @Override  
						        public void onClick(DialogInterface dialog, int which) { 
						        	// This writes into the row map that is shared with list, so
						        	// the entry stored in selected carries the chosen number.
						        	vo.put("selected_number", phoneNumbers[which]);
						        	selected.put(vo.get("contactId"), vo);
						        	ToastUtil.show(ctx, "选择了"+vo.get("selected_number"));
						        	notifyDataSetChanged();
						        	titleText.setText("选择人员("+selected.size()+")");  
					             }     
					        });      
					        alertDialog.show();  
						}
					}
					// For a contact with several numbers this runs while the dialog is still open
					// and before the contact is added, so the dialog listener refreshes the list
					// and the count a second time.
					notifyDataSetChanged();
					titleText.setText("选择人员("+selected.size()+")");
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView name_text;
			public TextView mobile_text;
			public CheckBox check_contact_btn;
		}
	}

}
