/*
 * The memory cache, the three-thread daemon pool and the map from view to requested key are
 * static, so all instances share them; an instance holds only its placeholder and rounding choice.
 * load looks the key up in the cache. On a miss it shows the placeholder, fetches on the pool,
 * rounds the corners if asked and caches the result. It then posts the picture to the main thread,
 * which shows it only if the view still wants that key.
 */
package com.velvotia.wqgj.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures for image views off the UI thread, from an http(s) URL or a local file path,
 * showing a placeholder meanwhile. Loaded pictures are kept in memory by address.
 */
public class BitmapManager {

	/**
	 * Sized in bytes at one eighth of the heap limit; sizeOf counts each picture's bytes, so the
	 * limit and the sizes share a unit.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapManager");
			t.setDaemon(true);
			return t;
		}
	});
	/** The address each view was last asked to show, so a late answer for a reused row is dropped. */
	private static final Map<ImageView, String> VIEWS = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Bitmap defaultBmp;
	private boolean isRound = true;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	/** Whether portraits get rounded corners (the default). */
	public void setIsRound(boolean isRound) {
		this.isRound = isRound;
	}

	public void loadPortrait(String url, ImageView imageView) {
		load(url, imageView, defaultBmp, 0, isRound);
	}

	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		load(url, imageView, defaultBmp, 0, false);
	}

	/** A chat picture, loaded at thumbnail size. */
	public void loadChatBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		load(url, imageView, defaultBmp, BitmapUtil.THUMB_PIXELS, false);
	}

	private void load(final String url, final ImageView imageView, Bitmap placeholder, final int maxPixels, final boolean round) {
		// The size limit and rounding are part of the key, so one address loaded both as a
		// portrait and as a thumbnail is cached twice; a chat thumbnail's key ends in
		// "|57600|false".
		final String key = url + "|" + maxPixels + "|" + round;
		// Recorded before the cache check, so a fetch still running for this view's older key is
		// not shown over the new picture.
		VIEWS.put(imageView, key);
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// With no placeholder the view keeps its old picture until the fetch ends.
		if (placeholder != null) {
			imageView.setImageBitmap(placeholder);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = fetch(url, maxPixels);
				// A failed fetch leaves the placeholder and caches nothing, so the next load tries
				// again.
				if (bitmap == null) {
					return;
				}
				if (round) {
					bitmap = toRoundCorner(bitmap);
				}
				CACHE.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(VIEWS.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url, int maxPixels) {
		// Anything not starting with http or https is read as a local file path.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return maxPixels > 0 ? BitmapUtil.tryGetBitmap(url, -1, maxPixels) : BitmapFactory.decodeFile(url);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			byte[] data = readAll(in);
			in.close();
			conn.disconnect();
			if (maxPixels <= 0) {
				return BitmapUtil.BytesToBimap(data);
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			// Doubles the power-of-two sample until the decoded pixel count fits: a 2000x1500
			// picture has 3,000,000 pixels, and for 57,600 the sample goes 1, 2, 4, 8, decoding
			// about 250x187.
			while ((long) opts.outWidth * opts.outHeight / ((long) sample * sample) > maxPixels) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is one eighth of the short side, 12.5 for a 100 px wide portrait.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the picture only where the rounded rectangle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
