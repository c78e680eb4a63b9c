package com.velvotia.wqgj.vo;

import com.velvotia.wqgj.adapter.InformationcollectionRightAdapter;

/** Read only by InformationcollectionAdapter (not used by any screen); nothing fills it. */
public class InformationcollectionAdapterVO {
	private InformationcollectionRightAdapter adapter;
	private String date;

	public InformationcollectionRightAdapter getAdapter() {
		return adapter;
	}
	public String getDate() {
		return date;
	}
}
