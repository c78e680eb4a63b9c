/*
 * Gives the full detail of one promotion event: addresses, date, participant count with its unit
 * and names, photo references, coordinates, and two GoodsVO lists, sells and uses. It repeats the
 * fields of PromotionVO without inheriting from it, so a change to one class is not carried into
 * the other.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class PromotionDetailVO {
	private String activityAddress;
	private String address;
	private String createDate;
	private int partakeCount;
	private String partakeCountUnit;
	/**
	 * Participants are held as one string, separate from the numeric partakeCount; the two are not
	 * checked against each other.
	 */
	private String partakeUsers;
	private List<String> photos;
	/**
	 * sells and uses are distinct lists, each null until set and stored by reference.
	 */
	private List<GoodsVO> sells;
	private List<GoodsVO> uses;
	private long id;
	private double lat;
	private double lng;

	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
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
	public int getPartakeCount() {
		return partakeCount;
	}
	public void setPartakeCount(int partakeCount) {
		this.partakeCount = partakeCount;
	}
	public String getPartakeCountUnit() {
		return partakeCountUnit;
	}
	public void setPartakeCountUnit(String partakeCountUnit) {
		this.partakeCountUnit = partakeCountUnit;
	}
	public String getPartakeUsers() {
		return partakeUsers;
	}
	public void setPartakeUsers(String partakeUsers) {
		this.partakeUsers = partakeUsers;
	}
	public List<String> getPhotos() {
		return photos;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	public List<GoodsVO> getSells() {
		return sells;
	}
	public void setSells(List<GoodsVO> sells) {
		this.sells = sells;
	}
	public List<GoodsVO> getUses() {
		return uses;
	}
	public void setUses(List<GoodsVO> uses) {
		this.uses = uses;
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
}
