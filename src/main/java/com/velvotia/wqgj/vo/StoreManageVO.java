/*
 * Describes one managed store: name, type, address, contact person and phones, image references,
 * coordinates, and a user id and name. It is Serializable with a fixed version id, so the object
 * can be written and restored whole.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class StoreManageVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String linkman;
	private String linkphone;
	private String name;
	/**
	 * telphone and linkphone are two separate phone fields, and neither is validated.
	 */
	private String telphone;
	private String type;
	/**
	 * All image references share one string; nothing here splits it into parts.
	 */
	private String viewImages;
	private long id;
	private double lat;
	private double lng;
	/**
	 * A primitive long rather than a boxed Long, so an unset value reads as 0, not null.
	 */
	private long userId;
	private String userName;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getLinkphone() {
		return linkphone;
	}
	public void setLinkphone(String linkphone) {
		this.linkphone = linkphone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getViewImages() {
		return viewImages;
	}
	public void setViewImages(String viewImages) {
		this.viewImages = viewImages;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
