/*
 * Gives callers one entry point to task and task-feedback storage in WorkTaskDao. Single reads and
 * lists yield null on failure, counts 0, and writes a boolean that is true only when the DAO call
 * returned without throwing. The three list queries by date, by page and by group print the stack
 * trace instead of going through LogUtil, so their failures do not appear in that log.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.WorkTaskDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.TaskFeedBackVO;
import com.velvotia.wqgj.vo.WorkTaskVO;

import java.util.List;

public class WorkTaskService {

    private WorkTaskDao workTaskDao;

    public WorkTaskService(Context context) {
        workTaskDao = new WorkTaskDao(context);
    }

    /**
     * The DAO method is getWorkTaskById, yet the result type is TaskFeedBackVO, not WorkTaskVO;
     * null is returned when the query throws.
     */
    public TaskFeedBackVO findWorkTaskByTaskId(Long taskId) {
        TaskFeedBackVO workTaskVO = null;
        try {
            workTaskVO = workTaskDao.getWorkTaskById(taskId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return workTaskVO;
    }

    public int getWorkTaskReportedCount() {

        try {
            return workTaskDao.getWorkTaskReportedCount();
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    /**
     * The service name differs from the DAO's getTaskPendingCount, so search for both names when
     * tracing this count.
     */
    public int getWorkTaskPendingCount() {
        try {
            return workTaskDao.getTaskPendingCount();
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    public int getTaskFinishCount() {
        try {
            return workTaskDao.getTaskFinishCount();
        } catch (Exception e) {
            LogUtil.info(e);
            return 0;
        }
    }

    /**
     * true only means no exception was thrown; it does not confirm that any rows existed.
     */
    public boolean deleteAllWorkTask() {
        try {
            workTaskDao.deleteAllWorkTask();
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    /**
     * Filters by both a start time and a status string; any exception is printed and control falls
     * through to the null return.
     */
    public List<WorkTaskVO> findWorkTaskByDate(String stime, String status) {

        try {

            return workTaskDao.findWorkTaskByDate(stime, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * start and num go to the DAO unchanged, so whether start is an offset or a page index is
     * decided there.
     */
    public List<WorkTaskVO> findWorkTaskFindByPage(int start, int num, String type) {

        try {
            return workTaskDao.findWorkTaskFindByPage(start, num, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the DAO's String list for the given range and status, or null after printing the
     * stack trace.
     */
    public List<String> getWorkTaskGroup(String stime, String etime, String status) {

        try {
            return workTaskDao.getWorkTaskGroup(stime, etime, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean updateWorkTask(TaskFeedBackVO feedBackVO) {
        try {
            workTaskDao.updateWorkTask(feedBackVO);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    public boolean saveWorkTask(WorkTaskVO workTaskVO) {
        try {
            workTaskDao.saveWorkTask(workTaskVO);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    /**
     * The whole list is saved in one DAO call, so one false covers the batch with no indication of
     * which entry failed.
     */
    public boolean saveWorkTaskList(List<WorkTaskVO> workTaskVOs) {
        try {
            workTaskDao.saveWorkTaskList(workTaskVOs);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    /**
     * 保存任务反馈
     */
    public boolean saveTaskFeed(TaskFeedBackVO taskFeedBackVO) {
        try {
            workTaskDao.saveTaskFeed(taskFeedBackVO);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    /**
     * Batch counterpart of saveTaskFeed, with the same all-or-nothing boolean.
     */
    public boolean saveTaskFeedList(List<TaskFeedBackVO> taskFeedBackVOs) {
        try {
            workTaskDao.saveTaskFeedList(taskFeedBackVOs);
            return true;
        } catch (Exception e) {
            LogUtil.info(e);
            return false;
        }
    }

    /**
     * 通过ID查询任务反馈
     */
    public List<TaskFeedBackVO> getWorkTasksById(Long id) {

        // On failure the exception is logged and control falls to the null return after the catch,
        // so callers must null-check the list.
        try {
            return workTaskDao.getWorkTasksById(id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return null;
    }
}
