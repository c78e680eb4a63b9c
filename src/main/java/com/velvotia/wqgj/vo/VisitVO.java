/*
 * Serializable data holder for one visit entry: the custom and linkman it concerns, the user, a
 * type, the visit text and its createDate string, plus server_id and id. Every field is reached
 * only through its accessor, and setters store values as given without checks.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class VisitVO implements Serializable {
	/**
	 * Stream version for Java serialization; a different value here rejects objects serialized
	 * under this one.
	 */
	private static final long serialVersionUID = 1L;
	private String createDate;
	private Long customId;
	private Long linkmanId;
	private String linkmanName;
	/**
	 * Primitive, so an entry never given a server_id reads 0, while the boxed customId, linkmanId
	 * and userId read null.
	 */
	private long server_id;
	private String type;
	private Long userId;
	private String userName;
	private String visitContent;
	private long id;

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public Long getCustomId() {
		return customId;
	}
	public void setCustomId(Long customId) {
		this.customId = customId;
	}
	public Long getLinkmanId() {
		return linkmanId;
	}
	public void setLinkmanId(Long linkmanId) {
		this.linkmanId = linkmanId;
	}
	public String getLinkmanName() {
		return linkmanName;
	}
	public void setLinkmanName(String linkmanName) {
		this.linkmanName = linkmanName;
	}
	public long getServer_id() {
		return server_id;
	}
	public void setServer_id(long server_id) {
		this.server_id = server_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getVisitContent() {
		return visitContent;
	}
	public void setVisitContent(String visitContent) {
		this.visitContent = visitContent;
	}
	public void setId(long id) {
		this.id = id;
	}
}
