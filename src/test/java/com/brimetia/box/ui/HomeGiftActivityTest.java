/*
 * Tests HomeGiftActivity's two gift tabs against the Backend server. setUp signs out, builds the
 * activity and settles; each test then finds a tab's fragment by its "type" argument and reads
 * that tab's ListView. Paging is driven by Backend.scrollToEnd, and its result is compared with
 * row counts. A second call on the last page must keep the count and show the end-of-data toast.
 * Tests set the login directly in UserInfoService's static fields, and tearDown clears them.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeGiftActivityTest {

	private HomeGiftActivity activity;

	@Before
	public void setUp() {
		Backend.start();
		Backend.signOut();
		activity = Robolectric.buildActivity(HomeGiftActivity.class).setup().get();
		Backend.settle();
	}

	@After
	public void tearDown() {
		// These static fields outlive the test, so both are reset here or the next test would
		// start logged in.
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/** The list of the tab: 1 newest, 2 recommended. */
	private ListView list(int type) {
		return tab(type).getView().findViewById(R.id.lv_gamegift);
	}

	private Fragment tab(int type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Every fragment in the manager must have arguments, or getInt throws on null; a type
			// with no tab fails the test.
			if (f.getArguments().getInt("type") == type) {
				return f;
			}
		}
		throw new AssertionError("no tab " + type);
	}

	@Test
	public void newestGiftsPageOnAndRecommendedEndAtTheirLastPage() throws ReflectiveOperationException {
		ListView newest = list(1);
		assertTrue(Backend.texts(newest).startsWith("淘\n号\n星辰传说公测豪华礼包\n剩余：\n0%\n钻石x200，坐骑7天\n"));
		// Footer views are subtracted so that only gift rows count; the first page holds 10.
		assertEquals(10, newest.getAdapter().getCount() - newest.getFooterViewsCount());
		// The first scroll to the end loads the next page, reaching 13; the repeat stays at 13
		// because nothing more comes, and it shows the end toast.
		assertEquals(13, Backend.scrollToEnd(newest));
		assertEquals(13, Backend.scrollToEnd(newest));
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());

		ListView recommended = list(2);
		// Resetting the toast makes the next assertion prove that the recommended tab shows its
		// own end toast, not the newest tab's.
		ShadowToast.reset();
		assertEquals(5, Backend.scrollToEnd(recommended));
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());

		// Position 1 of the newest list opens the detail of gift 91, passed as a string extra.
		newest.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GamegiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("91", detail.getStringExtra("giftId"));
	}

	@Test
	public void aListShownAgainStartsAtTheFirstPage() throws ReflectiveOperationException {
		// After 13 rows are loaded, detaching and attaching the tab rebuilds its view; the list
		// must restart at the first page of 10.
		assertEquals(13, Backend.scrollToEnd(list(1)));
		Fragment tab = tab(1);
		activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		Backend.settle();
		ListView newest = tab.getView().findViewById(R.id.lv_gamegift);
		assertEquals(10, newest.getAdapter().getCount() - newest.getFooterViewsCount());
	}

	@Test
	public void failedRequestsLeaveTheListUsable() throws ReflectiveOperationException {
		Backend.signIn("10087", "gamer02", "654321");
		TextView get = (TextView) list(1).getChildAt(1).findViewById(R.id.tv_get);
		assertEquals("领\n取", get.getText().toString());
		// With the server unreachable, the claim request fails and the button must keep its text.
		System.setProperty("http.proxyPort", "1");
		get.performClick();
		Backend.settle();
		assertEquals("领\n取", get.getText().toString());

		// a first page that failed leaves no list; scrolling the empty one to rest loads nothing
		activity = Robolectric.buildActivity(HomeGiftActivity.class).setup().get();
		// The rebuilt activity's first page fails because the server is still unreachable;
		// Backend.start() follows only after the settle, so the scroll below has a reachable
		// server and must still load nothing.
		Backend.settle();
		Backend.start();
		ListView newest = list(1);
		// The scroll listener is read from AbsListView's private field and called directly with an
		// empty visible range and then the idle state.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(newest);
		scroll.onScroll(newest, 0, 0, 0);
		scroll.onScrollStateChanged(newest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.settle();
		// The adapter stays null because the failed page set no list and the scroll did not create
		// one.
		assertNull(newest.getAdapter());
	}

	@Test
	public void claimingAndMyGiftsAskForLoginFirst() {
		// While signed out, My gifts opens the login popup instead of starting an activity, and a
		// claim only shows the login toast.
		activity.findViewById(R.id.home_gift_mygift_tv).performClick();
		assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.01f); // dimmed under the login popup
		list(1).getChildAt(0).findViewById(R.id.tv_get).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Filling UserInfoService's static fields is enough for My gifts to start MyGiftActivity;
		// tearDown resets them.
		UserInfoService.isLogin = true;
		UserInfoService.userinfo = new UserLogin.DataBean();
		UserInfoService.userinfo.setId("10087");
		activity.findViewById(R.id.home_gift_mygift_tv).performClick();
		assertEquals(MyGiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
