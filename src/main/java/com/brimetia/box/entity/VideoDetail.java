/*
 * Holds one video's details in two lists: one, whose first element is the video shown, and other,
 * the videos offered beside it. Fields have only getters, so reflection, such as a JSON mapper,
 * fills them. A missing key leaves a list null, and an empty list has no first element to read.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Video details (video/getDetails). */
public class VideoDetail {
	/** The video itself; only the first element is used. */
	private List<OneBean> one;
	/** Other videos to watch. */
	private List<OtherBean> other;

	/**
	 * Returns the stored list; on an empty list get(0) throws, so check the size before reading
	 * the video.
	 */
	public List<OneBean> getOne() {
		return one;
	}

	public List<OtherBean> getOther() {
		return other;
	}

	public static class OneBean {
		private String title;
		private String dsc;
		/** Unix time in seconds, as text. */
		private String pubtime;
		private String author;
		private String screenshot;
		/** Page that plays the video. */
		private String appurl;

		public String getTitle() {
			return title;
		}

		public String getDsc() {
			return dsc;
		}

		public String getPubtime() {
			return pubtime;
		}

		public String getAuthor() {
			return author;
		}

		public String getScreenshot() {
			return screenshot;
		}

		public String getAppurl() {
			return appurl;
		}
	}

	public static class OtherBean {
		private String id;
		private String title;
		/** Play count (the key is spelt "palycount"). */
		private String palycount;
		/** Unix time in seconds, as text. */
		private String pubtime;
		private String screenshot;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getPalycount() {
			return palycount;
		}

		public String getPubtime() {
			return pubtime;
		}

		public String getScreenshot() {
			return screenshot;
		}
	}
}
