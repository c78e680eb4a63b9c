/*
 * Carries the summary of one promotion: activity address and address, creation date, id, a
 * participant count with its unit, and participant names.
 */
package com.velvotia.wqgj.vo;

public class PromotionVO {
	private String activityAddress;
	private String address;
	private String createDate;
	private long id;
	/**
	 * partakeCount is a primitive int that defaults to 0, and partakeCountUnit is a separate
	 * string, so showing a count such as 12 with its unit needs both fields.
	 */
	private int partakeCount;
	private String partakeCountUnit;
	/**
	 * Names stay in one string; nothing here splits them.
	 */
	private String partakeUsers;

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
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
}
