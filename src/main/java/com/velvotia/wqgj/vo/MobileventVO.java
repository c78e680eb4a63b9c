/*
 * Records a single event with an id, type, content and creation time, all stored exactly as set
 * with no checks.
 */
package com.velvotia.wqgj.vo;

public class MobileventVO {
	private String content;
	private String createtime;
	private long id;
	/**
	 * A free-form String rather than an enum.
	 */
	private String type;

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
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
