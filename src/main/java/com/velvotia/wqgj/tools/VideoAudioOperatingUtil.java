/*
 * Singleton for the app's media files: generateFileName makes time-stamped paths in the shared
 * folder, copyFile and copyImages put copies there, and the bitmap methods hand decoding to
 * BitmapUtil and thumbnail cropping to ThumbnailUtils.
 */
package com.velvotia.wqgj.tools;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the collected pictures, videos and recordings, kept under /wqgj/file/ on external
 * storage.
 */
public class VideoAudioOperatingUtil {

	private static VideoAudioOperatingUtil util;

	public static synchronized VideoAudioOperatingUtil getInstance() {
		if (util == null) {
			util = new VideoAudioOperatingUtil();
		}
		return util;
	}

	/** A new file path with the given extension (e.g. ".mp4"); the folder is created. */
	public File generateFileName(String ext) {
		File dir = new File(FileUtil.getSdcardrootpath() + "/wqgj/file/");
		dir.mkdirs();
		// The name is the current time in milliseconds plus ext, so the names sort by creation
		// time.
		return new File(dir, System.currentTimeMillis() + ext);
	}

	/** Saves a picture (e.g. one picked from the album) as the app's own file; returns its path. */
	public String copyImages(Bitmap bitmap) {
		return BitmapUtil.saveBitmap(bitmap, "/wqgj/file/");
	}

	/** Copies a file into the app's folder; returns the copy's path. */
	public String copyFile(String path) throws Exception {
		// The extension is kept only when the last dot comes after the last slash: /x/y.jpg gives
		// .jpg, but /a.b/c gives none.
		int dot = path.lastIndexOf('.');
		File target = generateFileName(dot > path.lastIndexOf('/') ? path.substring(dot) : "");
		// Exceptions from opening or copying go on to the caller.
		InputStream in = new FileInputStream(path);
		OutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
		return target.getAbsolutePath();
	}

	public Bitmap getImageBitmap(String path) {
		return BitmapUtil.getImageBitmap(path);
	}

	/** A width x height thumbnail of a picture file, or null. */
	public Bitmap getImageBitmap(String path, int width, int height) {
		// Passes the larger target side to BitmapUtil.tryGetBitmap, then
		// ThumbnailUtils.extractThumbnail scales and centre-crops the result to exactly width by
		// height; a failed decode gives null.
		Bitmap bitmap = BitmapUtil.tryGetBitmap(path, Math.max(width, height), -1);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	/** kind is MediaStore.Images.Thumbnails.MINI_KIND or MICRO_KIND. */
	public Bitmap createVideoThumbnail(String path, int kind) {
		return ThumbnailUtils.createVideoThumbnail(path, kind);
	}

	public byte[] getFileByte(String path) {
		return FileUtil.getFileByte(new File(path));
	}
}
