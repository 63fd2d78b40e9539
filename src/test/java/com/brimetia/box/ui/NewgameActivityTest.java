/*
 * Checks NewgameActivity started as the home page's new-game cell starts it. Its five lists fill
 * from server data in order, and row and banner clicks open the matching detail screens. The
 * "more" links open list screens with the right extras, and a failed request hides the scroll view
 * behind a toast. start builds the activity and lets Backend settle. texts reads a view's text,
 * while clickRow and click each return the single next started intent.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
public class NewgameActivityTest {

	private NewgameActivity activity;

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Started as the home page's 新游 cell starts it. */
	private void start() {
		// The type 19 and typename extras select the new-game content this screen loads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewgameActivity.class)
				.putExtra("type", 19).putExtra("typename", "新游").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity = Robolectric.buildActivity(NewgameActivity.class, intent).setup().get();
		Backend.settle();
	}

	private String texts(int id) {
		return Backend.texts(activity.findViewById(id));
	}

	private Intent clickRow(int listId, int position) {
		((AdapterView<?>) activity.findViewById(listId)).performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent click(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void newGamesListsComeFromTheServerAndOpenTheirTargets() {
		start();
		// The hot grid's text begins with the first game's name, category and size, its download
		// label, then the next game.
		assertTrue(texts(R.id.newgame_hot_recommend_gridview).startsWith("幻想西游\n角色扮演|256M\n下载\n王城守卫\n"));
		String ranking = texts(R.id.newgame_ranking_listview);
		assertTrue(ranking, ranking.indexOf("萌宠消消乐") < ranking.indexOf("星辰传说")
				&& ranking.indexOf("星辰传说") < ranking.indexOf("机甲突击"));
		assertTrue(texts(R.id.newgame_table_listview).contains("幻想西游"));
		assertTrue(texts(R.id.newgame_infromation_listview).startsWith("幻想西游开启内测，回合制经典回归\n阅读:210"));
		assertTrue(texts(R.id.newgame_evaluation_gridview).contains("幻想西游评测：熟悉的回合制味道"));

		// Each click's intent is checked for its target class and the id extra that target reads.
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11158", clickRow(R.id.newgame_hot_recommend_gridview, 1));
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11161", clickRow(R.id.newgame_ranking_listview, 0));
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11155", clickRow(R.id.newgame_table_listview, 0));
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "104", clickRow(R.id.newgame_infromation_listview, 1));
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "202", clickRow(R.id.newgame_evaluation_gridview, 1));

		// The banner container's first child is the ViewPager; instantiateItem builds pages 0 to 2
		// so each can be clicked directly.
		ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.newgame_headview_one_cb)).getChildAt(0);
		Intent[] opened = new Intent[3];
		for (int i = 0; i < 3; i++) {
			((View) banner.getAdapter().instantiateItem(banner, i)).performClick();
			opened[i] = shadowOf(activity).getNextStartedActivity();
		}
		Backend.assertOpens(GamedetailsActivity.class, "gamedetail_gameid", "11155", opened[0]);
		Backend.assertOpens(NewsDetailsActivity.class, "newsid", "201", opened[1]);
		// The three banner pages open a game detail, a news article and a video respectively.
		Backend.assertOpens(VedioActivity.class, "video_id", "8", opened[2]);
	}

	@Test
	public void moreLinksOpenTheirLists() {
		start();
		// The kaice more link opens KaifuKaiceActivity with the "kaice" flag.
		Backend.assertOpens(KaifuKaiceActivity.class, "flag", "kaice", click(R.id.newgame_kaice_more));
		assertEquals(GamelibraryActivity.class.getName(), click(R.id.newgame_recommend_more).getComponent().getClassName());
		Intent news = click(R.id.newgame_zixun_more);
		Backend.assertOpens(NewsListActivity.class, "news_url", Constants30.URL_GAME_head_MORE, news);
		// Both news "more" links reuse NewsListActivity, told apart by the URL and the title
		// extra.
		assertEquals("新游戏前线", news.getStringExtra("tv_game_name"));
		Intent pingce = click(R.id.newgame_ceping_more);
		Backend.assertOpens(NewsListActivity.class, "news_url", Constants30.URL_NEWGAME_PINGCE_MORE, pingce);
		assertEquals("新游评测", pingce.getStringExtra("tv_game_name"));
	}

	@Test
	public void failedRequestHidesTheListsWithAToast() {
		// The screen's request is expected to fail once this property is set, as the toast below
		// shows.
		System.setProperty("http.proxyPort", "1");
		start();
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.newgame_scrollview).getVisibility());
	}
}
