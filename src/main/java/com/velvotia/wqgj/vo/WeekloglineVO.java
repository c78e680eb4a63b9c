/*
 * Serializable pair of a line name and a log id with plain accessors and no logic. logId is a
 * boxed Long and is null until set.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

/**
 * 下属业务员当前按日志活动线路 获取
 */
public class WeekloglineVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lineName;
	private Long logId;
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public Long getLogId() {
		return logId;
	}
	public void setLogId(Long logId) {
		this.logId = logId;
	}

}
