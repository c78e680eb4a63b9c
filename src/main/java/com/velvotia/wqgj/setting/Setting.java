package com.velvotia.wqgj.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velvotia.wqgj.vo.DeviceVO;
import com.velvotia.wqgj.vo.LocationtypeVO;
import com.velvotia.wqgj.vo.LoginVO;
import com.velvotia.wqgj.vo.UserVO;

public class Setting {

	private static SharedPreferences settings;
	private static SharedPreferences.Editor editor;

	public static String getAptype() {
		return settings.getString("apt_type_data", "");
	}

	public static void setAptype(String data) {
		putValue("apt_type_data", data);
	}
	
	public static boolean getIsUpdateAptype() {
		return settings.getBoolean("is_update_apt_type", false);
	}

	public static void setIsUpdateAptype(boolean flag) {
		putValue("is_update_apt_type", flag);
	}
	
	/** The control server (login, registration, postControl); a setting points it elsewhere. */
	public static String getControlUrl() {
		return settings.getString("control_url", "http://api.server.example/mjs");
	}

	public static void setSettings(Context context) {
		settings = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@SuppressWarnings("deprecation")
	public static void putValue(String key, Object value) {
		editor = settings.edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else
			editor.putString(key, (String) value);
		editor.commit();
	}
	
	public static void setImlocatetomobile(String toMobile) {
		putValue("im_locate_to_mobile", toMobile);
	}
	
	public static String getImlocatetomobile() {
		return settings.getString("im_locate_to_mobile", "");
	}
	
	public static void setIsVisitAlarm(boolean flag){
		putValue("is_visitAlarm", flag);
	}
	
	public static boolean getIsVisitAlarm() {
		return settings.getBoolean("is_visitAlarm", true);
	}
	
	public static void setIsPlaySound(boolean flag){
		putValue("is_playSound", flag);
	}
	
	public static boolean getIsPlaySound() {
		return settings.getBoolean("is_playSound", true);
	}
	
	public static void putNewVersion(String newversion) {
		putValue("newversion", newversion);
	}
	
	public static String getNewVersion() {
		return settings.getString("newversion", "");
	}
	
	public static void putLogin(LoginVO login) {
		if (login != null) {
			putValue("logintime", login.getLogintime());
			putValue("mobile", login.getMobile());
			putValue("password", login.getPassword());
		}
	}
	
	public static void putLocationtype(LocationtypeVO locationtype) {
		if (locationtype != null) {
			putValue("etime", locationtype.getEtime());
			putValue("inRate", locationtype.getInRate());
			putValue("outRate", locationtype.getOutRate());
			putValue("stime", locationtype.getStime());
			putValue("type", locationtype.getType());
			putValue("week", locationtype.getWeek());
		}
	}
	
	public static LocationtypeVO getLocationtype() {
		LocationtypeVO locationtype = new LocationtypeVO();
		locationtype.setType(settings.getString("type", "BD"));
		locationtype.setEtime(settings.getLong("etime", 72000L));
		locationtype.setInRate(settings.getInt("inRate", 300));
		locationtype.setStime(settings.getLong("stime", 28800L));
		locationtype.setOutRate(settings.getInt("outRate", 360));
		locationtype.setWeek(settings.getString("week", ",1,2,3,4,5,6,7,"));
		return locationtype;
	}
	
	public static LoginVO getLogin() {
		LoginVO login = null;
		String mobile = settings.getString("mobile", "");
		if (!TextUtils.isEmpty(mobile)) {
			login = new LoginVO();
			login.setLogintime(settings.getString("logintime", ""));
			login.setMobile(settings.getString("mobile", ""));
			login.setPassword(settings.getString("password", ""));
		}
		return login;
	}
	
	public static void putDevice(DeviceVO device) {
		if (device != null) {
			putValue("iccid", device.getIccid());
			putValue("deviceVersion", device.getDeviceVersion());
			putValue("clientType", device.getClientType());
			putValue("clientVersion", device.getClientVersion());
			putValue("clientApkname", device.getClientApkname());
			putValue("kernelVersion", device.getKernelVersion());
			putValue("user_imei", device.getImei());
			putValue("versionCode", device.getVersionCode());
		}
	}
	
	public static DeviceVO getDevice() {
		DeviceVO device = null;
		String imei = settings.getString("user_imei", "");
		if (!TextUtils.isEmpty(imei)) {
			device = new DeviceVO();
			device.setClientApkname(settings.getString("clientApkname", ""));
			device.setClientType(settings.getString("clientType", ""));
			device.setClientVersion(settings.getString("clientVersion", ""));
			device.setDeviceVersion(settings.getString("deviceVersion", ""));
			device.setIccid(settings.getString("iccid", ""));
			device.setImei(imei);
			device.setKernelVersion(settings.getString("kernelVersion", ""));
			device.setVersionCode(settings.getInt("versionCode", 0));
		}
		return device;
	}
	
	public static void putUser(UserVO user) {
		if (user != null) {
			putValue("useingVersion", user.getUseingVersion());
			putValue("usableVersion", user.getUsableVersion());
			putValue("roleName", user.getRoleName());
			putValue("deptName", user.getDeptName());
			putValue("valdate", user.getValdate());
			putValue("mjsServerUri", user.getMjsServerUri());
			putValue("mobile", user.getMobile());
			putValue("id", user.getId());
			putValue("secretkey", user.getSecretkey());
			putValue("name", user.getName());
			putValue("user_iccid", user.getIccid());
			putValue("imei", user.getImei());
			putValue("socketIpaddress", user.getSocketIpaddress());
			putValue("socketPort", user.getSocketPort());
			putValue("conscientiousUser", user.getConscientiousUser());
			putValue("conscientiousMobile", user.getConscientiousMobile());
			putValue("fileServerUri", user.getFileServerUri());
			putValue("sockethttp", user.getSockethttp());
			putValue("topimg", user.getHeadImg());
			putValue("control_fserver_uri", user.getControlFserverUrl());
			putValue("skin_path", user.getSkinPath());
			putValue("company_name", user.getCompanyName());
			putValue("login_time", user.getLoginTime());
			putValue("info_submit_id", user.getInfo_submit_id());
			putValue("info_submit_name", user.getInfo_submit_name());
			putValue("camera", user.getCamera());
			putValue("album", user.getAlbum());
			putValue("xxpt_path", user.getXxpt_path());
			putValue("news_website", user.getNews_website());
			putValue("user_status", user.getStatus());
		}
	}

	public static UserVO getUser() {
		UserVO user = null;
		String secretkey = settings.getString("secretkey", "");
		if (!TextUtils.isEmpty(secretkey)) {
			user = new UserVO();
			
			user.setConscientiousMobile(settings.getString("conscientiousMobile", ""));
			user.setConscientiousUser(settings.getString("conscientiousUser", ""));
			user.setIccid(settings.getString("user_iccid", ""));
			user.setId(settings.getLong("id", 0));
			user.setImei(settings.getString("imei", ""));
			user.setMjsServerUri(settings.getString("mjsServerUri", ""));
			user.setMobile(settings.getString("mobile", ""));
			user.setName(settings.getString("name", ""));
			user.setSecretkey(settings.getString("secretkey", ""));
			user.setSocketIpaddress(settings.getString("socketIpaddress", ""));
			user.setSocketPort(settings.getString("socketPort", ""));
			user.setFileServerUri(settings.getString("fileServerUri", ""));
			user.setSockethttp(settings.getString("sockethttp", ""));
			user.setHeadImg(settings.getString("topimg", ""));
			user.setControlFserverUrl(settings.getString("control_fserver_uri", ""));
			user.setSkinPath(settings.getString("skin_path", ""));
			user.setLoginTime(settings.getString("login_time", ""));
			user.setCompanyName(settings.getString("company_name", ""));
			user.setInfo_submit_id(settings.getString("info_submit_id", ""));
			user.setInfo_submit_name(settings.getString("info_submit_name", ""));
			user.setCamera(settings.getBoolean("camera", true));
			user.setAlbum(settings.getBoolean("album", true));
			user.setXxpt_path(settings.getString("xxpt_path", ""));
			user.setNews_website(settings.getString("news_website", ""));
			user.setStatus(settings.getString("user_status", ""));
			user.setRoleName(settings.getString("roleName", ""));
			user.setDeptName(settings.getString("deptName", ""));
			user.setValdate(settings.getString("valdate", ""));
			user.setUsableVersion(settings.getString("usableVersion", ""));
			user.setUseingVersion(settings.getString("useingVersion", ""));
		}
		return user;
	}
	
}
