/*
 * Tests the collections screen: two articles are collected through NewsDetailsActivity, then
 * CollectActivity lists collected news and collected threads from the server. A remove button in
 * each list is clicked, and the screen must drop exactly those rows and keep the rest.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.myui.NewsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// Sets the login without a request; 10087 must be gamer02's id in the server's data.
		Backend.signIn("10087", "gamer02", "654321");
	}

	@Test
	public void collectedNewsAndThreadsAreListedAndSwipedAway() {
		collect("103");
		collect("105");
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		Backend.settle();
		View screen = activity.getWindow().getDecorView();
		String shown = Backend.texts(screen);
		assertTrue(shown, shown.contains("幻想西游开启内测，回合制经典回归") && shown.contains("王城守卫删档测试招募开启"));
		// These threads are not collected by this test, so they come from the server's data for
		// this user.
		assertTrue(shown, shown.contains("星辰传说公测第一天，大家都在哪个服？") && shown.contains("暗影格斗连招心得"));

		ListView news = (ListView) activity.findViewById(R.id.collect_infromation_listview);
		// Clicks the remove button in the first news row on screen, found by its text.
		Backend.withText(news.getChildAt(0), "取消收藏").performClick();
		Backend.settle();
		assertEquals("成功取消关注", ShadowToast.getTextOfLatestToast());
		ListView threads = (ListView) activity.findViewById(R.id.collect_invitation_listview);
		// The second thread row is the one removed here.
		Backend.withText(threads.getChildAt(1), "取消收藏").performClick();
		Backend.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		shown = Backend.texts(screen);
		// Only the two removed items disappear; the rest stay on screen.
		assertFalse(shown, shown.contains("王城守卫删档测试招募开启") || shown.contains("暗影格斗连招心得"));
		assertTrue(shown, shown.contains("幻想西游开启内测，回合制经典回归") && shown.contains("星辰传说公测第一天"));
	}

	private void collect(String newsid) {
		NewsDetailsActivity news = Robolectric.buildActivity(NewsDetailsActivity.class,
				new Intent().putExtra("newsid", newsid)).setup().get();
		Backend.settle();
		news.findViewById(R.id.focus_iv).performClick();
		Backend.settle();
		assertEquals("收藏成功，请在我的收藏中查看", ShadowToast.getTextOfLatestToast());
	}
}
