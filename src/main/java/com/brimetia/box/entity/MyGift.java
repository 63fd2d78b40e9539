/*
 * Plain holder for one gift of a gift list, filled only through its setters. Every value, numbers
 * and times included, is kept as the text given, and one whose setter is never called stays null.
 * The setters store without any check or conversion, so keeping related fields consistent rests
 * with the caller.
 */
package com.brimetia.box.entity;

/** A gift of the old gift lists, filled by GetDataImpl.getGiftList. */
public class MyGift {
	private String id;
	private String title;
	private String ishot;
	/**
	 * starttime and endtime get no order check, so a gift may hold an end earlier than its start.
	 */
	private String starttime;
	private String endtime;
	private String gameid;
	private String createtime;
	private String count;
	/**
	 * restcount is not checked against count; both are text, so comparing them needs parsing
	 * first.
	 */
	private String restcount;
	private String isexclusive;
	private String giftmemo;
	private String gamememo;
	private String usememo;
	private String seotitle;
	private String seokeywords;
	private String seodescribe;
	private String gtype;
	private String wxcode;
	private String tao;
	private String isrecommend;
	private String uid;
	/**
	 * giftid is a separate field from id; each has its own setter, and neither is derived from the
	 * other.
	 */
	private String giftid;
	private String logo;
	private String code;
	/** True when this user has taken the gift already. */
	private boolean haveGet;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setRestcount(String restcount) {
		this.restcount = restcount;
	}

	public void setIsexclusive(String isexclusive) {
		this.isexclusive = isexclusive;
	}

	public void setGiftmemo(String giftmemo) {
		this.giftmemo = giftmemo;
	}

	public void setGamememo(String gamememo) {
		this.gamememo = gamememo;
	}

	public void setUsememo(String usememo) {
		this.usememo = usememo;
	}

	public void setSeotitle(String seotitle) {
		this.seotitle = seotitle;
	}

	public void setSeokeywords(String seokeywords) {
		this.seokeywords = seokeywords;
	}

	public void setSeodescribe(String seodescribe) {
		this.seodescribe = seodescribe;
	}

	public void setGtype(String gtype) {
		this.gtype = gtype;
	}

	public void setWxcode(String wxcode) {
		this.wxcode = wxcode;
	}

	public void setTao(String tao) {
		this.tao = tao;
	}

	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Unlike the text fields, haveGet starts false, so a gift whose setter is never called counts
	 * as not taken.
	 */
	public void setHaveGet(boolean haveGet) {
		this.haveGet = haveGet;
	}
}
