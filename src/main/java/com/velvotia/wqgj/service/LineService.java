/*
 * Stores and reads route lines through a LineDao, scoping the reads and the delete to the current
 * user. Before each of those calls it runs Setting.setSettings with the saved Context and then
 * takes the id from Setting.getUser(). If that chain throws, the exception is logged and the
 * method's fallback is returned.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.LineDao;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.LineVO;

import java.util.List;

public class LineService {
	private LineDao lineDao;
	/**
	 * Kept because findLine, findLineCount and deleteLine pass it to Setting.setSettings on every
	 * call.
	 */
	Context ctx;
	
	public LineService(Context ctx){
		this.lineDao = new LineDao(ctx);
		this.ctx =ctx;
	}

	/**
	 * 保存路线
	 * @param vo
	 * @return
	 */
	public long saveLine(LineVO vo) {
		try {
			// Unlike the other methods, saving does not read the user from Setting; the vo is
			// stored as given.
			return lineDao.saveLine(vo);
		} catch (Exception e) {
			LogUtil.info(e);
			return 0L;
		}
	}
	
	public List<LineVO> findLine(int offset){
		try{
			// Runs before Setting.getUser() on every call. If getUser() returns null, the
			// resulting NullPointerException is caught and null is returned.
			Setting.setSettings(ctx);
			return lineDao.findLine(Setting.getUser().getId(),offset);
		}catch(Exception e){
			LogUtil.info(e);
			return null;
		}
	}
	
	public int findLineCount(){
		try{
			Setting.setSettings(ctx);
			return lineDao.findLineCount(Setting.getUser().getId());
		}catch(Exception e){
			LogUtil.info(e);
			return 0;
		}
	}
	
	public void deleteLine(){
		try{
			Setting.setSettings(ctx);
			lineDao.deleteLine(Setting.getUser().getId());
		}catch(Exception e){
			LogUtil.info(e);
		}
	}
}
