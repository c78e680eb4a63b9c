/*
 * Manages attendance records through AttendanceDao and makes sure a record exists for today before
 * it is read. The sign-in, sign-out and catch updates each hand the whole record to the DAO and
 * report success as a boolean. Reads fall back to null or an empty list, and failures are logged
 * rather than thrown.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.AttendanceDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.AttendanceVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceService {
    private AttendanceDao attendanceDao;

    public AttendanceService(Context context) {
        this.attendanceDao = new AttendanceDao(context);
    }

    /**
     * 初始化 考勤记录
     */
    public void initThatDayAttendanceAlarm() {
        try {
            // Stamps the new record with the current local time in "yyyy-MM-dd HH:mm:ss" form.
            SimpleDateFormat simp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal=Calendar.getInstance();
            attendanceDao.saveAttendance(simp.format(cal.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info(e);
        }
    }

    /**
     * 查询 当天的考勤记录，当天还没有考勤记录，则创建
     */
    public AttendanceVO findThatDayAttendance() {
        // Looks up today's record, creates one if none exists, then looks again. Because
        // initThatDayAttendanceAlarm swallows its own errors, the second lookup can still give
        // null.
        AttendanceVO vo = null;
        try {
            vo = attendanceDao.findThatDayAttendance();
            if (vo == null) {
                //初始化当天的考勤记录
                initThatDayAttendanceAlarm();
                vo = attendanceDao.findThatDayAttendance();
            }
        } catch (Exception e) {
            LogUtil.info(e);
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * 修改考勤签到
     */
    public boolean updateToWorkAttendance(AttendanceVO vo) {
        // Returns true only if the DAO update completed without throwing, and the same holds for
        // the three update methods below.
        boolean f = false;
        try {
            attendanceDao.updateToWorkAttendance(vo);
            f = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return f;
    }

    /**
     * 修改为签退
     */
    public boolean updateOffWorkAttendance(AttendanceVO vo) {
        boolean f = false;
        try {
            attendanceDao.updateOffWorkAttendance(vo);
            f = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return f;
    }

    public boolean updateToWorkCatch(AttendanceVO vo) {
        boolean f = false;
        try {
            attendanceDao.updateToWorkCatch(vo);
            f = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return f;
    }

    public boolean updateOffWorkCatch(AttendanceVO vo) {
        boolean f = false;
        try {
            attendanceDao.updateOffWorkCatch(vo);
            f = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return f;
    }

    public List<AttendanceVO> findAttendanceAll() {
        // The empty list is returned only if the DAO throws, and a null from the DAO itself passes
        // through as null.
        List<AttendanceVO> vos = new ArrayList<AttendanceVO>();
        try {
            vos = attendanceDao.findAttendanceAll();
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return vos;
    }


    /**
     * Same as above, but limited by the start and end time strings, which are passed unchanged.
     */
    public List<AttendanceVO> findAttendanceAll(String startTime, String endTime) {
        List<AttendanceVO> vos = new ArrayList<AttendanceVO>();
        try {
            vos = attendanceDao.findAttendanceAll(startTime, endTime);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return vos;
    }

    /**
     * Failures are only logged, so the caller gets no sign that nothing was saved.
     */
    public void saveAttendance(AttendanceVO attendanceVO) {
        try {
            attendanceDao.saveAttendance(attendanceVO);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    public void deleteAttendance() {
        try {
            attendanceDao.deleteAttendance();
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

}
