/*
 * Stores, clears and looks up photo records of work reports through a WorkReportedFileDao.
 * Exceptions are logged with LogUtil and suppressed, so the save and delete give no failure signal
 * and the lookup returns null when the query throws.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.WorkReportedFileDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.WorkReportedAddPhotoVO;

import java.util.List;

public class WorkReportedFileService {

    private WorkReportedFileDao workReportedFileDao;

    public WorkReportedFileService(Context context) {
        workReportedFileDao = new WorkReportedFileDao(context);
    }

    public void saveWorkReportedPhoto(WorkReportedAddPhotoVO workReportedAddPhotoVO) {
        try {
            workReportedFileDao.saveWorkReportedPhoto(workReportedAddPhotoVO);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * Takes no argument, so which photo rows go is decided entirely by the DAO; callers get no
     * count or result back.
     */
    public void delWorkReportedPhoto() {
        try {
            workReportedFileDao.delWorkReportedPhoto();
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * null is returned both when the DAO throws and when the DAO itself returns null, so callers
     * must check before iterating.
     */
    public List<WorkReportedAddPhotoVO> findWorkReportedFileByID(Long workReported_id) {

        List<WorkReportedAddPhotoVO> workReportedPhoto = null;
        try {
            workReportedPhoto = workReportedFileDao.findWorkReportedFileByID(workReported_id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return workReportedPhoto;
    }
}
