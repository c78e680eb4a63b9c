/*
 * Carries one information-collection record: title, content, address, dates, coordinates, author,
 * and a list of attached InformationCollectionAccessoriesFileVO descriptors. The local id is a
 * primitive long, while server_id is a nullable Long, so an unset server id reads as null and an
 * unset local id reads as 0. The file list is stored and returned as the same reference, with no
 * copying.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class InformationCollectionVO {
	private String address;
	private String content;
	private String createdate;
	/**
	 * Starts as null, so callers must check before iterating; changes made to the passed list
	 * after setFile show through getFile.
	 */
	private List<InformationCollectionAccessoriesFileVO> file;
	private int flag;
	private long id;
	/**
	 * Kept as a plain String alongside the numeric id; nothing here parses it or relates it to id.
	 */
	private String ids;
	/**
	 * Latitude and longitude default to 0.0 when never set, and 0.0 is a real coordinate, not a
	 * missing marker.
	 */
	private double lat;
	private double lng;
	private String markdate;
	private Long server_id;
	private String title;
	private Long userId;
	private String userName;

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
	public List<InformationCollectionAccessoriesFileVO> getFile() {
		return file;
	}
	public void setFile(List<InformationCollectionAccessoriesFileVO> file) {
		this.file = file;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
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
	public String getMarkdate() {
		return markdate;
	}
	public void setMarkdate(String markdate) {
		this.markdate = markdate;
	}
	public Long getServer_id() {
		return server_id;
	}
	public void setServer_id(Long server_id) {
		this.server_id = server_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
}
