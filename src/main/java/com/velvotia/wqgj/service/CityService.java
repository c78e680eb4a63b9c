/*
 * Wraps CityDao for city lookups by parent id, passing open and close straight through so callers
 * control the DAO's lifetime. Failures are only printed to the stack trace: counts and save
 * results fall back to 0, and lists fall back to null.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.CityDao;
import com.velvotia.wqgj.vo.CityVO;

import java.util.List;

public class CityService {

    private CityDao cityDao;

    public CityService(Context context) {
        this.cityDao = new CityDao(context);
    }

    public int getCityCount(int parentId) {
        int cnt = 0;
        try {
            cnt = cityDao.getCityCount(parentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cnt;
    }

    public List<CityVO> findCityList(int parentId, String param) {
        List<CityVO> list = null;
        try {
            list = cityDao.getCityByPid(parentId, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the DAO's integer result, or 0 if the save throws.
     */
    public int saveCity(CityVO city) {
        int flag = 0;
        try {
            flag = cityDao.saveCity(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public void open() {
        cityDao.open();
    }

    public void close() {
        cityDao.close();
    }
}
