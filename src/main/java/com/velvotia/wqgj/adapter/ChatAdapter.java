/*
 * Feeds a chat list with MessageVO rows, asking ChatUtil.getContentView for each row's view and
 * bound holder, then filling avatar, relative time and content. The content depends on whether the
 * current user created the message and on its type: TEXT, IMAGE or VOICE. The user comes from
 * Setting in the constructor and supplies two things: the id compared with each message's creator,
 * and the file server URI put in front of relative image paths. Clicking another user's voice row
 * marks it read through MessageService, plays it, and redraws the list.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.service.MessageService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.BitmapManager;
import com.velvotia.wqgj.tools.ChatUtil;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.vo.MessageVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
  private Context ctx = null;
  private LayoutInflater inflater = null;
  private List<MessageVO> data;
  private UserVO user;
  private MessageService messageService;

  /**
   * Setting.setSettings is given this context before Setting.getUser reads the user. The header
   * drawable is decoded once and handed to the shared BitmapManager.
   */
  public ChatAdapter(Context ctx, List<MessageVO> data, MessageService messageService) {
    this.ctx = ctx;
    this.data = data;
    this.inflater = LayoutInflater.from(ctx);
    Setting.setSettings(this.ctx);
    this.user = Setting.getUser();
    this.messageService = messageService;
    this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.header));
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public MessageVO getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an id names a slot, not a message.
    return position;
  }

  public class ViewHolder {
    /** 图片 */
    public ImageView user_img;
    /** 创建者 */
    public TextView username_text;
    /** 内容 */
    public TextView content_text;
    /** 消息图片 */
    public ImageView image_img;
    /** 声音图片 */
    public ImageView voice_img;
    /** 发送失败 */
    public ImageView send_fail_img;
    /** 发送中 */
    public ProgressBar sending_bar;
    /** 时间 */
    public TextView time_text;
    /** 声音时长 */
    public TextView voice_length_text;
    
    public LinearLayout tv_content_layout;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // A new holder is made on every call and never read back from a tag. getContentView fills its
    // fields, and the click listeners below capture it.
    final ViewHolder holder = new ViewHolder();

    final MessageVO vo = getItem(position);
    // The view returned here, recycled or new, is what this method returns at the end.
    convertView = ChatUtil.getInstance(ctx).getContentView(inflater, convertView, holder, vo, user.getId());

    // A non-empty avatar path is appended to the user's file server URI. An empty or null path
    // shows the header drawable as background instead.
    if (!TextUtils.isEmpty(vo.getTopImg())) {

      bmpManager.loadPortrait(this.user.getFileServerUri() + vo.getTopImg(), holder.user_img);
    } else {
      holder.user_img.setBackgroundResource(R.drawable.header);
    }
    holder.user_img.setTag(vo);

    // The label is hidden when its relative-time text equals the previous message's. For example,
    // if rows 3 and 4 both yield the same "ago" string, row 4 shows none. Row 0 is never hidden by
    // this check.
    holder.time_text.setText(TimeUtil.ago(vo.getCreatetime()));
    if (position != 0) {
      if (TimeUtil.ago(vo.getCreatetime()).equals(TimeUtil.ago(this.data.get(position - 1).getCreatetime()))) {
        holder.time_text.setVisibility(View.GONE);
      }
    }
    // Any exception, such as equals called on a null type or status, is printed, and the row is
    // returned as filled so far.
    try {
      // The ids are compared as primitive longs, so two distinct Long objects with the same value
      // match.
      if (vo.getCreateuserId().longValue() == user.getId().longValue()) {

        // *******************自己的消息******************//

        if (vo.getType().equals("TEXT")) {// 文本
          com.velvotia.wqgj.tools.TextUtils.textViewSpan(ctx, holder.content_text, vo.getContent(), true);
        } else if (vo.getType().equals("IMAGE")) {// 图片
          // An own image is looked up in LocalMemoryUtil by its content string rather than loaded
          // from the server.
          bitmap = LocalMemoryUtil.getInstance().getBitmap(vo.getContent());
          holder.image_img.setImageBitmap(bitmap);
          if (bitmap != null) {
            if (bitmap.isRecycled()) {
              bitmap.recycle();
              bitmap = null;
            }
          }

          holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Appending "," before split turns one path into a one-element array: "a.jpg" gives
              // "a.jpg," and then ["a.jpg"], because split drops trailing empty strings. "LOC"
              // marks the source as local; other users' rows pass "URL".
              WindowsUtil.getInstance().goShowPhotoActivity(ctx, (vo.getContent() + ",").split(","),
                  "LOC");
            }
          });

          holder.image_img.setTag(vo);
        } else if (vo.getType().equals("VOICE")) {// 声音
          holder.voice_length_text.setText(vo.getLength() + "”");
          holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                ChatUtil.getInstance(ctx).playSound(vo.getContent(), holder.voice_img);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
        // Status "O" shows the progress bar, "Y" hides both indicators, and "N" shows the failure
        // icon. Any other value leaves both views as getContentView set them.
        if(vo.getSendStatus().equals("O")){
          holder.sending_bar.setVisibility(View.VISIBLE);
          holder.send_fail_img.setVisibility(View.GONE);
        }else if(vo.getSendStatus().equals("Y")){
          holder.sending_bar.setVisibility(View.GONE);
          holder.send_fail_img.setVisibility(View.GONE);
        }else if(vo.getSendStatus().equals("N")){
          holder.sending_bar.setVisibility(View.GONE);
          holder.send_fail_img.setVisibility(View.VISIBLE);
        }
      } else {// 别人的消息
        holder.username_text.setText(vo.getCreateuser() + ":");

        if (vo.getType().equals("TEXT")) {// 文本
          com.velvotia.wqgj.tools.TextUtils.textViewSpan(ctx, holder.content_text, vo.getContent(), true);
        } else if (vo.getType().equals("IMAGE")) {// 图片
          // Empty content skips loading, but the click listener is still attached. A placeholder
          // bitmap is decoded from resources on every call.
          if (!TextUtils.isEmpty(vo.getContent())) {// 不为空则加载网络
            bmpManager.loadChatBitmap(this.user.getFileServerUri() + vo.getContent(), holder.image_img,
                BitmapFactory.decodeResource(ctx.getResources(), R.drawable.load_img_whrite));
          }
          holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              WindowsUtil.getInstance().goShowPhotoActivity(ctx, (vo.getContent() + ",").split(","),
                  "URL");
            }
          });

          holder.image_img.setTag(vo);

        } else if (vo.getType().equals("VOICE")) {// 声音
          holder.voice_length_text.setText(vo.getLength() + "”");
          // Read status "N" puts icon_unread at the right end. Any other value clears the compound
          // drawables, so a reused view loses an earlier icon.
          if (vo.getReadStatus().equals("N")) {
            holder.voice_length_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unread, 0);
          } else {
            holder.voice_length_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          }
          holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                // The store is updated first, then the sound plays, then the in-memory flag flips
                // and the list redraws without the unread icon. If either call throws, the flag
                // stays "N".
                messageService.updateMessageNoRead(vo.getId());
                ChatUtil.getInstance(ctx).playSound(vo.getContent(), holder.voice_img);
                vo.setReadStatus("Y");
                notifyDataSetChanged();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return convertView;
  }

  // 异步加载
  private BitmapManager bmpManager;

  /**
   * This holds the bitmap of the last own IMAGE row bound, and each such row overwrites it.
   */
  private Bitmap bitmap;
}
