/*
 * Sends form POSTs through RequestManager: the constructor loads the settings and initialises the
 * manager, post or postControl picks the base address, and send builds the shared fields.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.util.Log;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The asynchronous twin of HttpUtil.post/postControl: the same form fields to the same addresses,
 * answered on the UI thread through the listener.
 */
public class VolleyUtil {

	public VolleyUtil(Context context) {
		Setting.setSettings(context);
		RequestManager.getInstance().init(context);
	}

	/** Posts to the user's server (mjs_server_url + method). */
	public LoadControler post(String method, JSONObject param, RequestManager.RequestListener listener) {
		// Setting.getUser is read on each call, so the address follows the currently stored user's
		// server.
		return send(Setting.getUser().getMjsServerUri() + method, param, listener);
	}

	/** Posts to the control server, as HttpUtil.postControl does (registration). */
	public LoadControler postControl(String method, JSONObject param, RequestManager.RequestListener listener) {
		return send(Setting.getControlUrl() + method, param, listener);
	}

	private LoadControler send(String url, JSONObject param, RequestManager.RequestListener listener) {
		UserVO user = Setting.getUser();
		DeviceVO device = Setting.getDevice();
		Map<String, String> params = new HashMap<String, String>();
		// Without a stored user or device, the field is sent as the text "null" rather than left
		// out.
		params.put("secretkey", user != null ? String.valueOf(user.getSecretkey()) : "null");
		params.put("mobile", user != null ? String.valueOf(user.getMobile()) : "null");
		params.put("code", device != null ? String.valueOf(device.getVersionCode()) : "null");
		// The caller's JSON goes as one string field named param.
		params.put("param", param.toString());
		Log.i("POST请求", "方法名：" + url + " 参数：" + param.toString());
		return RequestManager.getInstance().post(url, params, listener, 0);
	}
}
