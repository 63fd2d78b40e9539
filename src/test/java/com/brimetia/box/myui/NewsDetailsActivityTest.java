/*
 * Tests the news article screen: whether the article is collected, toggling that with the star,
 * switching articles through the page's JavaScript bridge, and the guest path through the login
 * popup. Every open() builds a fresh NewsDetailsActivity for an id and settles, so the star
 * reflects the server's answer. Opening again after a click checks that the server kept the state
 * and not just the screen. The last test takes the network away and reads the error text the
 * screen then shows.
 */
package com.brimetia.box.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {

	/**
	 * Article page address; the article id is appended to it.
	 */
	private static final String PAGE = "http://app.newsportal.example/News/newsDetails/?id=";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
		Backend.signOut();
	}

	/** Opened as the news lists open it: the article's id in "newsid". */
	private NewsDetailsActivity open(String newsid) {
		Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("newsid", newsid);
		NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		// Settles so the collected-state request has come back before the star is read.
		Backend.settle();
		return activity;
	}

	private static int star(NewsDetailsActivity activity) {
		// The star is identified by the resource its drawable was created from: other_34 when the
		// article is not collected, other_35 when it is.
		return shadowOf(((ImageView) activity.findViewById(R.id.focus_iv)).getDrawable()).getCreatedFromResId();
	}

	private static WebView page(NewsDetailsActivity activity) {
		return (WebView) ((LinearLayout) activity.findViewById(R.id.webview)).getChildAt(0);
	}

	@Test
	public void collectingAndRemovingAreKeptByTheServerAndShownOnTheNextVisit() throws Exception {
		// Sets the login without a request; 10087 must be gamer02's id in the server's data for
		// the collect requests to apply to that user.
		Backend.signIn("10087", "gamer02", "654321");
		NewsDetailsActivity activity = open("210");
		assertEquals(PAGE + "210", shadowOf(page(activity)).getLastLoadedUrl());
		assertEquals(R.drawable.other_34, star(activity));

		activity.findViewById(R.id.focus_iv).performClick();
		Backend.settle();
		assertEquals("收藏成功，请在我的收藏中查看", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.other_35, star(activity));
		// A new screen for the same id shows the star as collected, so the server kept the
		// collection.
		NewsDetailsActivity again = open("210");
		assertEquals(R.drawable.other_35, star(again));

		Object js = shadowOf(page(again)).getJavascriptInterface("AppNewsDetailActivity");
		// Calls gotourl on the bridge object's runtime class by reflection, as the page's script
		// would.
		js.getClass().getMethod("gotourl", String.class).invoke(js, "209");
		Backend.settle();
		assertEquals(PAGE + "209", shadowOf(page(again)).getLastLoadedUrl());
		// After switching to 209 the star shows that article's state, which is not collected.
		assertEquals(R.drawable.other_34, star(again));

		// The first screen still shows 210 as collected, so this click removes it.
		activity.findViewById(R.id.focus_iv).performClick();
		Backend.settle();
		assertEquals("成功取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.other_34, star(open("210")));
	}

	@Test
	public void aGuestLogsInThroughTheScreensPopupToCollectAndWithoutNetworkTheErrorPageShows() {
		NewsDetailsActivity activity = open("201");
		activity.findViewById(R.id.focus_iv).performClick();
		// A guest's click is refused with a toast and opens the login popup.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_username)).setText("gamer02");
		((EditText) popup.findViewById(R.id.et_pwd)).setText("654321");
		popup.findViewById(R.id.btn_login).performClick();
		Backend.settle();
		activity.findViewById(R.id.focus_iv).performClick();
		Backend.settle();
		assertEquals("收藏成功，请在我的收藏中查看", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a new screen shows the connection error text instead of the
		// article.
		shadowOf(cm).setActiveNetworkInfo(null);
		String shown = Backend.texts(open("201").getWindow().getDecorView());
		assertTrue(shown, shown.contains("网络连接错误，请检查当前网络状态！"));
	}
}
