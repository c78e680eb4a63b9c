/*
 * Mutable bundle of client and device details: app package name, client type and version, device
 * and kernel version strings, iccid, imei and a numeric version code.
 */
package com.velvotia.wqgj.vo;

public class DeviceVO {
	private String clientApkname;
	private String clientType;
	/**
	 * clientVersion is free text while versionCode is an int; the class does not keep the two in
	 * step, so callers set both.
	 */
	private String clientVersion;
	private String deviceVersion;
	/**
	 * iccid and imei stay null until set; no format or length check is done.
	 */
	private String iccid;
	private String imei;
	private String kernelVersion;
	private int versionCode;

	public String getClientApkname() {
		return clientApkname;
	}
	public void setClientApkname(String clientApkname) {
		this.clientApkname = clientApkname;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public String getDeviceVersion() {
		return deviceVersion;
	}
	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}
	public String getIccid() {
		return iccid;
	}
	public void setIccid(String iccid) {
		this.iccid = iccid;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getKernelVersion() {
		return kernelVersion;
	}
	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
