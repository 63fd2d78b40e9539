/*
 * Checks MyGiftActivity for a signed-in user. It claims a gift code through GetDataImpl, then
 * reaches the list from the gift detail's mygift link. It finds the claimed gift's row, checks the
 * code and validity period, and copies the code to the clipboard. setUp starts Backend and signs
 * out, so each test sets its own login. The second test builds a login with Gson that the server
 * does not recognise and expects the request-failure toast.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.util.GetDataImpl;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
		Backend.signOut();
	}

	@Test
	public void listsTheCodeTheUserClaimedAndCopiesIt() {
		Backend.signIn("10087", "gamer02", "654321");
		// Gift "90" is claimed for the signed-in user before the detail screen opens, so the list
		// shown later holds its code.
		GetDataImpl.getInstance(app).getGiftCodeLing(UserInfoService.userinfo.getId(), "90");
		GamegiftDetailActivity detail = Robolectric.buildActivity(GamegiftDetailActivity.class,
				new Intent(app, GamegiftDetailActivity.class).putExtra("giftId", "90")).setup().get();
		Backend.settle();
		detail.findViewById(R.id.mygift_tv).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyGiftActivity.class.getName(), next.getComponent().getClassName());

		// The intent the detail screen started is reused, so MyGiftActivity gets whatever extras
		// the detail put on it.
		MyGiftActivity activity = Robolectric.buildActivity(MyGiftActivity.class, next).setup().get();
		Backend.settle();
		ListView list = (ListView) activity.findViewById(R.id.gift_listview);
		View row = null;
		// Keeps the last child whose text has the gift's name; if none matches, row stays null and
		// reading its code throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			row = Backend.texts(list.getChildAt(i)).contains("剑影江湖侠客礼包") ? list.getChildAt(i) : row;
		}
		String code = ((TextView) row.findViewById(R.id.giftCode_tv)).getText().toString();
		// A claimed code is "JYJH-000" followed by a single digit.
		assertTrue(code, code.matches("JYJH-000\\d"));
		assertTrue(((TextView) row.findViewById(R.id.time_tv)).getText().toString()
				.matches("有效期限：\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
		// Tapping the row's get button puts the displayed code on the clipboard and shows the
		// copied toast.
		row.findViewById(R.id.get_tv).performClick();
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, cm.getText().toString());
		assertEquals("已成功复制，可进行黏贴。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoginTheServerDoesNotKnowGetsTheFailureMessage() {
		UserInfoService.isLogin = true;
		// Gson fills only id and username; every other field of the DataBean keeps its default.
		UserInfoService.userinfo = new Gson().fromJson("{\"id\":\"1\",\"username\":\"nobody\"}", UserLogin.DataBean.class);
		Robolectric.buildActivity(MyGiftActivity.class).setup();
		Backend.settle();
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}
}
