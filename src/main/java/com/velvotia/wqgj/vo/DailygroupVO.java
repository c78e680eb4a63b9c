package com.velvotia.wqgj.vo;

import java.io.Serializable;

/**
 * Serializable holder for one count and three text values tied to a date string. Every field stays
 * null until its setter is called.
 */
public class DailygroupVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer count;

	private String date;

	private String improve;

	private String take;

	private String strategy;

	public String getStrategy() {
		return strategy;
	}

	/**
	 * @param strategy 要设置的 strategy
	 */
	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
	public String getTake() {
		return take;
	}
	/**
	 * @param take 要设置的 take
	 */
	public void setTake(String take) {
		this.take = take;
	}
	public String getImprove() {
		return improve;
	}
	/**
	 * @param improve 要设置的 improve
	 */
	public void setImprove(String improve) {
		this.improve = improve;
	}
	public String getDate() {
		return date;
	}
	/**
	 * @param date 要设置的 date
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Returns null until setCount is called. Unboxing it for arithmetic before then throws
	 * NullPointerException.
	 */
	public Integer getCount() {
		return count;
	}
	/**
	 * @param count 要设置的 count
	 */
	public void setCount(Integer count) {
		this.count = count;
	}
}
