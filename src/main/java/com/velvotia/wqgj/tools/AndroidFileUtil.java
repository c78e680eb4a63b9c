package com.velvotia.wqgj.tools;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class AndroidFileUtil {

	/** An intent that opens a local file in an app that views its type. */
	public static Intent openFile(String path) {
		// A path with no dot gives lastIndexOf -1, so the whole path becomes the extension.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
		return intent;
	}
}
