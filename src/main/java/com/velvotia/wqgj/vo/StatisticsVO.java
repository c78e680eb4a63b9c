/*
 * Serializable set of daily activity counters, each an Integer starting at 0, plus a max field.
 * Every counter setter compares the new value with the current max and raises max first when the
 * value is larger. As a result, max holds the largest value passed to any counter setter since the
 * object was created. It does not fall when a counter is later lowered. setMax writes directly
 * with no comparison, so it can overwrite or lower that value.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class StatisticsVO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Counters start at 0 rather than null, so the getters return 0 before any setter runs, and
	 * max also starts at 0.
	 */
	private Integer  customCount=0 ;
	//新增门店家数
	private Integer  addCustom=0 ;
	private Integer  linkmanCount=0 ;
	//新增联系人个数
	private Integer  addLinkman=0 ;
	//分享门店个数
	private Integer  shareCustom=0 ; 
	//拜访次数
	private Integer  visitContent=0 ;
	//临时任务参与个数
	private Integer  activityCount=0 ;
	//电话拜访次数
	private Integer  phoneCount=0 ;
	//计划访店总数
	private Integer  planVisitCount=0 ;
	//计划访店已完成
	private Integer  planVisitComplete=0 ;
	//任务访店总数
	private Integer  taskVisitCount=0 ;
	//任务访店已完成
	private Integer  taskVisitComplete=0 ;
	//需要拜访的门店数
	private Integer  visitCustomCount=0 ;
	//完成的需要拜访的门店数
	private Integer  visitCustomComplete=0 ;
	//自建日志总数
	private Integer  worklogCount=0 ;
	//阅读日志个数
	private Integer  worklogRead=0 ;
	//定位打卡次数
	private Integer  markCount=0 ;
	//签到次数
	private Integer  signCount=0 ;
	//信息采集次数
	private Integer  infomacheCount=0 ;
	//提交申请次数
	private Integer  submitapplyCount=0 ;
	//提交任务次数
	private Integer  submietaskCount=0 ;
	//完成任务数
	private Integer  completetaskCount=0 ;
	//正常出勤
	private Integer  attregularCount=0 ;
	//迟到
	private Integer  belateCount=0 ;
	//早退
	private Integer  earlyCount=0 ;
	//最大值
	private Integer  max=0 ;
	
	/**
	 * Returns the stored value as it is; reading a counter never changes max.
	 */
	public Integer getCustomCount() {
		return customCount;
	}
	/**
	 * @param customCount 要设置的 customCount
	 */
	public void setCustomCount(Integer customCount) {
		// The comparison unboxes both sides, so passing null throws NullPointerException before
		// anything is written. The test is strict greater-than, so a value equal to max leaves max
		// unchanged.
		if(customCount>getMax()){
			setMax(customCount);
		}
		this.customCount = customCount;
	}
	public Integer getAddCustom() {
		return addCustom;
	}
	/**
	 * @param addCustom 要设置的 addCustom
	 */
	public void setAddCustom(Integer addCustom) {
		if(addCustom>getMax()){
			setMax(addCustom);
		}
		this.addCustom = addCustom;
	}
	public Integer getLinkmanCount() {
		return linkmanCount;
	}
	/**
	 * @param linkmanCount 要设置的 linkmanCount
	 */
	public void setLinkmanCount(Integer linkmanCount) {
		if(linkmanCount>getMax()){
			setMax(linkmanCount);
		}
		this.linkmanCount = linkmanCount;
	}
	public Integer getAddLinkman() {
		return addLinkman;
	}
	/**
	 * @param addLinkman 要设置的 addLinkman
	 */
	public void setAddLinkman(Integer addLinkman) {
		if(addLinkman>getMax()){
			setMax(addLinkman);
		}
		this.addLinkman = addLinkman;
	}
	public Integer getShareCustom() {
		return shareCustom;
	}
	/**
	 * @param shareCustom 要设置的 shareCustom
	 */
	public void setShareCustom(Integer shareCustom) {
		if(shareCustom>getMax()){
			setMax(shareCustom);
		}
		this.shareCustom = shareCustom;
	}
	public Integer getVisitContent() {
		return visitContent;
	}
	/**
	 * @param visitContent 要设置的 visitContent
	 */
	public void setVisitContent(Integer visitContent) {
		// Worked example on a fresh object: setVisitContent(4) sees 4 > 0 and sets max to 4.
		// setPhoneCount(2) sees 2 > 4 is false, so max stays 4. setVisitContent(1) then still
		// leaves max at 4, although no counter holds 4 any more.
		if(visitContent>getMax()){
			setMax(visitContent);
		}
		this.visitContent = visitContent;
	}
	public Integer getActivityCount() {
		return activityCount;
	}
	/**
	 * @param activityCount 要设置的 activityCount
	 */
	public void setActivityCount(Integer activityCount) {
		if(activityCount>getMax()){
			setMax(activityCount);
		}
		this.activityCount = activityCount;
	}
	public Integer getPhoneCount() {
		return phoneCount;
	}
	/**
	 * @param phoneCount 要设置的 phoneCount
	 */
	public void setPhoneCount(Integer phoneCount) {
		if(phoneCount>getMax()){
			setMax(phoneCount);
		}
		this.phoneCount = phoneCount;
	}
	public Integer getPlanVisitCount() {
		return planVisitCount;
	}
	/**
	 * @param planVisitCount 要设置的 planVisitCount
	 */
	public void setPlanVisitCount(Integer planVisitCount) {
		if(planVisitCount>getMax()){
			setMax(planVisitCount);
		}
		this.planVisitCount = planVisitCount;
	}
	public Integer getPlanVisitComplete() {
		return planVisitComplete;
	}
	/**
	 * @param planVisitComplete 要设置的 planVisitComplete
	 */
	public void setPlanVisitComplete(Integer planVisitComplete) {
		// The completed count and the total are set independently; nothing here keeps
		// planVisitComplete at or below planVisitCount.
		if(planVisitComplete>getMax()){
			setMax(planVisitComplete);
		}
		this.planVisitComplete = planVisitComplete;
	}
	public Integer getTaskVisitCount() {
		return taskVisitCount;
	}
	/**
	 * @param taskVisitCount 要设置的 taskVisitCount
	 */
	public void setTaskVisitCount(Integer taskVisitCount) {
		if(taskVisitCount>getMax()){
			setMax(taskVisitCount);
		}
		this.taskVisitCount = taskVisitCount;
	}
	public Integer getTaskVisitComplete() {
		return taskVisitComplete;
	}
	/**
	 * @param taskVisitComplete 要设置的 taskVisitComplete
	 */
	public void setTaskVisitComplete(Integer taskVisitComplete) {
		// The task completed count likewise has no link to taskVisitCount; each value only feeds
		// max.
		if(taskVisitComplete>getMax()){
			setMax(taskVisitComplete);
		}
		this.taskVisitComplete = taskVisitComplete;
	}
	public Integer getVisitCustomCount() {
		return visitCustomCount;
	}
	/**
	 * @param visitCustomCount 要设置的 visitCustomCount
	 */
	public void setVisitCustomCount(Integer visitCustomCount) {
		if(visitCustomCount>getMax()){
			setMax(visitCustomCount);
		}
		this.visitCustomCount = visitCustomCount;
	}
	public Integer getVisitCustomComplete() {
		return visitCustomComplete;
	}
	/**
	 * @param visitCustomComplete 要设置的 visitCustomComplete
	 */
	public void setVisitCustomComplete(Integer visitCustomComplete) {
		// The completed count is not checked against visitCustomCount.
		if(visitCustomComplete>getMax()){
			setMax(visitCustomComplete);
		}
		this.visitCustomComplete = visitCustomComplete;
	}
	public Integer getWorklogCount() {
		return worklogCount;
	}
	/**
	 * @param worklogCount 要设置的 worklogCount
	 */
	public void setWorklogCount(Integer worklogCount) {
		if(worklogCount>getMax()){
			setMax(worklogCount);
		}
		this.worklogCount = worklogCount;
	}
	public Integer getWorklogRead() {
		return worklogRead;
	}
	/**
	 * @param worklogRead 要设置的 worklogRead
	 */
	public void setWorklogRead(Integer worklogRead) {
		if(worklogRead>getMax()){
			setMax(worklogRead);
		}
		this.worklogRead = worklogRead;
	}
	public Integer getMarkCount() {
		return markCount;
	}
	/**
	 * @param markCount 要设置的 markCount
	 */
	public void setMarkCount(Integer markCount) {
		if(markCount>getMax()){
			setMax(markCount);
		}
		this.markCount = markCount;
	}
	public Integer getSignCount() {
		return signCount;
	}
	/**
	 * @param signCount 要设置的 signCount
	 */
	public void setSignCount(Integer signCount) {
		if(signCount>getMax()){
			setMax(signCount);
		}
		this.signCount = signCount;
	}
	public Integer getInfomacheCount() {
		return infomacheCount;
	}
	/**
	 * @param infomacheCount 要设置的 infomacheCount
	 */
	public void setInfomacheCount(Integer infomacheCount) {
		if(infomacheCount>getMax()){
			setMax(infomacheCount);
		}
		this.infomacheCount = infomacheCount;
	}
	public Integer getSubmitapplyCount() {
		return submitapplyCount;
	}
	/**
	 * @param submitapplyCount 要设置的 submitapplyCount
	 */
	public void setSubmitapplyCount(Integer submitapplyCount) {
		// A negative value is stored, but it can only raise max if max is itself below that value;
		// since max starts at 0, this needs an earlier setMax with a negative number.
		if(submitapplyCount>getMax()){
			setMax(submitapplyCount);
		}
		this.submitapplyCount = submitapplyCount;
	}
	public Integer getSubmietaskCount() {
		return submietaskCount;
	}
	/**
	 * @param submietaskCount 要设置的 submietaskCount
	 */
	public void setSubmietaskCount(Integer submietaskCount) {
		if(submietaskCount>getMax()){
			setMax(submietaskCount);
		}
		this.submietaskCount = submietaskCount;
	}
	public Integer getCompletetaskCount() {
		return completetaskCount;
	}
	/**
	 * @param completetaskCount 要设置的 completetaskCount
	 */
	public void setCompletetaskCount(Integer completetaskCount) {
		if(completetaskCount>getMax()){
			setMax(completetaskCount);
		}
		this.completetaskCount = completetaskCount;
	}
	public Integer getAttregularCount() {
		return attregularCount;
	}
	/**
	 * @param attregularCount 要设置的 attregularCount
	 */
	public void setAttregularCount(Integer attregularCount) {
		if(attregularCount>getMax()){
			setMax(attregularCount);
		}
		this.attregularCount = attregularCount;
	}
	public Integer getBelateCount() {
		return belateCount;
	}
	/**
	 * @param belateCount 要设置的 belateCount
	 */
	public void setBelateCount(Integer belateCount) {
		if(belateCount>getMax()){
			setMax(belateCount);
		}
		this.belateCount = belateCount;
	}
	public Integer getEarlyCount() {
		return earlyCount;
	}
	/**
	 * @param earlyCount 要设置的 earlyCount
	 */
	public void setEarlyCount(Integer earlyCount) {
		// The regular, late and early attendance counts are not checked against one another or
		// against any total; each is stored and only compared with max.
		if(earlyCount>getMax()){
			setMax(earlyCount);
		}
		this.earlyCount = earlyCount;
	}
	/**
	 * Returns the running maximum kept by the counter setters, or whatever setMax last wrote if
	 * that call came later.
	 */
	public Integer getMax() {
		return max;
	}
	/**
	 * @param max 要设置的 max
	 */
	public void setMax(Integer max) {
		// Writes with no comparison: after setMax(0), a later setter call with 3 raises max to 3
		// again, even if another counter still holds 10.
		this.max = max;
	}
}
