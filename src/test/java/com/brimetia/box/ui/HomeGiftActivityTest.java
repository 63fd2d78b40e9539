package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;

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
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/** The list of the tab: 1 newest, 2 recommended. */
	private ListView list(int type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("type") == type) {
				return f.getView().findViewById(R.id.lv_gamegift);
			}
		}
		throw new AssertionError("no tab " + type);
	}

	@Test
	public void newestGiftsPageOnAndRecommendedEndAtTheirLastPage() throws ReflectiveOperationException {
		ListView newest = list(1);
		assertTrue(Backend.texts(newest).startsWith("淘\n号\n星辰传说公测豪华礼包\n剩余：\n0%\n钻石x200，坐骑7天\n"));
		assertEquals(10, newest.getAdapter().getCount() - newest.getFooterViewsCount());
		assertEquals(13, Backend.scrollToEnd(newest));
		assertEquals(13, Backend.scrollToEnd(newest));
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());

		ListView recommended = list(2);
		ShadowToast.reset();
		assertEquals(5, Backend.scrollToEnd(recommended));
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());

		newest.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GamegiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("91", detail.getStringExtra("giftId"));
	}

	@Test
	public void claimingAndMyGiftsAskForLoginFirst() {
		activity.findViewById(R.id.home_gift_mygift_tv).performClick();
		assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.01f); // dimmed under the login popup
		list(1).getChildAt(0).findViewById(R.id.tv_get).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		UserInfoService.isLogin = true;
		UserInfoService.userinfo = new UserLogin.DataBean();
		UserInfoService.userinfo.setId("10087");
		activity.findViewById(R.id.home_gift_mygift_tv).performClick();
		assertEquals(MyGiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
