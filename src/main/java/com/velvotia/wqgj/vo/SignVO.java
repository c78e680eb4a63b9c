/*
 * Tracks one sign-in visit: the point-of-interest id, coordinates, sign-in and sign-out times, a
 * finish flag and status, the user's name and head image, and a visit time.
 */
package com.velvotia.wqgj.vo;

public class SignVO {
	private String headImg;
	private long id;
	/**
	 * A String, not a boolean, so comparisons must use string values.
	 */
	private String isFinish;
	/**
	 * Coordinates default to 0.0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * poiId is a primitive long that defaults to 0, while sign_id is a boxed Long that stays null
	 * when unset.
	 */
	private long poiId;
	private Long sign_id;
	/**
	 * Sign-in and sign-out times are separate strings; nothing here checks that a sign-out time
	 * exists or that it follows sign-in.
	 */
	private String sign_in_time;
	private String sign_out_time;
	private String status;
	private String userName;
	private String visittime;

	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getIsFinish() {
		return isFinish;
	}
	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public long getPoiId() {
		return poiId;
	}
	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}
	public Long getSign_id() {
		return sign_id;
	}
	public void setSign_id(Long sign_id) {
		this.sign_id = sign_id;
	}
	public String getSign_in_time() {
		return sign_in_time;
	}
	public void setSign_in_time(String sign_in_time) {
		this.sign_in_time = sign_in_time;
	}
	public String getSign_out_time() {
		return sign_out_time;
	}
	public void setSign_out_time(String sign_out_time) {
		this.sign_out_time = sign_out_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getVisittime() {
		return visittime;
	}
	public void setVisittime(String visittime) {
		this.visittime = visittime;
	}
}
