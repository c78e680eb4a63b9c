/*
 * Service layer over DailylogDao for daily log entries, their product lines and per-user daily
 * groups. Writes and the group count log failures with LogUtil.info and return a fallback: false,
 * 0 or nothing. The list queries and the nullable Integer count instead print the stack trace and
 * return null. saveDailylog passes on the DAO's long result, with 0 on failure, and the
 * product-line savers report success as a boolean.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.DailylogDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.DailygroupVO;
import com.velvotia.wqgj.vo.DailylogVO;
import com.velvotia.wqgj.vo.DailylogproductVO;

import java.util.List;

public class DailylogService {

	private DailylogDao dailylogDao;
	
	public DailylogService(Context ctx){
		this.dailylogDao = new DailylogDao(ctx);
	}

	/**
	 * 删除日志
	 */
	public void deleteDailylog(String date, Long user_id) {
		try {
			dailylogDao.deleteDailylog(date, user_id);
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}
	
	/**
	 * 删除日志
	 */
	public void deleteDailylog(Long id) {
		try {
			dailylogDao.deleteDailylog(id);
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}	
	/**
	 * 查询当日所有的条数
	 */
	public Integer getDailygroupCount(Long user_id) {
		try {
			return dailylogDao.getDailygroupCount(user_id);
		} catch (Exception e) {
			LogUtil.info(e);
			return 0;
		}
	}
	/**
	 * 保存日志产品信息
	 */
	public boolean saveDailylogproduct(List<DailylogproductVO> list) {
		try {
			dailylogDao.saveDailylogproduct(list);
		} catch (Exception e) {
			LogUtil.info(e);
			return false;
		}
		return true;
	}
	
	
	/**
	 * 保存日志产品信息
	 */
	public boolean saveDailylogproduct(DailylogproductVO dailylogproduct) {
		try {
			dailylogDao.saveDailylogproduct(dailylogproduct);
		} catch (Exception e) {
			LogUtil.info(e);
			return false;
		}
		return true;
	}
	
	/**
	 * 保存日志
	 */
	public long saveDailylog(DailylogVO dailylog) {
		try {
			return dailylogDao.saveDailylog(dailylog);
		} catch (Exception e) {
			LogUtil.info(e);
			// 0 marks a failed save.
			return 0;
		}
	}

	/**
	 * 查询日志产品信息
	 */
	public List<DailylogproductVO> getDailylogproduct(Long dailylog_id) {
		try {
			return dailylogDao.getDailylogproduct(dailylog_id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查询日志数量
	 */
	public Integer getDailylog(Long user_id, String date, String workType,
			String lineName) {
		try {
			return dailylogDao.getDailylog(user_id, date, workType, lineName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 查询日志
	 */
	public List<DailylogVO> getDailylog(Long user_id,String workdate
			) {
		try {
			return dailylogDao.getDailylog(user_id,workdate);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 查询当日的所有日志
	 */
	public List<DailygroupVO> getDailygroup(Long user_id) {
		try {
			return dailylogDao.getDailygroup(user_id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
