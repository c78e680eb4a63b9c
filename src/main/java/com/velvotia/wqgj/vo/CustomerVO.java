/*
 * Serializable customer record carrying address parts, contact numbers, industry, level,
 * coordinates, owner details and nested lists of contacts, share records and visits. Values only
 * move in and out through accessors; nothing here computes, validates or keeps fields consistent
 * with each other, so callers must set related fields such as name and name_pinyin together.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;
import java.util.List;

public class CustomerVO implements Serializable {
	/**
	 * Java serialization writes the nested lists along with the scalar fields, so each list
	 * element must itself be Serializable; CustomerContactVO and CustomerShareRecordVO implement
	 * it.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String city;
	/**
	 * company_id and user_id are primitive long and start at 0, whereas id and server_id are Long
	 * and start as null.
	 */
	private long company_id;
	private String county;
	/**
	 * create_date and mark_date are stored as strings without parsing.
	 */
	private String create_date;
	/**
	 * All three lists are null until set, and getters return the stored list itself rather than a
	 * copy, so edits by a caller change this record.
	 */
	private List<CustomerContactVO> customerContactList;
	private List<CustomerShareRecordVO> customerShareRecordList;
	private String foxphone;
	private Long id;
	private String industry;
	/**
	 * Plain int, default 0, with no range check applied.
	 */
	private int is_share;
	/**
	 * lat and lng are boxed Double; reading either into a double while still null throws
	 * NullPointerException, so check for null first.
	 */
	private Double lat;
	private String level;
	private Double lng;
	private String mark_date;
	private String name;
	private String name_pinyin;
	private String province;
	private String remark;
	private Long server_id;
	/**
	 * telphone and foxphone are both free strings with no format rule.
	 */
	private String telphone;
	private String top_img;
	/**
	 * Free text string; no allowed values are checked.
	 */
	private String trackMode;
	private long user_id;
	private String user_name;
	/**
	 * Serializing a populated list needs every VisitVO element to be Serializable as well.
	 */
	private List<VisitVO> visitList;
	private String website;
	private String zipcode;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public long getCompany_id() {
		return company_id;
	}
	public void setCompany_id(long company_id) {
		this.company_id = company_id;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public List<CustomerContactVO> getCustomerContactList() {
		return customerContactList;
	}
	public void setCustomerContactList(List<CustomerContactVO> customerContactList) {
		this.customerContactList = customerContactList;
	}
	public List<CustomerShareRecordVO> getCustomerShareRecordList() {
		return customerShareRecordList;
	}
	public void setCustomerShareRecordList(List<CustomerShareRecordVO> customerShareRecordList) {
		this.customerShareRecordList = customerShareRecordList;
	}
	public String getFoxphone() {
		return foxphone;
	}
	public void setFoxphone(String foxphone) {
		this.foxphone = foxphone;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public int getIs_share() {
		return is_share;
	}
	public void setIs_share(int is_share) {
		this.is_share = is_share;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public String getMark_date() {
		return mark_date;
	}
	public void setMark_date(String mark_date) {
		this.mark_date = mark_date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName_pinyin() {
		return name_pinyin;
	}
	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Long getServer_id() {
		return server_id;
	}
	public void setServer_id(Long server_id) {
		this.server_id = server_id;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getTop_img() {
		return top_img;
	}
	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}
	public String getTrackMode() {
		return trackMode;
	}
	public void setTrackMode(String trackMode) {
		this.trackMode = trackMode;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public List<VisitVO> getVisitList() {
		return visitList;
	}
	public void setVisitList(List<VisitVO> visitList) {
		this.visitList = visitList;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
