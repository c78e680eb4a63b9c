/*
 * Serializable record for one line: an id, a name, an area, a list of shops, a single ShopVO and a
 * table of selected shops keyed by Long. Only the selected-shop table has logic: its getter
 * creates an empty Hashtable on first use, so callers can add to it without a null check.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

public class LineVO implements Serializable{

	private static final long serialVersionUID = 1L;

	private long id;
	
	private String name;
	
	private String area;

	private List<ShopVO> shoplist;
	
	/**
	 * Hashtable rejects null keys and null values, so every entry needs a non-null Long key and a
	 * non-null ShopVO.
	 */
	private Hashtable<Long, ShopVO> selectShop;//用于保存计划里面 选中的门店
	
	
	private ShopVO shopVO;
	
	public long getId() {
		return id;
	}
	/**
	 * @param id 要设置的 id
	 */
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	/**
	 * @param name 要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getArea() {
		return area;
	}
	/**
	 * @param area 要设置的 area
	 */
	public void setArea(String area) {
		this.area = area;
	}
	public List<ShopVO> getShoplist() {
		return shoplist;
	}
	/**
	 * @param shoplist 要设置的 shoplist
	 */
	public void setShoplist(List<ShopVO> shoplist) {
		this.shoplist = shoplist;
	}
	public Hashtable<Long, ShopVO> getSelectShop() {
		// Creates the table lazily, so this getter never returns null.
		if(selectShop == null)
			selectShop = new Hashtable<Long, ShopVO>();
		return selectShop;
	}
	/**
	 * @param selectShop 要设置的 selectShop
	 */
	public void setSelectShop(Hashtable<Long, ShopVO> selectShop) {
		// The table created here is replaced on the next line, so passing null leaves the field
		// null; the next getSelectShop call then creates a fresh empty table.
		if(this.selectShop == null)
			this.selectShop = new Hashtable<Long, ShopVO>();
		this.selectShop = selectShop;
	}
	public ShopVO getShopVO() {
		return shopVO;
	}
	/**
	 * @param shopVO 要设置的 shopVO
	 */
	public void setShopVO(ShopVO shopVO) {
		this.shopVO = shopVO;
	}
	
}
