/*
 * Mutable holder for a result message with coordinates, a pinyin name, a server id, a server time
 * string and two further settable values.
 */
package com.velvotia.wqgj.vo;

public class CustomerResultVO {
	/**
	 * lat and lng are primitive doubles that start at 0.0, so a missing coordinate cannot be
	 * distinguished from a real 0.0 here.
	 */
	private double lat;
	private double lng;
	private String msg;
	private String namePinyin;
	private long server_id;
	/**
	 * Kept as a string; no time parsing takes place.
	 */
	private String server_time;
	private boolean backlogin;
	private String result;

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getNamePinyin() {
		return namePinyin;
	}
	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}
	public long getServer_id() {
		return server_id;
	}
	public void setServer_id(long server_id) {
		this.server_id = server_id;
	}
	public String getServer_time() {
		return server_time;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public void setBacklogin(boolean backlogin) {
		this.backlogin = backlogin;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
