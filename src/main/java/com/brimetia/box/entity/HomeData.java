/*
 * Holds the home page answer: a status code and a data block whose lists feed the home sections.
 * These are banners, headlines, new game news, videos, the hot ranking, test and server openings,
 * and a pair of news pictures. Every value is kept as text, including ids, times and counts, so
 * callers parse them wherever they need numbers. Several row types take another type's fields by
 * extending it, which keeps their getters identical.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Home page (index30/indexdata). */
public class HomeData {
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
	 * This is the only setter in the answer; it lets a caller swap the whole data block at once,
	 * while the lists inside have no setters.
	 */
	public void setData(DataBean data) {
		this.data = data;
	}

	/** Every list may be missing from the answer and then stays null. */
	public static class DataBean {
		private List<IndexlistBean> indexlist;
		private List<NewlistBean> newlist;
		private List<NewnewsBean> newnews;
		private List<VideolistBean> videolist;
		private List<GamelistBean> gamelist;
		private List<GameTestlistBean> gameTestlist;
		private List<GameWeblistBean> gameWeblist;
		private NewsBannerBean newsBanner;

		public List<IndexlistBean> getIndexlist() {
			return indexlist;
		}

		public List<NewlistBean> getNewlist() {
			return newlist;
		}

		public List<NewnewsBean> getNewnews() {
			return newnews;
		}

		public List<VideolistBean> getVideolist() {
			return videolist;
		}

		public List<GamelistBean> getGamelist() {
			return gamelist;
		}

		public List<GameTestlistBean> getGameTestlist() {
			return gameTestlist;
		}

		public List<GameWeblistBean> getGameWeblist() {
			return gameWeblist;
		}

		public NewsBannerBean getNewsBanner() {
			return newsBanner;
		}

		/** Banner of the home page. */
		public static class IndexlistBean {
			/** Id of the game, news, gift or video the banner opens. */
			private String srcid;
			/** 1 game, 2 news, 3 gift, 4 video, 5 nothing, 6 web page (linkurl). */
			private String linktype;
			/**
			 * Goes with linktype 6; the other link types point at their target through srcid
			 * instead.
			 */
			private String linkurl;
			private String title;
			/** Banner image file name. */
			private String lunbotu;

			public String getSrcid() {
				return srcid;
			}

			public String getLinktype() {
				return linktype;
			}

			public String getLinkurl() {
				return linkurl;
			}

			public String getTitle() {
				return title;
			}

			public String getLunbotu() {
				return lunbotu;
			}
		}

		/** Today's headlines. */
		public static class NewlistBean {
			private String id;
			private String title;
			/** Unix time in seconds, as text. */
			private String pubtime;
			/**
			 * Read count as text, shown as given.
			 */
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

		/** New game news. */
		public static class NewnewsBean extends NewlistBean {
		}

		/**
		 * One home video entry: an id to open it, a title and a screenshot picture.
		 */
		public static class VideolistBean {
			private String id;
			private String title;
			private String screenshot;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getScreenshot() {
				return screenshot;
			}
		}

		/** Hot ranking. */
		public static class GamelistBean {
			private String id;
			private String name;
			private String theme;
			/**
			 * Logo picture shown in the ranking row.
			 */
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

			public String getTheme() {
				return theme;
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

		/** Games opening a test. */
		public static class GameTestlistBean {
			private String id;
			private String name;
			/**
			 * Kind of test, kept as the text the server sends.
			 */
			private String testtype;
			/** Unix time in seconds, as text. */
			private String testtime;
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

			public String getTesttype() {
				return testtype;
			}

			public String getTesttime() {
				return testtime;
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

		/** Games opening a server. */
		public static class GameWeblistBean {
			private String id;
			private String name;
			/**
			 * Name of the opening server, paired with sertime.
			 */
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

		/** The two news pictures under the lists (review and funny review). */
		public static class NewsBannerBean {
			/**
			 * up is the upper picture and down the lower one; both carry the same three fields.
			 */
			private UpBean up;
			private DownBean down;

			public UpBean getUp() {
				return up;
			}

			public DownBean getDown() {
				return down;
			}

			public static class UpBean {
				private String id;
				private String title;
				/**
				 * Picture used for this news item in the app.
				 */
				private String apppic;

				public String getId() {
					return id;
				}

				public String getTitle() {
					return title;
				}

				public String getApppic() {
					return apppic;
				}
			}

			/**
			 * Adds no fields, so the lower picture has its own type with the same id, title and
			 * apppic as the upper one.
			 */
			public static class DownBean extends UpBean {
			}
		}
	}
}
