/*
 * Data holder for one work report: title, content and the dates around it, the reporter and
 * handler with their ids and names, a handling text, an address with lat and lng, a flag, cc_id,
 * server_id, id, and the attached files as WorkReportedAddPhotoVO entries. Unlike most holders
 * beside it, id has a getter as well as a setter. Dates are strings stored as given.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class WorkReportedVO {
	private String address;
	private long cc_id;
	private String createdate;
	/**
	 * Kept by reference: adding to the list that getFile returns changes this report. The field is
	 * null until setFile is called.
	 */
	private List<WorkReportedAddPhotoVO> file;
	private int flag;
	private String handleContent;
	private String handledate;
	private long handlerId;
	private String handlerName;
	private long id;
	/**
	 * lat and lng are primitive doubles, so a report that was never located reads 0.0 for both,
	 * which is a valid point, rather than null.
	 */
	private double lat;
	private double lng;
	private String markdate;
	private long server_id;
	/**
	 * The only boxed id here: handlerId, cc_id and server_id read 0 when unset, while userId reads
	 * null.
	 */
	private Long userId;
	private String userName;
	private String worklogContent;
	private String worklogTitle;
	private String worklogdate;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public long getCc_id() {
		return cc_id;
	}
	public void setCc_id(long cc_id) {
		this.cc_id = cc_id;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public List<WorkReportedAddPhotoVO> getFile() {
		return file;
	}
	public void setFile(List<WorkReportedAddPhotoVO> file) {
		this.file = file;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getHandleContent() {
		return handleContent;
	}
	public void setHandleContent(String handleContent) {
		this.handleContent = handleContent;
	}
	public String getHandledate() {
		return handledate;
	}
	public void setHandledate(String handledate) {
		this.handledate = handledate;
	}
	public long getHandlerId() {
		return handlerId;
	}
	public void setHandlerId(long handlerId) {
		this.handlerId = handlerId;
	}
	public String getHandlerName() {
		return handlerName;
	}
	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getMarkdate() {
		return markdate;
	}
	public void setMarkdate(String markdate) {
		this.markdate = markdate;
	}
	public long getServer_id() {
		return server_id;
	}
	public void setServer_id(long server_id) {
		this.server_id = server_id;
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
	public String getWorklogContent() {
		return worklogContent;
	}
	public void setWorklogContent(String worklogContent) {
		this.worklogContent = worklogContent;
	}
	public String getWorklogTitle() {
		return worklogTitle;
	}
	public void setWorklogTitle(String worklogTitle) {
		this.worklogTitle = worklogTitle;
	}
	public String getWorklogdate() {
		return worklogdate;
	}
	public void setWorklogdate(String worklogdate) {
		this.worklogdate = worklogdate;
	}
}
