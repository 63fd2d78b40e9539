/*
 * Holds the server's answer to a password change: a status code and a message for the user.
 */
package com.brimetia.box.entity;

/**
 * Answer of the password change (User30/changePwd), the same {code, msg} answer as
 * the other user calls.
 */
public class ChangePassword {
	/** "1" when the password was changed. */
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
