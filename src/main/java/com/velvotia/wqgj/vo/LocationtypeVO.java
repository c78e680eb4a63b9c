/*
 * Holds a schedule entry with start and end times, in and out rates, a type and a week string.
 */
package com.velvotia.wqgj.vo;

public class LocationtypeVO {
	/**
	 * All numeric fields are boxed, so any of them may be null, and unboxing a null into a long or
	 * int throws NullPointerException.
	 */
	private Long etime;
	private Integer inRate;
	private Integer outRate;
	private Long stime;
	private String type;
	private String week;

	public Long getEtime() {
		return etime;
	}
	public void setEtime(Long etime) {
		this.etime = etime;
	}
	public Integer getInRate() {
		return inRate;
	}
	public void setInRate(Integer inRate) {
		this.inRate = inRate;
	}
	public Integer getOutRate() {
		return outRate;
	}
	public void setOutRate(Integer outRate) {
		this.outRate = outRate;
	}
	public Long getStime() {
		return stime;
	}
	public void setStime(Long stime) {
		this.stime = stime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
}
