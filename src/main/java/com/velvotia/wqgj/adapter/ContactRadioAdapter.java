/*
 * Shows a mixed list of DirectoryVO entries in one layout that holds both a department and a
 * person sub-layout, and makes exactly one visible per row. A department row shows only its name.
 * A person row shows the name, "mobile(role)" and a portrait. Unlike the constructor-time lookup
 * in the other adapters, the current user is read from Setting each time a portrait is needed. A
 * null user falls back to the header drawable.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.DirectoryVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class ContactRadioAdapter extends BaseAdapter {

  private Context ctx;
  private LayoutInflater listContainer;
  private List<DirectoryVO> data;

  /**
   * Only the inflater and the BitmapManager, with the header drawable as its default, are prepared
   * here; no user is read.
   */
  public ContactRadioAdapter(Context ctx, List<DirectoryVO> data, int resource) {
    this.ctx = ctx;
    this.data = data;
    this.listContainer = LayoutInflater.from(this.ctx);
    this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.header));
  }

  @Override
  public int getCount() {
    return this.data.size();
  }

  @Override
  public DirectoryVO getItem(int position) {
    return this.data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  class ViewHolder {
    public RelativeLayout dept_layout;
    public TextView dept_name_text;
    public ImageView dept_top_image_view;

    public RelativeLayout user_layout;
    public ImageView user_top_image_view;
    public TextView user_name_text;
    public TextView role_and_mobile_text;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder vh = null;
    // All seven views are looked up once for a new row, because a recycled row may later show
    // either kind.
    if (convertView == null) {
      vh = new ViewHolder();
      convertView = listContainer.inflate(R.layout.contact_radio_widget_listview_item_view, null);
      vh.dept_layout = (RelativeLayout) convertView.findViewById(R.id.dept_layout);
      vh.user_layout = (RelativeLayout) convertView.findViewById(R.id.user_layout);

      vh.dept_top_image_view = (ImageView) convertView.findViewById(R.id.dept_top_image_view);
      vh.user_top_image_view = (ImageView) convertView.findViewById(R.id.user_top_image_view);

      vh.dept_name_text = (TextView) convertView.findViewById(R.id.dept_name_text);
      vh.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
      vh.role_and_mobile_text = (TextView) convertView.findViewById(R.id.role_and_mobile_text);

      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }

    DirectoryVO vo = getItem(position);
    // Both sub-layouts get their visibility on every bind, since a recycled row may have shown the
    // other kind.
    if (vo.getIsDept()) {
      vh.dept_layout.setVisibility(View.VISIBLE);
      vh.user_layout.setVisibility(View.GONE);
      vh.dept_name_text.setText(vo.getName());
    } else {
      vh.dept_layout.setVisibility(View.GONE);
      vh.user_layout.setVisibility(View.VISIBLE);
      // String concatenation turns null parts into "null". For example, mobile "555" with role
      // "Manager" gives "555(Manager)".
      vh.role_and_mobile_text.setText(vo.getMobile() + "(" + vo.getRoleName() + ")");
      vh.user_name_text.setText(vo.getName());

      // Only a non-empty path loads from the server. Every fallback clears the image first, so a
      // recycled row does not keep another person's portrait.
      String top_img = vo.getTopImg();
      if (!TextUtils.isEmpty(top_img)) {
        // Setting is re-initialized and the user re-read on each person row that has a portrait
        // path.
        Setting.setSettings(this.ctx);
        UserVO uservo = Setting.getUser();
        if (uservo != null) {
          String url = uservo.getFileServerUri() + top_img;
          bmpManager.loadPortrait(url, vh.user_top_image_view);
        } else {
          vh.user_top_image_view.setImageDrawable(null);
          vh.user_top_image_view.setBackgroundResource(R.drawable.header);
        }

      } else {
        vh.user_top_image_view.setImageDrawable(null);
        vh.user_top_image_view.setBackgroundResource(R.drawable.header);
      }

    }
    return convertView;
  }

  // 异步加载
  private BitmapManager bmpManager;

}
