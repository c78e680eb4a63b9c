/*
 * Builds and saves one daily work-log entry from a route and shop, selected products, work-type
 * checkboxes, a remark and photos, storing it through DailylogService. Route choice comes back on
 * request 120, product choice on 22, camera shots on 1 and gallery images on 0, all handled in
 * onActivityResult. Each result updates shared fields: vo, data, and photoData with its trailing
 * "add" tile. saveInfo reads all of these together with the lng/lat/address extras, writes the
 * photos out, stores the log and then one product row per selected product, keyed by the returned
 * log id. onCreate must set the layout and create dailylogService before initView runs.
 */
package com.velvotia.wqgj.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotia.wqgj.R;
import com.velvotia.wqgj.adapter.DailylogphotoAdapter;
import com.velvotia.wqgj.service.DailylogService;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.AppinfoUtil;
import com.velvotia.wqgj.tools.BitmapUtil;
import com.velvotia.wqgj.tools.CheckSDCardUtil;
import com.velvotia.wqgj.tools.TimeUtil;
import com.velvotia.wqgj.tools.ToastUtil;
import com.velvotia.wqgj.tools.VideoAudioOperatingUtil;
import com.velvotia.wqgj.tools.popupwindow.publicPopupwindow;
import com.velvotia.wqgj.vo.DailylogVO;
import com.velvotia.wqgj.vo.DailylogproductVO;
import com.velvotia.wqgj.vo.LineVO;
import com.velvotia.wqgj.vo.PhotoVO;
import com.velvotia.wqgj.vo.ProductVO;
import com.velvotia.wqgj.vo.ShopVO;
import com.velvotia.wqgj.vo.UserVO;
import com.velvotia.wqgj.widget.MListView;
import com.velvotia.wqgj.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加工作日志
 * 
 */
public class DailylogaddActivity extends BaseActivity implements View.OnClickListener {
	private LayoutInflater inflater;
	private RelativeLayout productLayout;
	private MListView productListview;
	private MyGridView gridView;
	private ImageButton titleBack,searchshopsBtn;
	private EditText shopsnameView,linenameView,remarkText;
	private CheckBox bzButton,bupuButton,chenlieButton,huodongButton;
	private Button submitBtn;
	private List<ProductVO> data;
	/**
	 * Static, so every instance of this activity shares it; setData replaces it with a fresh list
	 * holding only the "add" tile each time the screen is built.
	 */
	private static List<PhotoVO> photoData;	//定义照片数据集合
	private DailylogphotoAdapter photoAdapter;
	/**
	 * The grid item tapped last; alertListener removes exactly this object when deletion is
	 * confirmed.
	 */
	private PhotoVO photoItem;
	/**
	 * path is set by the camera and gallery handlers just before setDataUpdateAdapter, which reads
	 * it to fill the new tile.
	 */
	private String address,path;
	/**
	 * Boxed values that stay null when the launching intent carries no extras; they are copied
	 * into the log unchanged.
	 */
	private Double lng,lat;
 	private Button pop_photo_add,pop_photo_add_HD,pop_photo_albums;
	private AlertDialog deleteDialog;
	private LinearLayout params_layout;
	
	private DailylogService dailylogService;
	//定义文件
	private File pictureFile;
	/**
	 * Kept so the popup buttons in onClick can dismiss it after starting a camera or gallery
	 * request.
	 */
	private PopupWindow popupwindow;
	private View contentView;
	private byte[] contentPicByte;
	/**
	 * The chosen line; null means no route or shop yet, and saveInfo fills it from the text fields
	 * when possible.
	 */
	private LineVO vo=null;
	private void initView(){
		titleBack=(ImageButton)findViewById(R.id.titleBack);
		searchshopsBtn=(ImageButton)findViewById(R.id.search_shops_btn);
		shopsnameView=(EditText)findViewById(R.id.shopsnameView);
		linenameView=(EditText)findViewById(R.id.linenameView);
		productLayout=(RelativeLayout)findViewById(R.id.productLayout);
		productListview=(MListView)findViewById(R.id.productListview);
		bzButton=(CheckBox)findViewById(R.id.bzButton);
		bupuButton=(CheckBox)findViewById(R.id.bupuButton);
		chenlieButton=(CheckBox)findViewById(R.id.chenlieButton);
		huodongButton=(CheckBox)findViewById(R.id.huodongButton);
		
		gridView=(MyGridView)findViewById(R.id.gridView);
		
		remarkText=(EditText)findViewById(R.id.remarkText);
		submitBtn=(Button)findViewById(R.id.submitBtn);
		params_layout=(LinearLayout)findViewById(R.id.params_layout);
		
		// Bundle.getDouble returns 0.0 for a missing key, so a bundle without "lng" or "lat"
		// yields 0.0 rather than null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			lng = bundle.getDouble("lng");
			lat = bundle.getDouble("lat");
			address = bundle.getString("address");
		}
		// 初始化删除信息对话框
		deleteDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null).create();
		// Must run after the gridView lookup above, since setData binds the adapter and item
		// listener to it.
		setData();
	}
	
	
	private void setData(){
		data=new ArrayList<ProductVO>();
		photoData=new ArrayList<PhotoVO>();
		// The "add" tile uses the add_icon bitmap. Tapping it opens a picker, while tapping any
		// other tile asks to delete that photo.
		PhotoVO vo = new PhotoVO();
		vo.setType("add");
		vo.setPicture(((BitmapDrawable) getResources().getDrawable(
		R.drawable.add_icon)).getBitmap());
		photoData.add(vo);
		// saveInfo and alertListener work on photoData directly, so they rely on this adapter
		// holding the same list.
		photoAdapter=new DailylogphotoAdapter(this, 0,0 ,photoData);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				photoItem=(PhotoVO)parent.getAdapter().getItem(position);
				if(photoItem.getType().equals("add")){
					// Chooses by the user's album and camera flags: both set shows the popup with
					// choices, album only opens the gallery, camera only opens the camera, and
					// neither shows the same popup as both.
					if (Setting.getUser().getAlbum() && Setting.getUser().getCamera()) {
						inflater = LayoutInflater.from(DailylogaddActivity.this);
						contentView = inflater.inflate(
								R.layout.information_collection_add_photo_popupwindow,
								null);
						pop_photo_add = (Button) contentView.findViewById(R.id.pop_photo_add);
						pop_photo_add_HD = (Button) contentView.findViewById(R.id.pop_photo_add_HD);
						pop_photo_albums = (Button) contentView.findViewById(R.id.pop_photo_albums);
						pop_photo_add.setOnClickListener(DailylogaddActivity.this);
						pop_photo_add_HD.setOnClickListener(DailylogaddActivity.this);
						pop_photo_albums.setOnClickListener(DailylogaddActivity.this);
						popupwindow = publicPopupwindow.getInstance().showAddVideo(
								DailylogaddActivity.this, contentView, params_layout);
					}else if ((Setting.getUser().getAlbum())) {
						if(CheckSDCardUtil.getInstance().checkSDCard(DailylogaddActivity.this)){
							Intent pa_intent = new Intent();
						    pa_intent.setType("image/*");
						    pa_intent.setAction(Intent.ACTION_GET_CONTENT);
						    startActivityForResult(pa_intent, 0);
						}
					}else if ((Setting.getUser().getCamera())) {
						if(CheckSDCardUtil.getInstance().checkSDCard(DailylogaddActivity.this)){
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
							// The capture target is kept in pictureFile so the request-1 branch of
							// onActivityResult can read the image back from it.
							pictureFile=CameraActivity.getOutputMediaFile(1);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,   
							Uri.fromFile(pictureFile)); 
							startActivityForResult(intent, 1);
							
						}
					}else {
						inflater = LayoutInflater.from(DailylogaddActivity.this);
						contentView = inflater.inflate(
								R.layout.information_collection_add_photo_popupwindow,
								null);
						pop_photo_add = (Button) contentView.findViewById(R.id.pop_photo_add);
						pop_photo_add_HD = (Button) contentView.findViewById(R.id.pop_photo_add_HD);
						pop_photo_albums = (Button) contentView.findViewById(R.id.pop_photo_albums);
						pop_photo_add.setOnClickListener(DailylogaddActivity.this);
						pop_photo_add_HD.setOnClickListener(DailylogaddActivity.this);
						pop_photo_albums.setOnClickListener(DailylogaddActivity.this);
						popupwindow = publicPopupwindow.getInstance().showAddVideo(
								DailylogaddActivity.this, contentView, params_layout);
					}
				}else{
					deleteDialog.setMessage("确定要删除照片吗?");
					deleteDialog.show();
				}
			}
			
		});
		// A transparent selector removes the default highlight on tapped tiles.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	
	private void setListener(){
		titleBack.setOnClickListener(clickListener);
		searchshopsBtn.setOnClickListener(clickListener);
		productLayout.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
	}
	
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				switch (v.getId()) {
				case R.id.titleBack:
					finish();
					break;
				case R.id.submitBtn:
					saveInfo();
					break;
				case R.id.search_shops_btn://选择路线
					// The route picker is opened with type "controller", and its result returns on
					// request 120 carrying a LineVO under "vo".
					Intent i= new Intent(DailylogaddActivity.this,MyRouteActivity.class);
					i.putExtra("type","controller");
					startActivityForResult(i, 120);
					break;
				case R.id.productLayout:
					Intent producti = new Intent(DailylogaddActivity.this,
							SalesProductSelectActivity.class);
							// The current selection is sent so the picker can start from it; the
							// returned list replaces data on request 22.
							producti.putExtra("selectData", (Serializable) data);
							startActivityForResult(producti, 22);
					break;

				}
			}
	};
	/**
	 * Checks run in a fixed order: a line with a shop, then more than one photo item, then a work
	 * type. Only the first failing check shows its toast.
	 */
	private void saveInfo(){
		try {
			// vo is set only when a line is picked via request 120. Without it, a line and shop
			// typed by hand become a LineVO and ShopVO with id 0, rebuilt on every submit.
			if(vo==null||Long.valueOf(0L).equals(vo.getId())){
				String shopsname=shopsnameView.getText().toString();
				String linename=linenameView.getText().toString();
				if(!TextUtils.isEmpty(linename)&&!TextUtils.isEmpty(shopsname)){
					vo=new LineVO();
					vo.setId(0L);
					vo.setName(linename);
					ShopVO shvo=new ShopVO();
					shvo.setShopsId(0L);
					shvo.setShopsName(shopsname);
					vo.setShopVO(shvo);
				}else{
					vo=null;
					ToastUtil.show(this, "请填写线路和商铺");
				}
			}
			if (vo!=null) {
				// The "add" tile counts as one item, so size>1 means at least one real photo. For
				// example, [photo, add] has size 2 and passes, while [add] alone has size 1 and
				// fails.
				if(photoData!=null && photoData.size()>1 ){
					String outherRemark=remarkText.getText().toString();
					// Builds the work type from the four checkboxes; an empty result blocks
					// saving.
					String workType=AppinfoUtil.getInstance().getWokrtype(bzButton, bupuButton, chenlieButton, huodongButton);
					if(!TextUtils.isEmpty(workType)){
						StringBuffer imgages=new StringBuffer();
						for(PhotoVO photo :  photoData){
							if("add".equals(photo.getType())){
								continue;
							}
							// Each real photo's bitmap is written under /wqgj/dailylog/, and the
							// returned paths are joined with commas.
							String furi=BitmapUtil.saveBitmap(photo.getPicture(), "/wqgj/dailylog/");
							imgages.append(furi).append(",");
						}
						String photoPaths = "";
						// Drops the trailing comma, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg"; with
						// no photos the value stays "".
						if (imgages.length() > 0) {
							photoPaths = imgages
									.substring(0, imgages.lastIndexOf(","));
						}
						
						DailylogVO log=new DailylogVO();
						UserVO user=Setting.getUser();
						log.setAddress(address);
						log.setLng(lng);
						log.setLat(lat);
						log.setUserId(user.getId());
						// The entry is stamped with the device's current time, together with the
						// location passed in when the activity was started.
						log.setDate(TimeUtil.getInstance().getNowtime());
						log.setLineId(vo.getId());
						// A picked route is named "area>name", as the weekly plan names its lines.
						log.setLineName(vo.getArea()==null?vo.getName():vo.getArea()+">"+vo.getName());
						log.setOutherRemark(outherRemark);
						log.setPhotoPaths(photoPaths);
						ShopVO shop=vo.getShopVO();
						log.setShopId(shop.getShopsId());
						log.setShopName(shop.getShopsName());
						log.setWorkType(workType);
						// The returned id becomes the logId of every product row below, so the log
						// must be saved first.
						long id=dailylogService.saveDailylog(log);
						List<DailylogproductVO> products=new ArrayList<DailylogproductVO>();
						for(ProductVO pvo:data ){
							// This local vo shadows the field vo only inside the loop; the line
							// stored on the activity is untouched.
							DailylogproductVO vo =new DailylogproductVO();
							vo.setLogId(id);
							vo.setProductCount(pvo.getNumber());
							vo.setProductId(pvo.getServerId());
							vo.setProductName(pvo.getName());
							products.add(vo);
						}
						// The product table is written only when at least one product was
						// selected.
						if(products.size()>0){
							dailylogService.saveDailylogproduct(products);
						}
						ToastUtil.show(this, "保存成功");
						finish();
					}else{
						ToastUtil.show(this, "请选择实际完成内容");
					}
				}else{
					ToastUtil.show(this, "请至少填添加一张照片附件");
				}
			}else{
				ToastUtil.show(this, "请选择巡店线路和店铺");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(this, "保存信息时发生异常");
		}
	}
	
	/**
	 * Wraps a new bitmap as a "photo" tile using the current path, whose text after the last slash
	 * becomes the file name (for example, /a/b/IMG_1.jpg gives IMG_1.jpg). Inserting at index 0
	 * keeps the "add" tile last. path must be set before this call.
	 */
	private void setDataUpdateAdapter(Bitmap picBit, String type) {

		PhotoVO vo = new PhotoVO();
		vo.setPicture(picBit);
		vo.setType("photo");
		vo.setPath(path);
		String[] name = path.split("/");
		vo.setFileName(name[name.length - 1]);
		photoAdapter.insert(vo, 0);
		
	}
	
	/**
	 * Shows the selected products in the product list. Row backgrounds depend on position: a
	 * single row uses oneline; otherwise the first row uses top, the last uses bottom and the rest
	 * use mid. With three rows, that is top, mid, bottom.
	 */
	class ProductAdapter extends BaseAdapter {

		private LayoutInflater listContainer;
		private List<ProductVO> data;
		public ProductAdapter(Context context, List<ProductVO>data, int resource) {
			this.data = data;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductVO getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row's views only for a new row; a recycled row reuses its
			// ViewHolder from the tag.
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.product_selected_list_item, null);
				holder = new ViewHolder();
				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.delete_btn = (ImageView) convertView
						.findViewById(R.id.delete_btn);
				holder.number_edit = (TextView) convertView
						.findViewById(R.id.number_edit);
				holder.number_txt = (TextView) convertView
						.findViewById(R.id.number_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductVO vo=getItem(position);
			System.out.println(vo.getName());
			holder.name_text.setText(vo.getName());
			
			
			// hand bg
			if (data.size() == 1) {
				convertView.setBackgroundResource(R.drawable.list_row_oneline);
			}else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.list_row_top);
			}else if (position == data.size()-1) {
				convertView.setBackgroundResource(R.drawable.list_row_bottom);
			}else {
				convertView.setBackgroundResource(R.drawable.list_row_mid);
			}
			holder.number_txt.setText(vo.getNumber()+"");
			
			// The listener is replaced on every bind so it captures this row's current position.
			// It removes the item from the list the adapter was given, which is the activity's
			// data, so saveInfo no longer sees it.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					data.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView name_text, number_edit, number_txt;
			public ImageView delete_btn;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==22){
			if(data != null){
				Bundle extras=data.getExtras();
				if(extras!=null){
					// Replaces the whole selection with the returned list; the list view is
					// rebound only when that list has items.
					this.data =(List<ProductVO>) extras.getSerializable("selectData");
					int size=this.data.size();
					if (size > 0) {
						productListview.setAdapter(new ProductAdapter(
								DailylogaddActivity.this, this.data, 0));
					}
				}
			}
		}else if(requestCode==120){//查找线路
			if(data!=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					// The picked line replaces vo, and both text fields are filled only when it
					// carries a shop.
					vo = (LineVO) bundle.getSerializable("vo");
					if(vo!=null){
						ShopVO shop=vo.getShopVO();
						if(shop!=null){
							shopsnameView.setText(shop.getShopsName());
							linenameView.setText(vo.getName());
						}
					}
				}
			}
		}else if (requestCode == 1) {/************相机返回************/
			if (resultCode == RESULT_OK) {
				try {
					// The bytes that BitmapUtil.newBitmapToBytes produces from the captured file
					// are written back over the same file, and then it is decoded again to make
					// the tile.
					byte[] fileBytes = BitmapUtil
							.newBitmapToBytes(pictureFile.getAbsolutePath());
					FileOutputStream fos = new FileOutputStream(pictureFile);
					fos.write(fileBytes);
					fos.close();
					// 得到图片的位图
					path = pictureFile.getAbsolutePath();
					Bitmap bitmap = BitmapUtil
							.tryGetBitmap(pictureFile.getAbsolutePath(), 0, 0);
					setDataUpdateAdapter(bitmap, "photo");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == 0) {/*********相册返回**********/
			if (data != null) {
				if (resultCode == RESULT_OK) {
					try {
						Uri uri = data.getData();
						InputStream is = getContentResolver().openInputStream(uri);
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
								1024);
						byte[] buffer = new byte[1024];
						int lenth = -1;
						// Copies the picked image in 1024-byte chunks until read returns -1,
						// marking the end of the stream.
						while ((lenth = is.read(buffer)) >= 0) {
							outputStream.write(buffer, 0, lenth);
						}
						contentPicByte = outputStream.toByteArray();
						outputStream.flush();
						outputStream.close();
						Bitmap imageBit = BitmapUtil.BytesToBimap(contentPicByte);
						// copyImages supplies the path stored on the new tile, since a gallery Uri
						// has no file path of its own.
						path = VideoAudioOperatingUtil.getInstance().copyImages(
								imageBit);
						setDataUpdateAdapter(imageBit, "photo");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailylog_add);
		// Setting is prepared here, before any tap can reach Setting.getUser in the grid listener
		// or in saveInfo.
		Setting.setSettings(this);
		dailylogService=new DailylogService(this);
		initView();
		setListener();
	}
	
	/**
	 * Confirming the dialog removes photoItem from photoData and refreshes the grid.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
		// 删除照片
		@Override
		public void onClick(DialogInterface dialog, int which) {
			photoData.remove(photoItem);
			photoAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Handles the popup's buttons: the HD button starts the camera on request 1 and the albums
	 * button opens the gallery on request 0. The popup is dismissed only when the storage check
	 * passes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_photo_add_HD:
			if (CheckSDCardUtil.getInstance().checkSDCard(this)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // make
																				// an
																				// intent
																				// to
																				// stream
																				// photos
				pictureFile = CameraActivity.getOutputMediaFile(1);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile)); // indicate
																						// where
																						// it
																						// should
																						// be
																						// streamed
				startActivityForResult(intent, 1);
				popupwindow.dismiss();
			}
			break;
		case R.id.pop_photo_albums:
			if (CheckSDCardUtil.getInstance().checkSDCard(this)) {
				Intent pa_intent = new Intent();
				pa_intent.setType("image/*");
				pa_intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(pa_intent, 0);
				popupwindow.dismiss();
			}
			break;
		}
		
	}
}
