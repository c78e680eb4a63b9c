/*
 * Turns raw server responses into UI feedback and a success flag for callers. The check methods
 * take the response text and toast a connection-failure message when it is empty. Most of them
 * also toast the server's msg field. They return true only when the result field reads success,
 * or, for checkResultSendMsg, when the status text is 200. The checkResult overloads also read
 * isBacklogin, and when it is true they open a confirm dialog instead of toasting. That dialog's
 * confirm button hands the context stored by setShowbox to WindowsUtil. The check methods catch
 * any exception, print it and return false, and the JSON getters return null.
 */
package com.velvotia.wqgj.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultUtil {
	/**
	 * Single shared instance; because ctx below lives on it, every caller shares whichever context
	 * was last passed to setShowbox.
	 */
	private static ResultUtil resultUtil;
	private Context ctx;

	public static synchronized ResultUtil getInstance() {
		if (resultUtil == null) {
			resultUtil = new ResultUtil();
		}
		return resultUtil;
	}

	/**
	 * Parses param as a JSON object and returns the nested object under name; a missing key or
	 * JSON null gives null, and malformed text or a value that is not an object ends in the catch
	 * and also gives null.
	 */
	public JSONObject getJSONObject(String name, String param) {
		JSONObject object = null;
		try {
			JSONObject jsonObject = new JSONObject(param);
			if (!jsonObject.isNull(name)) {
				object = jsonObject.getJSONObject(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Same flow as getJSONObject but for a nested array, so callers must null-check the result for
	 * missing, null or wrong-typed values.
	 */
	public JSONArray getJSONArray(String name, String param) {
		JSONArray array = null;
		try {
			JSONObject jsonObject = new JSONObject(param);
			if (!jsonObject.isNull(name)) {
				array = jsonObject.getJSONArray(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Maps a bare status string to a toast: null or 500 gives the connection-failure toast, 200
	 * shows okMsg and returns true, and 403 shows errorMsg; any other value shows nothing and
	 * returns false.
	 */
	public boolean checkResultSendMsg(String submitResult, Context ctx,
			String okMsg, String errorMsg) {
		boolean flag = false;
		try {

			if ("500".equals(submitResult)
					|| submitResult == null) {

				ToastUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");

			} else if ("200".equals(submitResult)) {

				ToastUtil.show(ctx, okMsg);
				flag = true;

			} else if ("403".equals(submitResult)) {

				ToastUtil.show(ctx, errorMsg);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 得到服务器启动是否正常的结果
	public boolean checkResultOnStart(String submitResult, Context ctx) {
		boolean flag = false;
		try {

			// Empty or null responses skip parsing and leave the flag false, with no toast in any
			// branch of this method.
			if (!"".equals(submitResult) && submitResult != null) {
				// 得到结果
				String result = JsonUtils.getString("result", submitResult);
				// The comparison ignores case, so SUCCESS or Success also count; a null result
				// simply fails the comparison.
				if ("success".equalsIgnoreCase(result)) {
					flag = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 得到登录结果
	public boolean checkLoginResult(String submitResult, Context ctx) {
		boolean flag = false;
		try {

			if ("".equals(submitResult) || submitResult == null) {

				ToastUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");

			} else {

				// 得到结果
				String result = JsonUtils.getString("result", submitResult);

				// 得到消息
				String msg = JsonUtils.getString("msg", submitResult);

				if ("success".equalsIgnoreCase(result)) {

					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.show(ctx, msg);
					}

					flag = true;

				} else if (!TextUtils.isEmpty(msg)) {

					ToastUtil.show(ctx, msg);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Like checkLoginResult but never toasts the server msg; only the empty-response case shows a
	 * toast.
	 */
	public boolean checkLoginResultNoMessage(String submitResult, Context ctx) {
		boolean flag = false;
		try {

			if ("".equals(submitResult) || submitResult == null) {

				ToastUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");

			} else {
				// 得到结果
				String result = JsonUtils.getString("result", submitResult);
				if ("success".equalsIgnoreCase(result)) {
					flag = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 温馨提示
	 * 
	 * @param ctx
	 */
	public void setShowbox(Context ctx, String msg) {
		this.ctx = ctx;
		AlertDialog alertDialog = new AlertDialog.Builder(ctx)
				.setTitle("温馨提示")
				.setPositiveButton("确定", alertListener)
				.setNegativeButton("取消", null)
				.create();
		alertDialog.setMessage(msg);
		alertDialog.show();

	}



	/**
	 * Reads ctx at click time, so if setShowbox runs again before this dialog is confirmed, the
	 * newer context is the one passed on.
	 */
	DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			WindowsUtil.getInstance().destroyUser(ctx);
		}
	};

	public boolean checkResult(String submitResult, Context ctx) {
		boolean flag = false;
		try {

			if ("".equals(submitResult) || submitResult == null) {

				ToastUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");

			} else {
				// 得到结果
				String result = JsonUtils.getString("result", submitResult);

				// 得到消息
				String msg = JsonUtils.getString("msg", submitResult);

				// 未登录状态
				String isBacklogin = JsonUtils
						.getString("isBacklogin", submitResult);

				// isBacklogin is checked before result, so when it reads true the dialog shows msg
				// and false is returned even if result says success.
				if ("true".equalsIgnoreCase(isBacklogin)) {
					setShowbox(ctx, msg);
				} else {
					if ("success".equalsIgnoreCase(result)) {
						if (!TextUtils.isEmpty(msg)) {
							ToastUtil.show(ctx, msg);
						}
						flag = true;
					} else if (!TextUtils.isEmpty(msg)) {
						ToastUtil.show(ctx, msg);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Same flow as the two-argument checkResult, except showMessage gates only the success toast;
	 * failure messages are always shown.
	 */
	public boolean checkResult(String submitResult, Context ctx,
			Boolean showMessage) {
		boolean flag = false;
		try {

			if ("".equals(submitResult) || submitResult == null) {

				ToastUtil.show(ctx, "服务器连接失败,请确认您的网络连接是否正常!");

			} else {
				// 得到结果
				String result = JsonUtils.getString("result", submitResult);

				// 得到消息
				String msg = JsonUtils.getString("msg", submitResult);

				// 未登录状态
				String isBacklogin = JsonUtils
						.getString("isBacklogin", submitResult);

				if ("true".equalsIgnoreCase(isBacklogin)) {
					setShowbox(ctx, msg);
				} else {
					if ("success".equalsIgnoreCase(result)) {
						if (!TextUtils.isEmpty(msg) && showMessage) {
							ToastUtil.show(ctx, msg);
						}
						flag = true;
					} else if (!TextUtils.isEmpty(msg)) {
						ToastUtil.show(ctx, msg);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
