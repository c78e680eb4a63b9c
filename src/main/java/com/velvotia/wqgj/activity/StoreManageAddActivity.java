/*
 * Collects a new store's name, phone, address, contact, contact phone, type and photos, then posts
 * them to "/shops/submitshops". The starting address and coordinates arrive as intent extras, and
 * photos come back from the camera or an image picker through onActivityResult. Each photo becomes
 * a grid item placed before the trailing "add" tile. Submit runs check() first, then hands
 * submitDataCallBack to AsyncDataLoader: onStart builds the Base64-encoded JSON and PNG file
 * parts, and onFinish checks the reply and sets flg. back() reads flg to decide whether to ask
 * before leaving.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvotia.wqgj.adapter.WorkReportedAddPhotoAdapter;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AsyncDataLoader;
import com.velvotia.wqgj.tools.Base64Util;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.CheckSDCardUtil;
import com.velvotia.wqgj.tools.HttpUtil;
import com.velvotia.wqgj.tools.LocalMemoryUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.ProductListDialog;
import com.velvotia.wqgj.tools.ResultUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;
import com.velvotia.wqgj.tools.WindowsUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.LocationVO;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;
import com.velvotia.wqgj.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreManageAddActivity extends BaseActivity implements View.OnClickListener {

  private ImageView titleBack;
  private Button submit;
  private LinearLayout history;
  private MyGridView gridView;
  private AlertDialog deletePicalertDialog;
  private EditText name;
  private EditText telphone;
  private EditText linkman;
  private EditText linkphone;
  private EditText address;
  private Button typeBtn;
  /**
   * Stays "" until an entry is picked in the type dialog; check() refuses to submit while it is
   * empty, and putWorkReportedJSONObject sends this field rather than the button text.
   */
  private String typeStr = "";
  private HttpUtil httpUtil;
  /**
   * Grid entry last clicked; the delete dialog removes exactly this object, so the grid listener
   * sets it before showing that dialog.
   */
  private WorkReportedAddPhotoVO item;
  /**
   * Backing list shared with the adapter; setData seeds it with the "add" tile, and photos are
   * inserted at index 0 so that tile stays last, which the upload loop in onStart relies on.
   */
  private List<WorkReportedAddPhotoVO> data = new ArrayList<WorkReportedAddPhotoVO>();
  private WorkReportedAddPhotoAdapter adapter;
  private LayoutInflater inflater;
  private View contentView;
  private PopupWindow popupwindow;
  private LinearLayout params_layout;
  private Button pop_photo_add;
  private Button pop_photo_add_HD;
  private Button pop_photo_albums;
  /**
   * Target file handed to the camera; the request-15 branch of onActivityResult reads it back, so
   * it must hold the same file from launch until the result arrives.
   */
  private File pictureFile;
  private ProgressDialog progressDialog = null;// 进度条
  /**
   * Filled only when the activity was started with extras; its latitude and longitude go into the
   * submitted JSON.
   */
  private LocationVO locationVO = null;
  private byte[] contentPicByte;// 读取返回图片的字节
  /**
   * File path of the most recently added image; setDataUpdateAdapter stores it on the new item and
   * takes the upload file name from its last segment.
   */
  private String path;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.storemanage_add);
    // initView must run first because setListener attaches to views found there and setData needs
    // gridView.
    initView();
    setListener();
    setData();
  }

  private void initView() {
    titleBack = (ImageView) findViewById(R.id.titleBack);
    params_layout = (LinearLayout) findViewById(R.id.params_layout);
    history = (LinearLayout) findViewById(R.id.history);
    submit = (Button) findViewById(R.id.submit);
    gridView = (MyGridView) findViewById(R.id.gridView);
    name = (EditText) findViewById(R.id.name);
    telphone = (EditText) findViewById(R.id.telphone);
    address = (EditText) findViewById(R.id.address);
    linkman = (EditText) findViewById(R.id.linkman);
    linkphone = (EditText) findViewById(R.id.linkphone);
    httpUtil = new HttpUtil(this);
    typeBtn = (Button) findViewById(R.id.typeBtn);

    // Reads the "address", "lat" and "lng" extras into a LocationVO; the address also prefills the
    // address field.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      locationVO = new LocationVO();
      locationVO.setAddress(bundle.getString("address"));
      locationVO.setLatitude(bundle.getDouble("lat"));
      locationVO.setLongitude(bundle.getDouble("lng"));
    }
    address.setText(locationVO.getAddress());

    // Built once and reused for every delete; confirming removes the current item from the shared
    // list and refreshes the grid.
    deletePicalertDialog = new AlertDialog.Builder(this).setTitle("确定要删除该照片吗？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            data.remove(item);
            adapter.notifyDataSetChanged();
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {}
        }).create();
    typeBtn.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // A fresh dialog is created on each click, offering a fixed list of five store types.
        final ProductListDialog listDialog = new ProductListDialog(StoreManageAddActivity.this, R.style.ProductDialog);
        listDialog.data = new String[]{"卖场", "超市", "专柜", "便利店", "副食店"};
        listDialog.show();
        // 设置默认选中
        listDialog.type.setText(((Button) v).getText().toString());
        listDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Button text and typeStr come from the same adapter item, so what is shown always
            // matches what will be submitted.
            typeBtn.setText(((Adapter) parent.getAdapter()).getItem(position).toString());
            typeStr = ((Adapter) parent.getAdapter()).getItem(position).toString();
            listDialog.dismiss();
          }
        });
      }
    });
  }

  private void setListener() {
    titleBack.setOnClickListener(this);
    submit.setOnClickListener(this);
    history.setOnClickListener(this);
  }

  /**
   * Adds the single "add" tile, wires the adapter, and decides per click whether a tile adds a
   * photo or asks to delete one.
   */
  public void setData() {
    WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
    vo.setType("add");
    vo.setPicture(((BitmapDrawable) getResources().getDrawable(R.drawable.add_icon)).getBitmap());
    data.add(vo);
    adapter = new WorkReportedAddPhotoAdapter(this, 0, 0, data);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        item = (WorkReportedAddPhotoVO) ((Adapter) parent.getAdapter()).getItem(position);
        if (item.getType().equals("add")) {//判断点击时是否加号(无删除功能)
          // Branches on the user's album and camera flags: both allowed, or neither, shows the
          // popup with all three buttons; one allowed launches that source directly, after the
          // storage check passes.
          if (Setting.getUser().getAlbum() && Setting.getUser().getCamera()) {
            inflater = LayoutInflater.from(StoreManageAddActivity.this);
            contentView = inflater.inflate(R.layout.information_collection_add_photo_popupwindow, null);
            pop_photo_add = (Button) contentView.findViewById(R.id.pop_photo_add);
            pop_photo_add_HD = (Button) contentView.findViewById(R.id.pop_photo_add_HD);
            pop_photo_albums = (Button) contentView.findViewById(R.id.pop_photo_albums);
            pop_photo_add.setOnClickListener(StoreManageAddActivity.this);
            pop_photo_add_HD.setOnClickListener(StoreManageAddActivity.this);
            pop_photo_albums.setOnClickListener(StoreManageAddActivity.this);
            popupwindow = publicPopupwindow.getInstance().showAddVideo(StoreManageAddActivity.this, contentView,
              params_layout);
          } else if (Setting.getUser().getAlbum()) {
            if (CheckSDCardUtil.getInstance().checkSDCard(StoreManageAddActivity.this)) {
              // 相册
              Intent pa_intent = new Intent();
              pa_intent.setType("image/*");
              pa_intent.setAction(Intent.ACTION_GET_CONTENT);
              startActivityForResult(pa_intent, 0);
            }
          } else if (Setting.getUser().getCamera()) {
            if (CheckSDCardUtil.getInstance().checkSDCard(StoreManageAddActivity.this)) {
              // 照相机
              Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
              // With EXTRA_OUTPUT the camera writes the full image into pictureFile, which the
              // request-15 branch then reads.
              pictureFile = CameraActivity.getOutputMediaFile(1);
              intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
              startActivityForResult(intent, 15);
            }
          } else {
            inflater = LayoutInflater.from(StoreManageAddActivity.this);
            contentView = inflater.inflate(R.layout.information_collection_add_photo_popupwindow, null);
            pop_photo_add = (Button) contentView.findViewById(R.id.pop_photo_add);
            pop_photo_add_HD = (Button) contentView.findViewById(R.id.pop_photo_add_HD);
            pop_photo_albums = (Button) contentView.findViewById(R.id.pop_photo_albums);
            pop_photo_add.setOnClickListener(StoreManageAddActivity.this);
            pop_photo_add_HD.setOnClickListener(StoreManageAddActivity.this);
            pop_photo_albums.setOnClickListener(StoreManageAddActivity.this);
            popupwindow = publicPopupwindow.getInstance().showAddVideo(StoreManageAddActivity.this, contentView,
              params_layout);
          }
        } else {
          // Any tile other than "add" is a photo, so clicking it asks to delete the item just
          // stored.
          deletePicalertDialog.show();
        }
      }
    });
    // ColorDrawable(0) is a fully transparent color, so pressed tiles show no highlight.
    gridView.setSelector(new ColorDrawable(0));
  }

  /**
   * Shared click handler for the title bar, submit, history and popup buttons, dispatched by view
   * id.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.titleBack:
        back();
        break;
      case R.id.history:
        WindowsUtil.getInstance().goWorkReportedActivity(this);
        break;
      case R.id.handler_layout:// 选择联系人
        Intent i = new Intent(this, ContactSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_radio", true);
        bundle.putString("from", "WorkReport");
        i.putExtras(bundle);
        startActivityForResult(i, 9);
        break;
      case R.id.submit:// 提交
        // check() returns "" when every field is filled, otherwise the message for the first
        // missing field, which is shown as a toast.
        String pass = check();
        if (pass.equals("")) {
          new AsyncDataLoader(submitDataCallBack).execute();
        } else {
          ToastUtil.show(this, pass);
        }
        break;
      case R.id.datetime_layout:
      case R.id.determine:
      case R.id.cancel:
        popupwindow.dismiss();
        break;
      case R.id.pop_photo_add:
      case R.id.pop_photo_add_HD:
        if (CheckSDCardUtil.getInstance().checkSDCard(this)) {
          // 照相机
          Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
          pictureFile = CameraActivity.getOutputMediaFile(1);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
          startActivityForResult(intent, 15);
          // The popup is dismissed only when the storage check passes and the camera was launched.
          popupwindow.dismiss();
        }
        break;
      case R.id.pop_photo_albums:
        if (CheckSDCardUtil.getInstance().checkSDCard(this)) {
          // 相册
          Intent pa_intent = new Intent();
          pa_intent.setType("image/*");
          pa_intent.setAction(Intent.ACTION_GET_CONTENT);
          startActivityForResult(pa_intent, 0);
          popupwindow.dismiss();
        }
        break;
      case R.id.makeacopy_layout:
        // 选择抄送人
        Intent i1 = new Intent(this, ContactSelectActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("is_radio", false);
        bundle1.putString("from", "MakeCopy");
        i1.putExtras(bundle1);
        startActivityForResult(i1, 20);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      // --------相册返回结果处理--------
      if (requestCode == 0) {
        if (resultCode == RESULT_OK) {
          try {
            // Copies the whole picked image into memory in 1024-byte chunks until read reports end
            // of stream.
            Uri uri = data.getData();
            InputStream is = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int lenth;
            while ((lenth = is.read(buffer)) >= 0) {
              outputStream.write(buffer, 0, lenth);
            }
            contentPicByte = outputStream.toByteArray();
            outputStream.flush();
            outputStream.close();
            Bitmap imageBit = BitmapUtil.BytesToBimap(contentPicByte);
            // copyImages stores the bitmap as a local file and returns its path, so the item gets
            // a real file name for the upload.
            path = VideoAudioOperatingUtil.getInstance().copyImages(imageBit);
            setDataUpdateAdapter(imageBit, "photo");
          } catch (Exception e2) {
            LogUtil.info(e2);
          }
        } else {
          // A cancelled pick returns at once, skipping the other request-code checks.
          return;
        }
      }
      // --------相册-选择结果处理-----
      if (requestCode == 1) {
        try {
          if (resultCode == 1) {
            path = data.getExtras().getString("path");
            Bitmap bit = LocalMemoryUtil.getInstance().getImageBitmap(path);
            setDataUpdateAdapter(bit, "photo");
          }
        } catch (Exception e2) {
          LogUtil.info(e2);
        }
      }
      if (requestCode == 20) {
        if (data != null) {
          Bundle b = data.getExtras();
        }
      }
      // --------照相结果处理-----
      if (requestCode == 15) {
        try {
          // Re-encodes the captured image through newBitmapToBytes and overwrites the same file,
          // then reloads it as a bitmap for the grid.
          byte[] b = BitmapUtil.newBitmapToBytes(pictureFile.getAbsolutePath());
          FileOutputStream fos = new FileOutputStream(pictureFile);
          fos.write(b);
          fos.close();
          path = pictureFile.getAbsolutePath();
          Bitmap bitmap = BitmapUtil.tryGetBitmap(pictureFile.getAbsolutePath(), 0, 0);
          setDataUpdateAdapter(bitmap, "photo");
        } catch (Exception e) {}
      }
    } catch (Exception e) {
      LogUtil.info(e);
    }
  }

  private void setDataUpdateAdapter(Bitmap picBit, String type) {
    WorkReportedAddPhotoVO vo = new WorkReportedAddPhotoVO();
    vo.setPicture(picBit);
    // The type argument is not consulted; every inserted item is marked "photo", which keeps the
    // grid listener treating it as deletable.
    vo.setType("photo");
    vo.setPath(path);
    // Upload name is the text after the last slash, e.g. "/sdcard/pics/a1.jpg" gives "a1.jpg".
    String[] name = path.split("/");
    vo.setFileName(name[name.length - 1]);
    // Inserting at 0 puts the newest photo first and leaves the "add" tile last.
    adapter.insert(vo, 0);
  }

  // 判断输入项
  private String check() {
    // Fields are tested in a fixed order (name, phone, address, contact, contact phone, type) and
    // only the first gap is reported, e.g. name filled but phone empty returns the phone message.
    String result = "";
    if (TextUtils.isEmpty(name.getText().toString())) {
      result = "请填写店名！";
    } else {
      if (TextUtils.isEmpty(telphone.getText().toString())) {
        result = "请填写电话！";
      } else {
        if (TextUtils.isEmpty(address.getText().toString())) {
          result = "请填写地址！";
        } else {
          if (TextUtils.isEmpty(linkman.getText().toString())) {
            result = "请填写联系人！";
          } else {
            if (TextUtils.isEmpty(linkphone.getText().toString())) {
              result = "请填写联系电话！";
            } else {
              if (TextUtils.isEmpty(typeStr)) {
                result = "请选择类型！";
              }
            }
          }
        }
      }
    }
    return result;
  }

  // 包装参数为JSONObject
  private JSONObject putWorkReportedJSONObject(String name, String telphone, double lat, double lng, String address,
      String linkman, String linkphone) {
    // Text values are Base64-encoded while lat and lng go in as plain doubles; if a put throws,
    // the error is logged and the object is returned as filled so far.
    JSONObject paramObj = null;
    try {
      paramObj = new JSONObject();
      paramObj.put("name", Base64Util.getInstance().encode(name));
      paramObj.put("telphone", Base64Util.getInstance().encode(telphone));
      paramObj.put("type", Base64Util.getInstance().encode(typeStr));
      paramObj.put("address", Base64Util.getInstance().encode(address));
      paramObj.put("linkman", Base64Util.getInstance().encode(linkman));
      paramObj.put("linkphone", Base64Util.getInstance().encode(linkphone));
      paramObj.put("lat", lat);
      paramObj.put("lng", lng);
    } catch (Exception e) {
      LogUtil.info(e);
    }
    return paramObj;
  }

  // 提交数据
  public AsyncDataLoader.Callback submitDataCallBack = new AsyncDataLoader.Callback() {
    // These live in the single callback instance, so onStart hands its list and server reply to
    // onFinish through them, and they carry over between submits.
    List<WorkReportedAddPhotoVO> filelist = new ArrayList<WorkReportedAddPhotoVO>();
    String submitResult = null;

    @Override
    public void onPrepare() {
      // 显示进度条
      progressDialog = ProgressDialog.show(StoreManageAddActivity.this, "温馨提示", "正在提交数据", false, true);
    }

    @Override
    public void onStart() {
      try {
        JSONObject paramObj = StoreManageAddActivity.this.putWorkReportedJSONObject(name.getText().toString(),
          telphone.getText().toString(), locationVO.getLatitude(), locationVO.getLongitude(),
          address.getText().toString(), linkman.getText().toString(), linkphone.getText().toString());
        // 包装adapter中的数据并放入FormFileVO对象
        filelist = adapter.getData();
        // The array is one shorter than the grid list to leave out the trailing "add" tile; e.g.
        // two photos plus the tile give three items and two file parts, at indices 0 and 1.
        FormFileVO[] file = new FormFileVO[filelist.size() - 1];
        for (int i = 0; i < filelist.size() - 1; i++) {
          if (i != filelist.size() - 1) {
            WorkReportedAddPhotoVO vo = filelist.get(i);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Each bitmap is encoded as PNG, which ignores the quality value of 100.
            vo.getPicture().compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Every photo is sent under the same form field "shopsFile", named by the item's file
            // name.
            FormFileVO fileVO = new FormFileVO(vo.getFileName(), baos.toByteArray(), "shopsFile",
                "application/x-jpg", "I");
            file[i] = fileVO;
          }
        }
        // The reply string is kept for onFinish; if any step above throws, submitResult keeps its
        // earlier value.
        submitResult = httpUtil.post("/shops/submitshops", paramObj, file);
      } catch (Exception e) {
        LogUtil.info(e);
      }
    }

    @Override
    public void onFinish() {
      try {
        // flg records success; on success the activity closes, and on failure the form stays open
        // so the user can resubmit.
        flg = ResultUtil.getInstance().checkResult(submitResult, StoreManageAddActivity.this);
        if (flg) {
          ToastUtil.show(StoreManageAddActivity.this, "提交成功！");
          StoreManageAddActivity.this.finish();
        } else {
          ToastUtil.show(StoreManageAddActivity.this, "提交失败，请重新提交！");
        }
      } catch (Exception e) {
        LogUtil.info(e);
      } finally {
        // The progress dialog is dismissed on every path, including when the result check throws.
        progressDialog.dismiss();
      }
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only non-UP back events are handled and consumed: the first closes a showing progress
    // dialog, otherwise back() decides whether to leave.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      } else {
        back();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Set by onFinish after a successful submit, so back() then finishes without asking.
   */
  boolean flg = false;

  private void back() {// 返回键处理
    if (flg) {
      finish();
    } else {
      // An empty name closes the screen at once; with a name entered, both phone cases show the
      // same discard confirmation before finishing.
      if (!TextUtils.isEmpty(name.getText().toString())) {
        if (!TextUtils.isEmpty(telphone.getText().toString())) {
          AlertDialog dialog = new AlertDialog.Builder(StoreManageAddActivity.this).setMessage("内容未提交，是否放弃？")
              .setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
              }).create();
          dialog.show();
        } else {
          AlertDialog dialog = new AlertDialog.Builder(StoreManageAddActivity.this).setMessage("内容未提交，是否放弃？")
              .setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
              }).create();
          dialog.show();
        }
      } else {
        finish();
      }
    }
  }
}
