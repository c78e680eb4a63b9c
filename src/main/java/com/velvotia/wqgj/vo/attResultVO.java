/*
 * Data holder for a reply: msg, server_id, server_time and state with accessors, plus backlogin
 * and result taken through setters. Everything is stored as given.
 */
package com.velvotia.wqgj.vo;

public class attResultVO {
	private String msg;
	private long server_id;
	private String server_time;
	private String state;
	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean backlogin;
	private String result;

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
	public String getServer_time() {
		return server_time;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setBacklogin(boolean backlogin) {
		this.backlogin = backlogin;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
