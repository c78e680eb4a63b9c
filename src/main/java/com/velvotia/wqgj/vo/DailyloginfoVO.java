/*
 * Serializable holder for four Integer plan values (pack, display, bespread and activity), each
 * read and written directly with no validation.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class DailyloginfoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Integers start as null, not zero, so callers must handle an unset value before doing
	 * arithmetic on it.
	 */
	private Integer packPlan;
	private Integer displayPlan;
	private Integer bespreadPlan;
	private Integer activityPlan;
	public Integer getPackPlan() {
		return packPlan;
	}
	/**
	 * @param packPlan 要设置的 packPlan
	 */
	public void setPackPlan(Integer packPlan) {
		this.packPlan = packPlan;
	}
	public Integer getDisplayPlan() {
		return displayPlan;
	}
	/**
	 * @param displayPlan 要设置的 displayPlan
	 */
	public void setDisplayPlan(Integer displayPlan) {
		this.displayPlan = displayPlan;
	}
	public Integer getBespreadPlan() {
		return bespreadPlan;
	}
	/**
	 * @param bespreadPlan 要设置的 bespreadPlan
	 */
	public void setBespreadPlan(Integer bespreadPlan) {
		this.bespreadPlan = bespreadPlan;
	}
	public Integer getActivityPlan() {
		return activityPlan;
	}
	/**
	 * @param activityPlan 要设置的 activityPlan
	 */
	public void setActivityPlan(Integer activityPlan) {
		this.activityPlan = activityPlan;
	}
	
}
