/*
 * Tests the collection screens against the Backend server. JustplaygamesActivity lists
 * collections, and a row starts JustListDetailActivity with the collection's id as a string extra.
 * That screen loads the collection's name, description and games, and each game row opens its
 * detail. An id the server does not know ends in the failure toast and an empty list.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class JustplaygamesActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void aCollectionOpensWithItsGames() {
		JustplaygamesActivity lists = Robolectric.buildActivity(JustplaygamesActivity.class).setup().get();
		Backend.settle();
		String shown = Backend.texts(lists.findViewById(R.id.lv_justpalygames));
		assertTrue(shown, shown.startsWith("国庆假期必玩\n七天长假，这几款大作陪你过。\n经典角色扮演"));

		((ListView) lists.findViewById(R.id.lv_justpalygames)).performItemClick(null, 1, 1);
		// Position 1, the second collection, carries id "4"; the detail activity is then built
		// from this same intent so it reads that extra.
		Intent open = shadowOf(lists).getNextStartedActivity();
		assertEquals(JustListDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("id"));

		JustListDetailActivity detail = Robolectric.buildActivity(JustListDetailActivity.class, open).setup().get();
		Backend.settle();
		assertEquals("经典角色扮演\n", Backend.texts(detail.findViewById(R.id.tv_game_name)));
		assertEquals("沉浸式剧情，值得一玩再玩。\n", Backend.texts(detail.findViewById(R.id.justplay_dsc)));
		String games = Backend.texts(detail.findViewById(R.id.justplay_detail_listview));
		assertTrue(games, games.contains("剑影江湖") && games.contains("角色扮演 | 内测 | 256M") && games.contains("龙域战纪"));
		((ListView) detail.findViewById(R.id.justplay_detail_listview)).performItemClick(null, 1, 1);
		assertEquals("11155", shadowOf(detail).getNextStartedActivity().getStringExtra("gamedetail_gameid"));
	}

	@Test
	public void anUnknownCollectionGivesTheFailureToast() {
		// Built by hand rather than from a list click, with an id the server has no collection
		// for.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), JustListDetailActivity.class)
				.putExtra("id", "99").putExtra("name", "不存在");
		JustListDetailActivity detail = Robolectric.buildActivity(JustListDetailActivity.class, open).setup().get();
		Backend.settle();
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals("", Backend.texts(detail.findViewById(R.id.justplay_detail_listview)));
	}
}
