/*
 * Forwards customer share record saves, deletes and lookups to a CustomerShareRecordDao created
 * from the given Context. Every Exception is caught and logged through LogUtil.info. The write
 * methods return nothing, so a failed save or delete shows up only in the log. The lookups start
 * from a null local variable and return it unchanged when the DAO throws.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.CustomerShareRecordDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.CustomerShareRecordVO;

import java.util.List;

public class CustomerShareRecordService {
	private CustomerShareRecordDao customerShareRecordDao;
	
	public CustomerShareRecordService(Context ctx){
		this.customerShareRecordDao = new CustomerShareRecordDao(ctx);
	}
	
	/**
	 * 保存客户转让信息
	 * @param customerShareRecord
	 */
	public void saveCustomerShareRecord(CustomerShareRecordVO customerShareRecord){
		try{
			customerShareRecordDao.saveCustomerShareRecord(customerShareRecord);
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
	
	/**
	 * 删除客户转让信息
	 */
	public void deleteCustomerShareRecord(){
		try{
			customerShareRecordDao.deleteCustomerShareRecord();
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
	
	/**
	 * 查询客户转让信息
	 */
	public CustomerShareRecordVO findCustomerShareRecordByID(Long id){
		// Starts as null so that the single return below yields null whenever the DAO call throws
		// before the assignment.
		CustomerShareRecordVO customerShareRecord=null;
		try{
			customerShareRecord = customerShareRecordDao.findCustomerShareRecordByID(id);
		}catch(Exception e){
			LogUtil.info(e);
		}
		return customerShareRecord;
	}
	
	/**
	 * 查询客户转让信息
	 */
	public List<CustomerShareRecordVO> findCustomerShareRecordAll(){
		List<CustomerShareRecordVO> customerShareRecord=null;
		try{
			customerShareRecord = customerShareRecordDao.findCustomerShareRecordAll();
		}catch(Exception e){
			LogUtil.info(e);
		}
		return customerShareRecord;
	}
	
	
	/**
	 * 查询客户转让信息
	 */
	public List<CustomerShareRecordVO> findCustomerShareRecordByServerID(Long id){
		// Takes one id but returns a list; both a failed query and a null from the DAO reach the
		// caller as null.
		List<CustomerShareRecordVO> customerShareRecord=null;
		try{
			customerShareRecord = customerShareRecordDao.findCustomerShareRecordByServerID(id);
		}catch(Exception e){
			LogUtil.info(e);
		}
		return customerShareRecord;
	}
	
	/**
	 * 删除客户转让信息
	 */
	public void deleteCustomerShareRecordByServerId(Long id){
		try{
			customerShareRecordDao.deleteCustomerShareRecordByServerId(id);
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
}
