/*
 * Mutable department node with a name, its pinyin form, a parent id in pid and a server id.
 */
package com.velvotia.wqgj.vo;

public class DeptVO {
	private String name;
	private String namePinyin;
	/**
	 * pid defaults to 0 when unset; nothing here checks that it refers to an existing department.
	 */
	private long pid;
	private long serverId;
	private long id;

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
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public long getServerId() {
		return serverId;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public void setId(long id) {
		this.id = id;
	}
}
