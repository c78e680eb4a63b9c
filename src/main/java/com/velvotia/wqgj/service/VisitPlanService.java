/*
 * Wraps a VisitPlanDao built from an Android Context and turns every DAO exception into a fallback
 * return value, so callers check results instead of catching. Lists come back as null on failure,
 * counts as 0 and writes as false, and nothing is rethrown. The DAO is created once in the
 * constructor and shared by all methods, so every call goes through that one instance.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.VisitPlanDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.List;

public class VisitPlanService {

    /**
     * Created once per service instance in the constructor; every method below delegates to this
     * single DAO.
     */
    private VisitPlanDao visitPlanDao;

    public VisitPlanService(Context context) {
        visitPlanDao = new VisitPlanDao(context);
    }

    /**
     * 获取包含数据的拜访计划时间段
     */
    public List<String> getVisitGroupSQL(String stime, String etime) {
        // Failures here go to printStackTrace rather than to LogUtil as in the other methods, and
        // then fall through to the null return after the catch.
        try {
            return visitPlanDao.getVisitGroupSQL(stime, etime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 拜访计划
     */
    public List<VisitPlanVO> getVisitFindByDateSQL(String stime) {
        try {

            return visitPlanDao.getVisitFindByDateSQL(stime);
        } catch (Exception e) {
            LogUtil.info(e);
            return null;
        }
    }

    public List<VisitPlanVO> getVisitFinishByPage(int start, int num) {

        try {
            return visitPlanDao.getVisitFinishByPage(start, num);
        } catch (Exception e) {
            LogUtil.info(e);
            return null;
        }
    }

    /**
     * The status argument is sent to the DAO's getVisitFinishCount overload, not to a differently
     * named query, so this count is filtered by status; 0 means either no matching rows or a
     * failed query.
     */
    public int getVisitByTypeCount(String status) {

        try {
            return visitPlanDao.getVisitFinishCount(status);
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    public int getVisitFinishCount() {

        try {
            return visitPlanDao.getVisitFinishCount();
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    public int getVisitPendingCount() {
        try {
            return visitPlanDao.getVisitPendingCount();
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    public List<VisitPlanVO> getVisitPending(String stime) {
        try {
            return visitPlanDao.getVisitPending(stime);
        } catch (Exception e) {
            LogUtil.info(e);
            return null;
        }
    }

    /**
     * true only means the DAO call returned without throwing; it says nothing about how many rows
     * were removed.
     */
    public boolean deleteAllVisit() {
        try {
            visitPlanDao.deleteAllVisit();
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    public boolean updateVisitStatus(String id) {
        try {
            visitPlanDao.updateVisitStatus(id);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    public boolean saveVisit(VisitPlanVO visitPlanVO) {
        try {
            visitPlanDao.saveVisit(visitPlanVO);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    /**
     * The whole list is handed to the DAO in one call, so a failure yields a single false for the
     * batch, with no sign of which entry caused it.
     */
    public boolean saveVisit(List<VisitPlanVO> data) {
        try {
            visitPlanDao.saveVisit(data);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }
}
