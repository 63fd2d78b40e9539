/*
 * Holds the new games page as one DataBean of six independent lists: banners, new games, news,
 * reviews, hot new games and test schedules. Apart from setData, fields have only getters, so
 * reflection, such as a JSON mapper, fills them, and a missing list stays null. Several game entry
 * types share the download fields extlink and pname, and the two article types have the same shape
 * as NewsList entries. Each is still its own class, though, so a change to one is not seen by the
 * others.
 */
package com.brimetia.box.entity;

import java.util.List;

/** New games page (Newgame30/indexdata). */
public class Newgame {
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
	 * Replaces the whole page; the old lists are not merged, so a partial DataBean drops the lists
	 * it lacks.
	 */
	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * The six lists are read independently, so an empty or null list does not affect the others.
	 */
	public static class DataBean {
		private List<BannerBean> banner;
		private List<NewgamesBean> newgames;
		private List<NewnewsBean> newnews;
		private List<NewcommentBean> newcomment;
		private List<HotnewgameBean> hotnewgame;
		private List<GameTestlistBean> gameTestlist;

		/**
		 * Each getter returns the stored list itself, so a caller that changes it changes this
		 * page.
		 */
		public List<BannerBean> getBanner() {
			return banner;
		}

		public List<NewgamesBean> getNewgames() {
			return newgames;
		}

		public List<NewnewsBean> getNewnews() {
			return newnews;
		}

		public List<NewcommentBean> getNewcomment() {
			return newcomment;
		}

		public List<HotnewgameBean> getHotnewgame() {
			return hotnewgame;
		}

		public List<GameTestlistBean> getGameTestlist() {
			return gameTestlist;
		}

		public static class BannerBean {
			private String srcid;
			/** 1 game, 2 or 6 news, 3 gift, 4 video. */
			private String linktype;
			/** The banner is clickable only when this is not empty. */
			private String linkurl;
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

			public String getLunbotu() {
				return lunbotu;
			}
		}

		/**
		 * Has every field of HotnewgameBean plus giftCount, but the two are separate classes, so
		 * one cannot stand for the other.
		 */
		public static class NewgamesBean {
			private String id;
			private String name;
			private String theme;
			/**
			 * Package size as the server's text; no unit is applied here.
			 */
			private String pkgsize;
			/** "0" hides the gift mark. */
			private String giftCount;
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

			public String getPkgsize() {
				return pkgsize;
			}

			public String getGiftCount() {
				return giftCount;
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
		 * Same fields as NewcommentBean and NewsList.DataBean, yet a separate type, so list code
		 * written for one cannot take the others without copying.
		 */
		public static class NewnewsBean {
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

		/** New game reviews. */
		public static class NewcommentBean {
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

		public static class HotnewgameBean {
			private String id;
			private String name;
			private String theme;
			private String pkgsize;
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

			public String getPkgsize() {
				return pkgsize;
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
		 * Unlike the other game entries, it carries a test type and a test time instead of a theme
		 * and a size.
		 */
		public static class GameTestlistBean {
			private String id;
			private String name;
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
	}
}
