/*
 * Serializable data holder for one product row: product_id, product_name, product_count and id,
 * reached through their accessors.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class WeeklyPlanProductVO implements Serializable {
	/**
	 * Version stamp for Java serialization streams; objects written under another value fail to
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private int product_count;
	private long product_id;
	private String product_name;
	private long id;

	public int getProduct_count() {
		return product_count;
	}
	public void setProduct_count(int product_count) {
		this.product_count = product_count;
	}
	public long getProduct_id() {
		return product_id;
	}
	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public void setId(long id) {
		this.id = id;
	}
}
