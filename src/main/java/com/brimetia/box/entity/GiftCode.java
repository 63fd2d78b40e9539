/*
 * Holds the result of a gift redemption call as three text fields, msg, tao and code, each filled
 * through its setter.
 */
package com.brimetia.box.entity;

public class GiftCode {

	/**
	 * msg : 礼包兑换成功
	 * code : 200
	 */

	private String msg;
	private String tao;
	private String code;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTao() {
		return tao;
	}

	public void setTao(String tao) {
		this.tao = tao;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
