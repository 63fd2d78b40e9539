/*
 * Holds the vouchers on offer: a text status code and a list of entries. Fields have only getters,
 * so reflection, such as a JSON mapper, fills them, and a missing key leaves null. Each entry
 * carries both an amount and a discount, of which its type says which one applies.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Vouchers that can be taken (Voucher30/voucherList). */
public class VoucherCenterData {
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
		/** Empty for a voucher valid in every game. */
		private String game;
		/** "1" cash voucher (money), "2" discount voucher (discount). */
		private String type;
		private String money;
		private String discount;
		private String usecondition;
		/** Unix time in seconds, as text. */
		private String endtime;
		/** Share already taken, e.g. "35%". */
		private String percent;

		public String getId() {
			return id;
		}

		public String getGame() {
			return game;
		}

		public String getType() {
			return type;
		}

		public String getMoney() {
			return money;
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

		/**
		 * Returns the text with its sign, so getting 35 from "35%" means stripping the "%" before
		 * parsing.
		 */
		public String getPercent() {
			return percent;
		}
	}
}
