/*
 * Checks the tab behind rb_jifen, found by the tag "discovery". Each tap target should start a
 * given screen with a given extra, and the H5 game opens with a signed URL. With no network, the
 * taps answer with toasts instead. setUp signs out, builds the main activity, settles its server
 * calls and checks the radio button, and click reads back the Intent a tap started.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.ui30.H5Activity;
import com.brimetia.box.util30.Constants30;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

	private ContentActivity activity;
	/**
	 * The discovery fragment's root view, taken after the tab switch so that its view has been
	 * created.
	 */
	private View tab;

	@Before
	public void setUp() {
		Backend.start();
		Backend.signOut();
		activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		((RadioButton) activity.findViewById(R.id.rb_jifen)).setChecked(true);
		Backend.settle();
		tab = activity.getSupportFragmentManager().findFragmentByTag("discovery").getView();
	}

	private Intent click(int id) {
		tab.findViewById(id).performClick();
		// Null when the tap started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theServersRecommendationsOpenTheirGameNewsGiftAndVideo() {
		// The four recommendation slots carry the ids the server sends, each under the extra key
		// its target screen reads.
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11157", click(R.id.discovery_recommend_one_ll));
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "202", click(R.id.discovery_recommend_two_ll));
		Backend.assertOpens(GamegiftDetailActivity.class, "giftId", "97", click(R.id.discovery_recommend_three_ll));
		Backend.assertOpens(VedioActivity.class, "video_id", "9", click(R.id.discovery_recommend_four_ll));
	}

	@Test
	public void theH5GameOpensSignedAndTheEntriesOpenTheirScreens() {
		Intent h5 = click(R.id.discovery_h5_iv);
		Backend.assertOpens(H5Activity.class, "h5_url", "http://www.portal.example/h5/game", h5);
		H5Activity game = Robolectric.buildActivity(H5Activity.class, h5).setup().get();
		assertTrue(Backend.texts(game.getWindow().getDecorView()).contains("萌宠跳一跳"));
		WebView page = (WebView) ((LinearLayout) game.findViewById(R.id.webview)).getChildAt(0);
		// The user is signed out, so username is empty. logintime is a run of digits, sign is 32
		// lowercase hex characters and agent may be anything, which keeps the check independent of
		// the clock.
		assertTrue(shadowOf(page).getLastLoadedUrl().matches(
				"http://www\\.portal\\.example/h5/game\\?username=&logintime=\\d+&sign=[0-9a-f]{32}&agent=.*"));

		Backend.assertOpens(NewsListActivity.class, "news_url", Constants30.URL_PINGCE, click(R.id.discovery_ceping_ll));
		Backend.assertOpens(NewsListActivity.class, "news_url", Constants30.URL_WAIPING, click(R.id.discovery_waiping_ll));
		// For these entries the expected value under "none" is null, so only the target screen is
		// checked.
		Backend.assertOpens(VoucherActivity.class, "none", null, click(R.id.voucher_rl));
		Backend.assertOpens(GamelibraryActivity.class, "none", null, click(R.id.findgame_tv));
		Backend.assertOpens(GamelibraryActivity.class, "none", null, click(R.id.discovery_findgame_rl));
		Backend.assertOpens(SearchActivity.class, "none", null, click(R.id.iv_search));
	}

	@Test
	public void withoutNetworkARecommendationSaysSoAndClosedEntriesSayNotYetOpen() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat itself as offline before any tap.
		shadowOf(cm).setActiveNetworkInfo(null);
		tab.findViewById(R.id.discovery_recommend_one_ll).performClick();
		assertEquals("网络连接错误，请检检查当前网络状态！", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.task_center_rl).performClick();
		assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
	}
}
