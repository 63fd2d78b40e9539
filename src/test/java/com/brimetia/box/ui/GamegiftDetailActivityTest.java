/*
 * Opens GamegiftDetailActivity by the "giftId" extra and claims codes from the server as different
 * users. A claim shows a code dialog and turns the button to claimed. A repeat claim or an empty
 * gift gets an alert whose message claim returns. An empty gift offers tao, which shows an already
 * handed-out code with its view count and can switch to another. Each test starts signed out, so a
 * guest gets the login toast, and an unknown gift gets the failure toast.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamegiftDetailActivityTest {

	/**
	 * The application context, used for the Intents and the clipboard.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
		Backend.signOut();
	}

	/** Opened as DiscoveryFragment and HomeGiftFragment open it: the gift's id in "giftId". */
	private GamegiftDetailActivity open(String giftId) {
		Intent intent = new Intent(app, GamegiftDetailActivity.class).putExtra("giftId", giftId);
		GamegiftDetailActivity activity = Robolectric.buildActivity(GamegiftDetailActivity.class, intent).setup().get();
		Backend.settle();
		return activity;
	}

	private static TextView text(GamegiftDetailActivity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static String claim(GamegiftDetailActivity activity) {
		activity.findViewById(R.id.tv_get).performClick();
		Backend.settle();
		// Only for answers that come as an AlertDialog; a successful claim shows a custom dialog,
		// which is read through its views instead.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void claimShowsTheServersCodeThenItsAnswerForASecondClaimAndWhenNoneAreLeft() {
		Backend.signIn("10086", "player01", "123456");
		GamegiftDetailActivity first = open("100");
		// Three screens of gift 100 are opened before any claim, so second and other still show it
		// unclaimed when their buttons are tapped.
		GamegiftDetailActivity second = open("100");
		GamegiftDetailActivity other = open("100");
		String shown = Backend.texts(first.getWindow().getDecorView());
		assertTrue(shown, shown.contains("水果大作战限量礼包") && shown.contains("100%") && shown.contains("体力x20，彩虹果x3"));

		first.findViewById(R.id.tv_get).performClick();
		Backend.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("SGDZ-0001", ((TextView) dialog.findViewById(R.id.tv_code2)).getText().toString());
		assertEquals("已领取", text(first, R.id.tv_get).getText().toString());
		// The share left falls from 100% to 0% after this one claim.
		assertEquals("0%", text(first, R.id.tv_count).getText().toString());
		dialog.findViewById(R.id.tv_copy2).performClick();
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("SGDZ-0001", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已成功复制，可进行黏贴。", ShadowToast.getTextOfLatestToast());

		assertEquals("您已经领取过该礼包", claim(second));
		// The refusal also switches the stale screen's button to claimed.
		assertEquals("已领取", text(second, R.id.tv_get).getText().toString());

		Backend.signIn("10087", "gamer02", "654321");
		// A different user, on a screen opened at 100%, learns only from the server that none are
		// left, and the button becomes tao.
		assertEquals("礼包已领完，去淘号试试吧", claim(other));
		assertEquals("淘 号", text(other, R.id.tv_get).getText().toString());
	}

	@Test
	public void taoWhenNoneAreLeftShowsAHandedOutCodeAndSwitchingFetchesAnother() {
		Backend.signIn("10087", "gamer02", "654321");
		GamegiftDetailActivity activity = open("89");
		assertEquals("淘 号", text(activity, R.id.tv_get).getText().toString());
		assertEquals("0%", text(activity, R.id.tv_count).getText().toString());

		activity.findViewById(R.id.tv_get).performClick();
		Backend.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = ((TextView) dialog.findViewById(R.id.tv_code1)).getText().toString();
		// The tao code is one of three, so the pattern allows each of them; the switch below must
		// land on a different one.
		assertTrue(code, code.matches("XCCS-B00[123]"));
		assertTrue(((TextView) dialog.findViewById(R.id.tv_tao)).getText().toString().matches("该卡号已被查看\\d+次"));

		dialog.findViewById(R.id.tv_switch1).performClick();
		Backend.settle();
		String next = ((TextView) dialog.findViewById(R.id.tv_code1)).getText().toString();
		assertTrue(next, next.matches("XCCS-B00[123]"));
		assertNotEquals(code, next);
	}

	@Test
	public void aGuestIsAskedToLogInAndAnUnknownGiftFails() {
		GamegiftDetailActivity activity = open("90");
		activity.findViewById(R.id.tv_get).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A guest's tap leaves the button on its claim label.
		assertEquals("领 取", text(activity, R.id.tv_get).getText().toString());

		open("777");
		assertEquals("数据请求失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}
}
