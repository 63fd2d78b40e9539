/*
 * Tests the update check that runs when ContentActivity starts and when the settings ask for it,
 * against the server's answer for the app's version. installedVersion() changes the versionName
 * the package manager reports, which is what the app compares against the server. The offer dialog
 * can be cancelled unless the installed version is below the forced one. Accepting it downloads an
 * APK on the app's own threads and then starts an install intent for that file.
 */
package com.brimetia.box.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.ui.ContentActivity;
import com.brimetia.box.ui.SettingActivity;
import com.brimetia.box.util.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check: at start and in the settings, with the server's answer for the app's version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNewVersionTest {

	private Application app;

	@Before
	public void setUp() {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	private void installedVersion(String versionName) {
		// Sets the versionName in the package info the package manager returns, so the app reads
		// the chosen version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	@Test
	public void olderVersionAtStartOffersTheUpdateWhichDownloadsAndOpensTheApk() {
		// Uses the test package's own version, which is older than the server's.
		ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(Backend.texts(offer.getWindow().getDecorView()).contains("发现新版本"));
		// Above the forced version the offer can be dismissed.
		assertTrue(shadowOf(offer).isCancelable());

		offer.findViewById(R.id.btn_update_now).performClick();
		// The download runs on the app's own threads, which settle() does not watch, so this waits
		// until the install intent has been started.
		Backend.settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file name carries the server's version, 3.1.
		assertEquals("gamebox_3.1.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void aVersionBelowTheForcedOneCannotSkipTheUpdate() {
		// 1.5 is below the forced version, so the dialog cannot be cancelled and "next" ends the
		// app.
		installedVersion("1.5");
		ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(offer).isCancelable());
		offer.findViewById(R.id.btn_update_next).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withTheSettingOffNothingIsOfferedAtStart() {
		// With auto update switched off, the start check does not run, so no dialog ever appears.
		SharePrefUtil.saveBoolean(app, "is_auto_update", false);
		Robolectric.buildActivity(ContentActivity.class).setup();
		Backend.settle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingsCheckSaysUpToDateOffersOrReportsNoNetwork() {
		// 3.1 equals the server's version, so the check reports that the app is up to date.
		installedVersion("3.1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.update_rl).performClick();
		Backend.settle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		installedVersion("3.0");
		settings.findViewById(R.id.update_rl).performClick();
		Backend.settle();
		assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("立即更新"));

		// Without a network the check is refused at once with a toast, so there is no settle
		// before the assertion.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.update_rl).performClick();
		assertEquals("网络连接错误，请检检查当前网络状态！", ShadowToast.getTextOfLatestToast());
	}
}
