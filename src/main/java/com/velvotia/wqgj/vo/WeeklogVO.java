/*
 * Data holder for a date, a weekName and a list of WeekloglineVO. The list is stored and returned
 * by reference and never copied, so edits made through getLines change this object.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class WeeklogVO {
	private String date;
	private List<WeekloglineVO> lines;
	private String weekName;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<WeekloglineVO> getLines() {
		return lines;
	}
	public void setLines(List<WeekloglineVO> lines) {
		this.lines = lines;
	}
	public String getWeekName() {
		return weekName;
	}
	public void setWeekName(String weekName) {
		this.weekName = weekName;
	}
}
