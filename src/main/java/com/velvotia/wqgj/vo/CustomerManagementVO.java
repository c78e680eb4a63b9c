/*
 * One page of customer results: counters, a current page number and the customers in a list.
 */
package com.velvotia.wqgj.vo;

import java.util.ArrayList;
import java.util.List;

public class CustomerManagementVO {
	private int count;
	private int countPage;
	private int currentPage;
	/**
	 * Starts as an empty ArrayList, so getCustomerList returns a non-null list unless
	 * setCustomerList was passed null.
	 */
	private List<CustomerVO> customerList = new ArrayList<CustomerVO>();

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
	public List<CustomerVO> getCustomerList() {
		return customerList;
	}
	public void setCustomerList(List<CustomerVO> customerList) {
		this.customerList = customerList;
	}
}
