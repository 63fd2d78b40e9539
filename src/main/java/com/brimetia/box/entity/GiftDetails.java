/*
 * Holds the gift detail answer: a status code and a list of gifts. Each gift carries its game,
 * title, logo, code counts, content and usage text, validity window, and whether this user has
 * taken it.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Gift details (Gift30/giftDetail). */
public class GiftDetails {
	/** "1" means success; the screens compare it as text. */
	private String code;
	/** Only the first element is shown. */
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String gameid;
		private String title;
		private String logo;
		/**
		 * Total number of codes as text; restcount holds how many are left.
		 */
		private String count;
		private String restcount;
		/** Content of the gift. */
		private String giftmemo;
		/** How to use the gift. */
		private String gamememo;
		/** starttime and endtime are Unix times in seconds, as text. */
		private String starttime;
		private String endtime;
		/** "1" when this user has taken the gift already. */
		private String getGiftCount;

		public String getId() {
			return id;
		}

		public String getGameid() {
			return gameid;
		}

		public String getTitle() {
			return title;
		}

		public String getLogo() {
			return logo;
		}

		public String getCount() {
			return count;
		}

		public String getRestcount() {
			return restcount;
		}

		/**
		 * Only restcount is writable here, so a caller can lower the shown remaining count in
		 * place; unlike GiftData, getGiftCount has no setter.
		 */
		public void setRestcount(String restcount) {
			this.restcount = restcount;
		}

		public String getGiftmemo() {
			return giftmemo;
		}

		public String getGamememo() {
			return gamememo;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getGetGiftCount() {
			return getGiftCount;
		}
	}
}
