/*
 * Holds the games found for one keyword: a text status code and the list of matches. Fields have
 * only getters, so only reflection, such as a JSON mapper, fills them, and a missing key leaves
 * null. Each match carries its display values and, in extlink and pname, what a download needs.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Games found for a keyword (Search30/searchGame). */
public class SearchData {
	/** "1" means success; the screens compare it as text. */
	private String code;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String name;
		/** Score out of 10. */
		private String remark;
		private String theme;
		private String teststatus;
		private String pkgsize;
		private String logo;
		/** APK download address; "" means no download. */
		private String extlink;
		/** Package name of the game. */
		private String pname;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getRemark() {
			return remark;
		}

		public String getTheme() {
			return theme;
		}

		public String getTeststatus() {
			return teststatus;
		}

		public String getPkgsize() {
			return pkgsize;
		}

		public String getLogo() {
			return logo;
		}

		public String getExtlink() {
			return extlink;
		}

		public String getPname() {
			return pname;
		}
	}
}
