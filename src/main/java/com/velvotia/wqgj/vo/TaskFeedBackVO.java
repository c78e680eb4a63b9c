/*
 * Plain data holder for one feedback entry against a task: completedate, imgPath and overContent
 * as text, the ids that link it, the user, and id and key. Setters store whatever they are given,
 * including null for the reference fields, and nothing is parsed or checked.
 */
package com.velvotia.wqgj.vo;

public class TaskFeedBackVO {
	private String completedate;
	private String imgPath;
	private String overContent;
	private long serverId;
	private long taskId;
	/**
	 * Boxed, unlike serverId and taskId, so it can hold null for no user, while those two read 0
	 * when never set.
	 */
	private Long userId;
	private String userName;
	private long id;
	private String key;

	public String getCompletedate() {
		return completedate;
	}
	public void setCompletedate(String completedate) {
		this.completedate = completedate;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getOverContent() {
		return overContent;
	}
	public void setOverContent(String overContent) {
		this.overContent = overContent;
	}
	public long getServerId() {
		return serverId;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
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
	public void setId(long id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
