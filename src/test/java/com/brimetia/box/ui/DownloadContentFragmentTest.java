/*
 * Hosts DownloadContentFragment alone under the tag "manager" and reaches its two DownloadFragment
 * pages by their FRAGMENT_MARK argument: 0 is the download history and 1 the game updates. setUp
 * marks three games as installed with version codes and opens the main screen's download tab
 * first, which sets MyApplication.tv_download_count for the update page to hide. The tests follow
 * the update list through expanding, ignoring and downloading, recover from an offline start with
 * the retry button, and survive a detach and attach. The After method removes every download so
 * that no test sees another's.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.adapter.DownloadMFragmentAdapter;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;

/** The download manager page of the older main screen: downloads and the updates of the installed games. */
@RunWith(RobolectricTestRunner.class)
public class DownloadContentFragmentTest {

	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		MygameActivityTest.install("com.starlegend.game", 10);
		MygameActivityTest.install("com.sanguo.qunxiong", 31);
		MygameActivityTest.install("com.longyu.zhanji", 5);
		// the main screen's 我的 tab puts up the download count
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		((RadioButton) main.findViewById(R.id.rb_download)).setChecked(true);
		Backend.settle();
		// A plain FragmentActivity, so the fragment that host adds is the only one in it.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void updatesAreTheServersNewerVersionsAndAnUpdatedGameIsDownloaded() {
		View manager = host();
		manager.findViewById(R.id.tv_game_update).performClick();
		Backend.settle();
		assertEquals(View.INVISIBLE, MyApplication.tv_download_count.getVisibility());
		ListView updates = (ListView) page(1).findViewById(R.id.lv_download_gameupdate);
		String rows = Backend.rows(updates);
		// Rows join their texts with newlines, so each update shows its name above its size. The
		// game set up as version 31 must have no row.
		assertTrue(rows, rows.contains("星辰传说\n312M") && rows.contains("龙域战纪\n330M"));
		assertFalse(rows.contains("三国志·群雄"));
		// a tapped row opens to its ignore button
		View longyu = row(updates, "龙域战纪");
		updates.performItemClick(longyu, 1, 0);
		// The row was passed to performItemClick, so it is this view whose height grows to 132 dp
		// converted to pixels.
		assertEquals(DimensionUtil.dip2px(activity, 132), longyu.getLayoutParams().height);
		longyu.findViewById(R.id.tl_gift_delete).performClick();
		row(updates, "星辰传说").findViewById(R.id.tv_download).performClick();
		// Ignoring one game and starting the download of the other leaves the update list with no
		// rows.
		assertEquals("", Backend.rows(updates));

		manager.findViewById(R.id.tv_download_history).performClick();
		Backend.settle();
		assertTrue(Backend.rows((ListView) page(0).findViewById(R.id.lv_download_history)).contains("星辰传说"));
	}

	@Test
	public void offlinePagesShowTheErrorAndRetryLoadsThem() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected state is kept so it can be restored before the retry.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		View manager = host();
		assertTrue(Backend.texts(manager).contains("网络连接错误，请检查当前网络状态！"));
		shadowOf(cm).setActiveNetworkInfo(online);
		Backend.withText(manager, "重新加载").performClick();
		Backend.settle();
		assertFalse(Backend.texts(manager).contains("网络连接错误"));
		assertTrue(Backend.rows((ListView) page(1).findViewById(R.id.lv_download_gameupdate)).contains("星辰传说"));
	}

	@Test
	public void theManagerShownAgainShowsItsPages() {
		host();
		Fragment manager = activity.getSupportFragmentManager().findFragmentByTag("manager");
		// commitNow runs each transaction at once, so the view is torn down and rebuilt before the
		// pages are asked for again.
		activity.getSupportFragmentManager().beginTransaction().detach(manager).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(manager).commitNow();
		Backend.settle();
		manager.getView().findViewById(R.id.tv_game_update).performClick();
		Backend.settle();
		assertTrue(Backend.rows((ListView) page(1).findViewById(R.id.lv_download_gameupdate)).contains("星辰传说"));
	}

	@After
	public void removeDownloads() throws Exception {
		DownloadManager downloads = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
		// DownloadManager comes from getInstance, so entries left by one test would be seen by the
		// next. Each entry is removed along with its apk file, found by title.
		for (DownloadInfo info : downloads.getDownloadInfoList()) {
			downloads.removeDownload(info);
			Util.deleteDownloadApk(RuntimeEnvironment.getApplication(), info.getTitle());
		}
	}

	private View host() {
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new DownloadContentFragment(), "manager").commitNow();
		Backend.settle();
		// This is the window's root view, so the tab texts, the error text and the retry button
		// can all be found from it.
		return activity.findViewById(R.id.vp_content).getRootView();
	}

	private View page(int mark) {
		for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag("manager").getChildFragmentManager().getFragments()) {
			// The pages belong to the manager's child FragmentManager, not the activity's, so they
			// are looked for there.
			if (f instanceof DownloadFragment && f.getArguments().getInt(DownloadMFragmentAdapter.FRAGMENT_MARK) == mark) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + mark);
	}

	/** The row of the list's adapter that shows name. */
	static View row(ListView list, String name) {
		// Starts past the header views. Each row is built fresh by getView with a null
		// convertView, so the returned view is not one the list is showing.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Backend.withText(row, name) != null) {
				return row;
			}
		}
		throw new AssertionError(name + " not in " + Backend.rows(list));
	}
}
