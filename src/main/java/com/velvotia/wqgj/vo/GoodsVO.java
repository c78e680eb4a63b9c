/*
 * Serializable goods line with model, name, type, a count in number and a product id.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class GoodsVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String model;
	private String name;
	/**
	 * Plain int with no bound; zero or negative values are kept.
	 */
	private int number;
	private String type;
	/**
	 * Primitive long, so an item never given a product id carries 0, including when serialized.
	 */
	private long productId;

	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
}
