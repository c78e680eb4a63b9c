/*
 * Data holder for one file attached to a WorkReportedVO: its name, remark, type, size, path and
 * creation time, the server ids that place it, and optionally the decoded picture. WorkReportedVO
 * keeps a list of these in its file field.
 */
package com.velvotia.wqgj.vo;

import android.graphics.Bitmap;

public class WorkReportedAddPhotoVO {
	private String createtime;
	private String fileName;
	private String fileRemark;
	private double fileSize;
	private String fileType;
	/**
	 * Boxed, so it can be null, unlike server_id below, which reads 0 when never set.
	 */
	private Long parent_server_id;
	private String path;
	/**
	 * Holds a reference to an in-memory Bitmap, which stays reachable for as long as this object
	 * does; it is not copied or recycled here.
	 */
	private Bitmap picture;
	private long server_id;
	private String type;
	private long id;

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
	public double getFileSize() {
		return fileSize;
	}
	public void setFileSize(double fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public Long getParent_server_id() {
		return parent_server_id;
	}
	public void setParent_server_id(Long parent_server_id) {
		this.parent_server_id = parent_server_id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Bitmap getPicture() {
		return picture;
	}
	public void setPicture(Bitmap picture) {
		this.picture = picture;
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
	public void setId(long id) {
		this.id = id;
	}
}
