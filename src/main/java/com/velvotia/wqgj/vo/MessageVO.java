/*
 * Carries one chat message with its content, sender, timestamps, read and send status, a length, a
 * local id and a server id. It is Serializable with a fixed version id, so the whole message can
 * be written and read back as one object.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class MessageVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String createtime;
	private String createuser;
	private Long createuserId;
	/**
	 * id and serverId are separate primitives, both 0 until set, so a value of 0 cannot tell an
	 * unset id from a real one.
	 */
	private long id;
	/**
	 * An int with no unit fixed here; the setter stores any value, including a negative one.
	 */
	private int length;
	/**
	 * Read and send statuses are free strings; the setters enforce no allowed set.
	 */
	private String readStatus;
	private String sendStatus;
	private long serverId;
	private String topImg;
	private String type;
	private String usersKey;
	private String key;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}
	public String getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}
	public long getServerId() {
		return serverId;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public String getTopImg() {
		return topImg;
	}
	public void setTopImg(String topImg) {
		this.topImg = topImg;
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
	public void setKey(String key) {
		this.key = key;
	}
}
