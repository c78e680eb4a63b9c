/*
 * Converts pictures between files, bitmaps and JPEG bytes. Existing pictures are converted at full
 * quality. Uploads are downsampled and saved at quality 80, built on tryGetBitmap, which picks a
 * power-of-two sample from the file's bounds before decoding.
 */
package com.velvotia.wqgj.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	/** Pixel budget of a picture sent to the server (about 1280x960). */
	private static final int UPLOAD_PIXELS = 1280 * 960;
	/** Pixel budget of a chat thumbnail. */
	public static final int THUMB_PIXELS = 240 * 240;

	public static byte[] BitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap BytesToBimap(byte[] b) {
		// Null or empty input gives null without a decode attempt.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/** JPEG bytes of the picture in a local file. */
	public static byte[] bitmapToBytes(String path) {
		return BitmapToBytes(BitmapFactory.decodeFile(path));
	}

	public static Bitmap getImageBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** A photo file shrunk to the upload size and recompressed as JPEG. */
	public static byte[] newBitmapToBytes(String path) {
		return compress(tryGetBitmap(path, -1, UPLOAD_PIXELS));
	}

	/** As newBitmapToBytes, with the note written across the bottom of the picture. */
	public static byte[] newBitmapToBytes(String path, String note) {
		// Copied as a mutable ARGB bitmap because a Canvas can draw only onto a mutable one.
		Bitmap bitmap = tryGetBitmap(path, -1, UPLOAD_PIXELS).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The text size is a 25th of the width but at least 16, so a 1280 px wide picture gets 51.
		paint.setTextSize(Math.max(16, bitmap.getWidth() / 25));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		// Lifting the baseline by the descent makes the letters end 10 px above the bottom edge.
		canvas.drawText(note, 10, bitmap.getHeight() - 10 - paint.descent(), paint);
		return compress(bitmap);
	}

	private static byte[] compress(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}

	/**
	 * Decodes a file sampled down so that its short side stays near minSideLength and its pixel
	 * count within maxNumOfPixels; a value of 0 or less means no limit.
	 */
	public static Bitmap tryGetBitmap(String path, int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// If the bounds can't be read, the sample stays 1.
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			long pixels = (long) opts.outWidth * opts.outHeight;
			int side = Math.min(opts.outWidth, opts.outHeight);
			// With no side limit and the upload budget of 1,228,800, a 4000x3000 photo gets sample
			// 4 and decodes at 1000x750; a side limit of 200 on a 1000 px short side stops at 4,
			// since a sample of 8 would leave 125.
			while ((maxNumOfPixels > 0 && pixels / ((long) sample * sample) > maxNumOfPixels)
					|| (minSideLength > 0 && side / (sample * 2) >= minSideLength)) {
				sample *= 2;
			}
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Writes the picture as JPEG under dir (relative to the external storage root) and returns its full path. */
	public static String saveBitmap(Bitmap bitmap, String dir) {
		File folder = new File(FileUtil.getSdcardrootpath() + dir);
		folder.mkdirs();
		File file;
		try {
			// createTempFile picks an unused name starting with img, so earlier saves are kept; on
			// any failure the method returns null.
			file = File.createTempFile("img", ".jpg", folder);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
