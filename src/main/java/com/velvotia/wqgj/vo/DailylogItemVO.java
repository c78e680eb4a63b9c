/*
 * Mutable summary entry for one log: its id, creation date string and the day and week names.
 */
package com.velvotia.wqgj.vo;

public class DailylogItemVO {
	private String createDate;
	private String dayName;
	/**
	 * Primitive long, so an entry built without setId has id 0.
	 */
	private long id;
	private String weekName;

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDayName() {
		return dayName;
	}
	public void setDayName(String dayName) {
		this.dayName = dayName;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getWeekName() {
		return weekName;
	}
	public void setWeekName(String weekName) {
		this.weekName = weekName;
	}
}
