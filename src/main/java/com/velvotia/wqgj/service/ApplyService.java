/*
 * Thin wrapper over ApplyDao for apply records, their audit records and pending counts. Every
 * method forwards its arguments unchanged to the DAO method of the same name and absorbs failures:
 * queries return null, counts return 0 and writes return false. Callers therefore cannot tell an
 * empty result from a failed one.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.ApplyDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.ApplyVO;
import com.velvotia.wqgj.vo.AuditRecordsVO;

import java.util.List;

public class ApplyService {
    private ApplyDao applyDao;

    public ApplyService(Context context) {
        this.applyDao = new ApplyDao(context);
    }

    /**
     * Returns null on failure, and the exception is only printed to the stack trace rather than
     * passed to LogUtil.
     */
    public List<String> getApplyGroupSQL(String stime, String etime) {
        List<String> monthlys = null;
        try {
            monthlys = applyDao.getApplyGroupSQL(stime, etime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthlys;
    }

    /**
     * Returns the apply records for one date string, in whatever form the DAO expects, or null on
     * failure.
     */
    public List<ApplyVO> getApplyFindByDateSQL(String date) {
        List<ApplyVO> applys = null;
        try {
            applys = applyDao.getApplyFindByDateSQL(date);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return applys;
    }

    /**
     * Returns true only if the DAO's delete finished without throwing, and reports nothing about
     * how many rows were removed.
     */
    public boolean deleteApplyAll() {
        boolean flag = false;
        try {
            applyDao.deleteApplyAll();
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * Returns null when the id matches nothing or the lookup throws.
     */
    public ApplyVO getApplyById(Long applyId) {
        ApplyVO applyVO = null;
        try {
            applyVO = applyDao.getApplyById(applyId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return applyVO;
    }

    /**
     * Returns the audit records attached to one apply, found by its id, or null on failure.
     */
    public List<AuditRecordsVO> getTransRecordsById(Long applyId) {
        List<AuditRecordsVO> list = null;
        try {
            list = applyDao.getTransRecordsById(applyId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return list;
    }

    /**
     * Filters by the given status string and returns null on failure.
     */
    public List<ApplyVO> getPendingApplyList(String applyStatus) {
        List<ApplyVO> list = null;
        try {
            list = applyDao.getPendingApplyList(applyStatus);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return list;
    }

    /**
     * Saves all records in one DAO call, so a false result does not show which record failed.
     */
    public boolean saveApplyTransRecord(List<AuditRecordsVO> applys) {
        boolean flag = false;
        try {
            applyDao.saveApplyTransRecord(applys);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * Single-record form of the save above.
     */
    public boolean saveApplyTransRecord(AuditRecordsVO vo) {
        boolean flag = false;
        try {
            applyDao.saveApplyTransRecord(vo);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * The three counts below share one shape: the DAO's number, or 0 if it throws, so 0 also
     * covers a failed read.
     */
    public int getApplyReportedCount() {
        int count = 0;
        try {
            count = applyDao.getApplyReportedCount();
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return count;
    }

    public int getApplyPendingCount() {
        int count = 0;
        try {
            count = applyDao.getApplyPendingCount();
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return count;
    }

    public int getApplyFinishCount() {
        int count = 0;
        try {
            count = applyDao.getApplyFinishCount();
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return count;
    }

    /**
     * Saves a batch in one DAO call, and true means that call completed.
     */
    public boolean saveApply(List<ApplyVO> applys) {
        boolean flag = false;
        try {
            applyDao.saveApply(applys);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    public boolean saveApply(ApplyVO applyVO) {
        boolean flag = false;
        try {
            applyDao.saveApply(applyVO);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * handler, handlerId and applyId are passed in this order, and swapping the two Long ids would
     * still compile.
     */
    public boolean updateApplyTransUpdate(String handler,
                                          Long handlerId, Long applyId) {
        boolean flag = false;
        try {
            applyDao.updateApplyTransUpdate(handler, handlerId,
                    applyId);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * Records the handling content, time and status for one apply, passing the strings to the DAO
     * unchecked.
     */
    public boolean updateApplyHandle(Long applyId, String content,
                                     String time, String status) {
        boolean flag = false;
        try {
            applyDao.updateApplyHandle(applyId, content, time,
                    status);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * page is passed straight to the DAO, which decides how it maps to rows.
     */
    public List<ApplyVO> findApplyByPage(int page) {
        List<ApplyVO> list = null;
        try {
            list = applyDao.findApplyByPage(page);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return list;
    }

    /**
     * Combines the status filter with paging and returns null on failure.
     */
    public List<ApplyVO> getPendingApplyListByPage(String applyStatus, int page) {
        List<ApplyVO> list = null;
        try {
            list = applyDao.getPendingApplyListByPage(applyStatus, page);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return list;
    }

}
