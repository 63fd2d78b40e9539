/*
 * Exercises MygameActivity, opened from the main screen's my-game entry, across its
 * installed-games list and its download list. An outdated game is updated, downloaded, paused,
 * resumed, installed and deleted. Tapping rows toggles their link bar, and a download started from
 * the server table's adapter becomes an installable apk. A reused table row shows only its new
 * game's state. setUp installs two packages with chosen version codes, and removeDownloads clears
 * DownloadManager after every test. Without that, downloads would carry into the next test. row,
 * laidOut and text find rows by text, force a layout and read a label; install is shared with
 * other test classes.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.adapter.MainloadTableStarttedAdapter;
import com.brimetia.box.entity.GameMainload;
import com.brimetia.box.util.GetDataImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MygameActivityTest {

	private ContentActivity main;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// With these version codes the star game's row offers an update while the sanguo game's
		// offers to open, as the first test asserts.
		install("com.starlegend.game", 10);
		install("com.sanguo.qunxiong", 31);
		main = Robolectric.buildActivity(ContentActivity.class).setup().get();
		Backend.settle();
		((RadioButton) main.findViewById(R.id.rb_download)).setChecked(true);
		Backend.settle();
	}

	@Test
	public void installedGameIsUpdatedDownloadedPausedResumedInstalledAndDeleted() {
		MygameActivity games = openMyGames();
		ListView local = (ListView) games.findViewById(R.id.local_games_lv);
		View starlegend = row(local, "星辰传说");
		assertEquals("更 新", text(starlegend, R.id.tv_download));
		assertEquals("打 开", text(row(local, "三国志·群雄"), R.id.tv_download));
		starlegend.findViewById(R.id.tv_download).performClick();
		// Starting the update moves the game out of the installed list.
		assertFalse(Backend.texts(laidOut(local)).contains("星辰传说"));

		// paused before the main thread hears of the download's progress
		((ViewPager) games.findViewById(R.id.my_game_vp)).setCurrentItem(1);
		// Laid out at once so its rows exist as children before any main-thread work runs, which
		// keeps the waiting state visible.
		ListView downloads = laidOut((ListView) games.findViewById(R.id.listView));
		View row = row(downloads, "星辰传说");
		// The label reads waiting because the main thread has not yet heard of any progress.
		assertEquals("等待中", text(row, R.id.iv_stop));
		row.findViewById(R.id.iv_stop).performClick();
		Backend.settle();
		// The first click pauses the download, leaving the label empty. The row is looked up again
		// after each settle in case the list rebound its views.
		assertEquals("", text(row(downloads, "星辰传说"), R.id.iv_stop));
		row(downloads, "星辰传说").findViewById(R.id.iv_stop).performClick();
		Backend.settle();
		row = row(downloads, "星辰传说");
		// The second click resumes the download, and once it finishes the label offers to install.
		assertEquals("安 装", text(row, R.id.iv_stop));
		// the older version still installed is opened; once it is gone, the download is installed
		row.findViewById(R.id.iv_stop).performClick();
		// While the older version is still installed, the install button launches that package
		// instead.
		assertEquals("com.starlegend.game", shadowOf(games).getNextStartedActivity().getComponent().getPackageName());
		shadowOf(games.getPackageManager()).removePackage("com.starlegend.game");
		// With the package removed, the same button starts an ACTION_VIEW intent on the apk named
		// after the game in apkdownload_path.
		row.findViewById(R.id.iv_stop).performClick();
		Intent install = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(MyApplication.apkdownload_path + "星辰传说.apk")), install.getData());

		// Taken before deleting, so the shared download counter can be checked to drop by exactly
		// one.
		int count = downloads.getAdapter().getCount();
		((ViewGroup) ((ViewGroup) row(downloads, "星辰传说")).getChildAt(0)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertFalse(Backend.texts(laidOut(downloads)).contains("星辰传说"));
		assertEquals(String.valueOf(count - 1), MyApplication.tv_download_count.getText().toString());
		// Deleting the download also removes its apk file.
		assertFalse(new File(MyApplication.apkdownload_path + "星辰传说.apk").exists());
	}

	@Test
	public void tappedGameShowsItsLinksAloneAndTheyOpenItsDetail() {
		ListView local = (ListView) openMyGames().findViewById(R.id.local_games_lv);
		View starlegend = row(local, "星辰传说");
		View sanguo = row(local, "三国志·群雄");
		// Tapping one row and then another leaves only the last tapped row's link bar visible.
		local.performItemClick(starlegend, local.getPositionForView(starlegend), 0);
		local.performItemClick(sanguo, local.getPositionForView(sanguo), 0);
		assertEquals(View.GONE, starlegend.findViewById(R.id.ll).getVisibility());
		assertEquals(View.VISIBLE, sanguo.findViewById(R.id.ll).getVisibility());
		sanguo.findViewById(R.id.tv_about).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GamedetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The sanguo row opens its detail with game id "11157" and the "about" flag.
		assertEquals("11157", detail.getStringExtra("gamedetail_gameid"));
		assertEquals("about", detail.getStringExtra("flag"));
	}

	@Test
	public void serverTableDownloadIsSavedAsTheApkTheDownloadListInstalls() {
		// The "d2" entry of the server's table data is the list the adapter shows.
		List<GameMainload> tomorrow = GetDataImpl.getInstance(main).getGameMainloads().get("d2");
		ListView table = new ListView(main);
		table.setAdapter(new MainloadTableStarttedAdapter(main.getLayoutInflater(), main, tomorrow));
		// The table list is never attached to a window, so laidOut is what gives it child rows to
		// search.
		row(laidOut(table), "龙域战纪").findViewById(R.id.tv_downloadOrOpen).performClick();
		Backend.settle();

		MygameActivity games = openMyGames();
		((ViewPager) games.findViewById(R.id.my_game_vp)).setCurrentItem(1);
		Backend.settle();
		View row = row((ListView) games.findViewById(R.id.listView), "龙域战纪");
		assertEquals("安 装", text(row, R.id.iv_stop));
		row.findViewById(R.id.iv_stop).performClick();
		Intent install = shadowOf(games).getNextStartedActivity();
		// The latest toast is the failure message, so a missing install intent reports why.
		assertNotNull(ShadowToast.getTextOfLatestToast(), install);
		assertEquals(Uri.fromFile(new File(MyApplication.apkdownload_path + "龙域战纪.apk")), install.getData());

		// an apk deleted outside the app is downloaded again
		assertTrue(new File(MyApplication.apkdownload_path + "龙域战纪.apk").delete());
		row.findViewById(R.id.iv_stop).performClick();
		// With the apk gone, the install button shows the missing-file toast and drops the entry
		// from the download list.
		assertEquals("目标文件不存在，请重新下载!", ShadowToast.getTextOfLatestToast());
		assertFalse(Backend.texts(laidOut((ListView) games.findViewById(R.id.listView))).contains("龙域战纪"));
	}

	@Test
	public void aTableRowReusedForAnotherGameShowsThatGameAlone() {
		List<GameMainload> tomorrow = GetDataImpl.getInstance(main).getGameMainloads().get("d2");
		// The first game gets no apk URL and the second no image, so leaking state from either
		// shows on the reused row.
		tomorrow.get(0).androidurl = "";
		tomorrow.get(1).game_image = "";
		MainloadTableStarttedAdapter adapter = new MainloadTableStarttedAdapter(main.getLayoutInflater(), main, tomorrow);
		// Position 0's view is passed back as convertView for position 1, as a scrolling list
		// recycles rows.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		for (int i = 0; i < 3; i++) { // Picasso hands finished images over after a delay
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Backend.settle();
		}
		// the first game's missing apk no longer disables the button, nor does its late icon replace the placeholder
		assertTrue(row.findViewById(R.id.tv_downloadOrOpen).isEnabled());
		// The button keeps no background from the first game's state.
		assertEquals(null, row.findViewById(R.id.tv_downloadOrOpen).getBackground());
		Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_game_icon)).getDrawable()).getBitmap();
		// The icon width matches the adv_default placeholder, so no late image from the first game
		// replaced it.
		assertEquals(BitmapFactory.decodeResource(main.getResources(), R.drawable.adv_default).getWidth(), icon.getWidth());
	}

	@After
	public void removeDownloads() throws Exception {
		// Runs after every test, removing each recorded download so later tests start with an
		// empty download list.
		DownloadManager downloads = DownloadManager.getInstance(main);
		for (DownloadInfo info : downloads.getDownloadInfoList()) {
			downloads.removeDownload(info);
		}
	}

	/**
	 * Clicks the my-game entry on the main screen and builds MygameActivity from the intent it
	 * started; setUp must already have selected the tab that shows the entry.
	 */
	private MygameActivity openMyGames() {
		main.findViewById(R.id.my_game_ll).performClick();
		MygameActivity games = Robolectric.buildActivity(MygameActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Backend.settle();
		return games;
	}

	/**
	 * Searches only the list's current children, so the list must be laid out. Returns the first
	 * row containing the name, otherwise fails with the list's whole text.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Backend.withText(list.getChildAt(i), name) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not in " + Backend.texts(list));
	}

	/** Lays the list out at once, without running what waits on the main thread. */
	private static ListView laidOut(ListView list) {
		// A fixed 480 by 800 size gives every list the same number of visible rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Registers the package with the version code, plus a launcher activity named after it with a
	 * MAIN/LAUNCHER filter. The package can then be both listed and launched.
	 */
	static void install(String name, int versionCode) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(name, name + ".MainActivity");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, main);
	}
}
