/*
 * Serializable value object for the detail of one record: an id, a type name, content, creation
 * and handling dates, the submitting user's name and a userTomimg string, plus the handler's name,
 * mobile, suggestion and state and an urgency flag. Each accessor only reads or writes its own
 * field, with no checks or conversion. Any field can therefore be null until something sets it.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class AptDetailVO implements Serializable {

	/**
	 * Fixed serialization version; it has to stay compatible with any instances serialized under
	 * this value.
	 */
	private static final long serialVersionUID = 1L;

	private String handlerMobile;
	
	public String getHandlerMobile() {
		return handlerMobile;
	}

	/**
	 * @param handlerMobile 要设置的 handlerMobile
	 */
	public void setHandlerMobile(String handlerMobile) {
		this.handlerMobile = handlerMobile;
	}

	public String getUserTomimg() {
		return userTomimg;
	}

	/**
	 * @param userTomimg 要设置的 userTomimg
	 */
	public void setUserTomimg(String userTomimg) {
		this.userTomimg = userTomimg;
	}

	/**
	 * This field is declared below its own accessors, but where a field sits in the class has no
	 * effect on how it behaves.
	 */
	private String userTomimg;

	private Long id; 
	private String aptTypeName;
	private String content;
	/**
	 * Dates are kept as plain strings; no format is parsed or enforced here.
	 */
	private String createDate;
	private String handleDate;
	private String userName;
	private String handlerSuggestion;
	private String handlerState;
	/**
	 * Boxed Boolean, so an unset flag reads as null rather than false; callers must check for null
	 * before using it in a boolean test.
	 */
	private Boolean isUrgent;
	private String handlerName;
	
	public Long getId() {
		return id;
	}
	/**
	 * @param id 要设置的 id
	 */
	public void setId(Long id) {
		this.id = id;
	}
	public String getAptTypeName() {
		return aptTypeName;
	}
	/**
	 * @param aptTypeName 要设置的 aptTypeName
	 */
	public void setAptTypeName(String aptTypeName) {
		this.aptTypeName = aptTypeName;
	}
	public String getContent() {
		return content;
	}
	/**
	 * @param content 要设置的 content
	 */
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * @param createDate 要设置的 createDate
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getHandleDate() {
		return handleDate;
	}
	/**
	 * @param handleDate 要设置的 handleDate
	 */
	public void setHandleDate(String handleDate) {
		this.handleDate = handleDate;
	}
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName 要设置的 userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHandlerSuggestion() {
		return handlerSuggestion;
	}
	/**
	 * @param handlerSuggestion 要设置的 handlerSuggestion
	 */
	public void setHandlerSuggestion(String handlerSuggestion) {
		this.handlerSuggestion = handlerSuggestion;
	}
	public String getHandlerState() {
		return handlerState;
	}
	/**
	 * @param handlerState 要设置的 handlerState
	 */
	public void setHandlerState(String handlerState) {
		this.handlerState = handlerState;
	}
	public Boolean getIsUrgent() {
		return isUrgent;
	}
	/**
	 * @param isUrgent 要设置的 isUrgent
	 */
	public void setIsUrgent(Boolean isUrgent) {
		this.isUrgent = isUrgent;
	}
	public String getHandlerName() {
		return handlerName;
	}
	/**
	 * @param handlerName 要设置的 handlerName
	 */
	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}
	
}
