/*
 * Shows company names in the platform's one-line text row; the passed resource id is not used, so
 * every row looks the same.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Company names to pick from at registration, one plain text row each.
 */
public class CompanyAdapter extends ArrayAdapter<String> {

	public CompanyAdapter(Context context, int resource, List<String> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}
}
