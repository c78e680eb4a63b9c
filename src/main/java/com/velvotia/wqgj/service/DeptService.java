/*
 * Wraps a DeptDao built from the Context for department data. Exceptions are turned into
 * LogUtil.info entries, with boolean results for the writes and null for the reads. deleteAllDept
 * and saveDept each report success on their own, so a caller replacing the whole set can check the
 * delete before saving.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.DeptDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.DeptVO;

import java.util.List;

public class DeptService {
	private DeptDao deptDao;
	
	public DeptService(Context ctx){
		this.deptDao = new DeptDao(ctx);
	}
	
	/**
	 * 删除所有部门信息
	 * @return
	 */
	public boolean deleteAllDept(){
		try{
			// Reached only after the DAO call completes without an exception, so true means no
			// exception was raised.
			deptDao.deleteAllDept();
			return true;
		}catch(Exception e){
			LogUtil.info(e);
			return false;
		}
	}
	
	/**
	 * 保存部门信息
	 * @return
	 */
	public boolean saveDept(List<DeptVO> dept){
		try{
			deptDao.saveDept(dept);
			return true;
		}catch(Exception e){
			LogUtil.info(e);
			return false;
		}
	}
	
	/**
	 * 查询部门信息
	 */
	public List<DeptVO> findDeptByPid(Long deptId){
		try{
			return deptDao.findDeptByPid(deptId);
		}catch(Exception e){
			LogUtil.info(e);
			return null;
		}
	}
	
	/**
	 * 查询部门信息
	 */
	public List<DeptVO> findDeptAll(){
		try{
			return deptDao.findDeptAll();
		}catch(Exception e){
			LogUtil.info(e);
			return null;
		}
	}
	
	/**
	 * 查询部门信息
	 */
	public DeptVO getDeptGetPnote(Long userId){
		// Takes a user id rather than a department id and returns a single department, or null on
		// failure.
		try{
			return deptDao.getDeptGetPnote(userId);
		}catch(Exception e){
			LogUtil.info(e);
			return null;
		}
	}
}
