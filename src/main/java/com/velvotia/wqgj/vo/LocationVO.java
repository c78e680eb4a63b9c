/*
 * Records one location fix for a user: coordinates, radius, address, distance label, source, type,
 * status and stop data, plus the user's name, mobile and head image. It is Serializable with a
 * fixed version id, so every field, including the plain String and primitive ones, is written as
 * part of the object.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class LocationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String createTime;
	/**
	 * Distance is held as preformatted text, not a number, so sorting or arithmetic needs parsing
	 * first.
	 */
	private String distance;
	private String headImg;
	private long id;
	private double latitude;
	private String locationType;
	private double longitude;
	private String mobile;
	/**
	 * Primitive double, so an unset radius reads as 0.0.
	 */
	private double radius;
	/**
	 * Unlike id, userId is a boxed Long and may be null.
	 */
	private Long userId;
	private String userName;
	private String locSource;
	private String status;
	/**
	 * Nothing in the class ties stop to stopTime; either can be set without the other.
	 */
	private boolean stop;
	private int stopTime;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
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
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getLocationType() {
		return locationType;
	}
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public double getRadius() {
		return radius;
	}
	public void setRadius(double radius) {
		this.radius = radius;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setLocSource(String locSource) {
		this.locSource = locSource;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}
}
