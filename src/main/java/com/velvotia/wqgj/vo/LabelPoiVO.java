/*
 * Describes a labelled point with title, content, address, image path, timestamps and coordinates.
 * It can be written out with standard Java serialization as long as every field stays
 * serializable.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class LabelPoiVO implements Serializable {
	/**
	 * Fixed at 1L. If the fields change but this value does not, old serialized forms still load
	 * into the new shape. If this value changes, old forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String content;
	private String createdate;
	private String createtime;
	private int flag;
	private Long id;
	private String imgPath;
	/**
	 * Boxed Doubles, so missing coordinates stay null; unboxing a null into a double throws
	 * NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private Long serverId;
	private String title;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Long getServerId() {
		return serverId;
	}
	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
