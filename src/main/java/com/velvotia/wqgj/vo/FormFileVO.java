/*
 * Description of one file part whose name, bytes, form field name, content type and file type are
 * all fixed by the constructor, with getters only.
 */
package com.velvotia.wqgj.vo;

public class FormFileVO {
	private String contentType;
	private byte[] data;
	private String filname;
	private String filtype;
	private String formname;

	/**
	 * Stores the byte array by reference, so later changes to the caller's array show through
	 * getData.
	 */
	public FormFileVO(String filname, byte[] data, String formname, String contentType, String filtype) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
		this.contentType = contentType;
		this.filtype = filtype;
	}

	public String getContentType() {
		return contentType;
	}
	public byte[] getData() {
		return data;
	}
	public String getFilname() {
		return filname;
	}
	public String getFiltype() {
		return filtype;
	}
	public String getFormname() {
		return formname;
	}
}
