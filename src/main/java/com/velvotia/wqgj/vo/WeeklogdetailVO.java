/*
 * Data holder for one line's detail: four int counts (activity, bespread, display, pack), a
 * remark, the line's name and lineId, an id, and a GoodsVO list. Setters take values unchanged,
 * and the goods list is kept by reference.
 */
package com.velvotia.wqgj.vo;

import java.util.List;

public class WeeklogdetailVO {
	/**
	 * The int counts default to 0 when never set, so 0 and absent cannot be told apart.
	 */
	private int activity;
	private int bespread;
	private int display;
	private List<GoodsVO> goods;
	private String lineName;
	private int pack;
	private String remark;
	private long id;
	private long lineId;

	public int getActivity() {
		return activity;
	}
	public void setActivity(int activity) {
		this.activity = activity;
	}
	public int getBespread() {
		return bespread;
	}
	public void setBespread(int bespread) {
		this.bespread = bespread;
	}
	public int getDisplay() {
		return display;
	}
	public void setDisplay(int display) {
		this.display = display;
	}
	public List<GoodsVO> getGoods() {
		return goods;
	}
	public void setGoods(List<GoodsVO> goods) {
		this.goods = goods;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public int getPack() {
		return pack;
	}
	public void setPack(int pack) {
		this.pack = pack;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLineId(long lineId) {
		this.lineId = lineId;
	}
}
