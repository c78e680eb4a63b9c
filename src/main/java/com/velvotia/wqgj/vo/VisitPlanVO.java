/*
 * Serializable data holder for one visit plan record: text for content, title, status, type and
 * visitType, the creator and user with their ids, start and end times, a server id, and id and
 * key. Dates and times are plain strings, so whatever format the caller stores comes back
 * unchanged; nothing here parses, orders or checks them.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class VisitPlanVO implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes streams written under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String content;
	private String createdate;
	private String createtime;
	private String createuser;
	/**
	 * createuserId, userId and serverId are boxed Longs and may be null when unknown; id stays a
	 * primitive and defaults to 0.
	 */
	private Long createuserId;
	private String endTime;
	private Long serverId;
	private String startTime;
	private String status;
	private String title;
	private String type;
	private Long userId;
	private String username;
	private String visitType;
	private long id;
	private String key;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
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
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public Long getServerId() {
		return serverId;
	}
	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getVisitType() {
		return visitType;
	}
	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
