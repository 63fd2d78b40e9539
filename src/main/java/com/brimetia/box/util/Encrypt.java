/*
 * Converts strings to and from Base64 text so callers can send and read encoded bodies; null
 * passes through both ways as null.
 */
package com.brimetia.box.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 请求/响应内容的编码：UTF-8 字节的 Base64（标准字母表，不换行）。
 */
public class Encrypt {

	private static final String CHARSET = "UTF-8";

	public static String encode(String data) {
		if (data == null) {
			return null;
		}
		try {
			return Base64.encodeToString(data.getBytes(CHARSET), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 总是可用
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String data) throws IOException {
		if (data == null) {
			return null;
		}
		try {
			// Surrounding whitespace is trimmed first, so a body ending in a newline still
			// decodes.
			return new String(Base64.decode(data.trim(), Base64.NO_WRAP), CHARSET);
		} catch (IllegalArgumentException e) {
			// 不是合法的 Base64 内容
			throw new IOException("bad base64 data", e);
		}
	}
}
