/*
 * Plain holder for one collected thread, filled through its setters. Every value is kept as the
 * text given, and a field whose setter is never called stays null. Only id, title and dateline
 * have getters, so they are the only values other code can read back from it.
 */
package com.brimetia.box.entity;

/** A thread the user has collected, filled by GetDataImpl.getCollectInvitationList. */
public class MyForum {
	private String favid;
	private String uid;
	/** Thread id. */
	private String id;
	private String idtype;
	private String spaceuid;
	private String title;
	private String description;
	/** Unix time in seconds, as text. */
	private String dateline;

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public void setSpaceuid(String spaceuid) {
		this.spaceuid = spaceuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
