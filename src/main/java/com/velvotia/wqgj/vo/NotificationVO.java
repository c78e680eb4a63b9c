/*
 * Serializable wrapper around one untyped parameter object, set by the constructor and replaceable
 * through the setter; serializing it works only if that object is serializable too.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

/**
 * @ClassName: NotificationVO
 * @Description: 通知的VO
 */
public class NotificationVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Object paramObj;

	public Object getParamObj() {
		return paramObj;
	}

	/**
	 * @param paramObj 要设置的 paramObj
	 */
	public void setParamObj(Object paramObj) {
		this.paramObj = paramObj;
	}
	
	public NotificationVO(Object paramObj){
		this.paramObj = paramObj;
	}
}
