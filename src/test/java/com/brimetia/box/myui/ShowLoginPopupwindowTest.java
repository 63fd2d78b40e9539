/*
 * Tests the login popup that the user icon on ContentActivity opens, and what a successful login
 * leaves behind. The public static login() drives that popup and is reused by the other screens'
 * tests. After a login the stored "config" preferences let a newly built ContentActivity restore
 * the user, and the same icon then opens UserCenterActivity instead of the popup. Logging out in
 * SettingActivity clears the stored flag. Empty fields and short passwords are refused, and so is
 * a password the server rejects, which leaves the popup open.
 */
package com.brimetia.box.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.ui.ContentActivity;
import com.brimetia.box.ui.SettingActivity;
import com.brimetia.box.ui.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowLoginPopupwindowTest {

	@Before
	public void setUp() {
		Backend.start();
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/** Logs in through the popup the activity's user icon opens. */
	public static PopupWindow login(Activity activity, String username, String pwd) {
		activity.findViewById(R.id.iv_setting).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = popup.getContentView();
		((EditText) view.findViewById(R.id.et_username)).setText(username);
		((EditText) view.findViewById(R.id.et_pwd)).setText(pwd);
		view.findViewById(R.id.btn_login).performClick();
		// Waits for the login request and the app's handling of its answer.
		Backend.settle();
		return popup;
	}

	@Test
	public void loginIsKeptRestoredAtStartAndEndedByLogout() {
		ContentActivity home = Robolectric.buildActivity(ContentActivity.class).setup().get();
		PopupWindow popup = login(home, "player01", "123456");
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
		// The app's stored login lives in the "config" preferences.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("isLogin", false));
		// 10086 is player01's id in the server's data.
		assertEquals("10086", prefs.getString("user_id", ""));

		// a new start of the app reads the stored login back
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		home = Robolectric.buildActivity(ContentActivity.class).setup().get();
		assertEquals("player01", UserInfoService.userinfo.getUsername());
		home.findViewById(R.id.iv_setting).performClick();
		Intent center = shadowOf(home).getNextStartedActivity();
		// With the restored login the icon starts the user center rather than the popup.
		assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
		UserCenterActivity user = Robolectric.buildActivity(UserCenterActivity.class, center).setup().get();
		assertTrue(Backend.texts(user.findViewById(R.id.us_center)).contains("player01"));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.exit_rl).performClick();
		// The logout asks for confirmation in a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
		// The default true makes this fail both when the key is missing and when it is still true,
		// so logout must write false.
		assertFalse(prefs.getBoolean("isLogin", true));
		home = Robolectric.buildActivity(ContentActivity.class).setup().get();
		home.findViewById(R.id.iv_setting).performClick();
		// Logged out, the icon starts no screen; it shows the popup instead.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(0.6f, home.getWindow().getAttributes().alpha, 0.01f); // dimmed under the login popup
	}

	@Test
	public void emptyFieldsShortAndWrongPasswordsAreRefused() {
		ContentActivity home = Robolectric.buildActivity(ContentActivity.class).setup().get();
		// An empty user name, an empty password and the five-character password are refused, each
		// with its own toast.
		login(home, "", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		login(home, "player01", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login(home, "player01", "12345");
		assertEquals("密码只能由6至16位16位英文或数字组成", ShadowToast.getTextOfLatestToast());
		// Seven digits pass the length check, so the server has to refuse this password; the popup
		// stays open and nothing is stored.
		PopupWindow popup = login(home, "player01", "1234567");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		assertFalse(UserInfoService.isLogin);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("isLogin", false));
	}
}
