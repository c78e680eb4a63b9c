/*
 * Wraps the app table DAO and attaches an unread count to each listed app. The constructor loads
 * settings and caches the current user, whose id feeds the worklog and patrol counts. The app code
 * of each entry selects which DAO supplies its count. DAO failures are logged and turned into
 * defaults: 0, false or null.
 */
package com.velvotia.wqgj.service;

import android.content.Context;
import android.widget.TextView;

import com.velvotia.wqgj.dao.AppDao;
import com.velvotia.wqgj.dao.ApplyDao;
import com.velvotia.wqgj.dao.DailylogDao;
import com.velvotia.wqgj.dao.NotifyDao;
import com.velvotia.wqgj.dao.VisitPlanDao;
import com.velvotia.wqgj.dao.WorkReportedDao;
import com.velvotia.wqgj.dao.WorkTaskDao;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.AppVO;
import com.velvotia.wqgj.vo.UserVO;

import java.util.List;

public class AppService {
    private AppDao appDao;
    private WorkReportedDao workReportedDao;
    private NotifyDao notifyDao;
    private WorkTaskDao workTaskDao;
    private ApplyDao applyDao;
    private VisitPlanDao visitPlanDao;
    private DailylogDao dailylogDao;
    /**
     * Captured once at construction, so this instance does not see a later change of user.
     */
    private UserVO user;

    public AppService(Context context) {
        this.appDao = new AppDao(context);
        this.workReportedDao = new WorkReportedDao(context);
        this.notifyDao = new NotifyDao(context);
        this.workTaskDao = new WorkTaskDao(context);
        this.applyDao = new ApplyDao(context);
        this.visitPlanDao = new VisitPlanDao(context);
        this.dailylogDao = new DailylogDao(context);
        // Settings must be loaded from the context before getUser is read on the next line.
        Setting.setSettings(context);
        user = Setting.getUser();
    }

    /**
     * Returns 0 both for an empty table and when the DAO throws.
     */
    public int getAppCount() {
        int count = 0;
        try {
            count = appDao.getAppCount();
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return count;
    }

    /**
     * Returns true only when the DAO call completed without throwing.
     */
    public boolean deleteApp() {
        boolean flag = false;
        try {
            appDao.deleteApp();
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * Passes the whole list in one DAO call, and true means that call did not throw.
     */
    public boolean saveApp(List<AppVO> apps) {
        boolean flag = false;
        try {
            appDao.saveApp(apps);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * The unread count depends on the app code. MY_PATROL gets the daily group count. Unknown
     * codes get 0. Any failure, even partway
     * through the loop, returns null rather than a partial list.
     */
    public List<AppVO> findApp(String codes) {
        try {
            List<AppVO> apps = appDao.findApp(codes);
            for (AppVO appVO : apps) {
                if (appVO.getAppCode().equals("MY_WORKLOG")) {
                    // The worklog count is per user and takes the id of the user cached at
                    // construction. The notice, task, apply and visit counts take no user.
                    appVO.setNoread(workReportedDao.getWorkReportedPendingCount(user.getId()));
                } else if (appVO.getAppCode().equals("MY_NOTICE")) {
                    appVO.setNoread(notifyDao.getNoreadCount());
                } else if (appVO.getAppCode().equals("MY_TASK")) {
                    appVO.setNoread(workTaskDao.getTaskPendingCount());
                } else if (appVO.getAppCode().equals("MY_APPLY")) {
                    appVO.setNoread(applyDao.getApplyPendingCount());
                } else if (appVO.getAppCode().equals("MY_VISIT")) {
                    appVO.setNoread(visitPlanDao.getVisitPendingCount());
                } else if (appVO.getAppCode().equals("MY_PATROL")) {
                    Integer dailygroupCount = dailylogDao.getDailygroupCount(user.getId());
                    appVO.setNoread(dailygroupCount);
                } else {
                    appVO.setNoread(0);
                }
            }
            return apps;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return null;
    }

    /**
     * Unlike findApp(String), MY_PATROL falls through to 0.
     * Returns null on any failure.
     */
    public List<AppVO> findApp(int start, int end) {
        try {
            // Uses the same code-to-DAO mapping as findApp(String), but over a start/end range
            // passed straight to the DAO.
            List<AppVO> apps = appDao.findApp(start, end);
            for (AppVO appVO : apps) {
                if (appVO.getAppCode().equals("MY_WORKLOG")) {
                    appVO.setNoread(workReportedDao.getWorkReportedPendingCount(user.getId()));
                } else if (appVO.getAppCode().equals("MY_NOTICE")) {
                    appVO.setNoread(notifyDao.getNoreadCount());
                } else if (appVO.getAppCode().equals("MY_TASK")) {
                    appVO.setNoread(workTaskDao.getTaskPendingCount());
                } else if (appVO.getAppCode().equals("MY_APPLY")) {
                    appVO.setNoread(applyDao.getApplyPendingCount());
                } else if (appVO.getAppCode().equals("MY_VISIT")) {
                    appVO.setNoread(visitPlanDao.getVisitPendingCount());
                } else {
                    appVO.setNoread(0);
                }
            }
            return apps;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return null;
    }

    /**
     * Returns null when no app matches or the lookup throws.
     */
    public AppVO getAppBycode(String code) {
        AppVO app = null;
        try {
            app = appDao.getAppByCode(code);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return app;
    }

    /**
     * Sets the title to the app's name followed by str, so name "Tasks" with str " (3)" gives
     * "Tasks (3)". The code must match a stored app, because the lookup result is used without a
     * null check.
     */
    public void setTile(TextView title, String code, String str) {
        AppVO app = getAppBycode(code);
        title.setText(app.getAppName() + str);
    }

}
