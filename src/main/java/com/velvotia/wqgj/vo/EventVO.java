/*
 * Serializable event record holding a title, description, start and end values, calendar and event
 * ids, timezone, an alarm flag and a minutes value.
 */
package com.velvotia.wqgj.vo;

import java.io.Serializable;

public class EventVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String description;
	/**
	 * dtend and dtstart are raw long values; nothing here converts units or checks that dtend is
	 * not before dtstart.
	 */
	private long dtend;
	private long dtstart;
	private String title;
	/**
	 * calendar_id is a String while event_id and id are long, so the three ids use different
	 * types.
	 */
	private String calendar_id;
	private String eventTimezone;
	private long event_id;
	private int hasAlarm;
	private long id;
	private int minutes;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getDtend() {
		return dtend;
	}
	public void setDtend(long dtend) {
		this.dtend = dtend;
	}
	public long getDtstart() {
		return dtstart;
	}
	public void setDtstart(long dtstart) {
		this.dtstart = dtstart;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCalendar_id(String calendar_id) {
		this.calendar_id = calendar_id;
	}
	public void setEventTimezone(String eventTimezone) {
		this.eventTimezone = eventTimezone;
	}
	public void setEvent_id(long event_id) {
		this.event_id = event_id;
	}
	public void setHasAlarm(int hasAlarm) {
		this.hasAlarm = hasAlarm;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
}
