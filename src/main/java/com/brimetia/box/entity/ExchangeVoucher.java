/*
 * Holds the answer to a voucher exchange: a status code and message at the top level, and in data
 * the text to show once the exchange has succeeded.
 */
package com.brimetia.box.entity;

/** Answer when a voucher code is exchanged (Voucher30/voucherCode). */
public class ExchangeVoucher {
	/** "1" means success; the screens compare it as text. */
	private String code;
	private String msg;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/** Text shown after a successful exchange. */
		private String msg;

		public String getMsg() {
			return msg;
		}
	}
}
