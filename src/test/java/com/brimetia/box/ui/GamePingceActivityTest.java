/*
 * Loads the review list from the server in pages. The first page shows eight articles with the
 * loading footer, scrolling to the end adds the next page, and scrolling again brings the
 * last-data toast. The first row opens NewsDetailsActivity with its news id.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.myui.NewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePingceActivityTest {

	@Test
	public void listsTheServersArticlesPageByPageAndOpensOne() throws Exception {
		Backend.start();
		GamePingceActivity activity = Robolectric.buildActivity(GamePingceActivity.class).setup().get();
		Backend.settle();
		ListView list = (ListView) activity.findViewById(R.id.pingCe_listview);
		String shown = Backend.texts(list);
		// With (?s), the dot also crosses lines, so any rows after the first title, read count and
		// date line are allowed.
		assertTrue(shown, shown.matches("(?s)星辰传说评测：国战之外，还有什么\n阅读:\\d+   \\d{4}-\\d\\d-\\d\\d\n.*"));
		assertEquals(8 + 1, list.getCount()); // a page of eight and the loading footer

		Backend.scrollToEnd(list);
		assertTrue(Backend.rows(list).contains("剑影江湖评测：轻功系统的乐趣"));
		Backend.scrollToEnd(list);
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());
		assertEquals(9, list.getCount());

		// Position 0 is the first article, which the server gives id 201.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("newsid"));
	}
}
