/*
 * Tests the change-password screen. The test logs in through the popup and opens the screen from
 * SettingActivity, then submits a wrong old password, a mismatched repeat, and finally a valid
 * change. Success ends the screen and the login. The next ContentActivity then opens the login
 * popup on its own with the new password filled in, and logging in with it checks that the server
 * kept the change. Without a login, settings refuse to open the screen, and a screen built
 * directly reports a timed-out login.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.ShowLoginPopupwindowTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		// The static success flag is reset so that a change made in one test does not carry into
		// the next.
		ChangePasswordActivity.isSuccess = false;
	}

	private static void submit(ChangePasswordActivity screen, String oldpwd, String newpwd, String again) {
		((EditText) screen.findViewById(R.id.et_oldpwd)).setText(oldpwd);
		((EditText) screen.findViewById(R.id.et_newpwd)).setText(newpwd);
		((EditText) screen.findViewById(R.id.et_newpwd2)).setText(again);
		screen.findViewById(R.id.tv_submit).performClick();
		Backend.settle();
	}

	@Test
	public void oldPasswordCheckedThenTheNewOneLogsIn() {
		// zhaoliu04 logs in with its current password 222222.
		ShowLoginPopupwindowTest.login(Robolectric.buildActivity(ContentActivity.class).setup().get(), "zhaoliu04", "222222");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.change_password_rl).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();

		// The three submits run in order against the same screen: wrong old password, then
		// different repeats, then the valid change.
		submit(screen, "999999", "newpwd44", "newpwd44");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		submit(screen, "222222", "newpwd44", "newpwd45");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		submit(screen, "222222", "newpwd44", "newpwd44");
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// A successful change also ends the in-memory login.
		assertFalse(UserInfoService.isLogin);

		// back on the main screen the login popup opens with the new password filled in
		Robolectric.buildActivity(ContentActivity.class).setup();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View form = popup.getContentView();
		assertEquals("newpwd44", ((EditText) form.findViewById(R.id.et_pwd)).getText().toString());
		// Logging in with the prefilled password succeeds only if the server kept the new
		// password.
		form.findViewById(R.id.btn_login).performClick();
		Backend.settle();
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("zhaoliu04", UserInfoService.userinfo.getUsername());
	}

	@Test
	public void changingNeedsALogin() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.change_password_rl).performClick();
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
		// Built directly with nobody logged in, the screen still submits, and the answer is a
		// timed-out login.
		submit(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get(), "222222", "newpwd44", "newpwd44");
		assertEquals("登录已超时，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
