/*
 * Tests binding a mobile number that an H5 page starts through its JavaScript bridge. The test
 * logs in through the popup, opens H5Activity, calls bindMobile() on the "AndroidFunction"
 * interface and then drives the dialog this opens. That dialog's views are kept in the dialog
 * field, so openFromH5Page must run before any send. Each send fills both fields, clicks and
 * waits, and the test then checks the latest toast.
 */
package com.brimetia.box.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.ui.ContentActivity;
import com.brimetia.box.ui30.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

	/**
	 * Decor view of the latest bind dialog; openFromH5Page sets it and send reads it.
	 */
	private View dialog;

	@Before
	public void setUp() {
		Backend.start();
		// The login state is static, so it is cleared here to keep one test's login out of the
		// next test.
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/** Opens the H5 game page as the discovery tab does and lets the page call bindMobile(). */
	private Dialog openFromH5Page() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
				.putExtra("h5_url", "http://www.portal.example/h5/game").putExtra("title", "萌宠跳一跳");
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
		// The WebView is the first child of the R.id.webview container, not the container itself.
		WebView web = (WebView) ((ViewGroup) h5.findViewById(R.id.webview)).getChildAt(0);
		// The loaded address carries the logged-in username, so this only holds after the test's
		// login as sunqi05.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("?username=sunqi05&"));
		((MyJavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction")).bindMobile();
		// Runs what bindMobile() posted to the main thread, so the dialog exists before it is
		// looked up.
		ShadowLooper.idleMainLooper();
		Dialog shown = ShadowDialog.getLatestDialog();
		dialog = shown.getWindow().getDecorView();
		return shown;
	}

	private void send(int button, String phone, String code) {
		((EditText) dialog.findViewById(R.id.reg_phone)).setText(phone);
		((EditText) dialog.findViewById(R.id.reg_code)).setText(code);
		dialog.findViewById(button).performClick();
		// Every click is followed by a settle, so the toast checked next comes from the server's
		// answer where a request was made.
		Backend.settle();
	}

	@Test
	public void bindsTheNumberWhoseSmsCodeIsGiven() {
		ShowLoginPopupwindowTest.login(Robolectric.buildActivity(ContentActivity.class).setup().get(), "sunqi05", "333333");
		Dialog shown = openFromH5Page();
		// A five-digit number fails the format check, so the format toast comes back for it.
		send(R.id.reg_getcode, "12345", "");
		assertEquals("格式不正确！", ShadowToast.getTextOfLatestToast());
		send(R.id.reg_getcode, "13900000031", "");
		// Reads the code the server made for the number, as the user would get it by SMS.
		String code = Backend.lastSmsCode("13900000031");
		send(R.id.reg_submit, "13900000031", "");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Sends a code certain to differ from the real one: "111111" if the real code is "000000",
		// otherwise "000000".
		send(R.id.reg_submit, "13900000031", code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		send(R.id.reg_submit, "13900000031", code);
		assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
		// A successful bind closes the dialog.
		assertFalse(shown.isShowing());

		// A second dialog for the same number: the server now refuses to send a code, since the
		// number is already bound.
		openFromH5Page();
		send(R.id.reg_getcode, "13900000031", "");
		assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());
	}
}
