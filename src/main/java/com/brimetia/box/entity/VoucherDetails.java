/*
 * Holds the user's vouchers in three lists: usable, expired and used. Fields have only getters, so
 * reflection fills them, and a missing list stays null. The element types implement Parcelable.
 * UsedListBean reuses TimeoutListBean's fields and writing, adding only its own CREATOR so that
 * reading yields the right type.
 */
package com.brimetia.box.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The user's vouchers (Voucher30/myVoucher). */
public class VoucherDetails {
	/** "1" means success; the screens compare it as text. */
	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	/** The three lists are handed to the tabs in a Bundle, hence Parcelable. */
	public static class DataBean {
		private List<CanListBean> canList;
		private List<TimeoutListBean> timeoutList;
		private List<UsedListBean> usedList;

		public List<CanListBean> getCanList() {
			return canList;
		}

		public List<TimeoutListBean> getTimeoutList() {
			return timeoutList;
		}

		public List<UsedListBean> getUsedList() {
			return usedList;
		}

		public static class CanListBean implements Parcelable {
			private String game;
			/** "1" cash voucher (restmoney), "2" discount voucher (discount). */
			private String type;
			private String restmoney;
			private String discount;
			private String usecondition;
			/** Unix time in seconds, as text. */
			private String endtime;
			/** Full address of the game icon. */
			private String gameicon;
			/** APK download address. */
			private String download;
			/** Package name of the game. */
			private String packageversion;

			/**
			 * The no-argument constructor gives reflective mapping an instance to fill; the Parcel
			 * constructor below is the other way values arrive.
			 */
			public CanListBean() {
			}

			public String getGame() {
				return game;
			}

			public String getType() {
				return type;
			}

			public String getRestmoney() {
				return restmoney;
			}

			public String getDiscount() {
				return discount;
			}

			public String getUsecondition() {
				return usecondition;
			}

			public String getEndtime() {
				return endtime;
			}

			public String getGameicon() {
				return gameicon;
			}

			public String getDownload() {
				return download;
			}

			public String getPackageversion() {
				return packageversion;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Fields are written in a fixed order that the Parcel constructor reads back in
				// exactly the same order. Adding, removing or swapping a write without the
				// matching read shifts every later value, so that, e.g., type would be read into
				// game.
				dest.writeString(this.game);
				dest.writeString(this.type);
				dest.writeString(this.restmoney);
				dest.writeString(this.discount);
				dest.writeString(this.usecondition);
				dest.writeString(this.endtime);
				dest.writeString(this.gameicon);
				dest.writeString(this.download);
				dest.writeString(this.packageversion);
			}

			/**
			 * Reads the nine strings in the order writeToParcel wrote them; writeString and
			 * readString carry null, so a missing field stays null after the round trip.
			 */
			protected CanListBean(Parcel in) {
				this.game = in.readString();
				this.type = in.readString();
				this.restmoney = in.readString();
				this.discount = in.readString();
				this.usecondition = in.readString();
				this.endtime = in.readString();
				this.gameicon = in.readString();
				this.download = in.readString();
				this.packageversion = in.readString();
			}

			/**
			 * Android looks up this static CREATOR by name to rebuild entries, and arrays of
			 * entries, from a Parcel.
			 */
			public static final Creator<CanListBean> CREATOR = new Creator<CanListBean>() {
				@Override
				public CanListBean createFromParcel(Parcel source) {
					return new CanListBean(source);
				}

				@Override
				public CanListBean[] newArray(int size) {
					return new CanListBean[size];
				}
			};
		}

		/**
		 * Carries only five of the usable entry's fields, with no type, discount or download; the
		 * same five describe used vouchers.
		 */
		public static class TimeoutListBean implements Parcelable {
			private String game;
			private String usecondition;
			private String restmoney;
			private String endtime;
			private String gameicon;

			public TimeoutListBean() {
			}

			public String getGame() {
				return game;
			}

			public String getUsecondition() {
				return usecondition;
			}

			public String getRestmoney() {
				return restmoney;
			}

			public String getEndtime() {
				return endtime;
			}

			public String getGameicon() {
				return gameicon;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * Writes the five fields in the order the Parcel constructor reads them; UsedListBean
			 * inherits this method, so changing it changes both types.
			 */
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.game);
				dest.writeString(this.usecondition);
				dest.writeString(this.restmoney);
				dest.writeString(this.endtime);
				dest.writeString(this.gameicon);
			}

			/**
			 * protected so that UsedListBean can reuse it through super(in).
			 */
			protected TimeoutListBean(Parcel in) {
				this.game = in.readString();
				this.usecondition = in.readString();
				this.restmoney = in.readString();
				this.endtime = in.readString();
				this.gameicon = in.readString();
			}

			public static final Creator<TimeoutListBean> CREATOR = new Creator<TimeoutListBean>() {
				@Override
				public TimeoutListBean createFromParcel(Parcel source) {
					return new TimeoutListBean(source);
				}

				@Override
				public TimeoutListBean[] newArray(int size) {
					return new TimeoutListBean[size];
				}
			};
		}

		/**
		 * Same fields and parcel layout as TimeoutListBean; only the class differs, so the used
		 * list has its own element type.
		 */
		public static class UsedListBean extends TimeoutListBean {
			public UsedListBean() {
			}

			protected UsedListBean(Parcel in) {
				super(in);
			}

			/**
			 * Shadows the inherited CREATOR so that reading from a Parcel builds a UsedListBean;
			 * the parent's would build a TimeoutListBean.
			 */
			public static final Creator<UsedListBean> CREATOR = new Creator<UsedListBean>() {
				@Override
				public UsedListBean createFromParcel(Parcel source) {
					return new UsedListBean(source);
				}

				@Override
				public UsedListBean[] newArray(int size) {
					return new UsedListBean[size];
				}
			};
		}
	}
}
