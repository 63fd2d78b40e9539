/*
 * Holds one server-openings answer as mapped by Gson: a text status code and a DataBean whose
 * three lists group the openings. NewBean and OldBean only extend TodayBean, so every element of
 * any of the three lists has the same fields and can be handled as a TodayBean. A key absent from
 * the answer leaves its field null, so any of the lists, and data itself, may be null.
 */
package com.brimetia.box.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Server openings in three lists: today, new and old (Kaifuce30/kaifuList). */
public class KaifuData {
	/** "1" means success; the screens compare it as text. */
	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<TodayBean> today;

		/** "new" is a Java keyword, so the list of key "new" is kept in newX. */
		@SerializedName("new")
		private List<NewBean> newX;
		private List<OldBean> old;

		public List<TodayBean> getToday() {
			return today;
		}

		public List<NewBean> getNewX() {
			return newX;
		}

		public List<OldBean> getOld() {
			return old;
		}

		public static class TodayBean {
			private String id;
			private String name;
			private String sername;
			/** Unix time in seconds, as text. */
			private String sertime;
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

			public String getSername() {
				return sername;
			}

			public String getSertime() {
				return sertime;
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

		/**
		 * Empty subclass that gives the new list its own element type while sharing all of
		 * TodayBean's fields and getters.
		 */
		public static class NewBean extends TodayBean {
		}

		public static class OldBean extends TodayBean {
		}
	}
}
