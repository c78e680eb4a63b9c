/*
 * Mutable holder for a named place entry with a type string and a parent id in pId.
 */
package com.velvotia.wqgj.vo;

public class CityVO {
	private int id;
	private String name;
	private String type;
	/**
	 * Defaults to 0 when never set.
	 */
	private int pId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getpId() {
		return pId;
	}
	public void setpId(int pId) {
		this.pId = pId;
	}
}
