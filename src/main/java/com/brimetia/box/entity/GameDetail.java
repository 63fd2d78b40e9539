/*
 * Holds the game detail answer: a status code and data carrying the game itself plus its videos,
 * gifts, news and guides. Each part below the wrapper is Parcelable with a fixed field order.
 * writeToParcel writes the fields one by one, the protected Parcel constructor reads them back in
 * exactly that order, and a static CREATOR lets the receiving side rebuild single objects or
 * arrays. Hot games travel inside GameBean as a typed list, and FondBean reuses NewsBean's layout
 * unchanged.
 */
package com.brimetia.box.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Game details (Game30/gameDetails). */
public class GameDetail {
	/** "1" means success; the screens compare it as text. */
	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	/** The parts are handed to the tabs of the game screen in a Bundle, hence Parcelable. */
	public static class DataBean {
		/**
		 * The game header, which also carries its own list of similar games.
		 */
		private GameBean game;
		private List<VideoBean> video;
		private List<GiftBean> gift;
		private List<NewsBean> news;
		/** Guides. */
		private List<FondBean> fond;

		public GameBean getGame() {
			return game;
		}

		public List<VideoBean> getVideo() {
			return video;
		}

		public List<GiftBean> getGift() {
			return gift;
		}

		public List<NewsBean> getNews() {
			return news;
		}

		public List<FondBean> getFond() {
			return fond;
		}

		public static class GameBean implements Parcelable {
			private String id;
			private String name;
			private String theme;
			private String teststatus;
			private String pkgsize;
			/** Score out of 10. */
			private String remark;
			private String descdetail;
			/** Screenshot file names. */
			private List<String> pic;
			/** Games shown under "you may like". */
			private List<HotGamesBean> hotGames;
			private String logo;
			/** APK download address; "" means no download. */
			private String extlink;
			/** Package name of the game. */
			private String pname;

			/**
			 * Kept beside the Parcel constructor so a GameBean can still be created without a
			 * parcel.
			 */
			public GameBean() {
			}

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getTheme() {
				return theme;
			}

			public String getTeststatus() {
				return teststatus;
			}

			public String getPkgsize() {
				return pkgsize;
			}

			public String getRemark() {
				return remark;
			}

			public String getDescdetail() {
				return descdetail;
			}

			public List<String> getPic() {
				return pic;
			}

			public List<HotGamesBean> getHotGames() {
				return hotGames;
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

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// This order is a contract with GameBean(Parcel): id, name, theme, teststatus,
				// pkgsize, remark, descdetail, pic, hotGames, logo, extlink, pname. A new field
				// must go at the same position in both places, or every later field is read into
				// the wrong slot.
				dest.writeString(this.id);
				dest.writeString(this.name);
				dest.writeString(this.theme);
				dest.writeString(this.teststatus);
				dest.writeString(this.pkgsize);
				dest.writeString(this.remark);
				dest.writeString(this.descdetail);
				// Both list writers also record a null list, and the reading side turns it back
				// into null rather than an empty list, so null checks on pic and hotGames still
				// matter after the trip.
				dest.writeStringList(this.pic);
				// Each hot game is written through its own writeToParcel, so HotGamesBean's write
				// and read order must agree as well.
				dest.writeTypedList(this.hotGames);
				dest.writeString(this.logo);
				dest.writeString(this.extlink);
				dest.writeString(this.pname);
			}

			/**
			 * A parcel has no field names, so reading must follow writeToParcel's order exactly;
			 * two swapped string reads would silently trade values.
			 */
			protected GameBean(Parcel in) {
				this.id = in.readString();
				this.name = in.readString();
				this.theme = in.readString();
				this.teststatus = in.readString();
				this.pkgsize = in.readString();
				this.remark = in.readString();
				this.descdetail = in.readString();
				this.pic = in.createStringArrayList();
				// Uses HotGamesBean.CREATOR to mirror the writeTypedList above, rebuilding each
				// element as a HotGamesBean.
				this.hotGames = in.createTypedArrayList(HotGamesBean.CREATOR);
				this.logo = in.readString();
				this.extlink = in.readString();
				this.pname = in.readString();
			}

			/**
			 * Must stay public, static and named CREATOR, because the parcel reader looks it up by
			 * that name when rebuilding a GameBean.
			 */
			public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
				@Override
				public GameBean createFromParcel(Parcel source) {
					return new GameBean(source);
				}

				@Override
				public GameBean[] newArray(int size) {
					return new GameBean[size];
				}
			};

			public static class HotGamesBean implements Parcelable {
				private String id;
				private String name;
				private String theme;
				private String pkgsize;
				private String logo;
				/** APK download address; "" means no download. */
				private String extlink;
				/** Package name of the game. */
				private String pname;

				public HotGamesBean() {
				}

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

				@Override
				public int describeContents() {
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					// Written in the same order HotGamesBean(Parcel) reads: id, name, theme,
					// pkgsize, logo, extlink, pname.
					dest.writeString(this.id);
					dest.writeString(this.name);
					dest.writeString(this.theme);
					dest.writeString(this.pkgsize);
					dest.writeString(this.logo);
					dest.writeString(this.extlink);
					dest.writeString(this.pname);
				}

				protected HotGamesBean(Parcel in) {
					this.id = in.readString();
					this.name = in.readString();
					this.theme = in.readString();
					this.pkgsize = in.readString();
					this.logo = in.readString();
					this.extlink = in.readString();
					this.pname = in.readString();
				}

				public static final Creator<HotGamesBean> CREATOR = new Creator<HotGamesBean>() {
					@Override
					public HotGamesBean createFromParcel(Parcel source) {
						return new HotGamesBean(source);
					}

					@Override
					public HotGamesBean[] newArray(int size) {
						return new HotGamesBean[size];
					}
				};
			}
		}

		/**
		 * Carries only what a video row needs: id, title, play count, time and screenshot.
		 */
		public static class VideoBean implements Parcelable {
			private String id;
			private String title;
			/** Play count (the key is spelt "palycount"). */
			private String palycount;
			/** Unix time in seconds, as text. */
			private String pubtime;
			private String screenshot;

			public VideoBean() {
			}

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

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Written in the order VideoBean(Parcel) reads: id, title, palycount, pubtime,
				// screenshot.
				dest.writeString(this.id);
				dest.writeString(this.title);
				dest.writeString(this.palycount);
				dest.writeString(this.pubtime);
				dest.writeString(this.screenshot);
			}

			protected VideoBean(Parcel in) {
				this.id = in.readString();
				this.title = in.readString();
				this.palycount = in.readString();
				this.pubtime = in.readString();
				this.screenshot = in.readString();
			}

			public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
				@Override
				public VideoBean createFromParcel(Parcel source) {
					return new VideoBean(source);
				}

				@Override
				public VideoBean[] newArray(int size) {
					return new VideoBean[size];
				}
			};
		}

		public static class GiftBean implements Parcelable {
			private String id;
			private String gameid;
			private String title;
			private String giftmemo;
			private String count;
			private String restcount;
			/** "0" when this user has not taken the gift yet. */
			private String getGiftCount;
			/** Not sent by the server: the screen copies the game logo in. */
			private String logo;

			public GiftBean() {
			}

			public String getId() {
				return id;
			}

			public String getGameid() {
				return gameid;
			}

			public String getTitle() {
				return title;
			}

			public String getGiftmemo() {
				return giftmemo;
			}

			public String getCount() {
				return count;
			}

			public String getRestcount() {
				return restcount;
			}

			/**
			 * The setters for restcount and getGiftCount let a shown gift change in place without
			 * a new answer; writeToParcel includes both, so the changed values also survive a
			 * Bundle.
			 */
			public void setRestcount(String restcount) {
				this.restcount = restcount;
			}

			public String getGetGiftCount() {
				return getGiftCount;
			}

			public void setGetGiftCount(String getGiftCount) {
				this.getGiftCount = getGiftCount;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Eight strings in the order GiftBean(Parcel) reads them. logo is included, so a
				// logo copied in by the screen survives the trip.
				dest.writeString(this.id);
				dest.writeString(this.gameid);
				dest.writeString(this.title);
				dest.writeString(this.giftmemo);
				dest.writeString(this.count);
				dest.writeString(this.restcount);
				dest.writeString(this.getGiftCount);
				dest.writeString(this.logo);
			}

			protected GiftBean(Parcel in) {
				this.id = in.readString();
				this.gameid = in.readString();
				this.title = in.readString();
				this.giftmemo = in.readString();
				this.count = in.readString();
				this.restcount = in.readString();
				this.getGiftCount = in.readString();
				this.logo = in.readString();
			}

			public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
				@Override
				public GiftBean createFromParcel(Parcel source) {
					return new GiftBean(source);
				}

				@Override
				public GiftBean[] newArray(int size) {
					return new GiftBean[size];
				}
			};
		}

		/**
		 * Also the layout of guide entries, through FondBean.
		 */
		public static class NewsBean implements Parcelable {
			private String id;
			private String title;
			/** Unix time in seconds, as text. */
			private String pubtime;

			public NewsBean() {
			}

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getPubtime() {
				return pubtime;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Written as id, title, pubtime, the same order as NewsBean(Parcel); FondBean
				// inherits this and writes nothing of its own.
				dest.writeString(this.id);
				dest.writeString(this.title);
				dest.writeString(this.pubtime);
			}

			protected NewsBean(Parcel in) {
				this.id = in.readString();
				this.title = in.readString();
				this.pubtime = in.readString();
			}

			public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
				@Override
				public NewsBean createFromParcel(Parcel source) {
					return new NewsBean(source);
				}

				@Override
				public NewsBean[] newArray(int size) {
					return new NewsBean[size];
				}
			};
		}

		/**
		 * Guide entries share the news layout, so this class adds only constructors and a CREATOR.
		 * The separate CREATOR makes reading produce FondBean objects, whereas NewsBean.CREATOR
		 * would return plain NewsBean instances.
		 */
		public static class FondBean extends NewsBean {
			public FondBean() {
			}

			/**
			 * Reads exactly what NewsBean wrote, because FondBean adds no fields.
			 */
			protected FondBean(Parcel in) {
				super(in);
			}

			public static final Creator<FondBean> CREATOR = new Creator<FondBean>() {
				@Override
				public FondBean createFromParcel(Parcel source) {
					return new FondBean(source);
				}

				@Override
				public FondBean[] newArray(int size) {
					return new FondBean[size];
				}
			};
		}
	}
}
