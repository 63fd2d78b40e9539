/*
 * Tests password recovery: the phone number gets an SMS code, the right code opens the reset
 * screen, a matching new password is set, and the login popup then accepts only the new password.
 * setUp clears UserInfoService's static login so no user carries over from another test. type only
 * fills a field while click also settles, so results are read after clicks.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserForgetActivityTest {

	private UserForgetActivity forget;

	@Before
	public void setUp() {
		Backend.start();
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		forget = Robolectric.buildActivity(UserForgetActivity.class).setup().get();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		Backend.settle();
	}

	private static View page(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void smsCheckedThenTheNewPasswordLogsIn() {
		type(page(forget), R.id.et_phone_tell, "13800000003");
		click(page(forget), R.id.tv_send_code);
		String code = Backend.lastSmsCode("13800000003");
		// Picks a code that cannot be the one sent: if the real code is 000000 the test types
		// 111111, otherwise 000000.
		type(page(forget), R.id.ed_identifying_code, code.equals("000000") ? "111111" : "000000");
		click(page(forget), R.id.tv_sure_two);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		type(page(forget), R.id.ed_identifying_code, code);
		click(page(forget), R.id.tv_sure_two);
		// The right code finishes the recovery screen and passes the phone number on to the reset
		// screen.
		assertTrue(forget.isFinishing());
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals("13800000003", next.getStringExtra("phonenumber"));

		RetrievePwdActivity reset = Robolectric.buildActivity(RetrievePwdActivity.class, next).setup().get();
		type(page(reset), R.id.et_new_pwd, "newpass33");
		// The confirm field is one character short of the new password, so the mismatch toast
		// comes first.
		type(page(reset), R.id.ed_identifying_code_two, "newpass3");
		click(page(reset), R.id.tv_sure_two);
		assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(page(reset), R.id.ed_identifying_code_two, "newpass33");
		click(page(reset), R.id.tv_sure_two);
		// The success dialog's button opens the login popup, which is taken as the application's
		// latest popup window.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_gotologin);

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		type(popup.getContentView(), R.id.et_username, "wangwu03");
		type(popup.getContentView(), R.id.et_pwd, "111111");
		click(popup.getContentView(), R.id.btn_login);
		// The account's old password is refused after the reset; the new one logs in and closes
		// the reset screen.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(popup.getContentView(), R.id.et_pwd, "newpass33");
		click(popup.getContentView(), R.id.btn_login);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
	}

	@Test
	public void emptyOrUnknownNumberGetsNoCode() {
		click(page(forget), R.id.tv_send_code);
		assertEquals("电话/邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(page(forget), R.id.et_phone_tell, "13800000099");
		click(page(forget), R.id.tv_send_code);
		// An unregistered number gets its own toast, and confirming a code for it repeats that
		// toast without opening the reset screen.
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		type(page(forget), R.id.ed_identifying_code, "123456");
		click(page(forget), R.id.tv_sure_two);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(forget).getNextStartedActivity());
	}
}
