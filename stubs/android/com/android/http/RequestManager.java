// Stand-in for the Volley request helper library (com.android.http): form POSTs over HttpURLConnection on a worker thread, answered on the main thread.
package com.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestManager {

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, String url, int actionId);

		void onError(String errorMsg, String url, int actionId);
	}

	private static RequestManager instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RequestManager");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** POSTs params as an application/x-www-form-urlencoded UTF-8 form to url. */
	public LoadControler post(final String url, final Map<String, String> params, final RequestListener listener,
			final int actionId) {
		final LoadControler controler = new LoadControler();
		listener.onRequest();
		controler.future = executor.submit(new Runnable() {
			public void run() {
				String response = null;
				String error = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) != -1) {
							buf.write(b, 0, n);
						}
						in.close();
						response = buf.toString("UTF-8");
					} else {
						error = "HTTP " + code;
					}
					conn.disconnect();
				} catch (Exception e) {
					error = e.toString();
				}
				final String result = response;
				final String errorMsg = error;
				mainHandler.post(new Runnable() {
					public void run() {
						if (controler.canceled) {
							return;
						}
						if (errorMsg == null) {
							listener.onSuccess(result, url, actionId);
						} else {
							listener.onError(errorMsg, url, actionId);
						}
					}
				});
			}
		});
		return controler;
	}
}
