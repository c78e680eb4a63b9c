/*
 * Bundles references to five list adapters and a date string, so one object can carry whichever
 * adapters a caller sets. The accessors only store and return the references. Nothing is created,
 * copied or checked, so any adapter that was never set stays null.
 */
package com.velvotia.wqgj.vo;

import com.velvotia.wqgj.adapter.ApplyHistoryAdapter;
import com.velvotia.wqgj.adapter.LabelPoiAdapter;
import com.velvotia.wqgj.adapter.NotifyAdapter;
import com.velvotia.wqgj.adapter.VisitFinishAdapter;
import com.velvotia.wqgj.adapter.WorkTaskAdapter;

/**
 * Not Serializable, unlike several plain-data value objects in this package; it holds live adapter
 * objects rather than data.
 */
public class LabelPoiAdapterVO {

	/**
	 * The field and its accessors are named simply adapter, but they hold a LabelPoiAdapter
	 * specifically and are separate from the other four adapter fields.
	 */
	private LabelPoiAdapter adapter;

	private NotifyAdapter notifyAdapter;
	/**
	 * 申请记录list 对应的adapter
	 */
	private ApplyHistoryAdapter applyHistoryAdapter;
	
	private WorkTaskAdapter workTaskAdapter;

	private VisitFinishAdapter visitFinishAdapter;

	public VisitFinishAdapter getVisitFinishAdapter() {
		return visitFinishAdapter;
	}

	/**
	 * @param visitFinishAdapter 要设置的 visitFinishAdapter
	 */
	public void setVisitFinishAdapter(VisitFinishAdapter visitFinishAdapter) {
		this.visitFinishAdapter = visitFinishAdapter;
	}

	public ApplyHistoryAdapter getApplyHistoryAdapter() {
		return applyHistoryAdapter;
	}

	/**
	 * @param applyHistoryAdapter 要设置的 applyHistoryAdapter
	 */
	public void setApplyHistoryAdapter(ApplyHistoryAdapter applyHistoryAdapter) {
		this.applyHistoryAdapter = applyHistoryAdapter;
	}

	public WorkTaskAdapter getWorkTaskAdapter() {
		return workTaskAdapter;
	}

	/**
	 * @param workTaskAdapter 要设置的 workTaskAdapter
	 */
	public void setWorkTaskAdapter(WorkTaskAdapter workTaskAdapter) {
		this.workTaskAdapter = workTaskAdapter;
	}

	public NotifyAdapter getNotifyAdapter() {
		return notifyAdapter;
	}

	/**
	 * @param notifyAdapter 要设置的 notifyAdapter
	 */
	public void setNotifyAdapter(NotifyAdapter notifyAdapter) {
		this.notifyAdapter = notifyAdapter;
	}

	/**
	 * 日期
	 */
	private String date;
	
	public String getDate() {
		return date;
	}

	/**
	 * @param date 要设置的 date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public LabelPoiAdapter getAdapter() {
		return adapter;
	}

	/**
	 * @param adapter 要设置的 adapter
	 */
	public void setAdapter(LabelPoiAdapter adapter) {
		this.adapter = adapter;
	}
	
}
