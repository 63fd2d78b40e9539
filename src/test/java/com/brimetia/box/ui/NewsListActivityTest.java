/*
 * Checks NewsListActivity as other screens open it, with a list URL and a title extra. Each URL
 * shows its own title and first article, and reaching the end of the list loads one more page. A
 * further scroll reports that the last entry was reached. Rows open NewsDetailsActivity with their
 * news id, and when no network is active a toast reports that instead. open builds the activity
 * from the two extras and lets Backend settle.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.util30.Constants30;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Opened with the extras HomeFragment, NewgameActivity and DiscoveryFragment put. */
	private NewsListActivity open(String url, String title) {
		Intent intent = new Intent(app, NewsListActivity.class).putExtra("news_url", url).putExtra("tv_game_name", title);
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		Backend.settle();
		return activity;
	}

	@Test
	public void eachListItIsOpenedWithShowsItsTitleAndThatListsArticles() {
		// Each entry holds the list URL, the title passed in, and the first article expected on
		// that list.
		String[][] lists = { { Constants30.URL_HOME_HEAD_MORE, "今日头条", "星辰传说今日公测，百人国战首曝" },
				{ Constants30.URL_HOME_NEWGAME_MORE, "新游戏资讯", "幻想西游开启内测，回合制经典回归" },
				{ Constants30.URL_GAME_head_MORE, "新游戏前线", "幻想西游开启内测，回合制经典回归" },
				{ Constants30.URL_NEWGAME_PINGCE_MORE, "新游评测", "星辰传说评测：国战之外，还有什么" },
				{ Constants30.URL_PINGCE, "新游测评", "星辰传说评测：国战之外，还有什么" },
				{ Constants30.URL_WAIPING, "搞笑歪评", "幻想西游评测：熟悉的回合制味道" } };
		for (String[] list : lists) {
			String shown = Backend.texts(open(list[0], list[1]).getWindow().getDecorView());
			// (?s) lets the final .* span the remaining lines after the title, search label, first
			// article, date and read count.
			assertTrue(shown, shown.matches("(?s)" + list[1] + "\n搜索\n" + list[2] + "\n\\d{4}-\\d\\d-\\d\\d\n阅读：\\d+\n.*"));
		}
	}

	@Test
	public void theEndOfTheListLoadsTheNextPageOnceThenSaysItWasTheLast() throws Exception {
		NewsListActivity activity = open(Constants30.URL_WAIPING, "搞笑歪评");
		ListView list = (ListView) activity.findViewById(R.id.newslist_listview);
		assertEquals(8 + 1, list.getCount()); // a page of eight and the loading footer
		// Cleared so the page load triggered next can be shown to raise no toast.
		ShadowToast.reset();
		Backend.scrollToEnd(list);
		// The second page adds one article, making nine articles plus the footer.
		assertEquals(9 + 1, list.getCount());
		assertTrue(Backend.rows(list).contains("搞笑歪评：极速狂飙里的“人生弯道”"));
		assertEquals(0, ShadowToast.shownToastCount());
		Backend.scrollToEnd(list);
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());
		// After the last-page toast the footer is removed, leaving exactly the nine articles.
		assertEquals(9, list.getCount());
	}

	@Test
	public void anArticleOpensItsDetailAndWithoutNetworkItSaysSo() {
		NewsListActivity activity = open(Constants30.URL_PINGCE, "新游测评");
		ListView list = (ListView) activity.findViewById(R.id.newslist_listview);
		// The second row opens its article with news id "202".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202", next.getStringExtra("newsid"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, tapping a row shows the connection-error toast instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("网络连接错误，请检检查当前网络状态！", ShadowToast.getTextOfLatestToast());
	}
}
