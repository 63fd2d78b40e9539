/*
 * Plain holder for one game's id, logo, name and package fields. It is built by the constructor or
 * by assigning the public fields.
 */
package com.brimetia.box.entity;

public class JustPalyGames {
	public String id;
	public String logo;
	public String name;
	public String teststatus;
	public String extlink;
	public String pkgsize;
	public String theme;
	public String packagename;
	
	@Override
	public String toString() {
		return "JustPalyGames [id=" + id + ", logo=" + logo + ", name=" + name
				+ ", teststatus=" + teststatus + ", extlink=" + extlink
				+ ", pkgsize=" + pkgsize + ", theme=" + theme + "]";
	}

	/**
	 * Sets seven fields. packagename is not an argument and must be assigned directly.
	 */
	public JustPalyGames(String id, String logo, String name,
			String teststatus, String extlink, String pkgsize, String theme) {
		super();
		this.id = id;
		this.logo = logo;
		this.name = name;
		this.teststatus = teststatus;
		this.extlink = extlink;
		this.pkgsize = pkgsize;
		this.theme = theme;
	}

	public JustPalyGames() {
		super();
	}
	
	
}
