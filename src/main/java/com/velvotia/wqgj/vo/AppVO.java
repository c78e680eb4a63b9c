/*
 * Mutable holder for one app entry's code, numeric ids, name, counters, image id and menu index,
 * filled through setters and read back through getters with no validation or derived values.
 */
package com.velvotia.wqgj.vo;

public class AppVO {
	private String appCode;
	private int appID;
	private String appName;
	/**
	 * count, noread and the other int fields start at 0, so an unset value cannot be told apart
	 * from an explicit 0.
	 */
	private int count;
	private int imgId;
	private int menuIndex;
	private int noread;
	private int id;

	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public int getAppID() {
		return appID;
	}
	public void setAppID(int appID) {
		this.appID = appID;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public int getMenuIndex() {
		return menuIndex;
	}
	public void setMenuIndex(int menuIndex) {
		this.menuIndex = menuIndex;
	}
	public int getNoread() {
		return noread;
	}
	public void setNoread(int noread) {
		this.noread = noread;
	}
	public void setId(int id) {
		this.id = id;
	}
}
