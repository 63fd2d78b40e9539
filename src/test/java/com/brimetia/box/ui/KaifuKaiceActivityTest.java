/*
 * Tests KaifuKaiceActivity, whose pager holds an openings page (mark 0) and a tests page (mark 1).
 * Each page has three lists: starting today, coming and past. The "flag" extra picks the pager's
 * first item. The active network decides whether the screen stays and loads, and a page built
 * offline shows an error view whose button reloads it. setUp saves the network info that was
 * active so a test can go offline and come back.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KaifuKaiceActivityTest {

	/**
	 * Taken from the application; tests switch the network on and off through its shadow.
	 */
	private ConnectivityManager cm;
	/**
	 * The network info active at setUp, put back after an offline phase.
	 */
	private NetworkInfo online;

	@Before
	public void setUp() {
		Backend.start();
		cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		online = cm.getActiveNetworkInfo();
	}

	private static Intent flag(String flag) {
		return new Intent(RuntimeEnvironment.getApplication(), KaifuKaiceActivity.class).putExtra("flag", flag);
	}

	/** The page fragment of the pager built for the mark (0 openings, 1 tests). */
	private static View page(KaifuKaiceActivity activity, int mark) {
		// Pages are matched by their FRAGMENT_MARK argument, not by pager position, and only
		// KaifuceFragment instances count; a missing mark fails the test.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof KaifuceFragment && f.getArguments().getInt(KaifuKaiceActivity.FRAGMENT_MARK) == mark) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + mark);
	}

	private static String list(View page, int id) {
		return Backend.texts(page.findViewById(id));
	}

	@Test
	public void openingsAndTestsAreSortedByDayAndRowsOpenTheGame() {
		KaifuKaiceActivity activity = Robolectric.buildActivity(KaifuKaiceActivity.class, flag("kaifu")).setup().get();
		Backend.settle();
		ViewPager pager = activity.findViewById(R.id.kaifu_kaice_vp);
		// The "kaifu" flag leaves the pager on item 0.
		assertEquals(0, pager.getCurrentItem());

		View kaifu = page(activity, 0);
		// On the openings page one game's servers are split by day: 双线1服 only in today's list,
		// 双线5服 in the coming list.
		assertTrue(list(kaifu, R.id.lv_startting_mainload).contains("双线1服"));
		assertTrue(list(kaifu, R.id.lv_start_mainload).contains("双线5服"));
		assertFalse(list(kaifu, R.id.lv_start_mainload).contains("双线1服"));
		String old = list(kaifu, R.id.lv_startted_mainload);
		assertTrue(old, old.startsWith("下载\n三国志·群雄\n") && old.contains("群雄87服") && old.contains("电信11服"));

		ListView oldList = kaifu.findViewById(R.id.lv_startted_mainload);
		// Position 0 of the past list is its first game, which opens GamedetailsActivity with that
		// game's id.
		oldList.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GamedetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11157", detail.getStringExtra("gamedetail_gameid"));

		View kaice = page(activity, 1);
		assertTrue(list(kaice, R.id.lv_startting_mainload).contains("幻想西游\n内测"));
		assertTrue(list(kaice, R.id.lv_start_mainload).contains("王城守卫\n删档测试"));
		assertTrue(list(kaice, R.id.lv_startted_mainload).contains("萌宠消消乐\n不删档"));
	}

	@Test
	public void kaiceFlagSelectsTheTestsPage() {
		KaifuKaiceActivity activity = Robolectric.buildActivity(KaifuKaiceActivity.class, flag("kaice")).setup().get();
		Backend.settle();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.kaifu_kaice_vp)).getCurrentItem());
	}

	@Test
	public void withoutNetworkTheScreenLeavesAtOnce() {
		// With no active network before the activity is built, setup ends with the toast and the
		// activity finishing.
		shadowOf(cm).setActiveNetworkInfo(null);
		KaifuKaiceActivity activity = Robolectric.buildActivity(KaifuKaiceActivity.class, flag("kaifu")).setup().get();
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagesBuiltOfflineShowTheErrorPageWhoseRetryLoadsTheLists() {
		// The network is still there during create(), so the activity stays; it is cleared before
		// start and resume, so the pages are built offline and show the error text.
		ActivityController<KaifuKaiceActivity> controller =
				Robolectric.buildActivity(KaifuKaiceActivity.class, flag("kaice")).create();
		shadowOf(cm).setActiveNetworkInfo(null);
		KaifuKaiceActivity activity = controller.start().resume().visible().get();
		Backend.settle();
		String shown = Backend.texts(activity.getWindow().getDecorView());
		assertTrue(shown, shown.contains("网络连接错误，请检查当前网络状态！"));

		// Restoring the network and clicking btn_sure on the pager's first child loads the lists;
		// the pager stays on item 1, and no retry text remains in it.
		shadowOf(cm).setActiveNetworkInfo(online);
		ViewPager pager = activity.findViewById(R.id.kaifu_kaice_vp);
		pager.getChildAt(0).findViewById(R.id.btn_sure).performClick();
		Backend.settle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(list(page(activity, 1), R.id.lv_startting_mainload).contains("幻想西游"));
		assertFalse(Backend.texts(pager).contains("重新加载"));
	}
}
