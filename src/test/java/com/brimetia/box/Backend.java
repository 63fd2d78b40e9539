/*
 * The tests' one helper: starts the replacement of the app's backend (stubs/server, written from the app's
 * callers) once per JVM on a free loopback port and makes it the JVM's HTTP proxy, so every request the app sends
 * to its .example hosts reaches it; waits for the app's background work; reads what a screen shows; sets the
 * login state that the app's login leaves.
 */
package com.brimetia.box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.util.SharePrefUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * All members are static and the constructor is private; shared state is kept in system properties
 * rather than in static fields, which each class loader would hold separately.
 */
public final class Backend {

	/** The running server, kept in the system properties so that every class loader finds the same one. */
	private static final String SERVER = "backend.server";
	/**
	 * Holds the port as a string, so every later call, from any class loader, reads the same value
	 * back.
	 */
	private static final String PORT = "backend.port";

	private Backend() {
	}

	/** Starts the server if no class loader of this JVM has started it yet, sets the proxy, returns the port. */
	public static synchronized int start() {
		// The server is an object value, not a string, and Properties.getProperty returns null for
		// such values, so the raw get is used.
		if (System.getProperties().get(SERVER) == null) {
			try {
				BackendServer server = new BackendServer();
				// The port is stored before the server object; if start() throws, neither is set
				// and the next call tries again.
				System.setProperty(PORT, String.valueOf(server.start()));
				System.getProperties().put(SERVER, server);
			} catch (Exception e) {
				throw new IllegalStateException("backend did not start", e);
			}
		}
		String port = System.getProperty(PORT);
		// The proxy is set on every call, not only the first, so a test that changed
		// http.proxyPort gets it back by calling start().
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		return Integer.parseInt(port);
	}

	/** The last SMS code the server made for the number, or null. */
	public static String lastSmsCode(String mobile) {
		start();
		Object server = System.getProperties().get(SERVER);
		try {
			// Called by reflection because the stored server may come from another class loader,
			// where a cast to this loader's BackendServer would fail; a null result passes through
			// the cast.
			return (String) server.getClass().getMethod("lastSmsCode", String.class).invoke(server, mobile);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper while the app's background requests come back (they post their results to it), until no
	 * AsyncTask of the app runs or waits (at most 20 rounds).
	 */
	public static void settle() {
		// The cast relies on AsyncTask's shared executor being a ThreadPoolExecutor, so its active
		// count and queue can be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int round = 0; round < 20; round++) {
			// Busy is sampled before the round, so even an idle pool costs one full round of 30
			// sleeps of 50 ms, about 1.5 s; at most 20 rounds makes about 30 s.
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			for (int i = 0; i < 30; i++) {
				// Idling runs the results the background tasks posted; the sleep gives those
				// threads real time to answer.
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			// A last idle runs what was posted during the final sleep.
			shadowOf(Looper.getMainLooper()).idle();
			// After 20 busy rounds the loop just ends, with no failure.
			if (!busy) {
				return;
			}
		}
	}

	/** Settles until done holds (work on the app's own threads), at most 20 rounds. */
	public static void settleUntil(BooleanSupplier done) {
		// The condition is tested before each settle, so nothing waits when it already holds; at
		// most 20 settles of up to 20 rounds each.
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			settle();
		}
	}

	/** The texts of the visible views under view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Views that are not VISIBLE are skipped together with everything under them.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				// EditText and Button are TextViews too, so field contents and button labels are
				// included; the newline lets tests match neighbouring texts such as "a\nb".
				sb.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				// Children are visited depth first in child order, so the lines follow the layout
				// order.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** The first visible TextView under root whose text contains the given text, or null. */
	public static TextView withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The match is on containment, so a part of the text is enough, and an empty text matches
		// the first visible TextView.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// Depth first, so the first match in layout order wins.
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Puts a user of the server's data in the state the login popup leaves on success (ShowLoginPopupwindow). */
	public static void signIn(String id, String username, String password) {
		// Sets both the in-memory login in UserInfoService and the stored keys a later start reads
		// back, without any request, so id and username must exist in the server's data.
		Context ctx = RuntimeEnvironment.getApplication();
		UserLogin.DataBean user = new UserLogin.DataBean();
		user.setId(id);
		user.setUsername(username);
		user.setPic("");
		UserInfoService.isLogin = true;
		UserInfoService.userinfo = user;
		UserInfoService.code = "1";
		SharePrefUtil.saveString(ctx, "login_username", username);
		SharePrefUtil.saveString(ctx, "login_pwd", password);
		SharePrefUtil.saveString(ctx, "login_username2", username);
		SharePrefUtil.saveString(ctx, "user_id", id);
		SharePrefUtil.saveBoolean(ctx, "isLogin", true);
	}

	public static void signOut() {
		// Only the in-memory login is cleared; the stored preferences stay as they are.
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/**
	 * Scrolls the list to its last row, lets it come to rest, waits for what that loads and returns the rows it then
	 * holds (headers and footers left out).
	 */
	public static int scrollToEnd(ListView list) throws ReflectiveOperationException {
		// Reads the listener the app set on the list; if none was set, the calls below throw
		// NullPointerException.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
		int n = list.getAdapter().getCount();
		// Reports all n rows as visible from row 0, so the last row counts as shown; for 10 topics
		// plus one header and one footer this is onScroll(list, 0, 12, 12).
		l.onScroll(list, 0, n, n);
		// Reporting that scrolling stopped is what makes the listener start the next load.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		// Counts again after the load, leaving out header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Fails unless the intent opens the screen with the value under the key. */
	public static void assertOpens(Class<?> screen, String key, String value, Intent intent) {
		// An intent without a component makes getComponent() null and this line throw.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(key));
	}

	/** The page at the address, as the server answers it. */
	public static String page(String url) throws IOException {
		// The request goes through the proxy that start() set, so .example addresses reach the
		// server only after start().
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole body; an empty body makes it throw
			// NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	/** The texts of every row of the list (headers and footers left out), as the list would show them. */
	public static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// A missing adapter gives an empty result; the list's count includes headers and footers,
		// so with one of each and 10 rows, end is 11 and i runs from 1 to 10.
		int end = list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
		for (int i = list.getHeaderViewsCount(); i < end; i++) {
			// Each row is built fresh from the adapter with no recycled view, so rows off screen
			// are read too.
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}
}
