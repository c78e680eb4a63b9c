/*
 * Summarizes one message conversation: group name and image, creator, a preview of the latest
 * message (sender, content, time, status), an unread count, a type and a users key. Callers copy
 * the summary fields in, and nothing here keeps them in step with any message list, so they change
 * only when set again.
 */
package com.velvotia.wqgj.vo;

public class MessageGroupVO {
	private String createtime;
	private String createuser;
	/**
	 * Boxed Long, so an absent creator id stays null, while id is a primitive that defaults to 0.
	 */
	private Long createuserId;
	private String groupImg;
	private String groupName;
	private String lastCUser;
	private String lastContent;
	private String lastCtime;
	private String lastStatus;
	/**
	 * Primitive int that defaults to 0; the setter does no check, so it accepts negative values.
	 */
	private int newMsgCount;
	private String type;
	/**
	 * usersKey and key are separate fields; setting one never changes the other.
	 */
	private String usersKey;
	private long id;
	private String key;

	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCreateuser() {
		return createuser;
	}
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
	public Long getCreateuserId() {
		return createuserId;
	}
	public void setCreateuserId(Long createuserId) {
		this.createuserId = createuserId;
	}
	public String getGroupImg() {
		return groupImg;
	}
	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getLastCUser() {
		return lastCUser;
	}
	public void setLastCUser(String lastCUser) {
		this.lastCUser = lastCUser;
	}
	public String getLastContent() {
		return lastContent;
	}
	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	public String getLastCtime() {
		return lastCtime;
	}
	public void setLastCtime(String lastCtime) {
		this.lastCtime = lastCtime;
	}
	public String getLastStatus() {
		return lastStatus;
	}
	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}
	public int getNewMsgCount() {
		return newMsgCount;
	}
	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUsersKey() {
		return usersKey;
	}
	public void setUsersKey(String usersKey) {
		this.usersKey = usersKey;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
