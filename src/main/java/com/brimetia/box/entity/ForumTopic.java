/*
 * Plain holder for one forum thread shown as a list row. It holds the thread id, subject, time,
 * author and author id, reply count and section name, all kept as text and written one by one
 * through setters.
 */
package com.brimetia.box.entity;

/** A forum thread of the topic list, filled by GetDataImpl.getForumTopicsList. */
public class ForumTopic {
	/** Thread id, opens the thread page. */
	private String tid;
	private String subject;
	/** Unix time in seconds, as text. */
	private String dateline;
	private String author;
	private String authorid;
	private String replies;
	/** Name of the forum section. */
	private String name;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Returned exactly as stored; turning the seconds into a readable date is left to the caller.
	 */
	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getReplies() {
		return replies;
	}

	/**
	 * The reply count is kept as text, so showing it needs no parsing but sorting or comparing
	 * does.
	 */
	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
