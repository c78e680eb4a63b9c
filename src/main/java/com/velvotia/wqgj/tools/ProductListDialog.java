/*
 * Dialog listing the strings in data through ProductListDialogAdapter. data must be set before the
 * first show, because onCreate builds the adapter from it then. initData can be called again
 * afterwards to rebuild the adapter from a changed array. The type text view is looked up but not
 * filled here.
 */
package com.velvotia.wqgj.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.adapter.ProductListDialogAdapter;

public class ProductListDialog extends Dialog {
	
	public ListView listView;
	public String data[];
	private ProductListDialogAdapter adapter;
	public TextView type;
	public ProductListDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ProductListDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_dialog);
		initView();
		initData();

	}

	private void initView() {
		type=(TextView) this.findViewById(R.id.type);
		listView=(ListView) this.findViewById(R.id.listView);
	}
	
	public void initData(){
		adapter=new ProductListDialogAdapter(context, data, 0);
		listView.setAdapter(adapter);
		
	}

	private Context context;
}
