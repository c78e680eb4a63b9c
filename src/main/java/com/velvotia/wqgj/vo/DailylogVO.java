/*
 * Mutable log entry for one shop on one date, holding location, line and shop ids and names, work
 * type, remarks, photo paths, upload status flags and a list of DailylogproductVO lines. It keeps
 * no logic of its own; status and coordinate fields are boxed so they can be absent.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class DailylogVO {
	private String address;
	private String date;
	private long id;
	/**
	 * isSuccess and isUploading are Boolean and start as null; using either directly in an if, or
	 * with ! before it, while unset throws NullPointerException on unboxing.
	 */
	private Boolean isSuccess;
	private Boolean isUploading;
	/**
	 * lat and lng may be null in the same way; check before converting to double.
	 */
	private Double lat;
	private long lineId;
	private String lineName;
	private Double lng;
	private String outherRemark;
	/**
	 * All photo paths share one string here, in contrast to the list form in DailylogShopVO; no
	 * splitting is done in this class.
	 */
	private String photoPaths;
	/**
	 * Null until setProducts; the stored list is returned as is, not copied.
	 */
	private List<DailylogproductVO> products;
	private long shopId;
	private String shopName;
	private Long userId;
	private String workType;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Boolean getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public Boolean getIsUploading() {
		return isUploading;
	}
	public void setIsUploading(Boolean isUploading) {
		this.isUploading = isUploading;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public long getLineId() {
		return lineId;
	}
	public void setLineId(long lineId) {
		this.lineId = lineId;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public String getOutherRemark() {
		return outherRemark;
	}
	public void setOutherRemark(String outherRemark) {
		this.outherRemark = outherRemark;
	}
	public String getPhotoPaths() {
		return photoPaths;
	}
	public void setPhotoPaths(String photoPaths) {
		this.photoPaths = photoPaths;
	}
	public List<DailylogproductVO> getProducts() {
		return products;
	}
	public void setProducts(List<DailylogproductVO> products) {
		this.products = products;
	}
	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getWorkType() {
		return workType;
	}
	public void setWorkType(String workType) {
		this.workType = workType;
	}
}
