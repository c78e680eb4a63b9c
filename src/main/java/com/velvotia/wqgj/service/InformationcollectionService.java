/*
 * Forwards saves, id updates, deletes, unread counts and time-filtered or paged queries for
 * information collection records to an InformationcollectionDao created from the Context. Every
 * method catches Exception and logs it through LogUtil.info. A failed save or count yields 0, a
 * failed query yields null, and a failed void write yields nothing. Times and the query type are
 * passed as strings, unchanged, so their format is whatever the DAO expects; the count methods
 * take the type as a Long instead.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.InformationcollectionDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.InformationCollectionVO;

import java.util.List;

public class InformationcollectionService {
	private InformationcollectionDao informationcollectionDao;
	
	public InformationcollectionService(Context ctx){
		informationcollectionDao=new InformationcollectionDao(ctx);
	}
	/**
	 * 保存资讯表
	 * @param informationCollectionVO
	 */
	public long saveInformationCollection(InformationCollectionVO informationCollectionVO){
		try {
			return informationcollectionDao.saveInformationCollection(informationCollectionVO);
		} catch (Exception e) {
			LogUtil.info(e);
			return 0;
		}
	}
	
	
	/**
	 * 查询时间段内不重复的资讯时间
	 */
	public List<String> findInformationCollectionNonRepetitionTime( String startTime,String endTime) {
		try {
			return informationcollectionDao.findInformationCollectionNonRepetitionTime(startTime,endTime);
		} catch (Exception e) {
			LogUtil.info(e);
			return null;
		}
	}
	
	/**
	 * 按时间和类型查询资讯
	 */
	public List<InformationCollectionVO> findInformationCollection( String timeString,String type) {
		try {
			return informationcollectionDao.findInformationCollection(timeString,type);
		} catch (Exception e) {
			LogUtil.info(e);
			return null;
		}
	}
	
	/**
	 * 删除资讯表
	 */
	public void delInformationCollection(){
		try {
			informationcollectionDao.delInformationCollection();
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}
	
	
	/**
	 * 更新资讯表
	 */
	public void updateInformationCollection(Long oldId,Long newId){
		try {
			informationcollectionDao.updateInformationCollection(oldId,newId);
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}
	
	/**
	 * 查询资讯表总数未读
	 * @return
	 */
	public int getInformationCollection(){
		try {
			return informationcollectionDao.getInformationCollection();
		} catch (Exception e) {
			LogUtil.info(e);
			return 0;
		}
	}
	
	/**
	 *  查询资讯表类型数未读
	 * @return
	 */
	public int getInformationCollection(Long type){
		try {
			return informationcollectionDao.getInformationCollection(type);
		} catch (Exception e) {
			LogUtil.info(e);
			return 0;
		}
	}
	
	/**
	 *  查询资讯表类型数未读是否超时
	 * @return
	 */
	public int getInformationCollectionOT(Long type){
		try {
			return informationcollectionDao.getInformationCollectionOT(type);
		} catch (Exception e) {
			LogUtil.info(e);
			return 0;
		}
	}
	
	/**
	 * 分页查询资讯表
	 * @return
	 */
	public List<InformationCollectionVO> findInformationCollectionByPage(int page,String type,String stime,String etime){
		try {
			return informationcollectionDao.findInformationCollectionByPage(page,type,stime,etime);
		} catch (Exception e) {
			LogUtil.info(e);
			return null;
		}
	}
}
