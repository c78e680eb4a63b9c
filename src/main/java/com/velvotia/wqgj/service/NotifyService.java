/*
 * Wraps a NotifyDao built from the caller's Context so that callers get plain results instead of
 * exceptions. Each method forwards to one DAO call inside a try block and turns any failure into a
 * fallback value: false for updates, deletes, saves and the status check, 0 for the count, and
 * null for the list queries. The class keeps no state beyond the DAO, so its calls need no set
 * order.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.NotifyDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.NotifyVO;

import java.util.List;

public class NotifyService {

	private NotifyDao notifyDao;
	
	public NotifyService(Context ctx) {
		notifyDao = new NotifyDao(ctx);
	}
	
	public boolean updateNotifyStatus(Long notifyId){
		boolean flag;
		try {
			notifyDao.updateNotifyStatus(notifyId);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	public boolean deleteNotifyAll(){
		boolean flag;
		try {
			notifyDao.deleteNotifyAll();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	public int getNotifyCount(){
		int count;
		try {
			count = notifyDao.getAllCount();
		} catch (Exception e) {
			// A failure yields 0, the same value an empty table would give.
			LogUtil.info(e);
			count = 0;
		}
		return count;
	}
	
	public boolean getNotifyStatusById(Long id){
		boolean flag = false;
		try {
			NotifyVO notifyVO = notifyDao.getNotifyById(id);
			// Only an exact, case-sensitive "Y" gives true. If the lookup yields null or the
			// status is null, the NullPointerException is caught and reported as false, like any
			// DAO failure.
			if(notifyVO.getStatus().equals("Y")){flag = true;}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	public List<String> getNotifyGroup(String begintime,String finishtime){
		// Stays null when the DAO throws, so callers must tell null (failure) apart from an empty
		// list.
		List<String> notifyList = null;
		try {
			notifyList = notifyDao.getNotifyGroup(begintime, finishtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notifyList;
	}
	
	
	
	public List<NotifyVO> findNotifyByDate(String time){
		List<NotifyVO> notifyList = null;
		try {
			notifyList = notifyDao.findNotifyByDate(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notifyList;
	}
	
	public List<NotifyVO> findNotifyByPage(int pageNOW,int pageSize){
		List<NotifyVO> notifyList = null;
		try {
			notifyList = notifyDao.findNotifyByPage(pageNOW, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notifyList;
	}
	
	
	public boolean saveNotify(List<NotifyVO> list){
		boolean flag = true;
		try {
			notifyDao.saveNotifyList(list);
		} catch (Exception e) {
			LogUtil.info(e);
			flag = false;
		}
		return flag;
	}
	
	public boolean saveNotify(NotifyVO notify){
		boolean flag = true;
		try {
			notifyDao.saveNotify(notify);
		} catch (Exception e) {
			LogUtil.info(e);
			flag = false;
		}
		return flag;
	}
	
	
}
