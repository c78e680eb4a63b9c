/*
 * Binds CustomerVO entries to customer_list_item rows. Each row shows an icon for a marked or
 * unmarked location, the address or a placeholder, the mark date, the name, and a logo loaded from
 * the current user's file server. qy_header serves as both the BitmapManager default and the
 * fallback background.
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
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.CustomerVO;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {

  private Context ctx;
  private LayoutInflater listContainer;
  private List<CustomerVO> date;
  private String filepath;

  /**
   * No Setting.setSettings call comes before Setting.getUser here, so the file server URI comes
   * from whatever Setting already holds.
   */
  public CustomerAdapter(Context ctx, List<CustomerVO> date, int resource) {
    this.ctx = ctx;
    this.date = date;
    this.listContainer = LayoutInflater.from(this.ctx);

    bmpManager = new BitmapManager(BitmapFactory.decodeResource(this.ctx.getResources(), R.drawable.qy_header));

    this.filepath = Setting.getUser().getFileServerUri();

  }

  @Override
  public int getCount() {
    return this.date.size();
  }

  @Override
  public CustomerVO getItem(int position) {
    return date.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The customer's own id is returned, so an id stays with its customer when the list order
    // changes.
    return date.get(position).getId();
  }

  class ViewHolder {
    public ImageView img, top_img;
    public TextView name, address, time;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder vh = null;
    if (convertView == null) {
      convertView = listContainer.inflate(R.layout.customer_list_item, null);
      vh = new ViewHolder();
      vh.img = (ImageView) convertView.findViewById(R.id.img);
      vh.name = (TextView) convertView.findViewById(R.id.name);
      vh.address = (TextView) convertView.findViewById(R.id.address);
      vh.time = (TextView) convertView.findViewById(R.id.time);
      vh.top_img = (ImageView) convertView.findViewById(R.id.top_img);
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }
    CustomerVO vo = getItem(position);

    // A location counts as marked only when both lat and lng are non-null and nonzero; lat 0 with
    // lng 120 shows the unmarked icon. The null checks come first, so a null is never compared
    // with 0.
    if (vo.getLat() != null && vo.getLat() != 0 && vo.getLng() != null && vo.getLng() != 0) {
      vh.img.setBackgroundResource(R.drawable.ybz_icon);
    } else {
      vh.img.setBackgroundResource(R.drawable.wbz_icon);
    }

    if (vo.getAddress() != null && !vo.getAddress().equals("")) {
      vh.address.setText(vo.getAddress());
    } else {
      // The placeholder reads "address not marked".
      vh.address.setText("未标注地址");
    }

    if (vo.getMark_date() != null && !vo.getMark_date().equals("")) {
      vh.time.setText(vo.getMark_date());
    } else {
      // The date is cleared explicitly, so a recycled row does not keep another customer's date.
      vh.time.setText("");
    }
    // The image is cleared in both branches before a load or fallback. A failure is printed, and
    // the name below is still set.
    try {
      if (!TextUtils.isEmpty(vo.getTop_img())) {
        vh.top_img.setImageDrawable(null);
        bmpManager.loadPortrait(this.filepath + vo.getTop_img(), vh.top_img);
      } else {
        vh.top_img.setImageDrawable(null);
        vh.top_img.setBackgroundResource(R.drawable.qy_header);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    vh.name.setText(vo.getName());
    return convertView;
  }

  // 异步加载
  private BitmapManager bmpManager;

}
