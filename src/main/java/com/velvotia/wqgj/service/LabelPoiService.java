/*
 * Forwards saving, counting, querying and deleting of label POI records to a LabelPoiDao built
 * from the Context. The writes and the count catch Exception, log it with LogUtil.info, and return
 * false or 0. The list queries print the stack trace and return null. saveLabelPoi and
 * deleteLabelPoi are overloaded, so the argument decides which DAO method runs: a list goes to
 * saveLabelPoiList, a single vo to saveLabelPoi, an id string to deleteLabelPoi, and no argument
 * to deleteLabelPoiByFlag.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.LabelPoiDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.LabelPoiVO;

import java.util.List;

public class LabelPoiService {
	private LabelPoiDao labelPoiDao;
	
	public LabelPoiService(Context ctx){
		this.labelPoiDao = new LabelPoiDao(ctx);
	}

	/**
	 * 查询标记点数量
	 * @return
	 */
	public int getLabelPoiCount() {
		try {
			return labelPoiDao.getLabelPoiCount();
		} catch (Exception e) {
			LogUtil.info(e);
			// A failed count reads as 0, the same as having no label points.
			return 0;
		}
	}
	
	/**
	 * 保存标记信息
	 */
	public boolean saveLabelPoi(List<LabelPoiVO> data){
		try {
			labelPoiDao.saveLabelPoiList(data);
			return true;
		} catch (Exception e) {
			LogUtil.info(e);
			return false;
		}
	}

	/**
	 * 通过条件查询位置标记信息
	 * @param params
	 * @return
	 */
	public List<LabelPoiVO> getLabelPoiAll(String params) {
		// params goes to the DAO as one string, so the caller must build it in the form the DAO
		// reads.
		try {
			return labelPoiDao.getLabelPoiAll(params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 根据时间查询标记信息
	 * @param date
	 * @return
	 */
	public List<LabelPoiVO> findLabelPoiByDate(String date) {
		try {
			return labelPoiDao.findLabelPoiByDate(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查询标记所在日期
	 * @param minTime
	 * @param maxTime
	 * @return
	 */
	public List<String> getLabelPoiGroup(String minTime, String maxTime) {
		// Returns plain strings rather than records for the range from minTime to maxTime; null
		// means the query failed.
		try {
			return labelPoiDao.getLabelPoiGroup(minTime, maxTime);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存标记
	 * @param vo
	 * @return
	 */
	public boolean saveLabelPoi(LabelPoiVO vo) {
		try {
			labelPoiDao.saveLabelPoi(vo);
			return true;
		} catch (Exception e) {
			LogUtil.info(e);
			return false;
		}
	}

	/**
	 * 根据标记ID删除
	 * @param id
	 */
	public boolean deleteLabelPoi(String id) {
		// The id is a String here, not a Long; true only means no exception was thrown.
		try {
			labelPoiDao.deleteLabelPoi(id);
			return true;
		} catch (Exception e) {
			LogUtil.info(e);
			return false;
		}
	}

	/**
	 * 根据标志删除标记
	 */
	public boolean deleteLabelPoi() {
		// With no id, this overload calls the DAO's flag-based delete rather than removing one
		// record.
		try {
			labelPoiDao.deleteLabelPoiByFlag();
			return true;
		} catch (Exception e) {
			LogUtil.info(e);
			return false;
		}
	}

	/**
	 * 分页
	 * @param page
	 * @return
	 */
	public List<LabelPoiVO> findLabelPoiByPage(int page, String stime, String etime) {
		try {
			// page, stime and etime go to the DAO unchanged; null means the query failed.
			return labelPoiDao.findLabelPoiByPage(page, stime, etime);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
