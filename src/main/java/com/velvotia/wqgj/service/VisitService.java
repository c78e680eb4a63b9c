/*
 * Delegates visit saves, lookups and deletes to a VisitDao, logging any exception through LogUtil
 * and swallowing it. The write methods return void, so callers cannot tell a failed save or delete
 * from a successful one. The ID lookup returns null on failure, while the customer lookup starts
 * from an empty list.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.VisitDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.VisitVO;

import java.util.ArrayList;
import java.util.List;

public class VisitService {

    private VisitDao visitDao;

    public VisitService(Context context) {
        visitDao = new VisitDao(context);
    }

    public void saveVisit(VisitVO visitVO) {
        try {
            visitDao.saveVisit(visitVO);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    public void deleteVisit() {
        try {
            visitDao.deleteVisit();
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    public VisitVO findVisitByID(Long id) {
        VisitVO visitVO = null;
        try {
            visitVO = visitDao.findVisitByID(id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return visitVO;
    }

    /**
     * The empty ArrayList survives only if the DAO throws; on success whatever the DAO returned
     * replaces it.
     */
    public List<VisitVO> findVisitAllByCustomerId(Long id) {
        List<VisitVO> visitVO = new ArrayList<VisitVO>();
        try {
            visitVO = visitDao.findVisitAllByCustomerId(id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return visitVO;
    }

    public void deleteVisitByServerId(Long id) {
        try {
            visitDao.deleteVisitByServerId(id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }
}
