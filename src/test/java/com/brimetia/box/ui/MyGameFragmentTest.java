/*
 * Checks the my-games fragment when it is added into ContentActivity's fl_home_cut container. Two
 * installed packages become two rows showing new-server and gift marks. The row buttons open a
 * gift detail or switch the main screen's tab, and a package-removed broadcast drops the
 * uninstalled game's row. Packages are installed through MygameActivityTest.install before the
 * activity is built, so the fragment sees them on its first load. Rows are found by game name with
 * DownloadContentFragmentTest.row.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My games, on the main screen whose tab its new-server button selects. */
@RunWith(RobolectricTestRunner.class)
public class MyGameFragmentTest {

	/**
	 * Row views found early are reused after later clicks, so the assertions also show which marks
	 * update in place.
	 */
	@Test
	public void installedGamesShowTheServersMarksAndTheirButtonsActOnThem() throws Exception {
		Backend.start();
		MygameActivityTest.install("com.starlegend.game", 10);
		MygameActivityTest.install("com.wangcheng.guard", 2);
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		main.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_cut, new MyGameFragment()).commitNow();
		Backend.settle();
		ListView list = (ListView) main.findViewById(R.id.lv_mygame);
		// getCount includes the list's header views; subtracting them leaves exactly the two
		// installed games.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount());
		View star = DownloadContentFragmentTest.row(list, "星辰传说");
		View guard = DownloadContentFragmentTest.row(list, "王城守卫");
		// The expected text keeps the row's exact run of spaces between the play note and the
		// size.
		assertTrue(Backend.texts(star).contains("最近一周玩过           312M"));
		assertEquals(View.VISIBLE, star.findViewById(R.id.iv_newserver).getVisibility());
		// The guard game shows no new-server mark but does show the gift mark, so each mark
		// depends on its own game.
		assertEquals(View.INVISIBLE, guard.findViewById(R.id.iv_newserver).getVisibility());
		assertEquals(View.VISIBLE, guard.findViewById(R.id.iv_gift).getVisibility());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		star.findViewById(R.id.tv_mygift).performClick();
		Intent gift = shadowOf(main).getNextStartedActivity();
		assertEquals(GamegiftDetailActivity.class.getName(), gift.getComponent().getClassName());
		// The gift button on the star row carries that game's gift id, "88", to the detail screen.
		assertEquals("88", gift.getStringExtra("giftId"));

		// A package: URI names the removed package, as the platform's broadcast does.
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.wangcheng.guard")));
		Backend.settle();
		assertFalse(Backend.rows(list).contains("王城守卫"));

		star.findViewById(R.id.tv_newservicer).performClick();
		// The new-server button selects the rank tab on the main screen.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_rank)).isChecked());
		assertEquals(View.INVISIBLE,
				DownloadContentFragmentTest.row(list, "星辰传说").findViewById(R.id.iv_newserver).getVisibility());
	}

	@Test
	public void anUninstallAfterAFailedLoadLeavesTheEmptyList() {
		Backend.start();
		// The fragment's load is expected to fail once this property is set, leaving the list with
		// nothing from the server.
		System.setProperty("http.proxyPort", "1");
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_cut, new MyGameFragment()).commitNow();
		Backend.settle();
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.wangcheng.guard")));
		Backend.settle();
		ListView list = (ListView) main.findViewById(R.id.lv_mygame);
		// An uninstall arriving after the failed load still leaves the list empty.
		assertEquals("", Backend.rows(list));
	}
}
