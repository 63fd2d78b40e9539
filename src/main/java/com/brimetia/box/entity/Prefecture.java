/*
 * Plain holder for one forum section, filled through its setters. Every value, the post count
 * included, is kept as the text given, and one whose setter is never called stays null. Comparing
 * post counts needs parsing first, since posts is text.
 */
package com.brimetia.box.entity;

/** A forum section, filled by GetDataImpl.getPrefectureList. */
public class Prefecture {
	/** Forum section id, opens the section page. */
	private String fid;
	/** Name of the group the section is listed under. */
	private String fname;
	/** Icon file name. */
	private String iconUrl;
	private String name;
	/** Number of posts. */
	private String posts;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}
}
