/*
 * Stores routes in t_line, one row per route tagged with the current user's id, and hands each
 * route's shops to ShopDao. Saving writes the route row and then every shop under the route's id.
 * Reading returns pages of 20 routes, each with its shops loaded from ShopDao. Each method opens
 * the database through DatabaseHelperUtil and calls its close in finally, and exceptions raised
 * inside the try blocks are logged, not thrown.
 */
package com.velvotia.wqgj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.tools.DatabaseHelperUtil;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.LineVO;
import com.velvotia.wqgj.vo.ShopVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线DAO
 *
 */
public class LineDao {

    private Context ctx;
    private SQLiteDatabase mdb;
    private ShopDao shopDao;

    public LineDao(Context ctx) {
        this.ctx = ctx;
        shopDao = new ShopDao(ctx);
    }

    /**
     * 保存路线
     *
     * @param line LineVO
     * @return id
     */
    public long saveLine(LineVO line) {
        mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
        long id = 0l;
        try {
            ContentValues cv = new ContentValues();
            // The route keeps the id supplied in line, not a generated one, and its shops below
            // are linked by that same id.
            cv.put("id", line.getId());
            cv.put("name", line.getName());
            cv.put("area", line.getArea());
            // Settings are loaded with this context before Setting.getUser() supplies the owner
            // id.
            Setting.setSettings(ctx);
            cv.put("userId", Setting.getUser().getId());
            id = mdb.insert("t_line", null, cv);
            List<ShopVO> sList = line.getShoplist();
            // A null shop list throws inside the try, so the method returns 0.
            for (ShopVO shopVO : sList) {
                shopDao.saveLine(shopVO, line.getId());
            }

        } catch (Exception e) {
            LogUtil.info(e);
            return 0l;
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
        return id;
    }

    /**
     * 读取路线
     *
     * @return List<LineVO>
     * @throws Exception
     */
    public List<LineVO> findLine(Long userId, int page) throws Exception {
        Cursor c = null;
        mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
        List<LineVO> lines = new ArrayList<>();
        try {
            // The limit is written as "offset,count" with 20 per page. Page 1 gives "0,20" and
            // page 3 gives "40,20", so page counts from 1.
            c = mdb.query("t_line", null, "userId = ?", new String[]{userId.toString()},
                    null, null, null, new StringBuilder(String.valueOf((page - 1) * 20)).append(",20").toString());
            while (c.moveToNext()) {
                LineVO line = new LineVO();
                // Columns are read by position, so t_line must begin with id, name and area in
                // that order.
                line.setId(c.getLong(0));
                line.setName(c.getString(1));
                line.setArea(c.getString(2));
                line.setShoplist(shopDao.findShop(line.getId()));
                lines.add(line);
            }
        } catch (Exception e) {
            LogUtil.info(e);
        } finally {
            if (c != null)
                c.close();
            DatabaseHelperUtil.getInstance().close();
        }
        return lines;
    }

    /**
     * 路线条数
     *
     * @return int
     * @throws Exception
     */
    public int findLineCount(Long userId) throws Exception {
        Cursor c = null;
        mdb = DatabaseHelperUtil.getInstance().getRSQLiteDatabase(ctx);
        // The count is the size of the full, unpaged list built below, with each route's shops
        // loaded. After a failure, it is the number of routes read so far.
        List<LineVO> lines = new ArrayList<>();
        try {
            c = mdb.query("t_line", null, "userId = ?", new String[]{userId.toString()},
                    null, null, null);
            while (c.moveToNext()) {
                LineVO line = new LineVO();
                line.setId(c.getLong(0));
                line.setName(c.getString(1));
                line.setArea(c.getString(2));
                line.setShoplist(shopDao.findShop(line.getId()));
                lines.add(line);
            }
        } catch (Exception e) {
            LogUtil.info(e);
        } finally {
            if (c != null)
                c.close();
            DatabaseHelperUtil.getInstance().close();
        }
        return lines.size();
    }


    /**
     * 删除路线
     */
    public void deleteLine(Long userId) {
        mdb = DatabaseHelperUtil.getInstance().getWSQLiteDatabase(ctx);
        try {
            // Shops are removed through ShopDao.deleteLine() before the route rows of userId, and
            // that call takes no user id.
            shopDao.deleteLine();
            mdb.delete("t_line", "userId = ?", new String[]{userId.toString()});
        } catch (Exception e) {
            LogUtil.info(e);
        } finally {
            DatabaseHelperUtil.getInstance().close();
        }
    }

}
