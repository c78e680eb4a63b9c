/*
 * Wraps WorkReportedDao for saving, querying, counting and updating work reports. Most methods log
 * and swallow DAO exceptions, returning 0, null or nothing; updateWorkReportedApproval is the
 * exception, rethrowing after logging so approval failures reach the caller. Paged and time-range
 * queries pass their strings and page number straight through, leaving parsing and bounds to the
 * DAO.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.WorkReportedDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.WorkReportedVO;

import java.util.List;

public class WorkReportedService {

    private WorkReportedDao workReportedDao;

    public WorkReportedService(Context context) {
        workReportedDao = new WorkReportedDao(context);
    }

    /**
     * The DAO's long result is returned directly; 0 is the fallback after an exception.
     */
    public long saveWorkReport(WorkReportedVO workReportedVo) {
        try {
            return workReportedDao.saveWorkReport(workReportedVo);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return 0;
    }

    /**
     * Returns null rather than an empty list when the DAO throws, so callers must null-check
     * before iterating.
     */
    public List<String> findWorkReportedNonRepetitionTime(String stime, String etime) {

        List<String> workReportedVoList = null;
        try {
            workReportedVoList = workReportedDao.findWorkReportedNonRepetitionTime(stime, etime);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return workReportedVoList;
    }

    public List<WorkReportedVO> findWorkReported(Long userId, String time) {

        List<WorkReportedVO> workReportedVoList = null;
        try {
            workReportedVoList = workReportedDao.findWorkReported(userId, time);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return workReportedVoList;
    }

    public void delWorkReported() {
        try {
            workReportedDao.delWorkReported();
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * Both ids are forwarded to the DAO; a failure is only logged, so the caller cannot tell
     * whether the update ran.
     */
    public void updateWorkReported(Long id, Long server_id) {
        try {
            workReportedDao.updateWorkReported(id, server_id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * DAO exceptions are logged here and then rethrown to the caller, as the throws clause declares.
     */
    public void updateWorkReportedApproval(String handleName, Long handleId, String handleDate, Long server_id, String handleContent) throws Exception {
        try {
            workReportedDao.updateWorkReportedApproval(handleName, handleId, handleDate, server_id, handleContent);
        } catch (Exception e) {
            LogUtil.info(e);
            throw e;
        }
    }

    /**
     * Uses the user-scoped DAO count; 0 is returned both for no rows and for a failed query.
     */
    public int getWorkReportedCount(Long userId) {

        try {
            return workReportedDao.getWorkReportedCount(userId);
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    /**
     * Pending count for the given user, with the same 0-on-failure rule as getWorkReportedCount.
     */
    public int getWorkReportedPendingCount(Long userId) {

        try {
            return workReportedDao.getWorkReportedPendingCount(userId);
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    public List<WorkReportedVO> findWorkReportedPending(Long userId, String time) {

        List<WorkReportedVO> workReportedVoList = null;
        try {
            workReportedVoList = workReportedDao.findWorkReportedPending(userId, time);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return workReportedVoList;
    }

    /**
     * Keyed by a Long server id; any exception is logged and dropped, leaving the content possibly
     * unchanged without notice.
     */
    public void updateWorkReportedHandlerContent(String handlerContent, Long server_id) {
        try {
            workReportedDao.updateWorkReportedHandlerContent(handlerContent, server_id);
        } catch (Exception e) {
            LogUtil.info(e);
        }

    }

    /**
     * Same as updateWorkReportedHandlerContent but takes server_id as a String, passed unchanged
     * to a separate DAO method.
     */
    public void updateWorkReportedHandlerContentByIds(String handlerContent, String server_id) {
        try {
            workReportedDao.updateWorkReportedHandlerContentByIds(handlerContent, server_id);
        } catch (Exception e) {
            LogUtil.info(e);
        }

    }

    /**
     * This overload calls the DAO count that takes no user id, unlike getWorkReportedCount(Long).
     */
    public int getWorkReportedCount() {

        try {
            return workReportedDao.getWorkReportedCount();
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    /**
     * page is forwarded as is; the DAO decides page size and offset, and null comes back if it
     * throws.
     */
    public List<WorkReportedVO> findWorkReportedByPage(Long userId, int page, String stime, String etime) {

        List<WorkReportedVO> workReportedVoList = null;
        try {
            workReportedVoList = workReportedDao.findWorkReportedByPage(userId, page, stime, etime);
        } catch (Exception e) {
            LogUtil.info(e);
        }

        return workReportedVoList;
    }

    /**
     * Pending variant of the paged query, with the same arguments and the same null-on-failure
     * rule.
     */
    public List<WorkReportedVO> findWorkReportedPendingByPage(Long userId, int page, String stime, String etime) {

        List<WorkReportedVO> workReportedVoList = null;
        try {
            workReportedVoList = workReportedDao.findWorkReportedPendingByPage(userId, page, stime, etime);
        } catch (Exception e) {
            LogUtil.info(e);
        }

        return workReportedVoList;
    }
}
