/*
 * Lists points of interest around the current location, each with a type icon, distance, name,
 * address and a count of related visits. The LocationVO passed to the constructor is shared by all
 * rows. On tap, it is handed together with the tapped PoiVO to WindowsUtil's goSignActivity.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.PoiVO;

import java.util.List;

/**
 * 周边POI适配器
 */
public class RoundPoiAdapter extends BaseAdapter {
	/** Context */
	private Context ctx; 
	/** 数据集 */
	private List<PoiVO> data;
	/** 当前位置 */
	private LocationVO location;
	private LayoutInflater listContainer;
	public RoundPoiAdapter(Context ctx,List<PoiVO> data, int resource,LocationVO location) {
		this.ctx = ctx;
		this.data = data;
		this.location = location;
		this.listContainer = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PoiVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        // Views are looked up once per inflated row and kept in the holder tag, so a recycled row
        // skips findViewById.
        if (convertView == null) { 
        	holder = new ViewHolder();
        	convertView = listContainer.inflate(R.layout.round_poi_list_item, null);
        	holder.type_image = (ImageView) convertView.findViewById(R.id.type_image);
        	holder.distance_text = (TextView)convertView.findViewById(R.id.distance_text);
        	holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
        	holder.address_text = (TextView)convertView.findViewById(R.id.address_text);
        	holder.about_visit_text = (TextView)convertView.findViewById(R.id.about_visit_text);
        	convertView.setTag(holder);  	
        } 
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        final PoiVO vo = getItem(position);
        // Only a type of exactly "P" gets icon_poitype_p; every other type, including an
        // unexpected code, gets icon_poitype_k.
        if (vo.getType().equals("P")) {
        	holder.type_image.setBackgroundResource(R.drawable.icon_poitype_p);
		} else {
			holder.type_image.setBackgroundResource(R.drawable.icon_poitype_k);
		}
        // The distance text is shown as PoiVO supplies it; nothing here formats or computes it.
        holder.distance_text.setText(vo.getDistance());
        holder.name_text.setText(vo.getName());
        holder.address_text.setText(vo.getAddress());
        // getData must not be null. With 3 related visits the text reads 有3条相关拜访 and is made
        // visible. With none it is set to GONE, which is needed because a recycled row would
        // otherwise keep showing the previous row's text.
        if (vo.getData().size() > 0) {
        	holder.about_visit_text.setText("有" + vo.getData().size() + "条相关拜访");
        	holder.about_visit_text.setVisibility(View.VISIBLE);
		} else {
			holder.about_visit_text.setVisibility(View.GONE);
		}
        convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				WindowsUtil.getInstance().goSignActivity(ctx, location,vo);
			}
		});
        return convertView;
	}
	
	class ViewHolder {
		public ImageView type_image;
		public TextView distance_text; 
		public TextView name_text;
		public TextView address_text;
		public TextView about_visit_text;
	}
}
