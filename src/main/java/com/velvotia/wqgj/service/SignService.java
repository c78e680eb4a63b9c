/*
 * Wraps a SignDao for updating, saving and looking up a sign record by its poi id. Failures become
 * false for the writes, or a fresh SignVO for the lookup.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.SignDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.SignVO;

public class SignService {
	private SignDao signDao;
	public SignService(Context ctx) {
		signDao = new SignDao(ctx);
	}
	
	public boolean updateSign(SignVO vo){
		boolean flag = true;
		try {
			flag = true;
			signDao.updateSign(vo);
		} catch (Exception e) {
			LogUtil.info(e);
			flag = false;
		}
		return flag;
	}
	
	public boolean saveSign(SignVO vo){
		boolean flag = true;
		try {
			signDao.saveSign(vo);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.info(e);
			flag = false;
		}
		return flag;
	}
	
	public SignVO findSignByPoiId(Long poiId){
		SignVO signVO = null;
		try {
			signVO = signDao.findSignByPoiId(poiId);
		} catch (Exception e) {
			LogUtil.info(e);
			// On failure, callers get a new SignVO rather than null. Whatever the DAO returns on
			// success, including null, passes through unchanged.
			signVO = new SignVO();
		}
		return signVO;
	}
	
	
}
