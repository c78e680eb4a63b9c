/*
 * Data holder for one work task: title and content, the creator with name and id, creation date
 * and time strings, overtime, users, iscomplete, a completeBar number, the server id, id and key,
 * and the task's feedback entries as TaskFeedBackVO. Every value is stored exactly as given.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class WorkTaskVO {
	/**
	 * Stored as given; nothing in this class limits its range or computes it from feedBackVO.
	 */
	private double completeBar;
	private String content;
	private String createdate;
	private String createtime;
	private String createuser;
	private Long createuserId;
	/**
	 * Held by reference and null until set, so callers walking it must check for null.
	 */
	private List<TaskFeedBackVO> feedBackVO;
	/**
	 * iscomplete and users are plain strings; any way of packing several users into users is up to
	 * the code that fills it.
	 */
	private String iscomplete;
	private String overtime;
	private Long serverId;
	private String title;
	private String users;
	private long id;
	private String key;

	public double getCompleteBar() {
		return completeBar;
	}
	public void setCompleteBar(double completeBar) {
		this.completeBar = completeBar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCreateuser() {
		return createuser;
	}
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
	public Long getCreateuserId() {
		return createuserId;
	}
	public void setCreateuserId(Long createuserId) {
		this.createuserId = createuserId;
	}
	public List<TaskFeedBackVO> getFeedBackVO() {
		return feedBackVO;
	}
	public void setFeedBackVO(List<TaskFeedBackVO> feedBackVO) {
		this.feedBackVO = feedBackVO;
	}
	public String getIscomplete() {
		return iscomplete;
	}
	public void setIscomplete(String iscomplete) {
		this.iscomplete = iscomplete;
	}
	public String getOvertime() {
		return overtime;
	}
	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}
	public Long getServerId() {
		return serverId;
	}
	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
