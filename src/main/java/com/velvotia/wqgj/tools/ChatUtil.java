package com.velvotia.wqgj.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.adapter.ChatAdapter;
import com.velvotia.wqgj.service.MessageService;
import com.velvotia.wqgj.vo.MessageVO;
import com.velvotia.wqgj.vo.UserVO;

public class ChatUtil {

	private static int witdth;
	private static Context ctx;
	private static ChatUtil chatUtil;
	private Bitmap bitmap;
	private static MediaPlayer player;
	private static MessageService messageService;
	
	public static synchronized ChatUtil getInstance(Context context) {
		if (chatUtil == null) {
			chatUtil = new ChatUtil();
			ctx = context;
			player = new MediaPlayer();
			witdth = Global.getWindowWidth(ctx) * 2 / 3;
			messageService = new MessageService(ctx);
		}
		return chatUtil;
	}
	
	public View getContentView(LayoutInflater inflater, View convertView, ChatAdapter.ViewHolder holder, MessageVO vo, Long userId) {
		if (vo.getCreateuserId().longValue() == userId.longValue()) {
			if (vo.getType().equals("TEXT")) {
				convertView = inflater.inflate(R.layout.chat_text_to_item, null);
				holder.content_text = (TextView) convertView.findViewById(R.id.tv_content);
				holder.content_text.setMaxWidth(witdth);
			} else if (vo.getType().equals("IMAGE")) {
				convertView = inflater.inflate(R.layout.chat_img_to_item, null);
				holder.image_img = (ImageView) convertView.findViewById(R.id.image_view);
				holder.tv_content_layout = (LinearLayout) convertView.findViewById(R.id.tv_content);
			} else if (vo.getType().equals("VOICE")) {
				convertView = inflater.inflate(R.layout.chat_voice_to_item, null);
				holder.voice_img = (ImageView) convertView.findViewById(R.id.voice_play_img);
				holder.voice_length_text = (TextView)convertView.findViewById(R.id.voice_length_text);
				holder.tv_content_layout = (LinearLayout) convertView.findViewById(R.id.tv_content);
			}
			holder.sending_bar = (ProgressBar)convertView.findViewById(R.id.pg);
			holder.send_fail_img = (ImageView) convertView.findViewById(R.id.msg_fail_send);
		} else {
			if (vo.getType().equals("TEXT")) {
				convertView = inflater.inflate(R.layout.chat_text_from_item, null);
				holder.content_text = (TextView) convertView.findViewById(R.id.tv_content);
				holder.content_text.setMaxWidth(witdth);
			} else if (vo.getType().equals("IMAGE")) {
				convertView = inflater.inflate(R.layout.chat_img_from_item, null);
				holder.image_img = (ImageView) convertView.findViewById(R.id.image_view);
				holder.tv_content_layout = (LinearLayout) convertView.findViewById(R.id.tv_content);
			} else if (vo.getType().equals("VOICE")) {
				convertView = inflater.inflate(R.layout.chat_voice_from_item, null);
				holder.voice_img = (ImageView) convertView.findViewById(R.id.voice_play_img);
				holder.voice_length_text = (TextView)convertView.findViewById(R.id.voice_length_text);
				holder.tv_content_layout = (LinearLayout) convertView.findViewById(R.id.tv_content);
			}
		}
		holder.username_text = (TextView) convertView.findViewById(R.id.username_text);
		holder.user_img = (ImageView) convertView.findViewById(R.id.iv_user_image);
		holder.time_text = (TextView) convertView.findViewById(R.id.tv_time);
		return convertView;
	}
	
	public void setMessageData(final ChatAdapter.ViewHolder holder, final MessageVO vo, UserVO user, BitmapManager bmpManager) {
		try {
			if (vo.getCreateuserId().longValue() == user.getId().longValue()) {
				if (vo.getType().equals("TEXT")) {
					holder.content_text.setText(vo.getContent());
				} else if (vo.getType().equals("IMAGE")) {
					bitmap = LocalMemoryUtil.getInstance().getBitmap(vo.getContent());
					holder.image_img.setImageBitmap(bitmap);
					if (bitmap != null && bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
					holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
                    	@Override
                    	public void onClick(View arg0) {
                    		WindowsUtil.getInstance().goShowPhotoActivity(ctx, 
                    				(vo.getContent() + ",").split(","), "LOC");
                    	}
                    });
					holder.image_img.setTag(vo);
				} else if (vo.getType().equals("VOICE")) {
					holder.voice_length_text.setText(vo.getLength() + "”");
					holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								playSound(vo.getContent(), holder.voice_img);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				if (vo.getSendStatus().equals("O")) {
					holder.sending_bar.setVisibility(View.VISIBLE);
					holder.send_fail_img.setVisibility(View.GONE);
				} else if (vo.getSendStatus().equals("Y")) {
					holder.sending_bar.setVisibility(View.GONE);
					holder.send_fail_img.setVisibility(View.GONE);
				} else if (vo.getSendStatus().equals("N")) {
					holder.sending_bar.setVisibility(View.GONE);
					holder.send_fail_img.setVisibility(View.VISIBLE);
				}
			} else {
				if (vo.getType().equals("TEXT")) {
					holder.content_text.setText(vo.getContent());
				} else if (vo.getType().equals("IMAGE")) {
					if (!TextUtils.isEmpty(vo.getContent())) {
						bmpManager.loadChatBitmap(user.getFileServerUri() + vo.getContent(), 
								holder.image_img, BitmapFactory.decodeResource(ctx.getResources(), 
										R.drawable.load_img_whrite));
					}
                    holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
                    	@Override
                    	public void onClick(View arg0) {
                    		WindowsUtil.getInstance().goShowPhotoActivity(ctx, 
                    				(vo.getContent() + ",").split(","), "URL");
                    	}
                    });
                    holder.image_img.setTag(vo);
				} else if (vo.getType().equals("VOICE")) {
					holder.voice_length_text.setText(vo.getLength() + "”");
					if (vo.getReadStatus().equals("N")) {
						holder.voice_length_text.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.icon_unread, 0);
					} else {
						holder.voice_length_text.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, 0, 0);
					}
					holder.tv_content_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								messageService.updateMessageNoRead(vo.getId());
								playSound(vo.getContent(), holder.voice_img);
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
	}
	
	public void playSound(String name, final ImageView voicePlay) {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.setDataSource(name);
			player.prepare();
			player.start();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
