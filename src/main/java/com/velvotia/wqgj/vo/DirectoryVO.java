/*
 * Serializable directory entry with an isDept flag, name, mobile, role name, image reference and
 * department name.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class DirectoryVO implements Serializable {
	/**
	 * Fixed at 1L so serialized forms stay compatible across field changes, with new fields read
	 * back as defaults.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	/**
	 * Defaults to false; the getter is getIsDept, not isIsDept or isDept.
	 */
	private boolean isDept;
	private String mobile;
	private String name;
	private String roleName;
	private String topImg;
	private String deptName;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public boolean getIsDept() {
		return isDept;
	}
	public void setIsDept(boolean isDept) {
		this.isDept = isDept;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
