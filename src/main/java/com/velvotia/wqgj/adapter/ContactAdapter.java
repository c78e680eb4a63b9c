/*
 * Binds ContactVO entries to contact_list_item rows showing name, mobile and portrait, and turns a
 * row click into a shared popup menu. On click it reads the stored contact through ContactService
 * to label the caller's collect text as add-to-favorites or remove-from-favorites. It then puts
 * the clicked contact in the static ContactActivity.item and shows the popup at the bottom of
 * contact_layout. The popup, anchor and label view belong to the caller; this adapter only updates
 * them.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.activity.ContactActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.ContactService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.vo.ContactVO;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
  private Context ctx;
  private LayoutInflater listContainer;
  private List<ContactVO> data;
  private String fileUrl;
  private TextView collect_text;
  private View contact_layout;
  private PopupWindow popWindow;
  private ContactService db;

  /**
   * fileUrl is read once from Setting after setSettings, so later changes to the user's file
   * server URI are not seen by this adapter.
   */
  public ContactAdapter(Context ctx, List<ContactVO> data, int resource, PopupWindow popWindow, View contact_layout,
      TextView collect_text, ContactService db) {
    this.db = db;
    this.data = data;
    this.ctx = ctx;
    this.popWindow = popWindow;
    this.collect_text = collect_text;
    this.contact_layout = contact_layout;
    this.listContainer = LayoutInflater.from(ctx);
    Setting.setSettings(this.ctx);
    this.fileUrl = Setting.getUser().getFileServerUri();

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
    public TextView name_text, call_text, mobile_text;
    public ImageView contact_image;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder vh = null;
    // Views are inflated and looked up only for a new row. A recycled row brings its holder back
    // through the view tag.
    if (convertView == null) {
      convertView = listContainer.inflate(R.layout.contact_list_item, null);
      vh = new ViewHolder();
      vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
      vh.mobile_text = (TextView) convertView.findViewById(R.id.mobile_text);
      vh.contact_image = (ImageView) convertView.findViewById(R.id.contact_image);
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }
    final ContactVO vo = getItem(position);

    vh.name_text.setTag(vo);
    vh.name_text.setText(vo.getName());
    vh.mobile_text.setText(vo.getMobile());
    vh.mobile_text.setVisibility(View.VISIBLE);

    // With no head image, the drawable is cleared first so a recycled row drops its previous
    // portrait, and the header is set as background.
    if (!TextUtils.isEmpty(vo.getHeadImg())) {
      bmpManager.loadPortrait(this.fileUrl + vo.getHeadImg(), vh.contact_image);
    } else {
      vh.contact_image.setImageDrawable(null);
      vh.contact_image.setBackgroundResource(R.drawable.header);
    }
    vh.contact_image.setTag(vo);
    // A new listener is set on every bind and captures this row's vo, so a recycled view never
    // acts on its old contact.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The favorite flag is read from db.getContact(vo) at click time, not from vo. A value of
        // 0 offers to add; any other value offers to remove.
        if (db.getContact(vo).getIsFavorite() == 0) {
          collect_text.setText("添加收藏");
          collect_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_collect_n, 0, 0, 0);
        } else {
          collect_text.setText("取消收藏");
          collect_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_collect_s, 0, 0, 0);
        }
        // The clicked contact is left in a static field for code outside this adapter before the
        // popup appears.
        ContactActivity.item = vo;
        popWindow.showAtLocation(contact_layout, Gravity.BOTTOM, 0, 0);
        popWindow.update();
      }
    });
    return convertView;
  }

  // 异步加载
  private BitmapManager bmpManager;

}
