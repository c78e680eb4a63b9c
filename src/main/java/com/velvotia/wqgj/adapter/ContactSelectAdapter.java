/*
 * Lists ContactVO entries for picking contacts in single-choice mode (is_radio) or multi-choice
 * mode. Multi-choice state lives in the static map ContactSelectActivity.selected, keyed by server
 * id; binding reads it to set checkboxes, and clicks add or remove entries. Each click stores the
 * contact in ContactSelectActivity.contact_item, sends a "select_fresh_dept" broadcast whose
 * integer "name" extra tells what happened, and redraws the list. The current user cannot be
 * picked.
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
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class ContactSelectAdapter extends BaseAdapter {
  private Context ctx;
  private LayoutInflater listContainer;
  private List<ContactVO> data;
  private boolean is_radio;
  private String fileUrl;
  private UserVO user;

  /**
   * The user is read once here and also serves for the self check on click.
   */
  public ContactSelectAdapter(Context ctx, List<ContactVO> data, int resource, boolean is_radio, String from) {
    this.data = data;
    this.ctx = ctx;
    this.is_radio = is_radio;
    this.listContainer = LayoutInflater.from(ctx);
    Setting.setSettings(this.ctx);
    this.user = Setting.getUser();
    this.fileUrl = user.getFileServerUri();
    this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.header));
  }

  @Override
  public int getCount() {
    return this.data.size();
  }

  @Override
  public ContactVO getItem(int position) {
    return this.data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  class ViewHolder {
    public TextView name_text, mobile_text;
    public ImageView contact_image;
    public CheckBox check_contact_btn;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder vh = null;
    if (convertView == null) {
      convertView = listContainer.inflate(R.layout.contact_select_list_item, null);
      vh = new ViewHolder();
      vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
      vh.mobile_text = (TextView) convertView.findViewById(R.id.mobile_text);
      vh.contact_image = (ImageView) convertView.findViewById(R.id.contact_image);
      vh.check_contact_btn = (CheckBox) convertView.findViewById(R.id.check_contact_btn);

      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }
    final ContactVO vo = getItem(position);

    vh.name_text.setTag(vo);
    vh.name_text.setText(vo.getName());
    vh.mobile_text.setText(vo.getMobile());
    vh.mobile_text.setVisibility(View.VISIBLE);
    // Single choice hides the checkbox. Multi choice sets it to true or false on every bind,
    // because a recycled row keeps its previous check.
    if (is_radio) {
      vh.check_contact_btn.setVisibility(View.GONE);
    } else {
      if (ContactSelectActivity.selected.containsKey(vo.getServerId())) {
        vh.check_contact_btn.setChecked(true);
      } else {
        vh.check_contact_btn.setChecked(false);
      }
    }

    if (!TextUtils.isEmpty(vo.getHeadImg())) {
      bmpManager.loadPortrait(this.fileUrl + vo.getHeadImg(), vh.contact_image);
    } else {
      vh.contact_image.setImageDrawable(null);
      vh.contact_image.setBackgroundResource(R.drawable.header);
    }
    vh.contact_image.setTag(vo);

    // 添加点击跳转
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent mIntent = new Intent("select_fresh_dept");
        // contact_item is set before the self check, so it also changes when the user clicks
        // themselves.
        ContactSelectActivity.contact_item = vo;
        if (is_radio) {
          if (vo.getServerId().longValue() == user.getId().longValue()) {
            ToastUtil.show(ctx, "不能选择自己");
          } else {
            mIntent.putExtra("name", 4);
          }
        } else {
          if (vo.getServerId().longValue() == user.getId().longValue()) {
            ToastUtil.show(ctx, "不能选择自己");
          } else {
            if (ContactSelectActivity.selected.containsKey(vo.getServerId())) {
              ContactSelectActivity.selected.remove(vo.getServerId());
              mIntent.putExtra("name", 3);
            } else {
              ContactSelectActivity.selected.put(vo.getServerId(), vo);
              mIntent.putExtra("name", 2);
            }
          }
        }
        ctx.sendBroadcast(mIntent);
        // The redraw makes every visible checkbox reflect the map again.
        notifyDataSetChanged();
      }
    });
    return convertView;
  }

  // 异步加载
  private BitmapManager bmpManager;

}
