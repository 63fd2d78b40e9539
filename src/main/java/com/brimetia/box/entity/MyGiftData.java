/*
 * Holds one page of the user's taken gifts: a text status code and a list of entries, each with a
 * title, a gift code, a logo and a validity window. Fields have only getters, so only reflection,
 * such as a JSON mapper, fills them, and a missing key leaves null.
 */
package com.brimetia.box.entity;

import java.util.List;

/** One page of the gifts the user has taken (Gift30/myGift). */
public class MyGiftData {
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
		private String title;
		/** The gift code the user took. */
		private String code;
		private String logo;
		/** starttime and endtime are Unix times in seconds, as text. */
		private String starttime;
		private String endtime;

		public String getTitle() {
			return title;
		}

		public String getCode() {
			return code;
		}

		public String getLogo() {
			return logo;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}
	}
}
