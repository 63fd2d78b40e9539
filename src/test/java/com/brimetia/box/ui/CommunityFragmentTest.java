/*
 * Tests the community tab: the topics page (PrefectureFragment) and the zones page
 * (RecommendFragment) are children of the "community" fragment and load their data from the
 * server. openCommunity() builds ContentActivity, checks the tab's radio button and settles, after
 * which fragment() finds a page in the community fragment's child manager. Clicks on topics and
 * zones must start BBSWebActivity with an id and a view type, which assertForumPage() checks.
 * Topics load in pages of ten as the list is scrolled to its end, and pulling down reloads from
 * the first page. A pull is a synthetic touch drag.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.NoScrollGridView;
import com.brimetia.box.myui.ShowLoginPopupwindowTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

	private ContentActivity activity;

	@Before
	public void setUp() {
		Backend.start();
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		// The forum login flag is static too, so it is cleared with the rest of the login.
		UserInfoService.loginBBS = false;
	}

	@Test
	public void topicsAndZonesFromServerOpenTheirForumPages() {
		openCommunity();
		View topics = fragment(PrefectureFragment.class).getView();
		String shown = Backend.texts(topics);
		assertTrue(shown, shown.contains("星辰传说公测第一天，大家都在哪个服？\n星辰传说专区"));
		assertTrue(shown, shown.contains("回复：12"));
		ListView list = ((PullToRefreshListView) topics.findViewById(R.id.prefecture_listview)).getRefreshableView();
		// List positions count the list's header row, so with ten topics at 1 to 10, position 2 is
		// the second topic.
		list.performItemClick(null, 2, 2);
		assertForumPage("124", "myPostings");

		View zones = fragment(RecommendFragment.class).getView();
		shown = Backend.texts(zones);
		// Nobody is logged in, so no zone is followed; the six zones are grouped by type.
		assertTrue(shown, shown.contains("已关注专区（0)\n所有专区（6)\n动作游戏(2)\n角色扮演(2)\n休闲游戏(2)"));
		ExpandableListView groups = (ExpandableListView) zones.findViewById(R.id.recommend_all_elv);
		// Expands the second group, whose grid of zones appears only after that.
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		Backend.settle();
		NoScrollGridView grid = (NoScrollGridView) groups.findViewById(R.id.community_recommended_child_gridview);
		assertTrue(Backend.texts(grid), Backend.texts(grid).contains("剑影江湖专区\n发帖数：210"));
		grid.performItemClick(null, 1, 1);
		assertForumPage("39", "myGroup");

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without a network a topic click is refused with a toast and starts nothing.
		list.performItemClick(null, 1, 1);
		assertEquals("网络连接错误，请检检查当前网络状态！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aStoredLoginShowsTheUsersFollowedZones() {
		Context app = RuntimeEnvironment.getApplication();
		// Writes a stored login straight into the preferences, without a login request, as a
		// previous run would leave it.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
				.putString("login_username2", "player01").putString("user_id", "10086").commit();
		openCommunity();
		View zones = fragment(RecommendFragment.class).getView();
		AdapterView<?> followed = (AdapterView<?>) zones.findViewById(R.id.community_recommended_gridview);
		assertTrue(Backend.texts(zones), Backend.texts(zones).contains("已关注专区（2)"));
		assertEquals(View.VISIBLE, followed.getVisibility());
		assertTrue(Backend.texts(followed), Backend.texts(followed).contains("星辰传说专区\n发帖数：356\n萌宠消消乐专区"));
		followed.performItemClick(null, 1, 1);
		Intent page = assertForumPage("40", "myGroup");

		BBSWebActivity web = Robolectric.buildActivity(BBSWebActivity.class, page).setup().get();
		// The forum address is built from the stored username, the intent's type as the view and
		// its id as the data.
		assertEquals("http://app.portal.example/BBS/forwardBBSView?username=player01&view=myGroup&data=40",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.bbs_web_wv)).getLastLoadedUrl());
	}

	@Test
	public void pullingTheZonesAfterALoginShowsTheFollowedOnes() {
		openCommunity();
		View zones = fragment(RecommendFragment.class).getView();
		assertTrue(Backend.texts(zones), Backend.texts(zones).contains("已关注专区（0)"));
		ShowLoginPopupwindowTest.login(activity, "player01", "123456");
		// After logging in, a pull on the zones page reloads it, and the followed zones appear.
		pull(zones.findViewById(R.id.community_recommended));
		assertTrue(Backend.texts(zones), Backend.texts(zones).contains("已关注专区（2)\n星辰传说专区"));
	}

	@Test
	public void topicsPageByTenAndStopAtTheLastPage() throws ReflectiveOperationException {
		openCommunity();
		PullToRefreshListView topics = (PullToRefreshListView) fragment(PrefectureFragment.class).getView()
				.findViewById(R.id.prefecture_listview);
		ListView list = topics.getRefreshableView();
		assertEquals(10, topicCount(list));
		// Position 11 is the footer: one header row plus ten topics come before it.
		list.performItemClick(null, 11, 11); // the loading footer under the ten topics opens nothing
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Port 1 makes the next page request fail, so the count stays at ten and the same page is
		// asked for on the next scroll.
		System.setProperty("http.proxyPort", "1"); // the server is out of reach: the page is asked for again
		assertEquals(10, Backend.scrollToEnd(list));
		// start() writes the server's port back into the proxy setting.
		Backend.start();
		// The server holds twelve topics, so the second page adds two.
		assertEquals(12, Backend.scrollToEnd(list));
		list.performItemClick(null, 12, 12);
		assertForumPage("134", "myPostings");
		// A third scroll finds no further page and only shows the last-data toast.
		Backend.scrollToEnd(list);
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());

		// pulling down reloads the first page, and paging starts again from it
		pull(topics);
		// The pull replaced the twelve rows with the first page, and scrolling loads the second
		// page again.
		assertEquals(10, topicCount(list));
		assertEquals(12, Backend.scrollToEnd(list));
	}

	@Test
	public void theTabsPagesGoWithIt() {
		openCommunity();
		Fragment community = activity.getSupportFragmentManager().findFragmentByTag("community");
		// Removing the community fragment must not leave its page fragments in the activity's own
		// manager.
		activity.getSupportFragmentManager().beginTransaction().remove(community).commitNow();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			assertFalse(f.toString(), f instanceof PrefectureFragment || f instanceof RecommendFragment);
		}
	}

	private void pull(View view) {
		// Y positions of the drag: a press at 10, then moves down to 900, each event 10 ms after
		// the one before.
		int[] ys = { 10, 40, 50, 60, 900 };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		// Lifting at 900 ends a downward drag of 890 pixels, after which the view starts its
		// refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 900, 0));
		Backend.settle();
	}

	private int topicCount(ListView list) {
		// Same count as scrollToEnd returns: the adapter's rows minus the header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void openCommunity() {
		activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
		((RadioButton) activity.findViewById(R.id.rb_rank)).setChecked(true);
		Backend.settle();
	}

	private Fragment fragment(Class<? extends Fragment> type) {
		// The two pages live in the child manager of the fragment tagged "community", not in the
		// activity's manager.
		for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag("community").getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		// Fails the test when the page is not among the shown child fragments.
		throw new AssertionError(type + " not shown");
	}

	private Intent assertForumPage(String id, String type) {
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(BBSWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(id, page.getStringExtra("id"));
		assertEquals(type, page.getStringExtra("type"));
		return page;
	}
}
