/*
 * Describes one file attached to an information-collection record: its name, remark, size, type,
 * local path, parent id and an optional in-memory Bitmap. Size and creation time are kept as
 * strings, so no parsing or validation happens here.
 */
package com.velvotia.wqgj.vo;

import android.graphics.Bitmap;

public class InformationCollectionAccessoriesFileVO {
	private String createtime;
	private String fileName;
	private String fileRemark;
	private String fileSize;
	private String fileType;
	private String local_path;
	/**
	 * Boxed Long, so an unset parent reads as null rather than 0.
	 */
	private Long parent_id;
	/**
	 * Holds a decoded Bitmap reference directly, so each object kept alive also keeps that image's
	 * pixel memory alive.
	 */
	private Bitmap picture;
	private long id;
	private long server_id;

	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileRemark() {
		return fileRemark;
	}
	public void setFileRemark(String fileRemark) {
		this.fileRemark = fileRemark;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getLocal_path() {
		return local_path;
	}
	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}
	public Long getParent_id() {
		return parent_id;
	}
	public void setParent_id(Long parent_id) {
		this.parent_id = parent_id;
	}
	public Bitmap getPicture() {
		return picture;
	}
	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setServer_id(long server_id) {
		this.server_id = server_id;
	}
}
