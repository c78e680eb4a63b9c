/*
 * Plain data holder with five private fields, each read and written through its own getter and
 * setter, with no checks or derived values. The String fields read null until set, while userId is
 * a primitive long and reads 0 instead.
 */
package com.velvotia.wqgj.vo;

public class SubordinateVO {
	private String deptName;
	private String roleName;
	private String topImg;
	private long userId;
	private String userName;

	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getTopImg() {
		return topImg;
	}
	public void setTopImg(String topImg) {
		this.topImg = topImg;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
