/*
 * Stores weekly-plan visit lines in table t_weekly_plan_line, each tied to a parent plan through
 * mainId and to a user through userId. saveLine inserts one line, and findLine reads all lines of
 * a parent and attaches each line's products by asking WeeklyPlanProductDao with the line's row
 * id. The delete methods remove lines by user, by parent or by row id. Each call opens a handle
 * through DatabaseHelperUtil and closes it in finally, and errors are logged, not rethrown.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.WeeklyPlanLineVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：周计划拜访线Dao
 */
public class WeeklyPlanLineDao {
    private Context ctx;
    private SQLiteDatabase mdb;
    /**
     * Built with the same context in the constructor; only findLine uses it, to load the products
     * of each line.
     */
    private WeeklyPlanProductDao weeklyPlanProductDao;

    public WeeklyPlanLineDao(Context ctx) {
        this.ctx = ctx;
        weeklyPlanProductDao = new WeeklyPlanProductDao(ctx);
    }

    /**
     * 保存拜访线工作内容
     *
     * @param line
     * @param mainId 主表ID
     * @param userId 用户ID
     * @return
     */
    public long saveLine(WeeklyPlanLineVO line, long mainId, long userId) {
        mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
        try {
            ContentValues cv = new ContentValues();
            cv.put("line_name", line.getLine_name());
            cv.put("line_id", line.getLine_id());
            cv.put("pack_count", line.getPack_count());
            cv.put("bespread_count", line.getBespread_count());
            cv.put("display_count", line.getDisplay_count());
            cv.put("activity_count", line.getActivity_count());
            cv.put("outher_remark", line.getOuther_remark());
            cv.put("mainId", mainId);
            cv.put("userId", userId);
            // Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails
            // without throwing; an exception instead leads to the 0 below.
            return mdb.insert("t_weekly_plan_line", null, cv);
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
        return 0;
    }

    /**
     * 根据主表ID查询出所有的拜访线工作内容
     *
     * @param mainId
     * @return
     * @throws Exception
     */
    public List<WeeklyPlanLineVO> findLine(Long mainId) throws Exception {
        Cursor c = null;
        mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
        List<WeeklyPlanLineVO> list = new ArrayList<WeeklyPlanLineVO>();
        try {
            // All columns are selected and mapped by position below, so the table's column order
            // must be id, line_name, line_id, the four counts, then outher_remark. A null mainId
            // throws here inside the try, is logged, and leaves an empty list.
            c = mdb.query("t_weekly_plan_line", null, "mainId = ?", new String[]{mainId.toString()}, null, null, null);
            while (c.moveToNext()) {
                WeeklyPlanLineVO vo = new WeeklyPlanLineVO();
                vo.setId(c.getLong(0));
                vo.setLine_name(c.getString(1));
                vo.setLine_id(c.getLong(2));
                vo.setPack_count(c.getInt(3));
                vo.setBespread_count(c.getInt(4));
                vo.setDisplay_count(c.getInt(5));
                vo.setActivity_count(c.getInt(6));
                vo.setOuther_remark(c.getString(7));
                // Products are looked up by this line's row id while the line cursor is still
                // open, which means one extra query per line.
                vo.setProductList(weeklyPlanProductDao.findProduct(vo.getId()));
                list.add(vo);
            }
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseHelperUtil.getInstance().close();
        }
        return list;
    }

    /**
     * 根据用户ID删除拜访线工作内容数据
     *
     * @param mainId
     */
    public void deleteLine(Long mainId) {
        mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
        try {
            // The userId column is matched against the argument, so every line of that user is
            // removed across all plans.
            mdb.delete("t_weekly_plan_line", "userId = ?", new String[]{mainId.toString()});
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }

    /**
     * 根据主表ID删除拜访线工作内容数据
     *
     * @param mainId
     */
    public void deleteLineByMainId(Long mainId) {
        mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
        try {
            mdb.delete("t_weekly_plan_line", "mainId = ?", new String[]{mainId.toString()});
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }

    /**
     * 根据ID删除拜访线工作内容数据
     *
     * @param mainId
     */
    public void deleteLineById(Long mainId) {
        mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
        try {
            // result is the number of rows deleted, which is 0 when no row has that id.
            int result = mdb.delete("t_weekly_plan_line", "id = ?", new String[]{mainId.toString()});
            System.out.println(result + " : id:" + mainId);
        } catch (Exception ex) {
            LogUtil.info(ex);
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }

}
