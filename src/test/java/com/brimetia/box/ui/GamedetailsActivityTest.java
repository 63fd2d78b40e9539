/*
 * Opens GamedetailsActivity as the game lists do, by game id and an optional flag, then walks its
 * five pager tabs (introduction, gifts, news, videos and guides), checking what each shows and
 * what its rows start. It also downloads a game's apk to the end and claims a gift code only once
 * signed in. A failed claim restores the button, a page left before its answer arrives never fills
 * its pager, and an unknown id ends with the failure toast. Some tests set UserInfoService's
 * static login fields directly, so tearDown clears them.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.myui.NewsDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadState;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GamedetailsActivityTest {

	private GamedetailsActivity activity;
	/**
	 * Kept so that a test can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<GamedetailsActivity> controller;

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		// Cleared after every test because these fields are static and outlive the activity.
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/** Opened as the game lists open it, optionally on the tab named by flag. */
	private void open(String gameid, String flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamedetailsActivity.class)
				.putExtra("gamedetail_gameid", gameid).putExtra("flag", flag);
		controller = Robolectric.buildActivity(GamedetailsActivity.class, intent).setup();
		activity = controller.get();
		Backend.settle();
	}

	/** Shows the tab and returns its page. */
	private View tab(int index, Class<? extends Fragment> page) {
		((ViewPager) activity.findViewById(R.id.game_detail_vp)).setCurrentItem(index);
		Backend.settle();
		// Pages are found among the activity's fragments by class, so the index and the class
		// passed in must belong to the same tab.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(page.getName());
	}

	private Intent clickRow(View page, int listId, int position) {
		((AdapterView<?>) page.findViewById(listId)).performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void detailAndItsTabsShowTheGameAndOpenTheirItems() {
		open("11153", null);
		assertEquals("星辰传说\n", Backend.texts(activity.findViewById(R.id.tv_game_name1)));
		assertEquals("角色扮演 | 公测 | 312M\n", Backend.texts(activity.findViewById(R.id.tv_game_detail)));

		View intro = tab(0, GameIntroduceFragment.class);
		assertTrue(Backend.texts(intro).contains("星辰传说是一款东方奇幻角色扮演手游"));
		assertTrue(Backend.texts(intro.findViewById(R.id.gv_our_like)).startsWith("剑影江湖\n"));
		((AdapterView<?>) intro.findViewById(R.id.gv_pics)).performItemClick(null, 1, 1);
		// Position 1 is the second screenshot. The Intent carries the image URLs, the third under
		// "jietu3", and the image viewer opens on page 1 of 3.
		Intent shots = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://cdn.example/upfiles/image/g11153_3.jpg", shots.getStringExtra("jietu3"));
		ImageDialogActivity big = Robolectric.buildActivity(ImageDialogActivity.class, shots).setup().get();
		ViewPager pager = (ViewPager) big.findViewById(R.id.image_dialog_vp);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());

		View gifts = tab(1, GameGiftFragment.class);
		String giftRows = Backend.texts(gifts);
		// The tao button's label is split over two lines, one character on each.
		assertTrue(giftRows, giftRows.contains("星辰传说新手礼包") && giftRows.contains("淘\n号"));
		assertEquals("88", clickRow(gifts, R.id.lv_gamegift, 0).getStringExtra("giftId"));

		View news = tab(2, GameZixunFragment.class);
		assertTrue(Backend.texts(news).contains("星辰传说今日公测，百人国战首曝"));
		assertEquals(NewsDetailsActivity.class.getName(), clickRow(news, R.id.game_detail_zixun, 0).getComponent().getClassName());
		View videos = tab(3, GameVideoFragment.class);
		assertTrue(Backend.texts(videos).contains("星辰传说国战实录"));
		assertEquals("7", clickRow(videos, R.id.game_detail_video_listview, 0).getStringExtra("video_id"));
		View plans = tab(4, GameGonglueFragment.class);
		assertTrue(Backend.texts(plans).contains("星辰传说新手攻略：前十级怎么玩"));
		assertEquals("401", clickRow(plans, R.id.game_detail_gonglue, 0).getStringExtra("newsid"));
	}

	@Test
	public void downloadButtonFetchesTheGamesApk() {
		open("11159", null);
		View download = activity.findViewById(R.id.download_tv);
		assertEquals("下 载\n", Backend.texts(download));
		download.performClick();
		// The download is looked up by the apk URL the server gives for game 11159.
		final DownloadInfo info = DownloadManager.getInstance(activity).getDownloadInfo("http://down.gamehub.example/apk/jifeng_1.4.apk");
		Backend.settleUntil(() -> info.getState() == DownloadState.FINISHED);
		assertEquals(DownloadState.FINISHED, info.getState());
		assertTrue(new File(info.getFileSavePath()).length() > 0);
	}

	@Test
	public void giftTabClaimsACodeOnlyWhenLoggedIn() {
		open("11160", "gift");
		// The "gift" flag opens the pager on tab 1.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.game_detail_vp)).getCurrentItem());
		View get = tab(1, GameGiftFragment.class).findViewById(R.id.tv_get);
		get.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Login is set directly on UserInfoService's static fields with id 10087, not through
		// Backend.signIn.
		UserInfoService.isLogin = true;
		UserInfoService.userinfo = new UserLogin.DataBean();
		UserInfoService.userinfo.setId("10087");
		get.performClick();
		Backend.settle();
		String dialog = Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(dialog, dialog.matches("(?s).*JSKB-000\\d.*"));
		assertEquals("已\n领\n取\n", Backend.texts(get));
	}

	@Test
	public void aFailedClaimGivesTheButtonBackAndALeftPageTakesNoLateResult() {
		open("11158", "gift");
		TextView get = (TextView) tab(1, GameGiftFragment.class).findViewById(R.id.tv_get);
		Backend.signIn("10087", "gamer02", "654321");
		// Port 1 makes the claim request fail, as the toast below shows. Backend.start runs again
		// once the failure has settled.
		System.setProperty("http.proxyPort", "1");
		get.performClick();
		Backend.settle();
		Backend.start();
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals("领\n取", get.getText().toString());

		get.performClick();
		// The second claim is sent and the activity destroyed before anything is settled.
		controller.pause().stop().destroy();
		Backend.settle();
		// A new instance that is only created, then finished before its detail request settles,
		// must leave its pager with no adapter.
		GamedetailsActivity left = Robolectric.buildActivity(GamedetailsActivity.class, activity.getIntent()).create().get();
		left.finish();
		Backend.settle();
		assertNull(((ViewPager) left.findViewById(R.id.game_detail_vp)).getAdapter());
	}

	@Test
	public void anUnknownGameShowsTheFailureToast() {
		open("99999", null);
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		// No adapter is set when the detail request fails.
		assertNull(((ViewPager) activity.findViewById(R.id.game_detail_vp)).getAdapter());
	}
}
