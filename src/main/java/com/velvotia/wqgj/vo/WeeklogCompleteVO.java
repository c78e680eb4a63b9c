/*
 * Pairs a log id and a retailer name with a nested DailyloginfoVO detail object. Serializing this
 * object also serializes info, so DailyloginfoVO must be serializable or writing throws
 * NotSerializableException.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

/**
 * 每日详情 所属零售户
 */
public class WeeklogCompleteVO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long that stays null until setLogId runs.
     */
    private Long logId;
    private String lineName;//零售户名称
    private DailyloginfoVO info;

    public Long getLogId() {
        return logId;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public DailyloginfoVO getInfo() {
        return info;
    }

    public void setInfo(DailyloginfoVO info) {
        this.info = info;
    }
}
