/*
 * Tests the home page of ContentActivity under Robolectric against the Backend test server. Each
 * test calls start(), which builds the activity, settles and finds the HomeFragment's view among
 * the child fragments of the "home" fragment. The test then reads that view through texts or
 * clicks it through click and clickRow. Both click helpers hand back the next activity the click
 * started, or null. Failure cases switch between serverUnreachable and Backend.start() around the
 * single load they exercise.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.ui30.H5Activity;
import com.brimetia.box.util30.Constants30;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Set by start(); every helper below reads these, so each test calls start() first or sets
	 * home itself.
	 */
	private ContentActivity activity;
	/**
	 * Root view of the HomeFragment that start() finds; it stays null if the "home" fragment holds
	 * no HomeFragment, and tests that rebuild the page look it up again.
	 */
	private View home;

	@Before
	public void setUp() {
		// Runs before every test, so each test begins with a reachable server even after an
		// earlier test called serverUnreachable.
		Backend.start();
	}

	private void start() {
		// setup() runs create, start, resume and visible, so the fragments are attached when it
		// returns.
		activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
		// Called before any view is read, as after every later step that starts a load.
		Backend.settle();
		// The HomeFragment is a child of the fragment tagged "home", not of the activity's own
		// manager, so the search goes one level down; if several matched, the last one's view
		// would be kept.
		for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
			if (f instanceof HomeFragment) {
				home = f.getView();
			}
		}
	}

	/** The requests fail as when the server can't be reached, until Backend.start() again. */
	private static void serverUnreachable() {
		// Sets the JVM's HTTP proxy port property to 1; the property stays set for the rest of the
		// JVM, which is why setUp calls Backend.start() before each test.
		System.setProperty("http.proxyPort", "1");
	}

	private String texts(int id) {
		// Flattens the text of the view with this id inside the home page; the assertions compare
		// it by prefix or substring, with each line ending in a newline.
		return Backend.texts(home.findViewById(id));
	}

	/**
	 * The null view and the position reused as id are passed straight to the list's item-click
	 * listener.
	 */
	private Intent clickRow(int listId, int position) {
		((AdapterView<?>) home.findViewById(listId)).performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own intent, and null means nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent click(int id) {
		home.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Releases a pull as the pull-to-refresh view does: it hands the release to the page's listener. */
	private void pullDown() throws ReflectiveOperationException {
		release();
		// Unlike release(), this waits for the refresh to finish so its result can be checked.
		Backend.settle();
	}

	@SuppressWarnings("unchecked")
	private void release() throws ReflectiveOperationException {
		PullToRefreshBase<ScrollView> content = home.findViewById(R.id.content);
		// Reads the private mOnRefreshListener field of PullToRefreshBase and calls it directly,
		// so no drag gesture has to be simulated; it returns without waiting, which lets a test
		// destroy the page while the refresh is still loading.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ScrollView>) listener.get(content)).onRefresh(content);
	}

	@Test
	public void listsComeFromTheServerAndEachItemOpensItsTarget() {
		start();
		// Advances the main looper's clock by 100 ms so delayed posts up to then run before the
		// height is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(home.findViewById(R.id.content).getHeight() > 0);
		// Each list must show the server's rows in the server's order, so prefixes pin the first
		// rows.
		assertTrue(texts(R.id.today_infromation_listview).startsWith("星辰传说今日公测，百人国战首曝\n阅读:342"));
		assertTrue(texts(R.id.hot_ranking_listview).startsWith(" \n下载\n三国志·群雄\n策略\n\n下载\n萌宠消消乐\n"));
		assertTrue(texts(R.id.newgame_kaice_listview).contains("幻想西游\n内测"));
		assertTrue(texts(R.id.phonegame_kaifu_listview).contains("星辰传说\n双线1服"));
		assertEquals("星辰传说评测：国战之外，还有什么\n", texts(R.id.home_waiping_tv));

		// Positions count from 0, so position 1 is each list's second row; assertOpens checks the
		// target class and the named extra of the intent.
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "102", clickRow(R.id.today_infromation_listview, 1));
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "104", clickRow(R.id.newgame_zixun_listview, 1));
		Backend.assertOpens(VedioActivity.class, "video_id", "8", clickRow(R.id.hot_video_gridview, 1));
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11157", clickRow(R.id.hot_ranking_listview, 0));
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11155", clickRow(R.id.newgame_kaice_listview, 0));
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "101", click(R.id.home_ceping_rl));
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "201", click(R.id.home_waiping_rl));

		// the banner's pages: game, news, gift, video and H5 page, in the server's order
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.vp_nav_img)).getChildAt(0);
		// instantiateItem builds each banner page without swiping, so the five pages are clicked
		// in turn and opened[i] holds what the server's i-th entry started.
		Intent[] opened = new Intent[5];
		for (int i = 0; i < 5; i++) {
			((View) banner.getAdapter().instantiateItem(banner, i)).performClick();
			opened[i] = shadowOf(activity).getNextStartedActivity();
		}
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11153", opened[0]);
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "102", opened[1]);
		Backend.assertOpens(GamegiftDetailActivity.class, "giftId", "88", opened[2]);
		Backend.assertOpens(VedioActivity.class, "video_id", "7", opened[3]);
		Backend.assertOpens(H5Activity.class, "h5_url", "http://www.portal.example/h5/game", opened[4]);
		// Besides its address, the H5 page also carries a title extra.
		assertEquals("萌宠跳一跳", opened[4].getStringExtra("title"));

		// The gift intent from the banner is reused twice: first to check that the detail screen
		// loads the gift, then to show the failure toast when the same screen is built with the
		// server unreachable.
		GamegiftDetailActivity gift = Robolectric.buildActivity(GamegiftDetailActivity.class, opened[2]).setup().get();
		Backend.settle();
		assertTrue(Backend.texts(gift.getWindow().getDecorView()).contains("星辰传说新手礼包"));
		serverUnreachable();
		Robolectric.buildActivity(GamegiftDetailActivity.class, opened[2]).setup();
		Backend.settle();
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridAndMoreLinksOpenTheirLists() {
		start();
		// Cells 0 to 3 of home_gridview open, in order: the new-game list with int extra type 19,
		// the openings list with flag "kaifu", the gift screen and the collections screen.
		Intent[] grid = new Intent[4];
		for (int i = 0; i < 4; i++) {
			grid[i] = clickRow(R.id.home_gridview, i);
		}
		assertEquals(NewgameActivity.class.getName(), grid[0].getComponent().getClassName());
		assertEquals(19, grid[0].getIntExtra("type", 0));
		Backend.assertOpens(KaifuKaiceActivity.class, "flag", "kaifu", grid[1]);
		assertEquals(HomeGiftActivity.class.getName(), grid[2].getComponent().getClassName());
		assertEquals(JustplaygamesActivity.class.getName(), grid[3].getComponent().getClassName());

		Backend.assertOpens(KaifuKaiceActivity.class, "flag", "kaice", click(R.id.kaice_more));
		Backend.assertOpens(KaifuKaiceActivity.class, "flag", "kaifu", click(R.id.kaifu_more));
		Intent news = click(R.id.new_game_more);
		// news_url carries the Constants30 address that the list screen loads from, and
		// new_game_more also passes the title the list shows.
		Backend.assertOpens(NewsListActivity.class, "news_url", Constants30.URL_HOME_NEWGAME_MORE, news);
		assertEquals("新游戏资讯", news.getStringExtra("tv_game_name"));
		Backend.assertOpens(NewsListActivity.class, "news_url", Constants30.URL_HOME_HEAD_MORE, click(R.id.today_more));
	}

	@Test
	public void withoutNetworkAnItemOpensNothing() {
		start();
		// Clearing the active network after the page has loaded makes both clicks start nothing
		// and show the network error toast instead.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(clickRow(R.id.hot_ranking_listview, 0));
		assertNull(click(R.id.kaice_more));
		assertEquals("网络连接错误，请检检查当前网络状态！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageShownAgainLoadsItsListsAndALeftScreenTakesNoLateResult() throws ReflectiveOperationException {
		start();
		// get(0) takes the first child of the "home" fragment as the home page; detaching and
		// attaching it rebuilds its view, so home is looked up again afterwards.
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments().get(0);
		page.getFragmentManager().beginTransaction().detach(page).commitNow();
		page.getFragmentManager().beginTransaction().attach(page).commitNow();
		Backend.settle();
		home = page.getView();
		assertTrue(texts(R.id.hot_ranking_listview).contains("三国志·群雄"));

		// the user leaves while a refresh is loading
		ActivityController<ContentActivity> left = Robolectric.buildActivity(ContentActivity.class).setup();
		Backend.settle();
		home = left.get().getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager()
				.getFragments().get(0).getView();
		// release() does not settle, so the activity is destroyed before the refresh returns; the
		// settle afterwards delivers the late result, and the old content view must still be
		// VISIBLE.
		release();
		left.pause().stop().destroy();
		Backend.settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
	}

	@Test
	public void theHomePageGoesWithItsHost() {
		start();
		// Removing the "home" fragment must leave no HomeFragment among the activity's top-level
		// fragments.
		activity.getSupportFragmentManager().beginTransaction()
				.remove(activity.getSupportFragmentManager().findFragmentByTag("home")).commitNow();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			assertFalse(f.toString(), f instanceof HomeFragment);
		}
	}

	@Test
	public void failedLoadOffersRetryAndPullToRefreshKeepsTheShownLists() throws ReflectiveOperationException {
		// The first load fails, so the toast shows and the content view is GONE, leaving
		// net_error_tv as the way to retry.
		serverUnreachable();
		start();
		assertEquals("网络连接失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.content).getVisibility());
		// The server is reachable again before the retry is clicked, so the retry loads the lists
		// and shows the content.
		Backend.start();
		click(R.id.net_error_tv);
		Backend.settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
		assertTrue(texts(R.id.hot_ranking_listview).contains("三国志·群雄"));

		// A failed pull-to-refresh shows net_error_tv but keeps the lists already shown; a
		// successful one hides it as INVISIBLE, not GONE.
		serverUnreachable();
		pullDown();
		assertEquals(View.VISIBLE, home.findViewById(R.id.net_error_tv).getVisibility());
		assertTrue(texts(R.id.hot_ranking_listview).contains("三国志·群雄"));
		Backend.start();
		pullDown();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.net_error_tv).getVisibility());
	}
}
