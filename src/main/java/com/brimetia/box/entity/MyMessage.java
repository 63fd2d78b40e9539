/*
 * Plain holder for one forum reply to the user, filled through its setters. Every value is kept as
 * the text given, and an unset one stays null. Only id, note and dateline have getters. The thread
 * id sits inside note between "tid=" and the next "&"; for a note holding "...tid=123&page=2" it
 * is 123.
 */
package com.brimetia.box.entity;

/** A reply to the user in the forum, filled by GetDataImpl.getMessageList. */
public class MyMessage {
	private String id;
	private String uid;
	private String type;
	private String new1;
	private String authorid;
	private String author;
	/** HTML text holding a link with "tid=<thread id>&". */
	private String note;
	/** Unix time in seconds, as text. */
	private String dateline;
	private String from_id;
	private String from_idtype;
	private String from_num;
	private String category;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNew1(String new1) {
		this.new1 = new1;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setFrom_idtype(String from_idtype) {
		this.from_idtype = from_idtype;
	}

	public void setFrom_num(String from_num) {
		this.from_num = from_num;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
