/*
 * Sends POST requests to three base addresses held by Setting: the control URL, the user's server
 * URI and the user's socket HTTP URI. Each public method is synchronized. Each one calls
 * reloadUser first, except submitLogin, so that the current user and device values are copied into
 * the fields. It then builds either a form-encoded body through HttpClient or a hand-assembled
 * multipart body through HttpURLConnection, and returns the response text. A failed request or a
 * status other than 200 gives null instead of an exception.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.util.Log;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.FormFileVO;
import com.velvotia.wqgj.vo.UserVO;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Replaced by every form-encoded call. The methods are synchronized, so one call cannot
	 * overwrite it while another is still executing it.
	 */
	private HttpPost httpRequest;
	/**
	 * This field and the ones below it are written only by reloadUser. If the user or device is
	 * null they keep whatever they last held, and they stay null until a non-null user or device
	 * has been loaded.
	 */
	private String mjsServerUri;
	private String secretkey;
	private String mobile;
	/**
	 * Sent as text. String.valueOf(code) and code+"" both produce "null" while no device has been
	 * loaded.
	 */
	private Integer code;
	private String socketHttpUri;

	/**
	 * Only passes the context to Setting. No request state is read here; reloadUser fills the
	 * fields on the first call.
	 */
	public HttpUtil(Context context) {
		Setting.setSettings(context);
		
	}

	/**
	 * Reads the user and device from Setting again on every call, so a login or logout between two
	 * requests is picked up by the next one.
	 */
	private void reloadUser(){
		UserVO userVO = Setting.getUser();
		DeviceVO deviceVO =Setting.getDevice();
		if(deviceVO !=null){
			code=deviceVO.getVersionCode();
		}
		if(userVO!=null){
			mjsServerUri=userVO.getMjsServerUri();
			secretkey=userVO.getSecretkey();
			mobile=userVO.getMobile();
			socketHttpUri=userVO.getSockethttp();
		}
	}
	/**
	 * Posts to the control URL plus the method name. The body carries four form fields: secretkey,
	 * mobile, code and the JSON param as a string.
	 */
	public synchronized String postControl(String method, JSONObject param) {
		reloadUser();
		String url =  Setting.getControlUrl()+ method;
		httpRequest = new HttpPost(url);
		// The query-style text is only a log message; all the fields travel in the request body.
		Log.i("POST请求", "方法名："+url+"?mobile=" + mobile
				+ "&param=" + param.toString());
		Log.i("POST请求", "参数："+param.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpResponse httpResponse;
		String strResult = null;
		try {
			params.add(new BasicNameValuePair("secretkey", secretkey));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("code", String.valueOf(code)));
			params.add(new BasicNameValuePair("param", param.toString()));
			// Form values are percent-encoded as UTF-8 bytes, so Chinese text in param reaches the
			// server intact.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// A new client is created for each request, so no connection or cookie state is shared
			// between calls.
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			// Any status other than 200 leaves strResult null, which callers cannot tell apart
			// from a thrown exception.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * Sends only the param field to the control URL. It does not call reloadUser, so it works
	 * before any user is stored, and it adds no secretkey, mobile or code.
	 */
	public synchronized String submitLogin(String method, JSONObject param) {
		String url = Setting.getControlUrl() + method;
		httpRequest = new HttpPost(url);
		Log.i("POST请求", "方法名："+url);
		Log.i("POST请求", "参数："+param.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpResponse httpResponse;
		String strResult = null;
		try {
			params.add(new BasicNameValuePair("param", param.toString()));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("返回登录结果"+strResult);
		return strResult;
	}

	/**
	 * Same four-field form as postControl, but with a JSON array as param and mjsServerUri as the
	 * base. If no user has been loaded, the base is concatenated as "null".
	 */
	public synchronized String post(String method, JSONArray param) {
		reloadUser();
		httpRequest = new HttpPost(mjsServerUri + method);
		Log.i("POST请求","方法名："+ mjsServerUri + method);
		Log.i("POST请求","参数："+ param.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpResponse httpResponse;
		String strResult = null;
		try {
			params.add(new BasicNameValuePair("secretkey", secretkey));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("code", String.valueOf(code)));
			params.add(new BasicNameValuePair("param", param.toString()));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * Posts a single msg field to the socket HTTP URI plus "sendmsg", without the user's
	 * credentials.
	 */
	public synchronized String sendmsg(JSONObject param) {
		reloadUser();
		httpRequest = new HttpPost(socketHttpUri+"sendmsg");
		Log.i("POST请求","方法名："+ socketHttpUri + "sendmsg");
		Log.i("POST请求","参数："+ param.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpResponse httpResponse;
		String strResult = null;
		try {
			params.add(new BasicNameValuePair("msg", param.toString()));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	
	/**
	 * Same as postControl except that the base address is the user's mjsServerUri instead of the
	 * control URL.
	 */
	public synchronized String post(String method, JSONObject param) {
		reloadUser();
		httpRequest = new HttpPost(mjsServerUri+method);
		Log.i("POST请求", "方法名："+mjsServerUri+method+"?mobile=" + mobile
				+ "&param=" + param.toString());
		Log.i("POST请求", "参数："+param.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpResponse httpResponse;
		String strResult = null;
		try {
			params.add(new BasicNameValuePair("secretkey", secretkey));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("code", String.valueOf(code)));
			params.add(new BasicNameValuePair("param", param.toString()));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	
	
	
	/***********************************************************************************
	 * 带文件链接
	 * 
	 * @param method
	 * @param param
	 * @param files
	 * @return
	 ************************************************************************************/
	public synchronized String postControl(String method, JSONObject param, FormFileVO[] files) {
		// Sends a multipart request to the control URL: text parts for the credentials and param,
		// an optional ftypes part, then one part per file. It returns only the first line of the
		// response body.
		reloadUser();
		String url =  Setting.getControlUrl()+ method;
		// Each part opens with "--" plus this value and CRLF. The body ends with "--" plus this
		// value plus "--", and the Content-Type header must name the same value.
		String BOUNDARY = "---------7d4a6d158c9"; // 数据分隔线
		String MULTIPART_FORM_DATA = "multipart/form-data";
		String strResult = null;
		HttpURLConnection conn = null;
		BufferedReader br=null;
		try {
			URL uri = new URL(url);
			Log.i("上传文件POST", new StringBuilder("方法名：").append(url).toString());
			Log.i("上传文件POST", "参数：" + param.toString());
			conn = (HttpURLConnection) uri.openConnection();
			// Waits up to 60 seconds to connect and 30 seconds for each read.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", new StringBuilder(MULTIPART_FORM_DATA).append("; boundary=").append(BOUNDARY).toString());
			StringBuffer sb = new StringBuffer();
			// Joins the file types with commas. Types "jpg" and "mp4" give "jpg,mp4,", and the
			// trailing comma is cut off below to give "jpg,mp4". A null files array throws here
			// and is caught, so the method returns null.
			for (FormFileVO file : files) {
				sb.append(file.getFiltype()).append(",");
			}
			StringBuilder tmp = new StringBuilder();
			// The text parts go in the order secretkey, mobile, code, param. Each one is a header
			// line, a blank line, the value and a CRLF.
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"secretkey\"\r\n\r\n").append(new StringBuilder(String.valueOf(secretkey)).append("\r\n").toString());
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"mobile\"\r\n\r\n").append(new StringBuilder(String.valueOf(mobile)).append("\r\n").toString()); 
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"code\"\r\n\r\n").append(new StringBuilder(code+"").append("\r\n").toString());
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"param\"\r\n\r\n").append(new StringBuilder(param.toString()).append("\r\n").toString());
			// With an empty files array the buffer stays empty, so no ftypes part is sent.
			if (sb.length() > 0) {
				String ftypes = sb.substring(0, sb.lastIndexOf(","));
				Log.i("上传文件POST", "文件类型是:" + ftypes);
				tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"ftypes\"\r\n\r\n").append(new StringBuilder(ftypes).append("\r\n").toString());
			}
			// The text parts must be written before the file parts, because the server reads the
			// stream in order.
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			// getBytes() uses the platform default charset, which on Android is UTF-8, matching
			// the Charset header.
			outStream.write(tmp.toString().getBytes());
			for (FormFileVO file : files) {
				StringBuilder split = new StringBuilder();
				split.append("--");
				split.append(BOUNDARY);
				split.append("\r\n");
				// Each file part names its form field and file name, then its content type, then
				// the raw bytes followed by a CRLF that ends the part.
				split.append("Content-Disposition: form-data;name=\"" + file.getFormname() + "\";filename=\"" + file.getFilname() + "\"\r\n");
				split.append("Content-Type: " + file.getContentType() + "\r\n\r\n");
				outStream.write(split.toString().getBytes());
				System.out.println("............................" + file.getContentType() + "...........................");
				System.out.println("............................" + file.getData().length + "...........................");
				outStream.write(file.getData(), 0, file.getData().length);
				outStream.write("\r\n".getBytes());
			}
			// The closing delimiter has two trailing dashes; without it the receiver cannot tell
			// where the last part ends.
			byte[] end_data = new StringBuilder("--").append(BOUNDARY).append("--\r\n").toString().getBytes();
			outStream.write(end_data);
			outStream.flush();
			// Reading the status code completes the request. A status other than 200 throws into
			// the catch below, so the result stays null.
			int cah = conn.getResponseCode();
			System.out.println(new StringBuilder("------------------------------------------------请求的状态CODE是:").append(cah).toString());
			if (cah != 200)
				throw new RuntimeException("请求url失败");
			br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			// Only the first line is read. A response that spans several lines is cut off after
			// its first line break.
			strResult = br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the connection is released even when the status
			// check throws.
			if (conn != null) {
				conn.disconnect();
			}
			if(br!=null){
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return strResult;
	}

	
	
	
	/***********************************************************************
	 * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
	 * 
	 * @param method
	 * @param params
	 * @param files
	 * @return
	 ***********************************************************************/
	public synchronized String post(String method, JSONObject params, FormFileVO[] files) {
		// Builds the same multipart body as the multipart postControl, but sends it to the user's
		// mjsServerUri plus the method name.
		reloadUser();
		String url =  mjsServerUri +method;
		String BOUNDARY = "---------7d4a6d158c9"; // 数据分隔线
		String MULTIPART_FORM_DATA = "multipart/form-data";
		String strResult = null;
		HttpURLConnection conn = null;
		BufferedReader br=null;
		try {
			URL uri = new URL(url);
			Log.i("上传文件POST", "方法名：" + url);
			Log.i("上传文件POST", "参数：" + params.toString());
			conn = (HttpURLConnection) uri.openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", new StringBuilder(MULTIPART_FORM_DATA).append("; boundary=").append(BOUNDARY).toString());
			StringBuffer sb = new StringBuffer();
			for (FormFileVO file : files) {
				sb.append(file.getFiltype()).append(",");
			}
			StringBuilder tmp = new StringBuilder();
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"secretkey\"\r\n\r\n").append(new StringBuilder(String.valueOf(secretkey)).append("\r\n").toString());
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"mobile\"\r\n\r\n").append(new StringBuilder(String.valueOf(mobile)).append("\r\n").toString()); 
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"code\"\r\n\r\n").append(new StringBuilder(code+"").append("\r\n").toString());
			tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"param\"\r\n\r\n").append(new StringBuilder(params.toString()).append("\r\n").toString());
			if (sb.length() > 0) {
				String ftypes = sb.substring(0, sb.lastIndexOf(","));
				Log.i("上传文件POST", "文件类型是:" + ftypes);
				tmp.append(new StringBuilder("--").append(BOUNDARY).append("\r\n").toString()).append("Content-Disposition: form-data;name=\"ftypes\"\r\n\r\n").append(new StringBuilder(ftypes).append("\r\n").toString());
			}
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(tmp.toString().getBytes());
			for (FormFileVO file : files) {
				StringBuilder split = new StringBuilder();
				split.append("--");
				split.append(BOUNDARY);
				split.append("\r\n");
				split.append("Content-Disposition: form-data;name=\"" + file.getFormname() + "\";filename=\"" + file.getFilname() + "\"\r\n");
				split.append("Content-Type: " + file.getContentType() + "\r\n\r\n");
				outStream.write(split.toString().getBytes());
				System.out.println("............................" + file.getContentType() + "...........................");
				System.out.println("............................" + file.getData().length + "...........................");
				outStream.write(file.getData(), 0, file.getData().length);
				outStream.write("\r\n".getBytes());
			}
			byte[] end_data = new StringBuilder("--").append(BOUNDARY).append("--\r\n").toString().getBytes();
			outStream.write(end_data);
			outStream.flush();
			int cah = conn.getResponseCode();
			System.out.println(new StringBuilder("------------------------------------------------请求的状态CODE是:").append(cah).toString());
			if (cah != 200)
				throw new RuntimeException("请求url失败");
			br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			strResult = br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if(br!=null){
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return strResult;
	}
}
