/*
 * Exercises H5Activity in three ways: the page address it builds for a signed-in user, the
 * JavaScript bridge it registers as "AndroidFunction", and how its WebViewClient routes links.
 * Bridge methods are called straight on the interface object. idle() then runs the main looper's
 * queue, so work they hand to the UI thread is done before the assertions. The first test reaches
 * the screen through the discovery tab and follows the bridge into TaskCenterActivity. The second
 * starts it with explicit h5_url and title extras while signed out, then signs in from the page.
 */
package com.brimetia.box.ui30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.myui.MyJavascriptInterface;
import com.brimetia.box.ui.ContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void pageIsSignedForTheUserAndItsCallsReachTheApp() throws IOException {
		// Signing in before ContentActivity is built means the address H5Activity builds already
		// carries the user.
		Backend.signIn("10086", "player01", "123456");
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		((RadioButton) main.findViewById(R.id.rb_jifen)).setChecked(true);
		Backend.settle();
		main.findViewById(R.id.discovery_h5_iv).performClick();
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = webView(h5);
		String url = shadowOf(web).getLastLoadedUrl();
		// The user name must be the first query parameter, with more parameters following, for
		// example username=player01&… .
		assertTrue(url, url.startsWith("http://www.portal.example/h5/game?username=player01&"));
		// Backend.page fetches the address, and the greeting only appears when the served page
		// recognises the user from it.
		assertTrue(Backend.page(url).contains("欢迎你，player01"));

		MyJavascriptInterface js = (MyJavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction");
		js.showToast("开始游戏");
		idle();
		assertEquals("开始游戏", ShadowToast.getTextOfLatestToast());
		js.showDialog("加载中");
		idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Two dialogs are opened and one dismissDialog call follows; the assertion requires both
		// the first and the latest to be closed.
		js.showDialog("正在领取");
		js.dismissDialog();
		idle();
		assertTrue(!loading.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
		js.copyToClipboard("MCTT-2024");
		idle();
		ClipboardManager clip = (ClipboardManager) h5.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("MCTT-2024", clip.getText().toString());

		// The bridge takes a bare class name and starts the matching screen.
		js.gotoActivity("TaskCenterActivity");
		idle();
		Intent task = shadowOf(h5).getNextStartedActivity();
		assertEquals(TaskCenterActivity.class.getName(), task.getComponent().getClassName());
		TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class, task).setup().get();
		ListView daily = (ListView) center.findViewById(R.id.everyday_task_list);
		assertEquals(9, daily.getAdapter().getCount());
		String shown = Backend.texts(center.getWindow().getDecorView());
		assertTrue(shown, shown.contains("登录手机客户端") && shown.contains("评论新闻"));
		// Position 1 is the second daily task. Clicking it raises a dialog that cancel_iv must
		// close.
		daily.performItemClick(daily.getChildAt(1), 1, 1);
		Dialog limit = ShadowDialog.getLatestDialog();
		limit.findViewById(R.id.cancel_iv).performClick();
		assertTrue(!limit.isShowing());
	}

	@Test
	public void loginAskedByThePageReloadsItSignedAndAnUnknownScreenCloses() throws IOException {
		Backend.signOut();
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class, new Intent()
				.putExtra("h5_url", "http://www.portal.example/h5/game").putExtra("title", "萌宠跳一跳")).setup().get();
		WebView web = webView(h5);
		assertTrue(Backend.page(shadowOf(web).getLastLoadedUrl()).contains("未登录"));
		MyJavascriptInterface js = (MyJavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction");
		// A page asking for login while nobody is signed in gets a toast and the login popup.
		js.userLogin();
		idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_username)).setText("player01");
		((EditText) popup.findViewById(R.id.et_pwd)).setText("123456");
		popup.findViewById(R.id.btn_login).performClick();
		// After the popup logs in, the same WebView must have loaded a new address that carries
		// the user.
		Backend.settle();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("username=player01&"));
		assertTrue(Backend.page(url).contains("欢迎你，player01"));

		// a link within the page's site stays in the WebView, one to another site opens in the browser
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://www.portal.example/h5/game?page=2");
		client.shouldOverrideUrlLoading(web, "http://news.other.example/today");
		// The last URL loaded is the same-site one, so the other-site call did not load into the
		// WebView.
		assertEquals("http://www.portal.example/h5/game?page=2", shadowOf(web).getLastLoadedUrl());
		Intent out = shadowOf(h5).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://news.other.example/today", out.getDataString());

		// A name that matches no screen makes the bridge finish H5Activity.
		js.gotoActivity("NoSuchActivity");
		idle();
		assertTrue(h5.isFinishing());
	}

	private static WebView webView(H5Activity h5) {
		// The webview id names a container whose first child is the WebView, so the cast depends
		// on that layout.
		WebView web = (WebView) ((ViewGroup) h5.findViewById(R.id.webview)).getChildAt(0);
		assertNotNull(web);
		return web;
	}

	/** The page the server answers for the address, fetched as the WebView would. */
	private static void idle() {
		// Runs every task queued on the main looper, including those posted by the bridge calls
		// above.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
