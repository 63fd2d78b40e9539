/*
 * Holds a single H5 game banner answer: a status code and one entry with the banner picture, the
 * address it opens and its title.
 */
package com.brimetia.box.entity;

/** The H5 game banner of the discovery page (Discover30/h5game). */
public class H5Data {
	/** "1" means success; the screens compare it as text. */
	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String pic;
		private String linkurl;
		private String title;

		public String getPic() {
			return pic;
		}

		public String getLinkurl() {
			return linkurl;
		}

		public String getTitle() {
			return title;
		}
	}
}
