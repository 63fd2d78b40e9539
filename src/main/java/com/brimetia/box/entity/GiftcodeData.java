/*
 * Holds the answer to taking or looking up a gift code: a status code and message at the top
 * level, and in data the gift code itself with its look-up count.
 */
package com.brimetia.box.entity;

/** Answer when a gift code is taken (Gift30/getGift) or looked up (Gift30/taoGift). */
public class GiftcodeData {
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
		/** The gift code. */
		private String code;
		/** How many times this code has been looked at. */
		private String tao;

		public String getCode() {
			return code;
		}

		public String getTao() {
			return tao;
		}
	}
}
