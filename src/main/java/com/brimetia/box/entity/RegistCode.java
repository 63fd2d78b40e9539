/*
 * Carries one answer of the account calls: code picks the outcome, msg gives its text and data the
 * checked user name. When an answer has no data, as for every call but the user name check, data
 * stays null, so it must be tested before use.
 */
package com.brimetia.box.entity;

/** Answer of the registration, SMS code, password recovery and phone binding calls. */
public class RegistCode {
	/** "1" success, "0" failure, "-1" failure explained by msg. */
	private String code;
	private String msg;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public DataBean getData() {
		return data;
	}

	/** Sent only by the user name check of the registration. */
	public static class DataBean {
		private String username;
		/** "0" when the user name is not a phone number. */
		private String regtype;

		public String getUsername() {
			return username;
		}

		public String getRegtype() {
			return regtype;
		}
	}
}
