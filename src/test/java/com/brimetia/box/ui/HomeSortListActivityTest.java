/*
 * Tests HomeSortListActivity, which is reached through a category of GamelibraryActivity. Its
 * pager holds a newest tab and a hottest tab, each a fragment with a ListView of games. The tab
 * helper reads a tab's list from the pager adapter's item; Backend.rows flattens the rows and
 * Backend.scrollToEnd drives paging.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSortListActivityTest {

	/**
	 * The game detail that a row click starts is read from this application's shadow, not from the
	 * activity's.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static ListView tab(HomeSortListActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content);
		// Position 0 is the newest tab and 1 the hottest, as the assertions read them.
		return (ListView) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position)
				.getView().findViewById(R.id.lv_sort);
	}

	@Test
	public void aCategoryOfTheGameLibraryListsItsNewestAndHottestGamesPageByPage() throws Exception {
		Backend.start();
		GamelibraryActivity library = Robolectric.buildActivity(GamelibraryActivity.class).setup().get();
		library.findViewById(R.id.linear_wangluo).performClick();
		// Only the intent the category click started is kept, and the sort activity is built from
		// it so it gets the category's extras.
		Intent next = shadowOf(library).getNextStartedActivity();
		assertEquals(HomeSortListActivity.class.getName(), next.getComponent().getClassName());

		HomeSortListActivity activity = Robolectric.buildActivity(HomeSortListActivity.class, next).setup().get();
		Backend.settle();
		assertEquals("网络", ((TextView) activity.findViewById(R.id.tv_game_name)).getText().toString());
		ListView newest = tab(activity, 0);
		assertTrue(Backend.rows(newest).startsWith("下 载\n幻想西游\n角色扮演 | 内测 | 256M\n"));
		assertTrue(Backend.rows(tab(activity, 1)).startsWith("下 载\n三国志·群雄\n策略 | 公测 | 198M\n"));
		assertEquals(8 + 1, newest.getCount()); // a page of eight and the loading footer

		// The first scroll appends the next page, ending with two more games; the second finds no
		// more, shows the end toast and leaves getCount() at 10.
		Backend.scrollToEnd(newest);
		assertTrue(Backend.rows(newest).endsWith("下 载\n三国志·群雄\n策略 | 公测 | 198M\n下 载\n极速狂飙\n竞速 | 公测 | 170M\n"));
		Backend.scrollToEnd(newest);
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());
		assertEquals(10, newest.getCount());

		// Row 0 opens GamedetailsActivity with its game id as a string extra.
		newest.performItemClick(newest.getChildAt(0), 0, 0);
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(GamedetailsActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("11155", game.getStringExtra("gamedetail_gameid"));
	}

	@Test
	public void aCategoryRecreatedByTheSystemKeepsItsNewestAndHottestTabs() {
		Backend.start();
		GamelibraryActivity library = Robolectric.buildActivity(GamelibraryActivity.class).setup().get();
		library.findViewById(R.id.linear_wangluo).performClick();
		ActivityController<HomeSortListActivity> controller = Robolectric.buildActivity(HomeSortListActivity.class,
				shadowOf(library).getNextStartedActivity()).setup();
		Backend.settle();
		// recreate() destroys the activity and builds a new one from its saved state; the restored
		// manager's first two fragments must again be the newest and hottest tabs, in that order,
		// with their lists filled.
		controller.recreate();
		Backend.settle();
		List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
		assertTrue(Backend.rows((ListView) tabs.get(0).getView().findViewById(R.id.lv_sort)).startsWith("下 载\n幻想西游\n"));
		assertTrue(Backend.rows((ListView) tabs.get(1).getView().findViewById(R.id.lv_sort)).startsWith("下 载\n三国志·群雄\n"));
	}
}
