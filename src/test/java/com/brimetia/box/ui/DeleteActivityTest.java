/*
 * Puts one finished download on disk through DownloadManager, then opens DeleteActivity by Intent
 * and uses createDialog(0) for the first download. Cancel leaves the list at one entry; sure
 * empties it and removes the apk file.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadState;

import java.io.File;

/** Nothing in the app starts DeleteActivity; it is started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class DeleteActivityTest {

	@Test
	public void sureDeletesTheDownloadAndItsApkCancelKeepsThem() throws Exception {
		Backend.start();
		DownloadManager downloads = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
		// The apk is saved under the app's download directory as the title plus ".apk", and the
		// check after sure looks for this same file.
		File apk = new File(MyApplication.apkdownload_path + "龙域战纪.apk");
		downloads.addNewDownload("11156", "http://down.gamehub.example/apk/longyu_0.9.apk", "龙域战纪", apk.getPath(),
				true, true, "g11156.png", "com.longyu.zhanji", null);
		// Waits until the first and only download reports FINISHED, so the file exists before
		// either dialog button is tried.
		Backend.settleUntil(() -> downloads.getDownloadInfo(0).getState() == DownloadState.FINISHED);
		assertTrue(apk.exists());

		DeleteActivity delete = Robolectric.buildActivity(DeleteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeleteActivity.class)).setup().get();
		delete.createDialog(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertEquals(1, downloads.getDownloadInfoListCount());
		// A second dialog is opened for the second choice, since the cancel tap was made on the
		// first one.
		delete.createDialog(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, downloads.getDownloadInfoListCount());
		assertFalse(apk.exists());
	}
}
