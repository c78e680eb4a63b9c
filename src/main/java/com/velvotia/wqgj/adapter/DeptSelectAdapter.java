/*
 * Lists a mix of departments and contacts for a picker; each GroupVO carries a DeptVO when its
 * type is 1 and a ContactVO for any other type. In multi-select mode a checkbox on each contact
 * row mirrors the static ContactSelectActivity.selected map, keyed by the contact's server id, and
 * a row tap toggles that map. Every tap stores the tapped item in static fields of
 * ContactSelectActivity and broadcasts a "select_fresh_dept" intent whose "name" extra tells the
 * receiver what happened.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.ContactSelectActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.ContactVO;
import com.velvotia.wqgj.vo.DeptVO;
import com.velvotia.wqgj.vo.GroupVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class DeptSelectAdapter extends BaseAdapter {

    class ViewHolder {
	public TextView name_text;
	public TextView mobile_text;
	public ImageView contact_image;
	public CheckBox check_contact_btn;
    }

    private Context ctx;
    private LayoutInflater listContainer; // 视图容器
    private UserVO user;
    private String fileUrl;
    private BitmapManager bmpManager;
    private boolean is_radio;// 是否单选
    private List<GroupVO> data;

    public DeptSelectAdapter(Context context, List<GroupVO> data, int resource, boolean is_radio) {
	this.ctx = context;
	this.data = data;

	this.is_radio = is_radio;

	listContainer = LayoutInflater.from(context);

	// Settings must be loaded from the context before getUser is read; the user's id is later
	// compared with tapped contacts, and its file server URI prefixes every head image path.
	Setting.setSettings(ctx);
	user = Setting.getUser();
	fileUrl = user.getFileServerUri();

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
	    convertView = listContainer.inflate(R.layout.contact_select_list_item, null);
	    holder = new ViewHolder();
	    holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
	    holder.mobile_text = (TextView) convertView.findViewById(R.id.mobile_text);
	    holder.contact_image = (ImageView) convertView.findViewById(R.id.contact_image);
	    holder.check_contact_btn = (CheckBox) convertView.findViewById(R.id.check_contact_btn);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	final GroupVO vo = getItem(position);
	holder.name_text.setTag(vo);
	// Every view that one branch hides or changes is set again in the other, since a recycled row
	// may last have shown the other kind of item.
	if (vo.getType() == 1) {
	    DeptVO dept = (DeptVO) vo.getObj();
	    holder.name_text.setText(dept.getName());

	    holder.mobile_text.setVisibility(View.GONE);
	    holder.check_contact_btn.setVisibility(View.GONE);

	    holder.contact_image.setImageBitmap(BitmapFactory.decodeResource(ctx
		    .getResources(), R.drawable.group_img));

	} else {
	    final ContactVO contact = (ContactVO) vo.getObj();
	    holder.name_text.setText(contact.getName());
	    holder.mobile_text.setText(contact.getMobile());
	    holder.mobile_text.setVisibility(View.VISIBLE);

	    if (!is_radio) {
		holder.check_contact_btn.setVisibility(View.VISIBLE);
		// The checked state is set both ways because a recycled checkbox keeps whatever state the
		// previous contact left on it.
		if (ContactSelectActivity.selected.containsKey(contact.getServerId())) {
		    holder.check_contact_btn.setChecked(true);
		} else {
		    holder.check_contact_btn.setChecked(false);
		}
	    } else {
		holder.check_contact_btn.setVisibility(View.GONE);
	    }

	    if (!TextUtils.isEmpty(contact.getHeadImg())) {
		bmpManager.loadPortrait(new StringBuilder().append(fileUrl)
			.append(contact.getHeadImg()).toString(),
			holder.contact_image);
	    } else {
		holder.contact_image.setImageResource(R.drawable.header);
	    }
	}
	holder.contact_image.setTag(vo);

	convertView.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {

		ContactSelectActivity.item = vo;

		Intent mIntent = new Intent("select_fresh_dept");

		// The name extra codes the event: 1 for a department tap, 2 for a contact added to the
		// selection, 3 for a contact removed, and 4 for a contact picked in single mode. Tapping
		// the signed-in user only shows a toast, yet the intent is still broadcast, with no name
		// extra.
		if (vo.getType() == 1) {
		    mIntent.putExtra("name", 1);
		} else {
		    ContactVO contact = (ContactVO) vo.getObj();
		    ContactSelectActivity.contact_item = contact;

		    if (!is_radio) {
			// Ids are compared as long values because == on two Long objects would compare
			// references.
			if (contact.getServerId().longValue() == user.getId().longValue()) {
			    ToastUtil.show(ctx, "不能选择自己");
			} else {
			    if (ContactSelectActivity.selected.containsKey(contact.getServerId())) {
				ContactSelectActivity.selected.remove(contact.getServerId());
				mIntent.putExtra("name", 3);
			    } else {
				ContactSelectActivity.selected.put(contact.getServerId(), contact);
				mIntent.putExtra("name", 2);
			    }
			}
		    } else {
			if (contact.getServerId().longValue() == user.getId().longValue()) {
			    ToastUtil.show(ctx, "不能选择自己");
			} else {
			    mIntent.putExtra("name", 4);
			}
		    }

		    // Redraws the list so that the checkboxes follow the updated selected map.
		    notifyDataSetChanged();
		}
		ctx.sendBroadcast(mIntent);
		System.out.println("触发广播 select_fresh_dept");
	    }
	});

	return convertView;
    }
}
