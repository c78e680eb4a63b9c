/*
 * Top level of a weekly plan. It holds date and week labels as strings, the main record id, a list
 * of per-line entries that each carry their own product list, and a separate plan-wide product
 * list. Both lists are stored by reference and are null until set.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;
import java.util.List;

public class WeeklyPlanMainVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String date;//计划日期
    private String week;//第几周
    private List<WeeklyPlanLineVO> weeklyPlanLineList;
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long id;//主表ID
    private List<WeeklyPlanProductVO> weeklyPlanProductList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<WeeklyPlanLineVO> getWeeklyPlanLineList() {
        return weeklyPlanLineList;
    }

    public void setWeeklyPlanLineList(List<WeeklyPlanLineVO> weeklyPlanLineList) {
        this.weeklyPlanLineList = weeklyPlanLineList;
    }

    public List<WeeklyPlanProductVO> getWeeklyPlanProductList() {
        return weeklyPlanProductList;
    }

    public void setWeeklyPlanProductList(List<WeeklyPlanProductVO> weeklyPlanProductList) {
        this.weeklyPlanProductList = weeklyPlanProductList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
