/*
 * Mutable line of a log listing a product id, name and count, tied to its log through logId.
 */
package com.velvotia.wqgj.vo;

public class DailylogproductVO {
	private long logId;
	/**
	 * No bound is applied, so zero or negative counts are stored as given.
	 */
	private int productCount;
	private long productId;
	private String productName;
	private long id;

	public long getLogId() {
		return logId;
	}
	public void setLogId(long logId) {
		this.logId = logId;
	}
	public int getProductCount() {
		return productCount;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setId(long id) {
		this.id = id;
	}
}
