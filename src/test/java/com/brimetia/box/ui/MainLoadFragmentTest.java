/*
 * Hosts MainloadContentFragment in a bare FragmentActivity and settles the Backend server's
 * response. It then reads the openings table, the MainLoadFragment whose FRAGMENT_MARK argument is
 * 0. Each of the table's three lists, today, coming and past, must hold only the servers of its
 * own day.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainLoadFragment's openings table, as MainloadContentFragment's pager shows it. */
@RunWith(RobolectricTestRunner.class)
public class MainLoadFragmentTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void eachTableShowsTheServersOfItsDay() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment at once, so its pages exist before the settle.
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new MainloadContentFragment()).commitNow();
		Backend.settle();
		// Stays null when no fragment matches, and the lookups below then throw a
		// NullPointerException.
		View table = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainLoadFragment && f.getArguments().getInt(KaifuKaiceActivity.FRAGMENT_MARK) == 0) {
				table = f.getView();
			}
		}
		String today = Backend.texts(table.findViewById(R.id.lv_startting_mainload));
		String coming = Backend.texts(table.findViewById(R.id.lv_start_mainload));
		String past = Backend.texts(table.findViewById(R.id.lv_startted_mainload));
		assertTrue(today, today.contains("星辰传说\n双线1服") && !today.contains("双线5服"));
		// Coming rows show a countdown in hours, checked only by its suffix.
		assertTrue(coming, coming.contains("龙域战纪\n双线5服") && coming.contains("小时后开服"));
		assertFalse(coming.contains("双线1服"));
		assertTrue(past, past.contains("三国志·群雄\n群雄87服"));
	}
}
