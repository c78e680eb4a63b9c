/*
 * Data holder for a reply: msg and server_id with accessors, and backlogin, result and server_time
 * taken through setters. Values are stored as given, without checks.
 */
package com.velvotia.wqgj.vo;

public class WorkReportedResultVO {
	private String msg;
	private long server_id;
	private boolean backlogin;
	private String result;
	private String server_time;

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public long getServer_id() {
		return server_id;
	}
	public void setServer_id(long server_id) {
		this.server_id = server_id;
	}
	public void setBacklogin(boolean backlogin) {
		this.backlogin = backlogin;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
}
