/*
 * Holds the list of must-play collections: a status code and, for each collection, an id, a name,
 * a description and a picture.
 */
package com.brimetia.box.entity;

import java.util.List;

/**
 * The "must play" collections (Must30/mustList). Each element is one collection;
 * its games come from JustPlaygameDetail.
 */
public class JustPlayGames {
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
		/**
		 * Free text that describes the collection.
		 */
		private String describe;
		private String pic;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescribe() {
			return describe;
		}

		public String getPic() {
			return pic;
		}
	}
}
