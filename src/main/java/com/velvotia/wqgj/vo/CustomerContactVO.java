/*
 * Serializable record of one contact person belonging to a customer, with personal details, office
 * phone, position and remark, plus owner ids and names. All values are stored as given; birthday
 * and createDate are plain strings, not parsed dates.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class CustomerContactVO implements Serializable {
	/**
	 * Left at 1L, Java serialization accepts streams written before later field changes and leaves
	 * any newly added fields at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String birthday;
	private String createDate;
	/**
	 * customId is a Long and reads null until set, whereas id, server_id and userId are primitive
	 * long fields that start at 0.
	 */
	private Long customId;
	private String dept;
	private String email;
	private long id;
	private String mobile;
	private String name;
	/**
	 * namePinyin is a separate stored string; nothing here derives it from name, so both must be
	 * set by the caller.
	 */
	private String namePinyin;
	private String officeTelphone;
	private String position;
	private String remark;
	private long server_id;
	private long userId;
	private String userName;

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public Long getCustomId() {
		return customId;
	}
	public void setCustomId(Long customId) {
		this.customId = customId;
	}
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getNamePinyin() {
		return namePinyin;
	}
	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}
	public String getOfficeTelphone() {
		return officeTelphone;
	}
	public void setOfficeTelphone(String officeTelphone) {
		this.officeTelphone = officeTelphone;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getServer_id() {
		return server_id;
	}
	public void setServer_id(long server_id) {
		this.server_id = server_id;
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
