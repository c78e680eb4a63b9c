/*
 * Shows library entries as folder or file rows and marks files that already exist in the local
 * download directory. getView reuses rows through ViewHolder. Folders get a folder icon and no
 * marker. Files get an icon chosen from the extension of their URL, plus a marker when a file with
 * the entry's name is found under the external storage root in wqgj/download.
 */
package com.velvotia.wqgj.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.LibraryVO;

import java.io.File;
import java.util.List;

/**
 * 材料库适配器
 */
public class LibraryAdapterd extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LibraryVO> data;
	/**
	 * The download directory is resolved once, when the adapter is built, and is not re-read if
	 * storage changes later.
	 */
	private String sdcard = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	private String file_path = sdcard + "/wqgj/download";

	public LibraryAdapterd(Context context, List<LibraryVO> data) {
		super();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.library_list_item,
					null);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.flag_download = (ImageView) convertView
					.findViewById(R.id.flag_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LibraryVO vo = this.data.get(position);
		// 文件夹图标
		if (vo.getType().equals("D")) {
			holder.img_icon.setImageResource(R.drawable.icon_floder);
			holder.flag_download.setVisibility(View.GONE);
		} else {
			// 获取要展示的文件类型
			String suffix = vo.getUrl().substring(
					vo.getUrl().lastIndexOf(".") + 1, vo.getUrl().length());
			// The suffix is the text after the last dot in the URL, compared case-insensitively.
			// For example, ".../report.PDF" gives "PDF" and the pdf icon. A URL with no dot makes
			// lastIndexOf return -1, so the suffix is the whole URL, which normally falls through
			// to the generic icon.
			if (suffix.equalsIgnoreCase("doc")) {
				holder.img_icon.setImageResource(R.drawable.icon_doc);
			} else if (suffix.equalsIgnoreCase("ppt")) {
				holder.img_icon.setImageResource(R.drawable.icon_ppt);
			}

			else if (suffix.equalsIgnoreCase("mp3")) {
				holder.img_icon.setImageResource(R.drawable.icon_mp3);
			} else if (suffix.equalsIgnoreCase("rar")
					|| suffix.equalsIgnoreCase("zip")) {
				holder.img_icon.setImageResource(R.drawable.icon_zip);
			} else if (suffix.equalsIgnoreCase("txt")) {
				holder.img_icon.setImageResource(R.drawable.icon_txt);
			} else if (suffix.equalsIgnoreCase("avi")
					|| suffix.equalsIgnoreCase("rmvb")
					|| suffix.equalsIgnoreCase("mpg")
					|| suffix.equalsIgnoreCase("mp4")
					|| suffix.equalsIgnoreCase("rmvb")) {
				holder.img_icon.setImageResource(R.drawable.icon_mpg);
			} else if (suffix.equalsIgnoreCase("pdf")) {
				// pdf
				holder.img_icon.setImageResource(R.drawable.icon_pdf);
			} else if (suffix.equalsIgnoreCase("wps")) {
				// wps
				holder.img_icon.setImageResource(R.drawable.icon_doc);
			} else if (suffix.equalsIgnoreCase("bmp")
					|| suffix.equalsIgnoreCase("jpg")
					|| suffix.equalsIgnoreCase("gif")) {
				// img
				holder.img_icon.setImageResource(R.drawable.icon_jpg);
			} else if (suffix.equalsIgnoreCase("xls")) {
				// xls
				holder.img_icon.setImageResource(R.drawable.icon_xls);
			}

			else {
				// Any extension not listed above, such as "png" or "docx", gets the generic file
				// icon.
				holder.img_icon.setImageResource(R.drawable.icon_file);
			}

			// A file counts as downloaded only by name: file_path + "/" + name. If the check
			// throws, the error is logged and the flag keeps whatever visibility the recycled row
			// had.
			try {
				File file = new File(file_path + "/" + vo.getName());
				if (file.exists()) {
					// The flag's visibility is set in both cases, because recycled rows keep their
					// earlier state.
					holder.flag_download.setVisibility(View.VISIBLE);
				} else {
					holder.flag_download.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LogUtil.info(e);
			}

		}

		// The name is set after both branches, so folders and files alike show it.
		holder.name.setText(vo.getName());
		return convertView;
	}

	// 资源封装
	public class ViewHolder {
		public ImageView img_icon;
		public TextView name;
		public ImageView flag_download;
	}

}
