/*
 * Holds one product: a name with its pinyin form, model, type, price, quantity, remark, image and
 * HTML detail path, plus local and server ids. It is Serializable with a fixed version id.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class ProductVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String htmlPath;
	private long id;
	private String model;
	private String name;
	/**
	 * Kept as a separate string next to name; setting name does not refresh it, so callers must
	 * update both.
	 */
	private String namePinyin;
	/**
	 * An int quantity with no bounds check.
	 */
	private int number;
	/**
	 * Boxed Double, so an unknown price is null, unlike number, which defaults to 0.
	 */
	private Double price;
	private String remark;
	/**
	 * serverId and id are independent primitives, each 0 until set.
	 */
	private long serverId;
	private String type;
	private String viewImage;

	public String getHtmlPath() {
		return htmlPath;
	}
	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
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
	public String getNamePinyin() {
		return namePinyin;
	}
	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getServerId() {
		return serverId;
	}
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getViewImage() {
		return viewImage;
	}
	public void setViewImage(String viewImage) {
		this.viewImage = viewImage;
	}
}
