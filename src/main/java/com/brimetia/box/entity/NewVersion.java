/*
 * Holds the update check answer in one DataBean. Fields have only getters, so reflection fills
 * them, and a missing key leaves null, data included.
 */
package com.brimetia.box.entity;

/** Answer of the update check (Version30/appUpdate). */
public class NewVersion {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/** Update APK address; empty when the app is up to date. */
		private String url;
		/** "1" forces the update. */
		private String isforce;

		public String getUrl() {
			return url;
		}

		public String getIsforce() {
			return isforce;
		}
	}
}
