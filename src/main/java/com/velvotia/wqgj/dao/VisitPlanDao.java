/*
 * Reads and writes visit-plan rows in the app's local SQLite database, scoped to the current
 * user's mobile number held in key. Every method gets a handle from DatabaseHelperUtil (a read
 * handle for queries, a write handle for changes), asks SQLUtil for the SQL text, runs it, and
 * closes through DatabaseHelperUtil in a finally block, so each call stands alone and mdb only
 * holds the handle of the latest call. Row readers map result columns by position into
 * VisitPlanVO, and writers bind the same fields in the same order. Exceptions are logged or
 * printed rather than rethrown, so callers see empty, zero or null results instead of errors.
 */
package com.velvotia.wqgj.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.tools.SQLUtil;
import com.velvotia.wqgj.vo.VisitPlanVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访计划dao
 */
public class VisitPlanDao {
    private Context ctx;
    private SQLiteDatabase mdb;
    /**
     * Mobile number of the logged-in user, assigned only in the constructor; it is passed to every
     * SQL builder and written into saved rows. It is fixed for the life of this DAO, so a
     * different user needs a new instance.
     */
    private String key = "";

    public VisitPlanDao(Context ctx) {
        this.ctx = ctx;
        // Settings are set up from the context before the user is read on the next line to produce
        // key.
        Setting.setSettings(ctx);
        key = Setting.getUser().getMobile();
    }

    /**
     * 根据日期查询拜访计划信息
     *
     * @param date
     * @return
     * @throws Exception
     */
    public List<VisitPlanVO> getVisitFindByDateSQL(String date) throws Exception {
        Cursor c = null;
        // Created before the try so that a failing query still returns a list, which may hold rows
        // read before the error.
        List<VisitPlanVO> data = new ArrayList<VisitPlanVO>();
        try {
            // The finally block below closes through DatabaseHelperUtil whether or not the query
            // succeeds.
            mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
            // Uses the same builder, date and key as getVisitFinish, so both methods return the
            // same rows for the same date.
            String sql = SQLUtil.getInstance().getVisitFinishSQL(date, key);
            System.out.println(sql);
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                VisitPlanVO vo = new VisitPlanVO();
                // Columns are read by position, so the SELECT built by SQLUtil must keep this
                // order, from 0 for the local id through 15 for the user id.
                vo.setId(c.getLong(0));
                vo.setServerId(c.getLong(1));
                vo.setTitle(c.getString(2));
                vo.setContent(c.getString(3));
                vo.setStartTime(c.getString(4));
                vo.setEndTime(c.getString(5));
                vo.setCreatetime(c.getString(6));
                vo.setCreateuser(c.getString(7));
                vo.setVisitType(c.getString(8));
                vo.setType(c.getString(9));
                vo.setCreatedate(c.getString(10));
                // Column 11 is not read; the slot is filled from this DAO's own key field instead.
                vo.setKey(key);
                vo.setStatus(c.getString(12));
                vo.setCreateuserId(c.getLong(13));
                vo.setUsername(c.getString(14));
                vo.setUserId(c.getLong(15));
                data.add(vo);
            }
            // On success the list returns here; the return after finally is reached only when the
            // catch has logged an exception.
            return data;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return data;
    }

    /**
     * 查询指定时间段内已完成拜访计划的分组数据
     *
     * @param stime
     * @param etime
     * @return
     * @throws Exception
     */
    public List<String> getVisitGroupSQL(String stime, String etime) throws Exception {
        Cursor c = null;
        List<String> strList = new ArrayList<String>();
        try {
            mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
            // The period bounds and key go to the builder; each row's first column becomes one
            // string, in the order the query returns them.
            String sql = SQLUtil.getInstance().getVisitFinishByDateSQL(stime, etime, key);
            System.out.println(sql);
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                strList.add(c.getString(0));
            }
            return strList;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        // Unlike the other readers, a failed query gives null rather than the partly filled list,
        // so callers must check for null.
        return null;
    }

    /**
     * 更改拜访计划的状态
     *
     * @throws Exception
     */
    public void updateVisitStatus(String serverId) throws Exception {
        try {
            mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
            // The serverId string and key are placed into the SQL text by the builder; no bound
            // arguments are used.
            String sql = SQLUtil.getInstance().getVisitStatusUpdateSQL(serverId, key);
            mdb.execSQL(sql);
        } catch (Exception ex) {
            // Errors are printed and swallowed, so despite the throws clause the caller cannot
            // tell whether the status changed.
            ex.printStackTrace();
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }

    /**
     * 根据类型查询拜访的数量
     *
     * @param type
     * @return
     * @throws Exception
     */
    public int getVisitFinishCount(String type) throws Exception {
        int count = 0;
        Cursor c = null;
        // The handle and SQL are obtained before the try, so a failure here reaches the caller;
        // only the query and the read are guarded.
        mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
        String sql = SQLUtil.getInstance().getVisitCountByTypeSQL(key, type);
        try {
            c = mdb.rawQuery(sql, null);
            // Keeps the first column of the last row; for a one-row count query that is the count,
            // and with no rows or after a logged error the result stays 0.
            while (c.moveToNext()) {
                count = c.getInt(0);
            }
            return count;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return count;
    }

    /**
     * 查询已拜访的数量
     *
     * @return
     * @throws Exception
     */
    public int getVisitFinishCount() throws Exception {
        int count = 0;
        Cursor c = null;
        // Same pattern as the typed count: setup failures propagate, and query failures leave 0.
        mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
        String sql = SQLUtil.getInstance().getVisitFinishCountSQL(key);
        try {
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                count = c.getInt(0);
            }
            return count;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return count;
    }

    /**
     * 查询未拜访的数量
     *
     * @return
     * @throws Exception
     */
    public int getVisitPendingCount() throws Exception {
        int count = 0;
        Cursor c = null;
        // Same pattern again: setup failures propagate, and no rows or a logged error gives 0.
        mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
        String sql = SQLUtil.getInstance().getVisitPendingCountSQL(key);
        try {
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                count = c.getInt(0);
            }
            return count;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return count;
    }

    /**
     * 根据key删除所有数据
     *
     * @throws Exception
     */
    public void deleteAllVisit() throws Exception {
        try {
            mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
            // The delete statement is built from key alone; errors are printed and not rethrown.
            String sql = SQLUtil.getInstance().getVisitDelAllSQL(key);
            mdb.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }

    public VisitPlanVO getVisitById(Long serverId) throws Exception {
        // Stays null when no row matches; if several match, each pass overwrites vo, so the last
        // row wins.
        VisitPlanVO vo = null;
        Cursor c = null;
        // Opened outside the try, so a failure getting the handle or building the SQL reaches the
        // caller.
        mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
        String sql = SQLUtil.getInstance().getVisitByServerIdSQL(serverId, key);
        try {
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                vo = new VisitPlanVO();
                vo.setId(c.getLong(0));
                vo.setServerId(c.getLong(1));
                vo.setTitle(c.getString(2));
                vo.setContent(c.getString(3));
                vo.setStartTime(c.getString(4));
                vo.setEndTime(c.getString(5));
                vo.setCreatetime(c.getString(6));
                vo.setCreateuser(c.getString(7));
                vo.setVisitType(c.getString(8));
                vo.setType(c.getString(9));
                vo.setCreatedate(c.getString(10));
                vo.setKey(key);
                vo.setStatus(c.getString(12));
                vo.setCreateuserId(c.getLong(13));
                vo.setUsername(c.getString(14));
                vo.setUserId(c.getLong(15));
            }
            return vo;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return vo;
    }

    /**
     * 根据状态查询拜访计划信息
     *
     * @param status
     * @return
     * @throws Exception
     */
    public List<VisitPlanVO> getVisitPending(String status) throws Exception {
        Cursor c = null;
        List<VisitPlanVO> data = new ArrayList<VisitPlanVO>();
        try {
            mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
            // The status string and key go to the builder; rows are mapped the same way as in the
            // other list readers.
            String sql = SQLUtil.getInstance().getVisitPendingByStyleSQL(status, key);
            System.out.println(sql);
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                VisitPlanVO vo = new VisitPlanVO();
                vo.setId(c.getLong(0));
                vo.setServerId(c.getLong(1));
                vo.setTitle(c.getString(2));
                vo.setContent(c.getString(3));
                vo.setStartTime(c.getString(4));
                vo.setEndTime(c.getString(5));
                vo.setCreatetime(c.getString(6));
                vo.setCreateuser(c.getString(7));
                vo.setVisitType(c.getString(8));
                vo.setType(c.getString(9));
                vo.setCreatedate(c.getString(10));
                vo.setKey(key);
                vo.setStatus(c.getString(12));
                vo.setCreateuserId(c.getLong(13));
                vo.setUsername(c.getString(14));
                vo.setUserId(c.getLong(15));
                data.add(vo);
            }
            return data;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return data;
    }

    /**
     * 根据日期查询拜访计划信息
     *
     * @param date
     * @return
     * @throws Exception
     */
    public List<VisitPlanVO> getVisitFinish(String date) throws Exception {
        Cursor c = null;
        List<VisitPlanVO> data = new ArrayList<VisitPlanVO>();
        try {
            mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
            String sql = SQLUtil.getInstance().getVisitFinishSQL(date, key);
            System.out.println(sql);
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                VisitPlanVO vo = new VisitPlanVO();
                vo.setId(c.getLong(0));
                vo.setServerId(c.getLong(1));
                vo.setTitle(c.getString(2));
                vo.setContent(c.getString(3));
                vo.setStartTime(c.getString(4));
                vo.setEndTime(c.getString(5));
                vo.setCreatetime(c.getString(6));
                vo.setCreateuser(c.getString(7));
                vo.setVisitType(c.getString(8));
                vo.setType(c.getString(9));
                vo.setCreatedate(c.getString(10));
                vo.setKey(key);
                vo.setStatus(c.getString(12));
                vo.setCreateuserId(c.getLong(13));
                vo.setUsername(c.getString(14));
                vo.setUserId(c.getLong(15));
                data.add(vo);
            }
            return data;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return data;
    }

    /**
     * 分页查询已完成拜访计划信息
     *
     * @param start
     * @param size
     * @return
     * @throws Exception
     */
    public List<VisitPlanVO> getVisitFinishByPage(int start, int size) throws Exception {
        Cursor c = null;
        List<VisitPlanVO> data = new ArrayList<VisitPlanVO>();
        try {
            mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
            // start and size are passed to the builder unchanged along with key; how they bound
            // the rows is decided by that SQL.
            String sql = SQLUtil.getInstance().getVisitFinishByPageSQL(start, size, key);
            System.out.println(sql);
            c = mdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                VisitPlanVO vo = new VisitPlanVO();
                vo.setId(c.getLong(0));
                vo.setServerId(c.getLong(1));
                vo.setTitle(c.getString(2));
                vo.setContent(c.getString(3));
                vo.setStartTime(c.getString(4));
                vo.setEndTime(c.getString(5));
                vo.setCreatetime(c.getString(6));
                vo.setCreateuser(c.getString(7));
                vo.setVisitType(c.getString(8));
                vo.setType(c.getString(9));
                vo.setCreatedate(c.getString(10));
                vo.setKey(key);
                vo.setStatus(c.getString(12));
                vo.setCreateuserId(c.getLong(13));
                vo.setUsername(c.getString(14));
                vo.setUserId(c.getLong(15));
                data.add(vo);
            }
            return data;
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return data;
    }

    /**
     * 保存到本地数据库
     *
     * @param vo
     * @throws Exception
     */
    public void saveVisit(VisitPlanVO vo) throws Exception {
        try {
            mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
            String sql = SQLUtil.getInstance().getVisitSaveSQL();
            // Any row with the same server id under this key is deleted first, then the insert
            // runs, so saving the same plan twice replaces it rather than adding a second row.
            String delSql = SQLUtil.getInstance().getVisitDelById(vo.getServerId(), key);
            mdb.execSQL(delSql);
            // Fifteen values in the same order the readers use from column 1 onward, with key in
            // the eleventh slot; the local id is not bound.
            mdb.execSQL(sql, new Object[]{vo.getServerId(), vo.getTitle(), vo.getContent(), vo.getStartTime(), vo.getEndTime()
                    , vo.getCreatetime(), vo.getCreateuser(), vo.getVisitType(), vo.getType(), vo.getCreatedate()
                    , key, vo.getStatus(), vo.getCreateuserId(), vo.getUsername(), vo.getUserId()});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }

    /**
     * 保存到本地数据库
     *
     * @param data
     * @throws Exception
     */
    public void saveVisit(List<VisitPlanVO> data) throws Exception {
        try {
            mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
            String sql = SQLUtil.getInstance().getVisitSaveSQL();
            // No delete-by-server-id step here, unlike the single-item save, so earlier rows with
            // the same server id are not removed. An exception ends the loop, and statements
            // already run stay applied because no transaction is opened.
            for (VisitPlanVO vo : data) {
                mdb.execSQL(sql, new Object[]{vo.getServerId(), vo.getTitle(), vo.getContent(), vo.getStartTime(), vo.getEndTime()
                        , vo.getCreatetime(), vo.getCreateuser(), vo.getVisitType(), vo.getType(), vo.getCreatedate()
                        , key, vo.getStatus(), vo.getCreateuserId(), vo.getUsername(), vo.getUserId()});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }
}
