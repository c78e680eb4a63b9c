/*
 * Serializable record linking a customer, through custom_id, to a user id and user name, with an
 * is_oneself flag.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class CustomerShareRecordVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private long custom_id;
	/**
	 * Held as an int, not a boolean, and not limited to any range by this class.
	 */
	private int is_oneself;
	private long server_id;
	/**
	 * All ids here are primitive long and default to 0 when unset.
	 */
	private long user_id;
	private String user_name;
	private long id;

	public long getCustom_id() {
		return custom_id;
	}
	public void setCustom_id(long custom_id) {
		this.custom_id = custom_id;
	}
	public int getIs_oneself() {
		return is_oneself;
	}
	public void setIs_oneself(int is_oneself) {
		this.is_oneself = is_oneself;
	}
	public long getServer_id() {
		return server_id;
	}
	public void setServer_id(long server_id) {
		this.server_id = server_id;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setId(long id) {
		this.id = id;
	}
}
