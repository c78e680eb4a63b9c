/*
 * Holds one notice list entry: title, tip text, author, creation date, an HTML path, a reply
 * count, and read and system flags.
 */
package com.velvotia.wqgj.vo;

public class NoticeVO {
	private String createDate;
	private String htmlPath;
	/**
	 * The accessors are getIsRead and setIsRead, so bean-based mappers see a property called
	 * isRead, not read; the same holds for isSystemnotice.
	 */
	private boolean isRead;
	private boolean isSystemnotice;
	/**
	 * Primitive long, so an unset notice reads as 0.
	 */
	private long noticeId;
	/**
	 * Stored as set; it is not derived from any reply list in this class.
	 */
	private int replyCount;
	private String tipContent;
	private String title;
	private String userName;

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getHtmlPath() {
		return htmlPath;
	}
	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}
	public boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	public boolean getIsSystemnotice() {
		return isSystemnotice;
	}
	public void setIsSystemnotice(boolean isSystemnotice) {
		this.isSystemnotice = isSystemnotice;
	}
	public long getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public String getTipContent() {
		return tipContent;
	}
	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
