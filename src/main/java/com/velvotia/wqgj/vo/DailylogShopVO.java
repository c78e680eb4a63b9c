/*
 * Serializable record of one shop entry in a log: shop and line names and ids, address,
 * coordinates, work type, remark, photos and the goods counted there.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;
import java.util.List;

public class DailylogShopVO implements Serializable {
	/**
	 * Set to 1L; serialization writes the goods and photos lists too, which works because GoodsVO
	 * and String are Serializable, provided the list implementations are as well.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String createDate;
	private List<GoodsVO> goods;
	private String lineName;
	/**
	 * Each photo is a separate string; the list is null until setPhotos.
	 */
	private List<String> photos;
	private String remark;
	private String shopName;
	private String workType;
	private long id;
	/**
	 * lat and lng are primitive doubles defaulting to 0.0, unlike the nullable Double coordinates
	 * in DailylogVO.
	 */
	private double lat;
	private long lineId;
	private double lng;
	private long shopId;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public List<GoodsVO> getGoods() {
		return goods;
	}
	public void setGoods(List<GoodsVO> goods) {
		this.goods = goods;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public List<String> getPhotos() {
		return photos;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getWorkType() {
		return workType;
	}
	public void setWorkType(String workType) {
		this.workType = workType;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLineId(long lineId) {
		this.lineId = lineId;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
}
