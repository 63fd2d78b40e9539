/*
 * Holds one page of a news list: a text status code and its entries. Fields have only getters, so
 * only reflection, such as a JSON mapper, fills them. A pager can stop asking once data comes back
 * null or empty.
 */
package com.brimetia.box.entity;

import java.util.List;

/** One page of a news list (index30/hotnewsList and the other news list calls). */
public class NewsList {
	/** "1" means success; the screens compare it as text. */
	private String code;
	/** Null or empty when there is no further page. */
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String title;
		/** Unix time in seconds, as text. */
		private String pubtime;
		private String readcount;
		private String pic;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getPubtime() {
			return pubtime;
		}

		public String getReadcount() {
			return readcount;
		}

		public String getPic() {
			return pic;
		}
	}
}
