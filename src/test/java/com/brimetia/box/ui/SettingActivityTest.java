/*
 * Tests the settings screen for the user signed in by setUp: switches that are stored and read
 * back by a new instance, push being stopped and resumed through JPush, cache clearing behind a
 * confirm dialog, the actions that need a login, and the about page. A fresh SettingActivity is
 * built wherever stored state must be read back, since the checks are made on what a newly set up
 * screen shows.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util30.Constants30;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
		Backend.signIn("10086", "player01", "123456");
	}

	@Test
	public void switchesAreKeptAndPushStopsAndResumes() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Turning push off toasts a warning and stops JPush at once.
		settings.findViewById(R.id.push_sb).performClick();
		assertEquals("已关闭消息通知，您将无法接收到最新的通知", ShadowToast.getTextOfLatestToast());
		assertTrue(JPushInterface.isPushStopped(app));
		settings.findViewById(R.id.auto_update_sb).performClick();

		// A new instance shows what was stored: push and auto update off, and mobile-data
		// downloads, which were not touched, still on.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CompoundButton) again.findViewById(R.id.push_sb)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.auto_update_sb)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.download_on_mobiledata_sb)).isChecked());
		// Turning push back on from the new instance resumes JPush.
		again.findViewById(R.id.push_sb).performClick();
		assertFalse(JPushInterface.isPushStopped(app));
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsWhatIsLeft() throws IOException {
		// A 3 KiB file gives the cache a non-zero size for the label to show before clearing.
		try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.html"))) {
			out.write(new byte[3 * 1024]);
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.cache_size_tv);
		String before = size.getText().toString();
		settings.findViewById(R.id.cache_rl).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so work posted by the confirm has run before the toast, the
		// emptied directory and the changed size label are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getCacheDir().list().length);
		assertNotEquals(before, size.getText().toString());
	}

	@Test
	public void passwordChangeAndLogoutNeedALogin() {
		// The user from setUp is signed in, so change password opens its screen rather than a
		// toast.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.change_password_rl).performClick();
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.exit_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
		// Logout clears both the in-memory flag and the stored preference; the preference is read
		// with a default of true, so the check passes only if false was written.
		assertFalse(UserInfoService.isLogin);
		assertFalse(SharePrefUtil.getBoolean(app, "isLogin", true));
		assertTrue(settings.isFinishing());

		// A fresh instance after logout refuses both login-only actions with the same toast.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.change_password_rl).performClick();
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.exit_rl).performClick();
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsLoadsItsPage() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.agreement_title)).getText().toString());
		// The about page must load the URL constant into its WebView.
		assertEquals(Constants30.URL_ABOUT_US,
				shadowOf((WebView) about.findViewById(R.id.agreement_wv)).getLastLoadedUrl());
	}
}
