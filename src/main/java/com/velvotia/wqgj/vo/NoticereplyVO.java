/*
 * Carries one reply to a notice: the reply text, the reply date, the replier's name and a top
 * image reference, all stored as plain strings.
 */
package com.velvotia.wqgj.vo;

public class NoticereplyVO {
	private String replyContent;
	private String replyDate;
	private String userName;
	/**
	 * Holds an image reference as text; nothing here loads or checks it.
	 */
	private String userTopimg;

	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public String getReplyDate() {
		return replyDate;
	}
	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserTopimg() {
		return userTopimg;
	}
	public void setUserTopimg(String userTopimg) {
		this.userTopimg = userTopimg;
	}
}
