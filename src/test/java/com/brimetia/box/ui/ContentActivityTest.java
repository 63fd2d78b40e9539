/*
 * Drives the main screen against the test backend. The home tab shows the server's headline once
 * Backend.settle has run. Checking the rank button swaps the visible fragment from "home" to
 * "community", and the search icon starts SearchActivity. Two back presses in a row leave for the
 * launcher.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void startShowsHomeFromServerAndSwitchesTabs() {
		ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		String shown = Backend.texts(activity.getWindow().getDecorView());
		assertTrue(shown, shown.contains("星辰传说今日公测"));

		((RadioButton) activity.findViewById(R.id.rb_rank)).setChecked(true);
		Backend.settle();
		// The fragments are looked up by tag. After the switch, the community one is visible and
		// home is hidden, not just covered.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("community").isVisible());
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());

		activity.findViewById(R.id.iv_search).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondBackWithinTwoSecondsLeavesForTheLauncher() {
		ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent first = shadowOf(activity).getNextStartedActivity();
		// The first press may start nothing or some other screen. Only the second, sent at once
		// and so well inside two seconds, must carry the home category.
		assertTrue(first == null || !first.hasCategory(Intent.CATEGORY_HOME));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
