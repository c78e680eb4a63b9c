/*
 * Links a record id to a shop's id and name. id and shopsId are separate primitive longs, each 0
 * until set, and the class is Serializable.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class ShopVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private long shopsId;
	private String shopsName;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getShopsId() {
		return shopsId;
	}
	public void setShopsId(long shopsId) {
		this.shopsId = shopsId;
	}
	public String getShopsName() {
		return shopsName;
	}
	public void setShopsName(String shopsName) {
		this.shopsName = shopsName;
	}
}
