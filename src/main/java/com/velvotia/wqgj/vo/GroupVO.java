/*
 * Holds an arbitrary payload object tagged with an int type, both readable and writable.
 */
package com.velvotia.wqgj.vo;

public class GroupVO {
	private Object obj;
	private int type;

	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
