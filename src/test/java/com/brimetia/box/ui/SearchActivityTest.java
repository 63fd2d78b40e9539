/*
 * Tests the search screen against Backend on a larger screen: hot-keyword chips and their cycling,
 * searching by chip or by typed text, behaviour without network, and the search history kept
 * between visits. Each test opens the screen fresh through open(), which settles the first load,
 * and reads what is shown as newline-joined texts through shown().
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A common phone's screen: on the default 320x470 mdpi screen the hot keywords leave no room below. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Opened as the main screen's search icon opens it: no extras. */
	private SearchActivity open() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Backend.settle();
		return activity;
	}

	private static String shown(SearchActivity activity, int id) {
		return Backend.texts(activity.findViewById(id));
	}

	/**
	 * Setting the text is enough to search, as the typed-keyword test shows, and the settle lets
	 * the results arrive before they are read.
	 */
	private static void type(SearchActivity activity, String text) {
		((EditText) activity.findViewById(R.id.et_search)).setText(text);
		Backend.settle();
	}

	@Test
	public void hotKeywordsFromTheServerCycleAndAChipSearchesForItsGames() {
		SearchActivity activity = open();
		// The first set holds ten keywords; one press shows the next set and three presses bring
		// back the first, so the sets wrap around.
		assertEquals("星辰传说\n三国\n消消乐\n赛车\n格斗\n西游\n机甲\n塔防\n江湖\n龙域\n", shown(activity, R.id.flowlayout));
		activity.findViewById(R.id.keyword_change_iv).performClick();
		assertTrue(shown(activity, R.id.flowlayout).startsWith("水果\n策略\n星辰传说\n"));
		activity.findViewById(R.id.keyword_change_iv).performClick();
		activity.findViewById(R.id.keyword_change_iv).performClick();
		assertTrue(shown(activity, R.id.flowlayout).startsWith("星辰传说\n三国\n"));

		((ViewGroup) activity.findViewById(R.id.flowlayout)).getChildAt(1).performClick();
		Backend.settle();
		ListView results = (ListView) activity.findViewById(R.id.lv_search);
		assertEquals("下 载\n三国志·群雄\n策略 | 公测 | 198M\n", Backend.rows(results));
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GamedetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11157", next.getStringExtra("gamedetail_gameid"));
	}

	@Test
	public void anEmptyOrUnknownKeywordFindsNothingAndWithoutNetworkTheKeywordsDoNotChange() {
		SearchActivity activity = open();
		// A screen opened with no extras searches for nothing and shows the nothing-found toast
		// straight away.
		assertEquals("换关键字再试下吧！", ShadowToast.getTextOfLatestToast());
		// A one-character keyword matches games by part of their name; a keyword that matches no
		// game hides the result list and toasts again.
		type(activity, "星");
		assertTrue(shown(activity, R.id.lv_search).contains("星辰传说"));
		type(activity, "星际迷航");
		assertEquals(View.GONE, activity.findViewById(R.id.lv_search).getVisibility());
		assertEquals("换关键字再试下吧！", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The chips are read before the press so a failed change can be shown to leave them as
		// they were.
		String keywords = shown(activity, R.id.flowlayout);
		activity.findViewById(R.id.keyword_change_iv).performClick();
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(keywords, shown(activity, R.id.flowlayout));
	}

	@Test
	public void openedOfflineTheKeywordButtonHasNoKeywordsToChangeOnceTheNetworkReturns() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is saved before it is cleared so it can be restored after the
		// screen opens.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SearchActivity activity = open();
		shadowOf(cm).setActiveNetworkInfo(online);
		activity.findViewById(R.id.keyword_change_iv).performClick();
		// The keywords were never loaded while offline, so once the network returns the change
		// button has nothing to show and the chips stay empty.
		assertEquals("", shown(activity, R.id.flowlayout));
	}

	@Test
	public void searchedWordsAreKeptAsHistoryAcrossVisitsUntilDeleted() {
		SearchActivity activity = open();
		// Each word is typed and then searched with the icon, which is what puts it in the
		// history.
		for (String word : new String[] { "剑影", "赛车" }) {
			type(activity, word);
			activity.findViewById(R.id.iv_search).performClick();
			Backend.settle();
		}
		// Clearing the box brings back the history list, newest word first.
		type(activity, "");
		assertEquals("赛车\n剑影\n", shown(activity, R.id.lv_history));

		// A second instance shows the same history, so it outlives the screen; deleting the first
		// row removes the newest word, and a third fresh screen shows the deletion was kept.
		SearchActivity again = open();
		ListView history = (ListView) again.findViewById(R.id.lv_history);
		assertEquals("赛车\n剑影\n", Backend.texts(history));
		history.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		Backend.settle();
		assertEquals("剑影\n", Backend.texts(history));
		assertEquals("剑影\n", shown(open(), R.id.lv_history));
	}
}
