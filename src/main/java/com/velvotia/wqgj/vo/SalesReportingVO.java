/*
 * Holds one sales report: customer name, sale date, remark, the list of ProductVO lines, and a
 * review outcome made of a pass status, handling content and handling date. It is Serializable
 * with a fixed version id, and ProductVO is also Serializable, so the elements of the products
 * list can be written along with the report.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;
import java.util.List;

public class SalesReportingVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customName;
	private String disposeContent;
	private String disposeDate;
	/**
	 * A free string; no allowed values are enforced here.
	 */
	private String passStatus;
	/**
	 * Null until set; the setter keeps the caller's list reference rather than a copy.
	 */
	private List<ProductVO> products;
	private String remark;
	private String sellDate;
	private long id;

	public String getCustomName() {
		return customName;
	}
	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public String getDisposeContent() {
		return disposeContent;
	}
	public void setDisposeContent(String disposeContent) {
		this.disposeContent = disposeContent;
	}
	public String getDisposeDate() {
		return disposeDate;
	}
	public void setDisposeDate(String disposeDate) {
		this.disposeDate = disposeDate;
	}
	public String getPassStatus() {
		return passStatus;
	}
	public void setPassStatus(String passStatus) {
		this.passStatus = passStatus;
	}
	public List<ProductVO> getProducts() {
		return products;
	}
	public void setProducts(List<ProductVO> products) {
		this.products = products;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSellDate() {
		return sellDate;
	}
	public void setSellDate(String sellDate) {
		this.sellDate = sellDate;
	}
	public void setId(long id) {
		this.id = id;
	}
}
