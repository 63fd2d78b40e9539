package com.brimetia.box.myui;

/** Answer when a voucher is taken in the voucher center (Voucher30/getVoucher). */
public class DoleVoucher {
	/** "1" means success; the screens compare it as text. */
	private String code;
	/** Shown to the user whatever the code is. */
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
