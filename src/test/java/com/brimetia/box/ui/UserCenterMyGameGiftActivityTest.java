/*
 * Tests the user centre's gift entry: a signed-in user reaches the list of claimed gifts and
 * copies a code, while a guest is stopped with a login toast. setUp signs out so the guest test
 * starts without a user.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.util.GetDataImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterMyGameGiftActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
		Backend.signOut();
	}

	@Test
	public void listsTheClaimedGiftsFromTheServerAndCopiesACode() {
		Backend.signIn("10086", "player01", "123456");
		// The gift is requested through GetDataImpl for the signed-in user's id before any screen
		// opens; the list read below is expected to hold it.
		GetDataImpl.getInstance(app).getGiftCodeLing(UserInfoService.userinfo.getId(), "99");
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.rl_mygift).performClick();
		Intent next = shadowOf(center).getNextStartedActivity();
		UserCenterMyGameGiftActivity activity = Robolectric.buildActivity(UserCenterMyGameGiftActivity.class, next).setup().get();
		Backend.settle();

		ListView list = (ListView) activity.findViewById(R.id.lv_gift_list);
		View row = null;
		// The loop keeps the last row whose texts start with the gift's name, so the row's
		// position in the list does not matter.
		for (int i = 0; i < list.getChildCount(); i++) {
			row = Backend.texts(list.getChildAt(i)).startsWith("机甲突击首测礼包\n") ? list.getChildAt(i) : row;
		}
		String shown = Backend.texts(row);
		// The row must read name, a code such as JJTJ-0003, a start date, the separator, an end
		// date and the copy button, in that order.
		assertTrue(shown, shown.matches("机甲突击首测礼包\nJJTJ-000\\d\n\\d{4}-\\d\\d-\\d\\d\n 至 \n\\d{4}-\\d\\d-\\d\\d\n复制\n"));
		row.findViewById(R.id.btn_copy).performClick();
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The second line of the row's texts is the code, which must now be the clipboard's first
		// item.
		assertEquals(shown.split("\n")[1], cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功！请粘贴到指定地方", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGuestIsAskedToLogInFirst() {
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.rl_mygift).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(center).getNextStartedActivity());
	}
}
