package com.velvotia.wqgj.vo;

/**
 * Unlike most VOs here, this class is not Serializable. Per the field comments, the "up" fields
 * describe the clock-in and the "down" fields describe the clock-out.
 */
public class AttendanceVO {

	private String msg;

	/**
	 * The underscore in server_id is carried into getServer_id and setServer_id. Any mapping that
	 * matches bean property names sees server_id, so renaming the field or its accessors changes
	 * that property.
	 */
	private Long server_id;
	public String getMsg() {
		return msg;
	}
	/**
	 * @param msg 要设置的 msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Long getServer_id() {
		return server_id;
	}
	/**
	 * @param server_id 要设置的 server_id
	 */
	public void setServer_id(Long server_id) {
		this.server_id = server_id;
	}
	/**
	 * createDate, upDate and downDate are stored as strings with no parsing or format check here.
	 */
	private String createDate;
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * @param createDate 要设置的 createDate
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	private Long id;
	public Long getId() {
		return id;
	}
	/**
	 * @param id 要设置的 id
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * 上班打卡地点
	 */
	private String upAddress;
	/**
	 * 上班打卡经度
	 */
	private Double upLng;
	/**
	 * 上班打卡纬度
	 */
	private Double upLat;
	/**
	 * 下班打卡地点
	 */
	private String downAddress;
	/**
	 * 下班打卡经度
	 */
	private Double downLng;
	/**
	 * 下班打卡纬度
	 */
	private Double downLat;
	/**
	 * 上班打卡时间
	 */
	private String upDate;
	

	/**
	 * 上班打卡出勤状态
	 */
	private String upStatus;
	/**
	 * 下班打卡时间
	 */
	private String downDate;
	/**
	 * 下班打卡出勤状态
	 */
	private String downStatus;
	/**
	 * 上班打卡出勤异常状态
	 */
	private int upExceptionStatus;
	
	/**
	 * 下班打卡出勤异常状态
	 */
	private int downExceptionStatus;
	
	public String getUpAddress() {
		return upAddress;
	}
	/**
	 * @param upAddress 要设置的 upAddress
	 */
	public void setUpAddress(String upAddress) {
		this.upAddress = upAddress;
	}
	/**
	 * Coordinates are Double, so a side with no recorded position returns null rather than 0.
	 * Unboxing that to double throws NullPointerException.
	 */
	public Double getUpLng() {
		return upLng;
	}
	/**
	 * @param upLng 要设置的 upLng
	 */
	public void setUpLng(Double upLng) {
		this.upLng = upLng;
	}
	public Double getUpLat() {
		return upLat;
	}
	/**
	 * @param upLat 要设置的 upLat
	 */
	public void setUpLat(Double upLat) {
		this.upLat = upLat;
	}
	public String getDownAddress() {
		return downAddress;
	}
	/**
	 * @param downAddress 要设置的 downAddress
	 */
	public void setDownAddress(String downAddress) {
		this.downAddress = downAddress;
	}
	public Double getDownLng() {
		return downLng;
	}
	/**
	 * @param downLng 要设置的 downLng
	 */
	public void setDownLng(Double downLng) {
		this.downLng = downLng;
	}
	public Double getDownLat() {
		return downLat;
	}
	/**
	 * @param downLat 要设置的 downLat
	 */
	public void setDownLat(Double downLat) {
		this.downLat = downLat;
	}
	public String getUpDate() {
		return upDate;
	}
	/**
	 * @param upDate 要设置的 upDate
	 */
	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}
	public String getUpStatus() {
		return upStatus;
	}
	/**
	 * @param upStatus 要设置的 upStatus
	 */
	public void setUpStatus(String upStatus) {
		this.upStatus = upStatus;
	}
	public String getDownDate() {
		return downDate;
	}
	/**
	 * @param downDate 要设置的 downDate
	 */
	public void setDownDate(String downDate) {
		this.downDate = downDate;
	}
	public String getDownStatus() {
		return downStatus;
	}
	/**
	 * @param downStatus 要设置的 downStatus
	 */
	public void setDownStatus(String downStatus) {
		this.downStatus = downStatus;
	}
	/**
	 * Both exception statuses are primitive ints that default to 0. A status that was never set
	 * cannot be told apart from an explicit 0.
	 */
	public int getUpExceptionStatus() {
		return upExceptionStatus;
	}
	/**
	 * @param upExceptionStatus 要设置的 upExceptionStatus
	 */
	public void setUpExceptionStatus(int upExceptionStatus) {
		this.upExceptionStatus = upExceptionStatus;
	}
	public int getDownExceptionStatus() {
		return downExceptionStatus;
	}
	/**
	 * @param downExceptionStatus 要设置的 downExceptionStatus
	 */
	public void setDownExceptionStatus(int downExceptionStatus) {
		this.downExceptionStatus = downExceptionStatus;
	}
	/**
	 * 上班异常标志描述
	 */
	private String upFlagContent;
	/**
	 *下班异常标志描述
	 */
	private String downFlagContent;
	public String getUpFlagContent() {
		return upFlagContent;
	}
	/**
	 * @param upFlagContent 要设置的 upFlagContent
	 */
	public void setUpFlagContent(String upFlagContent) {
		this.upFlagContent = upFlagContent;
	}
	public String getDownFlagContent() {
		return downFlagContent;
	}
	/**
	 * @param downFlagContent 要设置的 downFlagContent
	 */
	public void setDownFlagContent(String downFlagContent) {
		this.downFlagContent = downFlagContent;
	}
}
