/*
 * Holds the hot keywords as three pages, each a list of entries that carry only a name. The fields
 * have only getters, so they are filled by reflection.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Hot search keywords (Search30/hotSearchgnames). */
public class SearchKeyword {
	/** "1" means success; the screens compare it as text. */
	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * Three pages of hot keywords. The screen indexes data2 and data3 by the positions of
	 * data1, so they must be at least as long as data1.
	 */
	public static class DataBean {
		/**
		 * For example, with five data1 entries the screen also reads indices 0 to 4 of data2 and
		 * data3, so a data3 of four entries is one short.
		 */
		private List<Data1Bean> data1;
		private List<Data2Bean> data2;
		private List<Data3Bean> data3;

		public List<Data1Bean> getData1() {
			return data1;
		}

		public List<Data2Bean> getData2() {
			return data2;
		}

		public List<Data3Bean> getData3() {
			return data3;
		}

		public static class Data1Bean {
			private String name;

			public String getName() {
				return name;
			}
		}

		public static class Data2Bean {
			private String name;

			public String getName() {
				return name;
			}
		}

		public static class Data3Bean {
			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
