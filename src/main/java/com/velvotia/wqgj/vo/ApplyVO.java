/*
 * Mutable record of a request: its content and time strings, creator and handler details, handling
 * result, and a list of AuditRecordsVO entries. Every value passes through unchanged; date and
 * time fields stay as strings with no parsing or format check here.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class ApplyVO {
	private String content;
	private String createdate;
	private String createtime;
	private String createuser;
	/**
	 * createuserId, handlerId and serverId are boxed Long and read as null until set; unboxing any
	 * of them into a long before that throws NullPointerException.
	 */
	private Long createuserId;
	/**
	 * Null until setData is called; the getter hands back the stored list itself, so changes a
	 * caller makes to it are seen by this object.
	 */
	private List<AuditRecordsVO> data;
	private String endTime;
	private String handleContent;
	private String handler;
	private Long handlerId;
	private String handlerResult;
	private String handlerTime;
	private Long serverId;
	private String startTime;
	/**
	 * Kept as free text; no set of allowed values is checked here.
	 */
	private String type;
	/**
	 * Unlike the boxed ids above, id is a primitive long and starts at 0 rather than null.
	 */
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
	public List<AuditRecordsVO> getData() {
		return data;
	}
	public void setData(List<AuditRecordsVO> data) {
		this.data = data;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getHandleContent() {
		return handleContent;
	}
	public void setHandleContent(String handleContent) {
		this.handleContent = handleContent;
	}
	public String getHandler() {
		return handler;
	}
	public void setHandler(String handler) {
		this.handler = handler;
	}
	public Long getHandlerId() {
		return handlerId;
	}
	public void setHandlerId(Long handlerId) {
		this.handlerId = handlerId;
	}
	public String getHandlerResult() {
		return handlerResult;
	}
	public void setHandlerResult(String handlerResult) {
		this.handlerResult = handlerResult;
	}
	public String getHandlerTime() {
		return handlerTime;
	}
	public void setHandlerTime(String handlerTime) {
		this.handlerTime = handlerTime;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
