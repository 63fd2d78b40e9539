/*
 * Test helper for the replacement of the app's backend (stubs/server, written from the app's callers):
 * starts it once per JVM on a free loopback port and makes it the JVM's HTTP proxy, so every request
 * the app sends to its .example hosts reaches it.
 */
package com.brimetia.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

public final class Backend {

	/** The running server, kept in the system properties so that every class loader finds the same one. */
	private static final String SERVER = "backend.server";
	private static final String PORT = "backend.port";

	private Backend() {
	}

	/** Starts the server if no class loader of this JVM has started it yet, sets the proxy, returns the port. */
	public static synchronized int start() {
		if (System.getProperties().get(SERVER) == null) {
			try {
				BackendServer server = new BackendServer();
				System.setProperty(PORT, String.valueOf(server.start()));
				System.getProperties().put(SERVER, server);
			} catch (Exception e) {
				throw new IllegalStateException("backend did not start", e);
			}
		}
		String port = System.getProperty(PORT);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		return Integer.parseInt(port);
	}

	/** The server, when it was started by this class loader (else null: use lastSmsCode). */
	public static BackendServer server() {
		start();
		Object server = System.getProperties().get(SERVER);
		return server instanceof BackendServer ? (BackendServer) server : null;
	}

	/** The last SMS code the server made for the number, or null. */
	public static String lastSmsCode(String mobile) {
		start();
		Object server = System.getProperties().get(SERVER);
		try {
			return (String) server.getClass().getMethod("lastSmsCode", String.class).invoke(server, mobile);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper while the app's background requests come back (they post their results to it). */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible views under view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				sb.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}
}
