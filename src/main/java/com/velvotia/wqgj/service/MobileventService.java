/*
 * Saves Mobilevent records one at a time or as a list, reads up to a given number back, and
 * deletes them by an id string, all through a MobileventDao built from the Context. Failures print
 * the stack trace, except in the delete, which drops the exception silently.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.MobileventDao;
import com.velvotia.wqgj.vo.MobileventVO;

import java.util.List;

public class MobileventService {
	private MobileventDao mobileventDao;
	
	public MobileventService(Context ctx){
		this.mobileventDao = new MobileventDao(ctx);
	}

	/**
	 * 删除指定ID的行为事件数据
	 * @param ids
	 * @return
	 */
	public boolean deleteMobileventByIds(String ids) {
		try {
			mobileventDao.deleteMobileventByIds(ids);
			return true;
		} catch (Exception e) {}
		// Reached only when the DAO throws, and the exception is discarded without logging.
		return false;
	}

	/**
	 * 查询桌面事件数据
	 * @return
	 */
	public List<MobileventVO> findMobileventAll(int size) {
		try {
			// Calls the DAO's findAll with size as given; null means the query failed.
			return mobileventDao.findAll(size);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存事件
	 * @param vo
	 * @return
	 */
	public boolean saveMobilevent(MobileventVO vo) {
		try {
			mobileventDao.saveMobilevent(vo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存行为事件数据
	 * @param data
	 */
	public void saveMobilevent(List<MobileventVO> data) {
		try {
			mobileventDao.saveMobileventList(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
