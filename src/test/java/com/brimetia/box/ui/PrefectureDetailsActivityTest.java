/*
 * Opens the prefecture details screen, checks its tab strip and first fragment, then follows the
 * post button into the send screen. The tab check reads the strip's texts joined by newlines, so
 * the four labels must appear in that order.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefectureDetailsActivityTest {

	@Test
	public void showsItsFourTabsAndOpensThePostScreen() {
		PrefectureDetailsActivity activity = Robolectric.buildActivity(PrefectureDetailsActivity.class).setup().get();
		String shown = Backend.texts(activity.findViewById(R.id.prefecture_detail_tab));
		assertTrue(shown, shown.contains("默认\n最新\n精华\n热门"));
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PrefectureDetailDefaultFragment);

		activity.findViewById(R.id.send_prefecture_tv).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendPrefectureActivity.class.getName(), send.getComponent().getClassName());
		// Building the started screen from the captured intent checks that it can be set up with
		// what the details screen passes it.
		Robolectric.buildActivity(SendPrefectureActivity.class, send).setup();
	}
}
