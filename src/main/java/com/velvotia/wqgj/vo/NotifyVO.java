/*
 * Holds one notification with title, content, creator, status, creation date and time, and local
 * and server ids. It is Serializable with a fixed version id.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class NotifyVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String createUser;
	/**
	 * Date and time are kept in two separate strings; nothing here combines them or checks one
	 * against the other.
	 */
	private String createdate;
	private String createtime;
	/**
	 * Both ids are primitive longs, so each is 0 until set.
	 */
	private long id;
	private long serverId;
	private String status;
	private String title;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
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
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getServerId() {
		return serverId;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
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
}
