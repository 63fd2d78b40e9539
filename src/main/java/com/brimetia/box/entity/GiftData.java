/*
 * Holds one page of the gift centre list: a status code and a list of gifts. Each gift has its
 * game, title, content memo, logo, total and remaining code counts, and whether this user has
 * taken it, all kept as text.
 */
package com.brimetia.box.entity;

import java.util.List;

/** One page of the gift center (Gift30/giftList and Gift30/recommendGift). */
public class GiftData {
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
		/** "0" marks a gift that cannot be taken. */
		private String id;
		private String gameid;
		private String title;
		private String giftmemo;
		private String logo;
		/** Total number of codes; count and restcount are numbers as text. */
		private String count;
		private String restcount;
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

		public String getGiftmemo() {
			return giftmemo;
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
		 * restcount and getGiftCount have setters so a listed gift can be marked as taken and its
		 * remaining count lowered in place, without fetching the page again.
		 */
		public void setRestcount(String restcount) {
			this.restcount = restcount;
		}

		public String getGetGiftCount() {
			return getGiftCount;
		}

		public void setGetGiftCount(String getGiftCount) {
			this.getGiftCount = getGiftCount;
		}
	}
}
