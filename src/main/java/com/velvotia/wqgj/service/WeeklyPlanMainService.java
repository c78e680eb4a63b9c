/*
 * Forwards weekly plan header operations to a WeeklyPlanMainDao, logging exceptions with LogUtil
 * and returning defaults instead. Three findMain overloads pick the DAO query by argument types: a
 * user id with a date array, a user id with a week string, or a server id string with a date. Two
 * deleteMainById overloads differ in whether a line id is passed along with the main id.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.WeeklyPlanMainDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.WeeklyPlanMainVO;

import java.util.ArrayList;
import java.util.List;

public class WeeklyPlanMainService {

    private WeeklyPlanMainDao weeklyPlanMainDao;

    public WeeklyPlanMainService(Context context) {
        weeklyPlanMainDao = new WeeklyPlanMainDao(context);
    }

    /**
     * 0 stands for a failed save here, so a DAO result of 0 could not be told apart from an
     * exception.
     */
    public long saveMain(WeeklyPlanMainVO weeklyPlanMainVO) {
        try {
            return weeklyPlanMainDao.saveMain(weeklyPlanMainVO);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return 0;
    }

    /**
     * The empty list is returned only on failure; a successful DAO call replaces it with its own
     * result.
     */
    public List<WeeklyPlanMainVO> findMain(Long userid, String[] date) {
        List<WeeklyPlanMainVO> weeklyPlanMainVOs = new ArrayList<WeeklyPlanMainVO>();
        try {
            weeklyPlanMainVOs = weeklyPlanMainDao.findMain(userid, date);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return weeklyPlanMainVOs;
    }

    /**
     * Deletes by user id; an exception is only logged, so the caller gets no sign that the rows
     * may still exist.
     */
    public void deleteMain(Long userid) {
        try {
            weeklyPlanMainDao.deleteMain(userid);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    public List<WeeklyPlanMainVO> findMain(Long userid, String week) {
        List<WeeklyPlanMainVO> weeklyPlanMainVOs = new ArrayList<WeeklyPlanMainVO>();
        try {
            weeklyPlanMainVOs = weeklyPlanMainDao.findMain(userid, week);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return weeklyPlanMainVOs;
    }

    /**
     * Passes both the main id and a line id to the DAO, unlike the one-argument overload below,
     * which passes only the main id.
     */
    public void deleteMainById(Long weeklyPlanMainVOId, Long weeklyPlanLineVOId) {
        try {
            weeklyPlanMainDao.deleteMainById(weeklyPlanMainVOId, weeklyPlanLineVOId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * Same empty-list-on-failure rule as the other findMain overloads, but keyed by a String
     * server id.
     */
    public List<WeeklyPlanMainVO> findMain(String server_id, String date) {
        List<WeeklyPlanMainVO> weeklyPlanMainVOs = new ArrayList<WeeklyPlanMainVO>();
        try {
            weeklyPlanMainVOs = weeklyPlanMainDao.findMain(server_id, date);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return weeklyPlanMainVOs;
    }

    public void deleteMainById(Long weeklyPlanMainVOId) {
        try {
            weeklyPlanMainDao.deleteMainById(weeklyPlanMainVOId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }
}
