/*
 * Wraps a CustomerDao built from the caller's Context so that exceptions from customer reads and
 * writes never reach the caller. Each method forwards its arguments to the DAO method of the same
 * name, logs any Exception through LogUtil.info, and returns a fallback instead. The fallbacks are
 * 0L for a save, 0 for counts, null for single lookups and lists, and nothing for void writes, so
 * callers must check for those values before treating a result as real data.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.CustomerDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.CustomerVO;

import java.util.List;

public class CustomerService {
	/**
	 * Created once in the constructor; every method goes through this DAO and the class keeps no
	 * other state.
	 */
	private CustomerDao customerDao;
	
	public CustomerService(Context ctx){
		this.customerDao = new CustomerDao(ctx);
	}
	
	/**
	 * 保存客户信息
	 * @param customer
	 */
	public Long saveCustomer(CustomerVO customer){
		try{
			return customerDao.saveCustomer(customer);
		}catch(Exception e){
			LogUtil.info(e);
			// 0L marks a failed save, so callers should check the result before using it as a key.
			return 0L;
		}
	}
	
	/**
	 * 删除客户信息
	 */
	public void deleteCustomer(){
		try{
			customerDao.deleteCustomer();
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
	
	/**
	 * 查询客户信息
	 */
	public CustomerVO findCustomerByID(Long id){
		try{
			return customerDao.findCustomerByID(id);
		}catch(Exception e){
			LogUtil.info(e);
			// Returns null on failure, so a missing customer and a failed query look the same to
			// the caller.
			return null;
		}
	}
	
	/**
	 * 查询客户信息
	 */
	public List<CustomerVO> findCustomerAll(String union, int stat, int offset){
		try{
			return customerDao.findCustomerAll(union, stat, offset);
		}catch(Exception e){
			LogUtil.info(e);
			// Returns null rather than an empty list on failure, so callers must null-check before
			// iterating.
			return null;
		}
	}
	
	/**
	 * 修改客户信息
	 */
	public void updateCustomer(CustomerVO customer){
		try{
			customerDao.updateCustomer(customer);
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
	
	/**
	 * 修改客户位置信息
	 */
	public void updateCustomerAddress(CustomerVO customer){
		try{
			customerDao.updateCustomerAddress(customer);
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
	
	/**
	 * 修改客户默认图片信息
	 */
	public void updateCustomerTopImg(CustomerVO customer){
		try{
			customerDao.updateCustomerTopImg(customer);
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
	
	/**
	 * 查询客户信息
	 * @return
	 */
	public int findCustomerCount(String union, int stat, int offset){
		try{
			return customerDao.findCustomerCount(union, stat, offset);
		}catch(Exception e){
			LogUtil.info(e);
			// A failed count reads as 0, the same as a query that matched nothing.
			return 0;
		}
	}
	
	/**
	 * 删除客户信息
	 * @param id
	 */
	public void deleteCustomerByServerId(Long id){
		try{
			customerDao.deleteCustomerByServerId(id);
		}catch(Exception e){
			LogUtil.info(e);
		}
	}

	/**
	 * 通过客户ID查询客户
	 */
	public CustomerVO findCustomerByServerId(Long customer_id){
		try{
			return customerDao.findCustomerByServerId(customer_id);
		}catch(Exception e){
			LogUtil.info(e);
			return null;
		}
	}

	/**
	 * 获取客户数量
	 * @return
	 */
	public int findCustomerAll(){
		try{
			return  customerDao.findCustomerAll();
		}catch(Exception e){
			LogUtil.info(e);
			return 0;
		}
	}
}
