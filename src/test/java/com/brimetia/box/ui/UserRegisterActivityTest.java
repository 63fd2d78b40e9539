/*
 * Tests registration started from the login screen: the agreement page, the name check, the
 * SMS-confirmed second step, logging in from the popup, and handing the new account back to the
 * login screen's fields. setUp clears the static login; click settles after tapping while type
 * only fills an EditText.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		Backend.settle();
	}

	@Test
	public void registerWithTheSmsCodeThenLogInAndHandTheAccountBack() throws IOException {
		UserLoginAcitivity login = Robolectric.buildActivity(UserLoginAcitivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, toRegister).setup().get();
		click(register.getWindow().getDecorView(), R.id.reg_xieyi);
		Intent toAgreement = shadowOf(register).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), toAgreement.getComponent().getClassName());
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, toAgreement).setup().get();
		// The URL the agreement WebView last loaded is fetched through Backend so the terms text
		// can be checked.
		String terms = Backend.page(shadowOf((WebView) agreement.findViewById(R.id.agreement_wv)).getLastLoadedUrl());
		assertTrue(terms, terms.contains("游戏盒子用户协议"));

		type(register, R.id.reg_name, "xinwanjia21");
		type(register, R.id.reg_pwd, "abc123");
		// A free name passes the first step, which starts the next screen with the name and type
		// 0.
		click(register.getWindow().getDecorView(), R.id.reg_btn);
		assertEquals("恭喜，可以注册！", ShadowToast.getTextOfLatestToast());
		Intent toNext = shadowOf(register).getNextStartedActivity();
		assertEquals("xinwanjia21", toNext.getStringExtra("name"));
		assertEquals("0", toNext.getStringExtra("type"));
		// The forward-result flag sends the next screen's result to the login screen that started
		// registration rather than to the register screen.
		assertTrue((toNext.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

		UserRegisterNextActivity next = Robolectric.buildActivity(UserRegisterNextActivity.class, toNext).setup().get();
		View page = next.getWindow().getDecorView();
		type(next, R.id.reg_phone, "13900000021");
		click(page, R.id.reg_getcode);
		String code = Backend.lastSmsCode("13900000021");
		// As in recovery, a code that cannot match is typed first: 111111 if the real code is
		// 000000, otherwise 000000.
		type(next, R.id.reg_code, code.equals("000000") ? "111111" : "000000");
		click(page, R.id.reg_submit);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		type(next, R.id.reg_code, code);
		click(page, R.id.reg_submit);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

		// After registering, the login popup is the application's latest popup window; logging in
		// there finishes the next screen with result code 200.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.et_username)).setText("xinwanjia21");
		((EditText) popup.getContentView().findViewById(R.id.et_pwd)).setText("abc123");
		click(popup.getContentView(), R.id.btn_login);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("xinwanjia21", UserInfoService.userinfo.getUsername());
		assertTrue(next.isFinishing());
		assertEquals(200, shadowOf(next).getResultCode());

		// The result is delivered to the login screen under the intent that opened registration,
		// as forwarding would; its fields must then hold the new name and password.
		shadowOf(login).receiveResult(toRegister, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
		assertEquals("xinwanjia21", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals("abc123", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
	}

	@Test
	public void takenNameEmptyFieldsAndNoAgreementAreRefused() {
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		View page = register.getWindow().getDecorView();
		// Empty fields are refused first, then a taken name; clicking the agreement then leaves it
		// unaccepted, so even a free name is refused.
		click(page, R.id.reg_btn);
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.reg_name, "player01");
		type(register, R.id.reg_pwd, "abc123");
		click(page, R.id.reg_btn);
		assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
		click(page, R.id.reg_agreement);
		type(register, R.id.reg_name, "xinwanjia22");
		click(page, R.id.reg_btn);
		assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
	}
}
