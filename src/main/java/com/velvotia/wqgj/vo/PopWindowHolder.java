/*
 * Plain holder of public references to the views of a popup: an edit box, a list, buttons, a
 * progress bar, images and text fields. Code that fills it can then reach each view directly
 * through the fields. It has no methods, and every field is null until assigned.
 */
package com.velvotia.wqgj.vo;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvotia.wqgj.widget.MListView;

public class PopWindowHolder {
	public EditText feedback_edit;
	public MListView feedback_listview;
	public Button submit_btn;
	public Button add_img_btn;
	public LinearLayout feedback_layout;
	public ImageView img;
	
	public ProgressBar complete_progress;
	public TextView complete_progress_text;
	public TextView title_text;
	public TextView content_text;
	public TextView loctime_text;
	public TextView lat_text;
	public TextView lng_text;
	public TextView address_text;
	public ImageView picture_img;
	public TextView users_text;
	public TextView time_text;
	public Button copy_btn;
	public ScrollView notify_detail_layout;
	public TextView createuser_text;
	public TextView locType_text;
	public TextView locSource_text;
	public Button load_status_btn;
}
