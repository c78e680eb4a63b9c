/*
 * Wraps one page of sales reports together with the total count, the page count and the current
 * page number.
 */
package com.velvotia.wqgj.vo;

import java.util.ArrayList;
import java.util.List;

public class SalesVO {
	private int count;
	private int countPage;
	private int currentPage;
	/**
	 * Starts as an empty ArrayList, so getSalesreportingList returns a list rather than null
	 * unless setSalesreportingList was given null.
	 */
	private List<SalesReportingVO> salesreportingList = new ArrayList<SalesReportingVO>();

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCountPage() {
		return countPage;
	}
	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public List<SalesReportingVO> getSalesreportingList() {
		return salesreportingList;
	}
	public void setSalesreportingList(List<SalesReportingVO> salesreportingList) {
		this.salesreportingList = salesreportingList;
	}
}
