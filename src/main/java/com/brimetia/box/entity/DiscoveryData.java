/*
 * Holds the discovery page's recommendation answer: a status code and a list of entries. Each
 * entry carries a srcid, a linktype choosing what kind of content it opens, and a picture.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Recommendations of the discovery page (Discover30/recommendGame). */
public class DiscoveryData {
	/** "1" means success; the screens compare it as text. */
	private String code;
	/** The first four elements are shown. */
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String srcid;
		/** 1 game, 2 or 6 news, 3 gift, 4 video, 5 nothing. */
		private String linktype;
		private String pic;

		public String getSrcid() {
			return srcid;
		}

		public String getLinktype() {
			return linktype;
		}

		public String getPic() {
			return pic;
		}
	}
}
