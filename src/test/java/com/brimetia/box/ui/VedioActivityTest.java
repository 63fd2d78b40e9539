/*
 * Drives VedioActivity under Robolectric against the test backend. Each test builds the screen
 * from an intent that carries a video id, lets Backend.settle run, then reads what the screen
 * shows. The first test follows a click into VideoPlayActivity and a row click into another
 * VedioActivity. Those intents are only recorded, so the test builds the player itself. The second
 * test checks that an id the server does not know ends in a toast and a closed screen.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VedioActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Opened as the home page, the discovery tab and the game detail open it: the video's id in "video_id". */
	private VedioActivity open(String id) {
		// The id goes in as a String extra, and the recommended-row check below expects the next
		// screen's id in the same form.
		Intent intent = new Intent(app, VedioActivity.class).putExtra("video_id", id);
		// setup() takes the activity through create, start, resume and visible, so its first
		// request has been issued when this returns.
		VedioActivity activity = Robolectric.buildActivity(VedioActivity.class, intent).setup().get();
		Backend.settle();
		return activity;
	}

	@Test
	public void aVideoShowsTheServersDetailPlaysAndOpensARecommendedOne() {
		VedioActivity activity = open("9");
		String shown = Backend.texts(activity.getWindow().getDecorView());
		// (?s) lets .* cross line breaks, so the block may sit anywhere in the text. It requires
		// the title, then the author with two spaces and a yyyy-MM-dd date, then the description,
		// each ending in a line break.
		assertTrue(shown, shown.matches("(?s).*三国志·群雄新手教学\n三国志官方  \\d{4}-\\d\\d-\\d\\d\n从零开始玩转三国。\n.*"));
		ListView others = (ListView) activity.findViewById(R.id.recommend_video_listview);
		// Each recommended row must read title, a play count and an MM-dd date. The list must
		// start with 星辰传说公测宣传片 and end with 星辰传说国战实录.
		assertTrue(Backend.rows(others).matches("(?s)星辰传说公测宣传片\n\\d+\n\\d\\d-\\d\\d\n暗影格斗高手连招集锦\n.*星辰传说国战实录\n\\d+\n\\d\\d-\\d\\d\n"));

		activity.findViewById(R.id.video_pic).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		// The webview id names a container, and the WebView is its first child, so a changed
		// layout breaks this cast.
		WebView page = (WebView) ((ViewGroup) player.findViewById(R.id.webview)).getChildAt(0);
		assertEquals("http://www.videobox.example/video/play?id=9", shadowOf(page).getLastLoadedUrl());

		// Position 1 is the second row, 暗影格斗高手连招集锦 in the text checked above, and its intent must
		// carry id "8".
		others.performItemClick(others.getChildAt(1), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VedioActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8", next.getStringExtra("video_id"));
		// Opening the other video must also finish this detail screen, not stack a second one on
		// it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aVideoTheServerDoesNotKnowSaysTheRequestFailedAndCloses() {
		VedioActivity activity = open("999");
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
