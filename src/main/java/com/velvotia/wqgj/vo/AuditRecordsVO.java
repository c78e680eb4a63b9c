/*
 * Mutable record of one audit entry tied to a request through applyId, holding handler names and
 * ids plus a creation time string.
 */
package com.velvotia.wqgj.vo;

public class AuditRecordsVO {
	/**
	 * applyId and handlerId are Long and may be null, while dbhandlerId, serverId and id are
	 * primitive long fields that default to 0.
	 */
	private Long applyId;
	/**
	 * Stored as given; no date parsing or formatting happens here.
	 */
	private String createtime;
	private String dbhandler;
	private long dbhandlerId;
	private String handler;
	private Long handlerId;
	private long serverId;
	private long id;
	private String key;

	public Long getApplyId() {
		return applyId;
	}
	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getDbhandler() {
		return dbhandler;
	}
	public void setDbhandler(String dbhandler) {
		this.dbhandler = dbhandler;
	}
	public long getDbhandlerId() {
		return dbhandlerId;
	}
	public void setDbhandlerId(long dbhandlerId) {
		this.dbhandlerId = dbhandlerId;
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
	public long getServerId() {
		return serverId;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
