/*
 * Serializable contact entry holding a department id, names, mobile, image reference and a
 * favorite flag as plain values.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class ContactVO implements Serializable {
	/**
	 * Fixed at 1L, so Java serialization treats old and new serialized forms as compatible even
	 * after fields change; fields added later read back as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private long deptId;
	private String headImg;
	private long id;
	/**
	 * An int rather than a boolean; the class applies no range to it.
	 */
	private int isFavorite;
	private String mobile;
	private String name;
	private String namePy;
	private Long serverId;

	public long getDeptId() {
		return deptId;
	}
	public void setDeptId(long deptId) {
		this.deptId = deptId;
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
	public int getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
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
	public String getNamePy() {
		return namePy;
	}
	public void setNamePy(String namePy) {
		this.namePy = namePy;
	}
	public Long getServerId() {
		return serverId;
	}
	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}
}
