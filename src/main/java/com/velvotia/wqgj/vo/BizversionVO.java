/*
 * Mutable holder for a named, coded option with two boolean flags.
 */
package com.velvotia.wqgj.vo;

public class BizversionVO {
	private String code;
	/**
	 * Both flags default to false and are exposed through getIsDefault and getIsUseing rather than
	 * is-style accessors.
	 */
	private boolean isDefault;
	private boolean isUseing;
	private String name;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public boolean getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public boolean getIsUseing() {
		return isUseing;
	}
	public void setIsUseing(boolean isUseing) {
		this.isUseing = isUseing;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
