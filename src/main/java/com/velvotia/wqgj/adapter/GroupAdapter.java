/*
 * Lists the departments and contacts of one directory level; each GroupVO holds a DeptVO when its
 * type is 1 and a ContactVO otherwise. Contact rows show name, mobile and a head image loaded from
 * the user's file server, while department rows show only the name and the group icon. A tap
 * stores the item in the static DeptActivity.item and broadcasts "fresh_dept" with a "name" extra
 * of 1 for a department or 2 for a contact, leaving the response to whoever receives it.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.DeptActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.GroupVO;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    class ViewHolder {
	public TextView name_text;
	public TextView mobile_text;
	public ImageView contact_image;
    }

    private Context ctx;
    private LayoutInflater listContainer; // 视图容器
    private String fileUrl;
    private BitmapManager bmpManager;
    private List<GroupVO> data;

    public GroupAdapter(Context context, List<GroupVO> data, int resource) {
	this.ctx = context;
	this.data = data;
	listContainer = LayoutInflater.from(context);

	// Settings have to be loaded from the context before getUser is read; the file server URI is
	// then reused as the prefix for every head image path.
	Setting.setSettings(ctx);
	fileUrl = Setting.getUser().getFileServerUri();

	bmpManager = new BitmapManager(BitmapFactory.decodeResource(context
		.getResources(), R.drawable.group_img));
    }

    @Override
    public int getCount() {
	return data.size();
    }

    @Override
    public GroupVO getItem(int position) {
	return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    convertView = listContainer.inflate(R.layout.contact_list_item, null);
	    holder = new ViewHolder();
	    holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
	    holder.mobile_text = (TextView) convertView.findViewById(R.id.mobile_text);
	    holder.contact_image = (ImageView) convertView.findViewById(R.id.contact_image);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	final GroupVO vo = getItem(position);
	holder.name_text.setTag(vo);
	if (vo.getType() == 1) {
	    DeptVO dept = (DeptVO) vo.getObj();
	    holder.name_text.setText(dept.getName());

	    // The mobile text is hidden for departments and shown again for contacts, since recycled
	    // rows keep their last visibility.
	    holder.mobile_text.setVisibility(View.GONE);

	    holder.contact_image.setImageBitmap(BitmapFactory.decodeResource(ctx
		    .getResources(), R.drawable.group_img));

	} else {
	    ContactVO contact = (ContactVO) vo.getObj();
	    holder.name_text.setText(contact.getName());
	    holder.mobile_text.setText(contact.getMobile());
	    holder.mobile_text.setVisibility(View.VISIBLE);

	    if (!TextUtils.isEmpty(contact.getHeadImg())) {
		// The image URL is plain concatenation of server URI and head image path, with no
		// separator added between them.
		bmpManager.loadPortrait(new StringBuilder().append(fileUrl)
			.append(contact.getHeadImg()).toString(),
			holder.contact_image);
	    } else {
		// Clearing the drawable first keeps a recycled row from showing the previous contact's
		// portrait over the default header background.
		holder.contact_image.setImageDrawable(null);
		holder.contact_image.setBackgroundResource(R.drawable.header);
	    }
	}
	holder.contact_image.setTag(vo);

	convertView.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {

		DeptActivity.item = vo;

		Intent mIntent = new Intent("fresh_dept");

		if (vo.getType() == 1) {
		    mIntent.putExtra("name", 1);
		} else {
		    mIntent.putExtra("name", 2);
		}
		ctx.sendBroadcast(mIntent);
		System.out.println("触发广播");
	    }
	});
	return convertView;
    }
}
