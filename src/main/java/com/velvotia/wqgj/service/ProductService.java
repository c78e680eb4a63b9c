/*
 * Wraps a ProductDao created from the caller's Context, forwarding each product query or write and
 * turning exceptions into false, 0 or null. Only the two array lookups close the shared
 * DatabaseHelperUtil instance, in a finally block, on success and failure alike. The list queries
 * and the writes leave it open.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.ProductDao;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.ProductVO;

import java.util.List;

public class ProductService {

	private ProductDao productDao;
	public ProductService(Context ctx) {
		productDao = new ProductDao(ctx);
	}
	
	public int getProtuctCount(){
		int count;
		try {
			count = productDao.getProtuctCount();
		} catch (Exception e) {
			LogUtil.info(e);
			count = 0;
		}
		return count;
	}
	
	/**
	 * Starts true and flips to false only when saveProductList throws.
	 */
	public boolean saveProduct(List<ProductVO> list){
		boolean flag = true;
		try {
			productDao.saveProductList(list);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	public boolean deleteAllProduct(){
		boolean flag = true;
		try {
			productDao.deleteProductAll();
		} catch (Exception e) {
			LogUtil.info(e);
			flag = false;
		}
		return flag;
	}
	
	public List<ProductVO> findProductList(String productId){
		List<ProductVO> list;
		try {
			list = productDao.findProductList(productId);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Overloads the no-argument findProductType below: this one returns matching ProductVO rows,
	 * while that one returns a String array and closes the helper.
	 */
	public List<ProductVO> findProductType(String productType){
		List<ProductVO> list;
		try {
			list = productDao.findProductType(productType);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	public List<ProductVO> findProductName(String name){
		List<ProductVO> list = null;
		try {
			list = productDao.findProductName(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<ProductVO> findProductModel(String productName){
		List<ProductVO> list = null;
		try {
			list = productDao.findProductModel(productName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * The finally runs even after the return inside try, so the shared helper is closed on every
	 * call. Null comes back only when the DAO throws.
	 */
	public String[] findProductType(){
		try {
			return productDao.findProductType();
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
		return null;
	}
	
	/**
	 * Follows the same close-in-finally pattern as the type array, with the product type narrowing
	 * the names returned.
	 */
	public String[] findProductNameArr(String productType){
		try {
			return productDao.findProductNameArr(productType);
		} catch (Exception e) {
			LogUtil.info(e);
		}finally{
			DatabaseHelperUtil.getInstance().close();
		}
		return null;
	}
}
