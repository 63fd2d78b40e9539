/*
 * Plain holder for one stored push message, set and read through its accessors. id and type are
 * ints, so an unset one reads 0, which matches neither type, while the text fields stay null.
 */
package com.brimetia.box.entity;

/** A pushed message kept in the local database. */
public class SystemMessage {
	/** Row id in the local message table. */
	private int id;
	private String title;
	private String content;
	/** Time of arrival, yyyy-MM-dd HH:mm:ss. */
	private String time;
	/** 1 welfare, 2 system. */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
