/*
 * Holds the collected news as one list whose entries have the same fields as a news list entry.
 * Fields have only getters, so only reflection, such as a JSON mapper, fills them; a missing key
 * leaves a field null.
 */
package com.brimetia.box.entity;

import java.util.List;

/** News the user has collected (Collect/getIndexData). */
public class MyCollectZixun {
	private List<CollectListBean> collectList;

	public List<CollectListBean> getCollectList() {
		return collectList;
	}

	public static class CollectListBean {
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
