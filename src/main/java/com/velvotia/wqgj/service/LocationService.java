/*
 * Saves GPS track points, reads them back in batches of a given length, and deletes them by an id
 * string, all through a LocationDao built from the Context. Save and delete report success as a
 * boolean, and the read returns null on failure.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.LocationDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.LocationVO;

import java.util.List;

public class LocationService {

	private LocationDao locationDao;
	
	public LocationService(Context ctx){
		this.locationDao = new LocationDao(ctx);
	}
	
	/**
	 * 保存轨迹点
	 * @param location
	 * @return
	 */
	public boolean saveLocus(LocationVO location){
		try{
			locationDao.saveLocus(location);
			return true;
		}catch(Exception e){
			LogUtil.info(e);
			return false;
		}
	}

	/**
	 * 查询GPS轨迹点
	 * @param length
	 * @return
	 */
	public List<LocationVO> findLocus(int length) {
		try{
			// length goes straight to the DAO, and null is returned when the query throws.
			return locationDao.findLocus(length);
		}catch(Exception e){
			LogUtil.info(e);
			return null;
		}
	}

	/**
	 * 删除指定位置GPS数据
	 * @param ids
	 * @return
	 */
	public boolean deleteLocusByIds(String ids) {
		try {
			// ids is passed as a single string. Unlike saveLocus, an exception here yields false
			// without any log entry.
			locationDao.deleteLocusByIds(ids);
			return true;
		} catch (Exception e) {}
		return false;
	}

}
