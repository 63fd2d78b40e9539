/*
 * Tests the login screen, with UserInfoService's static login cleared before each test so every
 * screen starts logged out.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginAcitivityTest {

	private UserLoginAcitivity screen;

	@Before
	public void setUp() {
		Backend.start();
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		screen = Robolectric.buildActivity(UserLoginAcitivity.class).setup().get();
	}

	private void login(String username, String pwd) {
		((EditText) screen.findViewById(R.id.et_username)).setText(username);
		((EditText) screen.findViewById(R.id.et_pwd)).setText(pwd);
		screen.findViewById(R.id.btn_login).performClick();
		Backend.settle();
	}

	@Test
	public void loginKeepsTheStateTheAppRestoresAtStart() {
		login("player01", "123456");
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		// A successful login returns result code 200 and finishes the screen.
		assertEquals(200, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		// The in-memory login is cleared before the main screen opens, so the followed-zones count
		// on the rank tab can only come from login state the app restores at start.
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		ContentActivity home = Robolectric.buildActivity(ContentActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.rb_rank)).setChecked(true);
		Backend.settle();
		String shown = Backend.texts(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains("已关注专区（2)"));
	}

	@Test
	public void shortNameAndWrongPasswordAreRefused() {
		login("play", "123456");
		// A four-character name breaks the six-to-sixteen rule; a known name with a wrong password
		// is refused too, and the screen stays open and logged out.
		assertEquals("账号只能由6至16位英文或数字组成", ShadowToast.getTextOfLatestToast());
		login("player01", "12345678");
		assertEquals("您的用户名或密码输入错误，请重新输入!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(UserInfoService.isLogin);
	}
}
