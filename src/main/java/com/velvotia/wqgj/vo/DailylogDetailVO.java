/*
 * Mutable detail view of one log day: day and week names, three remark strings and the list of
 * DailylogShopVO shop entries recorded.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class DailylogDetailVO {
	private String dayName;
	private String improveRemark;
	/**
	 * Null until setShops runs; the getter returns the stored list itself, so callers that add or
	 * remove shops change this object.
	 */
	private List<DailylogShopVO> shops;
	/**
	 * strategyRemark, takeRemark and improveRemark are independent strings with no length or
	 * content rule.
	 */
	private String strategyRemark;
	private String takeRemark;
	private String weekName;
	private String createDate;
	private long id;

	public String getDayName() {
		return dayName;
	}
	public void setDayName(String dayName) {
		this.dayName = dayName;
	}
	public String getImproveRemark() {
		return improveRemark;
	}
	public void setImproveRemark(String improveRemark) {
		this.improveRemark = improveRemark;
	}
	public List<DailylogShopVO> getShops() {
		return shops;
	}
	public void setShops(List<DailylogShopVO> shops) {
		this.shops = shops;
	}
	public String getStrategyRemark() {
		return strategyRemark;
	}
	public void setStrategyRemark(String strategyRemark) {
		this.strategyRemark = strategyRemark;
	}
	public String getTakeRemark() {
		return takeRemark;
	}
	public void setTakeRemark(String takeRemark) {
		this.takeRemark = takeRemark;
	}
	public String getWeekName() {
		return weekName;
	}
	public void setWeekName(String weekName) {
		this.weekName = weekName;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setId(long id) {
		this.id = id;
	}
}
