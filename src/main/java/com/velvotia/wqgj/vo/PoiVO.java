/*
 * Describes a point of interest: name, type, address, distance text, coordinates, remark, image
 * and last visit time, together with its list of VisitPlanVO entries. Because it is Serializable,
 * every VisitPlanVO in data must also be serializable, or writing the object fails with
 * NotSerializableException.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;
import java.util.List;

public class PoiVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private List<VisitPlanVO> data;
	private String distance;
	/**
	 * Boxed Long, so a point without an id holds null.
	 */
	private Long id;
	private String name;
	private String type;
	private String visittime;
	/**
	 * lat and lng are primitives, so unset coordinates read as 0.0.
	 */
	private double lat;
	private double lng;
	private String remark;
	private String topimg;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public List<VisitPlanVO> getData() {
		return data;
	}
	public void setData(List<VisitPlanVO> data) {
		this.data = data;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVisittime() {
		return visittime;
	}
	public void setVisittime(String visittime) {
		this.visittime = visittime;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTopimg(String topimg) {
		this.topimg = topimg;
	}
}
