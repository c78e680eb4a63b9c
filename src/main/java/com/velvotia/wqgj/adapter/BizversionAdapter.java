/*
 * Lists business versions (BizversionVO), showing a marker beside the one currently in use and
 * adding "(默认)" to the name of the default one. A tap passes the row's record to the hosting
 * BizversionSelectActivity through itemChange. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.BizversionSelectActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.vo.BizversionVO;

import java.util.List;

public class BizversionAdapter extends BaseAdapter
{
	private Context ctx;
	private List<BizversionVO> data;
	private LayoutInflater listContainer;
	private BizversionSelectActivity activity;
	
	public BizversionAdapter(Context context, List<BizversionVO> data, int resource)
	{
		this.ctx = context;
		this.data = data;
		// Throws ClassCastException unless the context is a BizversionSelectActivity.
		activity = (BizversionSelectActivity) context;
		listContainer = LayoutInflater.from(ctx);
	}
	
	
	@Override
	public int getCount()
	{
		return data.size();
	}
	
	
	@Override
	public BizversionVO getItem(int position)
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
		final BizversionVO vo = getItem(position);
		
		if (vo.getIsUseing())
		{
			vh.useingImg.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the marker's space, so all names start at the same position.
			vh.useingImg.setVisibility(View.INVISIBLE);
		}
		// A version that is both in use and the default shows the marker and the "(默认)" suffix
		// together, for example "V(默认)" for a version named V.
		if (vo.getIsDefault())
		{
			vh.nameView.setText(vo.getName()+"(默认)");
		}
		else
		{
			vh.nameView.setText(vo.getName());
		}
		
		// The listener is replaced on each bind and captures this position's record, so a recycled
		// row reports the version it now shows.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.itemChange(vo);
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
