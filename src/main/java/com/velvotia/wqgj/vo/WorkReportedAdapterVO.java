/*
 * Groups a date string with two adapter instances, one WorkReportedRightAdapter and one
 * ApporvalWorkReportedRightAdapter. Unlike its neighbours it does not implement Serializable, so
 * it cannot be passed where a Serializable is required.
 */
package com.velvotia.wqgj.vo;

import com.velvotia.wqgj.adapter.ApporvalWorkReportedRightAdapter;
import com.velvotia.wqgj.adapter.WorkReportedRightAdapter;

public class WorkReportedAdapterVO {
    private String date;//便签日期
    private WorkReportedRightAdapter adapter;//业务员的工作汇报信息
    /**
     * Independent of adapter: setting one neither sets nor clears the other, and each stays null
     * until its own setter runs.
     */
    private ApporvalWorkReportedRightAdapter apporavaladapter;


    public ApporvalWorkReportedRightAdapter getApporavaladapter() {
        return apporavaladapter;
    }

    public void setApporavaladapter(ApporvalWorkReportedRightAdapter apporavaladapter) {
        this.apporavaladapter = apporavaladapter;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public WorkReportedRightAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WorkReportedRightAdapter adapter) {
        this.adapter = adapter;
    }

}
