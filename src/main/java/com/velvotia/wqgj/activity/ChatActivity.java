/*
 * Runs a single chat conversation screen. It loads the stored messages for the conversation key
 * passed in the launching intent and shows them in a pull-to-refresh list. The user can send text
 * with inline emoji images, photos from the camera or gallery, and hold-to-record voice clips.
 * Every send takes the same path: sendMsg builds a local message marked as sending, appends it to
 * the shared list and fills the shared group summary; sendMsgCallback then copies that state and
 * posts it to the server; setData records the outcome and saves the message and group locally.
 * While the screen is started it listens for a broadcast that carries incoming messages and
 * appends them to the same list.
 */
package com.velvotia.wqgj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.ChatAdapter;
import com.velvotia.wqgj.adapter.GridViewFaceAdapter;
import com.velvotia.wqgj.service.MessageService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.AsyncDataLoader.Callback;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.FileUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.MessageGroupVO;
import com.velvotia.wqgj.vo.MessageVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.PullToRefreshListView;
import com.velvotia.wqgj.widget.PullToRefreshListView.OnRefreshListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The list in data is shared by the adapter, sendMsg and the broadcast receiver, so all three add
 * to the same list and rely on notifyDataSetChanged to redraw it.
 */
public class ChatActivity extends BaseActivity {
	private EditText content_edit;
	private TextView albums_text,camera_text,titleText,face_text;
	private Context ctx;
	private Button change_btn, send_btn, speak_message_btn, more_btn;
	private PopupWindow selectWindow;
	private ImageButton backBtn;
	private MessageService messageService;
	/**
	 * Static, so it can be read without an instance of this screen; it is set from the launching
	 * intent, sent with every request and reset to empty in onDestroy.
	 */
	public static String usersKey = "";
	/**
	 * Raw bytes of the last gallery pick, kept only until they are decoded into imageBit.
	 */
	private byte[] contentPicByte;
	/**
	 * Picture for the next image send; onActivityResult writes it and each send callback copies it
	 * when the callback is created.
	 */
	private Bitmap imageBit;
	private PullToRefreshListView chatListView;
	private ChatAdapter adapter;
	//语音相关
    private MediaRecorder recorder;
    private ImageView ampImg;
    private View select_view;
    /**
     * Press and release times in milliseconds; their difference gives the voice length in whole
     * seconds.
     */
    private long startdate,enddate;
    private int timelength = 0;
    /**
     * Path of the current recording, or null when startRecording failed.
     */
    private String voideName = "";//录音地址
    /**
     * Message kind for the next send: "TEXT", "VOICE" or "IMAGE". It must be set before sendMsg,
     * which copies it into the message, and before sendMsgCallback, which picks the upload form
     * from it.
     */
    private String type;
    private PopupWindow recordMCWindow;
    private UserVO user;
    /**
     * Replaced by the list loaded in loadMsgCallback; the adapter is built on that list, so later
     * additions here appear after notifyDataSetChanged.
     */
    private List<MessageVO> data = new ArrayList<MessageVO>();
    private HttpUtil httpUtil;
    private String result = "";
    private GridView pub_faces;
    private GridViewFaceAdapter gridAdapter;
    private InputMethodManager imm;
    private View voice_rcd_hint_window;
	//点击时触发
	private OnClickListener clickListener = new OnClickListener() {
		// One listener serves the back button, the input bar buttons, the three entries of the
		// option popup and the text field, and tells them apart by view id.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft://点击返回
				finish();
				break;
			// The camera is told to write the full picture to a fixed temp file; request code 1
			// makes onActivityResult read that same file back.
			case R.id.camera_text://打开相机
                selectWindow.dismiss();
				String sdroot = LocalMemoryUtil.getInstance().getSdcardrootpath();
				File dir = new File(sdroot + "/wqgj/temp/");
				// The folder is created first so the output path exists before the camera is
				// started.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Log.i("ChatActivity", "--------写入的地址是:"+sdroot + "/wqgj/temp/chatimg.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdroot + "/wqgj/temp/","chatimg.jpg" )));
                startActivityForResult(intent, 1);
				break;
			// Request code 0 sends the gallery result to the stream-copy branch of
			// onActivityResult.
			case R.id.albums_text: //选择相册
                selectWindow.dismiss();
	    		Intent i = new Intent(); 
	    		i.setType("image/*"); 
	    		i.setAction(Intent.ACTION_GET_CONTENT); 
	    		startActivityForResult(i, 0);
                break;
			case R.id.face_text: //选择表情
				showOrHideIMM();
                selectWindow.dismiss();
                break;
			case R.id.btn_send: //发送消息
				// Whitespace-only text is rejected, but the untrimmed text is what gets sent.
				if (!TextUtils.isEmpty(content_edit.getText().toString().trim())) {
					type = "TEXT";
					// sendMsg runs first so that the message and type it sets are the values the
					// new callback copies.
					sendMsg(content_edit.getText().toString(), 0);
					new AsyncDataLoader(sendMsgCallback()).execute();
				} else{
					ToastUtil.show(ctx, "请输入内容");//请输入内容
				}
				break;
			case R.id.change_btn:
				changeBtn();
				break;
			case R.id.more_btn://更多
				// The keyboard is hidden first. If the emoji grid is hidden, the option popup
				// opens at the bottom left, 80 pixels up; if the grid is showing, this press only
				// hides the grid.
				imm.hideSoftInputFromWindow(speak_message_btn.getWindowToken(), 0);
				if(pub_faces.getVisibility() == View.GONE){
					selectWindow.showAtLocation(chatListView,
							Gravity.LEFT | Gravity.BOTTOM, 0, 80);
				}else{
					pub_faces.setVisibility(View.GONE);
				}
				break;
			case R.id.et_content:
				//显示输入法
				imm.showSoftInput(content_edit, 0);
				pub_faces.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reads the recorder's peak amplitude and hands it to updateBarHandler. Together they form a
	 * loop, because the handler posts this runnable again after each message. Once stopRecording
	 * sets recorder to null, run sends no message and the loop ends.
	 */
	Runnable updateThread = new Runnable() {
        public void run() {
            if (recorder != null) {
                int max = recorder.getMaxAmplitude();
                Message msg = updateBarHandler.obtainMessage();
                msg.arg1 = max;
                updateBarHandler.sendMessage(msg);
            }else{
            	updateBarHandler.removeCallbacks(updateThread);
            }
        }
    };

    Handler updateBarHandler = new Handler() {
        public void handleMessage(Message msg) {
            int max = msg.arg1;
            // Sorts the peak amplitude into seven level images. For example, a reading of 3000
            // shows amp2, 9000 shows amp4, and 20000 reaches the final else and shows amp7. A zero
            // reading leaves the image unchanged.
            if (max > 0) {
                if (max < 1000) {
                	ampImg.setBackgroundResource(R.drawable.amp1);
                } else if (max < 5000 && max > 1000) {
                	ampImg.setBackgroundResource(R.drawable.amp2);
                } else if (max < 8000 && max > 5000) {
                	ampImg.setBackgroundResource(R.drawable.amp3);
                } else if (max < 10000 && max > 8000) {
                	ampImg.setBackgroundResource(R.drawable.amp4);
                } else if (max < 12000 && max > 10000) {
                	ampImg.setBackgroundResource(R.drawable.amp5);
                }else if (max < 13000 && max > 12000) {
                	ampImg.setBackgroundResource(R.drawable.amp6);
                }else {
                	ampImg.setBackgroundResource(R.drawable.amp7);
                }
            }

            // This repost keeps the polling going, with no delay between one reading and the next.
            updateBarHandler.post(updateThread);
        }
    };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before setListeners, since it looks up the views and builds the popups
		// that the listeners are attached to.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_view);
		ctx = ChatActivity.this;
		Setting.setSettings(ctx);
		httpUtil = new HttpUtil(ctx);
		messageService = new MessageService(ctx);
		initView();
		setListeners();
	}
	
	private void initView() {
		//获取输入法打开键盘的服务  
		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// The keyboard stays closed when the screen opens and is shown only by the explicit
		// showSoftInput calls.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		backBtn = (ImageButton) findViewById(R.id.titleLeft);
		change_btn = (Button) findViewById(R.id.change_btn);
		titleText = (TextView) findViewById(R.id.titleText);
		more_btn = (Button) findViewById(R.id.more_btn);
		speak_message_btn = (Button) findViewById(R.id.speak_message_btn);
		send_btn = (Button) findViewById(R.id.btn_send);
		content_edit = (EditText) findViewById(R.id.et_content);
		chatListView = (PullToRefreshListView)findViewById(R.id.listview);
		pub_faces = (GridView) findViewById(R.id.pub_faces);
		//录音提示窗
		voice_rcd_hint_window = getLayoutInflater().inflate(R.layout.voice_rcd_hint_window, null,false);
		// The recording hint popup takes half the window's width and height; ampImg inside it is
		// the image that updateBarHandler changes.
		recordMCWindow = new PopupWindow(voice_rcd_hint_window, Global.getWindowWidth(ctx) / 2, Global.getWindowHeight(ctx) / 2, true);
		recordMCWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		ampImg = (ImageView) voice_rcd_hint_window.findViewById(R.id.volume);
		//聊天窗按钮界面
		select_view = getLayoutInflater().inflate(R.layout.chat_popwindow_view, null,false);
		selectWindow = new PopupWindow(select_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	 	selectWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
	 	selectWindow.setFocusable(true);
		selectWindow.setOutsideTouchable(true);
		selectWindow.update();
		camera_text = (TextView) select_view.findViewById(R.id.camera_text);
		albums_text = (TextView) select_view.findViewById(R.id.albums_text);
		face_text = (TextView) select_view.findViewById(R.id.face_text);

		user = Setting.getUser();
		// The adapter is created only by loadMsgCallback, which is started only here when extras
		// are present; sendMsg, setData and the receiver all use that adapter.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			groupname = bundle.getString("groupname");
			usersKey = bundle.getString("usersKey");
			groupImg = bundle.getString("groupImg");
			//显示聊天标题
			titleText.setText(groupname);
			//更新消息组
			messageService.updateMessageGroup(usersKey);
			new AsyncDataLoader(loadMsgCallback).execute();
		}
		gridAdapter = new GridViewFaceAdapter(this);
		pub_faces.setAdapter(gridAdapter);
	}
	
	/**
	 * Toggles between the emoji grid and the keyboard so that only one of them is up at a time.
	 */
	private void showOrHideIMM() {
		if (pub_faces.getVisibility() == View.GONE) {
			imm.hideSoftInputFromWindow(face_text.getWindowToken(), 0);
			pub_faces.setVisibility(View.VISIBLE);
		} else {
			imm.showSoftInput(content_edit, 0);
			pub_faces.setVisibility(View.GONE);
		}
	}	


	
	//设置设置监听
	private void setListeners() {
		backBtn.setOnClickListener(clickListener);
		change_btn.setOnClickListener(clickListener);
		more_btn.setOnClickListener(clickListener);
		send_btn.setOnClickListener(clickListener);
		
		camera_text.setOnClickListener(clickListener);
		albums_text.setOnClickListener(clickListener);
		face_text.setOnClickListener(clickListener);
		
		content_edit.setOnClickListener(clickListener);
		
		// Pull-to-refresh loads nothing more and ends the refresh state straight away.
		chatListView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				chatListView.onRefreshComplete();
			}
		});
		
		// Press-and-hold recording: ACTION_DOWN opens the hint popup, starts amplitude polling and
		// starts the recorder, and ACTION_UP stops the recorder and sends the clip. Both steps
		// need mounted external storage; without it only a toast is shown. Returning false leaves
		// the event to the button's own handling.
		speak_message_btn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						try {
							recordMCWindow.showAtLocation(chatListView,Gravity.CENTER, 0, 0);
							speak_message_btn.setText("正在录音...");
							// post only queues the runnable on this thread, so it first runs after
							// onTouch returns, by which time startRecording has created the
							// recorder.
							updateBarHandler.post(updateThread);
							voideName = startRecording();
							if(voideName==null){
								ToastUtil.show(ChatActivity.this, "录音时发生异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(event.getAction()==MotionEvent.ACTION_UP){
						try {
							stopRecording();
							sendVoiceMessage();
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							recordMCWindow.dismiss();
							speak_message_btn.setText("按住录音");
						}
					}
				}else{
					ToastUtil.show(ChatActivity.this, "SD卡未装载,请插入SD卡后重新尝试!");
				}
				return false;
			}
		});
		
		//点击表情的事件监听
		pub_faces.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag text stays in the field as characters under the image span, so the sent
				// text carries the tag and not the picture.
				SpannableString ss = new SpannableString(view.getTag().toString());
				Drawable d = getResources().getDrawable((int)gridAdapter.getItemId(position));
				// The bounds give the drawable its drawn size inside the span.
				d.setBounds(0, 0, 35, 35);//设置表情图片的显示大小
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				ss.setSpan(span, 0, view.getTag().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The face goes in at the cursor and the cursor then moves to the end: with
				// "ab|cd" the face lands between b and c and the cursor ends up after d.
				content_edit.getText().insert(content_edit.getSelectionStart(), ss);
				// 将光标移到文本末尾
				content_edit.setSelection(content_edit.getText().length());
			}
		});
	}

	/**
	 * Whole seconds come from integer division. A press at 10000 ms released at 12500 ms gives
	 * 2500 / 1000 = 2. A 900 ms press gives 0, which shows only the too-short toast and sends
	 * nothing.
	 */
	private void sendVoiceMessage() {
		String timems = ((enddate - startdate)/1000)+"";
		timelength = Integer.valueOf(timems);
		if(timelength<1){
			ToastUtil.show(this, "录音时间过短");
		}else{
			type = "VOICE";
			sendMsg(voideName, timelength);
			new AsyncDataLoader(sendMsgCallback()).execute();
		}
	}
	
	/**
	 * Release and the null assignment sit in finally, so the recorder is freed even if stop
	 * throws, and the null ends the amplitude loop.
	 */
	private void stopRecording() {
		enddate = new Date().getTime();
		try {
			recorder.stop();
		} finally {
			recorder.release();
			recorder = null;
		}
	}
	
	/**
	 * Returns the output path, or null on any failure. startdate is taken before setup, so setup
	 * time counts toward the clip length.
	 */
	private String startRecording() {
		String path = null;
		try {
			startdate = new Date().getTime();
			UUID uuid =UUID.randomUUID();
			String filename = uuid.toString()+".amr";
			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
			recorder = new MediaRecorder();

			recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
			// Each clip gets a random UUID file name under the voice folder on external storage,
			// so clips do not overwrite one another.
			path = sdcard + "/wqgj/chat/voice"+ "/" + filename;
			String paths = sdcard + "/" + "/wqgj/chat/voice";
			if(!(new File(sdcard + "/wqgj/chat")).exists()){
				(new File(sdcard + "/wqgj/chat")).mkdirs();
			}
			if(!(new File(paths)).exists()){
				(new File(paths)).mkdirs();
			}
			// The file is created empty before setOutputFile; its parent folders are made just
			// above.
			if(!(new File(path)).exists()){
				(new File(path)).createNewFile();
			}
			recorder.setOutputFile(path);
			
			recorder.prepare();

			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	
	/**
	 * Switches the input bar between voice mode (hold button only, keyboard hidden) and text mode
	 * (text field and send button, keyboard shown); the icon on change_btn shows the other mode.
	 */
	private void changeBtn(){
		if (speak_message_btn.getVisibility() == View.GONE) {
			speak_message_btn.setVisibility(View.VISIBLE);
			change_btn.setBackgroundResource(R.drawable.text_icon);
			content_edit.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(speak_message_btn.getWindowToken(), 0);
		} else {
			speak_message_btn.setVisibility(View.GONE);
			content_edit.setVisibility(View.VISIBLE);
			send_btn.setVisibility(View.VISIBLE);
			change_btn.setBackgroundResource(R.drawable.dj_n);
			//显示输入法
			imm.showSoftInput(content_edit, 0);
		}
	}
	
	/**
	 * onStart loads the history for usersKey into data; onFinish builds the adapter on that list
	 * and scrolls to the last message.
	 */
	private Callback loadMsgCallback = new Callback() {
		public void onStart() {
			data = messageService.getMessageList(usersKey);
		}

		public void onPrepare() {

		}

		public void onFinish() {
			adapter = new ChatAdapter(ctx, data,messageService);
			chatListView.setAdapter(adapter);
			chatListView.setSelection(data.size() - 1);
		}
	};
	
	//发送
	// Each send keeps its own message, inputs and reply: the next send may start before this one ends.
	private Callback sendMsgCallback() { return new Callback() {
		// The copies are taken when sendMsgCallback is called, so sendMsg must already have set
		// message and type for this send.
		final MessageVO message = ChatActivity.this.message;
		final String type = ChatActivity.this.type, voideName = ChatActivity.this.voideName, text = content_edit.getText().toString();
		final int timelength = ChatActivity.this.timelength;
		final Bitmap imageBit = ChatActivity.this.imageBit;
		String result = "";
		public void onStart() {// 发送的操作
			try {
				// Voice and image sends post a multipart file part with an empty content field,
				// and text goes as the content field only. The voice send reads the whole clip
				// file into memory.
				if(type.equals("VOICE")){//语音
					result = httpUtil.post("/message/sendMsg", putParam(type, timelength, ""),
							new FormFileVO[] { new FormFileVO("voiceFile.amr", FileUtil.getFileByte(new File(voideName)),   
	                        "iMessageFile", "application/x-jpg","V") });
				}else if(type.equals("IMAGE")){
					result = httpUtil.post("/message/sendMsg", putParam(type, 0, ""),new FormFileVO[]{new FormFileVO("imageFile.jpg", BitmapUtil.BitmapToBytes(imageBit), "iMessageFile", "application/x-jpg","I")});
				}else{
					result = httpUtil.post("/message/sendMsg", putParam("TEXT", 0, text));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure resets the reply to empty before setData checks it.
				result = "";
			}
		}
		public void onPrepare() {

		}

		public void onFinish() {
			// 处理任务完后的UI操作
			setData(message, result);
		}
	}; }
	
	/**
	 * Marks the message sent ("Y") or failed ("N") and the group "YF" or "WF", based on
	 * checkResult, then saves both and clears the input field. The message is the same object
	 * already in data, so its list row updates in place.
	 */
	private void setData(MessageVO message, String result) {
		try {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				message.setSendStatus("Y");
				group.setLastStatus("YF");
			} else {
				message.setSendStatus("N");
				group.setLastStatus("WF");
			}
			messageService.saveMessage(message);
			messageService.saveToMessageGroup(group);
			adapter.notifyDataSetChanged();
			chatListView.setSelection(data.size() - 1);
			content_edit.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only groupname and content are Base64-encoded; length, type and usersKey go as plain values.
	 */
	private JSONObject putParam(String type,int length,String content) throws Exception {// 放入请求的参数
		JSONObject paramObj = new JSONObject();
		paramObj.put("length", length);
		paramObj.put("type", type);
		paramObj.put("usersKey", usersKey);
		paramObj.put("groupname", Base64Util.getInstance().encode(groupname));
		paramObj.put("content", Base64Util.getInstance().encode(content));
		return paramObj;
	}
	
	private MessageGroupVO group = new MessageGroupVO();
	private MessageVO message = new MessageVO();
	private String groupname,groupImg;
	/**
	 * Builds the outgoing message with status "O" (sending) and server id 0, and fills the shared
	 * group summary. The preview depends on the part of usersKey after the first "|". For "abc|0"
	 * that part is "0", and the preview has no sender prefix, e.g. just the voice placeholder. For
	 * any other suffix it reads "name：" plus the text or placeholder. A key with no "|" is
	 * compared whole.
	 */
	private void sendMsg(String content,int length) {
		MessageVO vo = new MessageVO();
		vo.setContent(content);
		vo.setCreatetime(TimeUtil.getInstance().getNowtime());
		vo.setCreateuser(user.getName());
		vo.setCreateuserId(user.getId());
		vo.setLength(length);
		vo.setUsersKey(usersKey);
		vo.setReadStatus("Y");
		vo.setSendStatus("O");  //O发送中、Y已发送、N发送失败
		vo.setServerId(0l);
		vo.setTopImg(user.getHeadImg());
		vo.setType(type);
		
		//更新消息
		group.setType("MESSAGE_NEW");
		group.setCreateuser(user.getId().toString());
		group.setCreateuserId(user.getId());
		group.setGroupName(groupname);
		group.setGroupImg(groupImg);
		group.setLastContent(vo.getCreateuser()+"："+vo.getContent());
		if(usersKey.substring(usersKey.indexOf("|")+1,usersKey.length()).equals("0")){
			group.setLastContent(vo.getContent());
			if(vo.getType().equals("VOICE")){
				group.setLastContent("[语音]");
			}else if(vo.getType().equals("IMAGE")){
				group.setLastContent("[图片]");
			}
		}else{
			if(vo.getType().equals("VOICE")){
				group.setLastContent(vo.getCreateuser()+"："+"[语音]");
			}else if(vo.getType().equals("IMAGE")){
				group.setLastContent(vo.getCreateuser()+"："+"[图片]");
			}
		}
		
		group.setLastCUser(vo.getCreateuser());
		group.setUsersKey(vo.getUsersKey());
		group.setLastCtime(vo.getCreatetime());
		
		// "YD" is the group status while the send is pending; setData replaces it with "YF" or
		// "WF".
		group.setLastStatus("YD");
		
		// message must point at this new object before sendMsgCallback copies it.
		message = vo;
		data.add(vo);	
    	adapter.notifyDataSetChanged();	
    	chatListView.setSelection(data.size()-1);
	}

	@Override
	protected void onDestroy() {
		// Clears the static key so it no longer names this conversation once the screen is gone.
		super.onDestroy();
		usersKey = "";
		Global.WINDOW_STATUS = false;
		if(recorder!=null){
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with registerReceiver in onStart, so the receiver is registered only between
		// onStart and onStop.
		unregisterReceiver(iMessageReceiver);
		Global.WINDOW_STATUS = false;
		// Stopping the screen mid-recording stops and frees the recorder; onDestroy does the same.
		if(recorder!=null){
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("android.intent.IMESSAGE");  
		registerReceiver(iMessageReceiver, myIntentFilter);
		// Global.WINDOW_STATUS stays true while this screen is started; onStop and onDestroy set
		// it to false.
		Global.WINDOW_STATUS = true;
	}
	
	private BroadcastReceiver iMessageReceiver = new BroadcastReceiver(){
		public void onReceive(Context ctx, Intent intent) {
	       if(intent.getAction().equals("android.intent.IMESSAGE")){
	    	   // An int extra "name" equal to 1 marks a new incoming message; any other value is
	    	   // ignored, including the default -1 when the extra is missing.
	    	   int status = intent.getIntExtra("name", -1);
	    	   switch (status) {
	    	   		case 1:
	    	   			MessageVO messagevo = (MessageVO)intent.getSerializableExtra("messagevo");
	    	   			// The group row for this key is updated, then the message is appended and
	    	   			// the list is re-bound and scrolled to the end.
	    	   			messageService.updateMessageGroup(usersKey);
						data.add(messagevo);
						adapter.notifyDataSetChanged();
						chatListView.setAdapter(adapter);
						chatListView.setSelection(data.size() - 1);
						break;
					default:
						break;
	    	   }
	       }
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Cancelled or failed picks do nothing.
	    if (resultCode == Activity.RESULT_OK) {
	    	//获取图片
	    	Uri uri;
	    	switch (requestCode) {
	    	// Gallery: the content is copied into memory in 1024-byte chunks, decoded to a bitmap
	    	// and saved locally. The saved file name becomes the message content, and the bitmap
	    	// is what gets uploaded.
	    	case 0:
	    		uri = data.getData(); 
	    		InputStream is;
	    		try {
	    			is = getContentResolver().openInputStream(uri);
	    			ByteArrayOutputStream outputstream = new ByteArrayOutputStream(  
	    					1024);  

	    			byte[] byte_tmp = new byte[1024];  
	    			while (true) {  
	    				int read = is.read(byte_tmp);  
	    				if (read == -1) {  
	    					break;  
	    				}  
	    				outputstream.write(byte_tmp, 0, read);  
	    			}  
	    			contentPicByte = outputstream.toByteArray();  
	    			outputstream.flush();  
	    			outputstream.close();
	    			imageBit = BitmapUtil.BytesToBimap(contentPicByte);
	    			type = "IMAGE";
					String filename = LocalMemoryUtil.getInstance().saveBitmap(imageBit);
					sendMsg(filename, 0);
					new AsyncDataLoader(sendMsgCallback()).execute();
	    		} catch (Exception e) {
					LogUtil.info(e);
				}
	    		break;
	    	case 1:    		
				try {
					// With storage present, the full picture is read back from the temp file the
					// camera wrote; otherwise the bitmap in the "data" extra is used.
					boolean flg = LocalMemoryUtil.getInstance().isHasSdcard();
					if(flg){
						//读取拍照保存的图片
						String sdroot = LocalMemoryUtil.getInstance().getSdcardrootpath();
						Bitmap bitmap = LocalMemoryUtil.getInstance().getImageBitmap(sdroot + "/wqgj/temp/" + "chatimg.jpg");
						imageBit = bitmap;
					}else{
						 /*extend.getExtras()获得的是一个Bundle 
						 extraIntent.getExtras().get("data")是一个Object对象.
						 extraIntent.getExtras().get("data")强制转换为Bitmap对象
						 */
						Bundle extras = data.getExtras();
						if(extras!=null){
							//获取Intent的extra值  
							Bitmap bitmap  = (Bitmap) extras.get("data");
							imageBit = bitmap;
						}else{
							ToastUtil.show(ctx, "拍照异常,未获取到照片信息!");
						}
					}
					// Both camera branches end in the same send steps as the gallery case.
					type = "IMAGE";
					String filename = LocalMemoryUtil.getInstance().saveBitmap(imageBit);
					sendMsg(filename, 0);
					new AsyncDataLoader(sendMsgCallback()).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
	    	}
	      }
	}
	
}
