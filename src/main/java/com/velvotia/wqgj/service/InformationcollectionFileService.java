/*
 * Forwards saves, a keyless delete and id lookups of information collection attachment file
 * records to an InformationcollectionFileDao made from the given Context. Failures are caught and
 * logged through LogUtil.info. The void save and delete give callers no result, while the lookup
 * returns null.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.InformationcollectionFileDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.InformationCollectionAccessoriesFileVO;

import java.util.List;

public class InformationcollectionFileService {
	/**
	 * Assigned once in the constructor and used by every method.
	 */
	private InformationcollectionFileDao informationcollectionFileDao;
	
	public InformationcollectionFileService(Context ctx){
		informationcollectionFileDao=new InformationcollectionFileDao(ctx);
	}
	
	/**
	 * 保存资讯文件信息
	 * @param informationCollectionAccessoriesFileVO
	 */
	public void saveInformationcollectionFile(InformationCollectionAccessoriesFileVO informationCollectionAccessoriesFileVO){
		try {
			informationcollectionFileDao.saveInformationcollectionFile(informationCollectionAccessoriesFileVO);
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}
	
	
	/**
	 * 删除资讯文件表
	 */
	public void delInformationcollectionFile(){
		try {
			informationcollectionFileDao.delInformationcollectionFile();
		} catch (Exception e) {
			LogUtil.info(e);
		}
	}
	
	/**
	 * 查询资讯文件表
	 * @param id
	 * @return
	 */
	public List<InformationCollectionAccessoriesFileVO> findInformationcollectionFileByID(Long id){
		List<InformationCollectionAccessoriesFileVO> informationcollectionFileVO = null;
		try {
			informationcollectionFileVO= informationcollectionFileDao.findInformationcollectionFileByID(id);
		} catch (Exception e) {
			LogUtil.info(e);
			// On failure the method returns null, never a partial list.
			informationcollectionFileVO=null;
		}
		return informationcollectionFileVO;
	}
}
