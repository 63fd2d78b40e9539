/*
 * Same paging as the review list, for the other article list: eight rows and a footer first, then
 * the next page on scrolling to the end, then the last-data toast. The first row opens
 * NewsDetailsActivity with its id.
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
public class GameWaipingActivityTest {

	@Test
	public void listsTheServersArticlesPageByPageAndOpensOne() throws Exception {
		Backend.start();
		GameWaipingActivity activity = Robolectric.buildActivity(GameWaipingActivity.class).setup().get();
		Backend.settle();
		ListView list = (ListView) activity.findViewById(R.id.waiping_listview);
		String shown = Backend.texts(list);
		// With (?s), the dot also matches newlines, so only the first row's title, read count and
		// date are fixed.
		assertTrue(shown, shown.matches("(?s)幻想西游评测：熟悉的回合制味道\n阅读:\\d+   \\d{4}-\\d\\d-\\d\\d\n.*"));
		assertEquals(8 + 1, list.getCount()); // a page of eight and the loading footer

		Backend.scrollToEnd(list);
		assertTrue(Backend.rows(list).contains("搞笑歪评：极速狂飙里的“人生弯道”"));
		Backend.scrollToEnd(list);
		assertEquals("已经是最后一条数据了...", ShadowToast.getTextOfLatestToast());
		assertEquals(9, list.getCount());

		// The first row is expected to carry news id 202.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202", next.getStringExtra("newsid"));
	}
}
