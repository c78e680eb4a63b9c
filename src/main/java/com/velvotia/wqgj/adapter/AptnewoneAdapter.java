/*
 * Lists appointment types read from Properties ("apt_type_name" and a numeric "apt_type_id") and
 * shows a marker on the row whose id matches the id given to the constructor. A tap passes both
 * the id and the name to the hosting AptNewOneActivity through aptypeItemChanged, which is why the
 * name is captured as final. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.AptNewOneActivity;
import com.velvotia.wqgj.activity.R;

import java.util.List;
import java.util.Properties;

public class AptnewoneAdapter extends BaseAdapter
{
	private Context ctx;
	/**
	 * The id to mark as chosen. It is unboxed for every row, so it must not be null.
	 */
	private Long aptypeId;
	private List<Properties> data;
	private LayoutInflater listContainer;
	private AptNewOneActivity activity;
	
	public AptnewoneAdapter(Context context, List<Properties> data, int resource,Long abtypeId)
	{
		this.aptypeId = abtypeId;
		this.ctx = context;
		this.data = data;
		// Throws ClassCastException unless the context is an AptNewOneActivity.
		activity = (AptNewOneActivity) context;
		listContainer = LayoutInflater.from(ctx);
	}
	
	
	@Override
	public int getCount()
	{
		return data.size();
	}
	
	
	@Override
	public Properties getItem(int position)
	{
		return data.get(position);
	}
	
	
	@Override
	public long getItemId(int pos)
	{
		return pos;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = listContainer.inflate(R.layout.bizversion_item, null);
			vh.useingImg = (ImageView) convertView.findViewById(R.id.useingImg);
			
			vh.nameView = (TextView) convertView.findViewById(R.id.nameView);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		final Properties p = getItem(position);
		
		final String name = p.getProperty("apt_type_name");
	// A missing or non-numeric "apt_type_id" makes Long.valueOf throw NumberFormatException.
	final Long aptId = Long.valueOf(p.getProperty("apt_type_id"));
		
		// Compares unboxed longs, so two different Long objects holding 12 count as equal.
		if (aptId.longValue()==aptypeId.longValue())
		{
			vh.useingImg.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the marker's width, so names stay aligned.
			vh.useingImg.setVisibility(View.INVISIBLE);
		}
		vh.nameView.setText(name);
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				activity.aptypeItemChanged(aptId,name);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder
	{
		public ImageView useingImg;
		public TextView nameView;
	}
}
