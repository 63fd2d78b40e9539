/*
 * Drives the mine-center fragment inside ContentActivity. One test logs in through the popup form,
 * then sets an avatar by picking from the album, cropping and uploading. The other checks which
 * entries open which activities, and which ones first ask for a login. setUp starts Backend,
 * clears UserInfoService's static login state and selects the download tab, then keeps the view of
 * the fragment tagged "minecenter" for all clicks. The opens helper consumes one recorded started
 * intent per call, so each assertion sees only what its own click started.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineCenterFragmentTest {

	/**
	 * The activity under test, built and set up fresh for each test.
	 */
	private ContentActivity home;
	/**
	 * The view of the fragment tagged "minecenter"; every entry click is made on it.
	 */
	private View mine;

	@Before
	public void setUp() {
		Backend.start();
		// Clearing both static fields makes the fragment start logged out, which the login-only
		// entries of the second test depend on.
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
		home = Robolectric.buildActivity(ContentActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.rb_download)).setChecked(true);
		// The lookup runs only after the tab change, and it expects a fragment with this tag to
		// exist with a view already created.
		mine = home.getSupportFragmentManager().findFragmentByTag("minecenter").getView();
	}

	/**
	 * Returns the class name of the activity the entry's click started, or null when it started
	 * none. An entry that asks for a login first is such a case. getNextStartedActivity removes
	 * the intent it returns, so repeated calls never see an earlier click's intent.
	 */
	private String opens(int entry) {
		mine.findViewById(entry).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loginShowsTheUserAndTheAvatarIsUploaded() {
		// While logged out, the login entry shows the login form as a PopupWindow, found below as
		// the latest one the application recorded.
		mine.findViewById(R.id.login_ll).performClick();
		View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) form.findViewById(R.id.et_username)).setText("player01");
		((EditText) form.findViewById(R.id.et_pwd)).setText("123456");
		form.findViewById(R.id.btn_login).performClick();
		Backend.settle();
		// The whole visible text is passed as the message, so a failure shows what the fragment
		// displayed instead of the user name.
		assertTrue(Backend.texts(mine), Backend.texts(mine).contains("player01"));

		// Registering a resolver for exactly this GET_CONTENT intent gives the album choice an
		// activity to resolve to under Robolectric.
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		ResolveInfo album = new ResolveInfo();
		album.activityInfo = new ActivityInfo();
		album.activityInfo.packageName = "com.android.gallery";
		album.activityInfo.name = "Gallery";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, album);
		mine.findViewById(R.id.mine_center_user_icon_iv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent album1 = shadowOf(home).getNextStartedActivity();
		// Returning a content URI as the album result makes the fragment go on to a crop request,
		// asserted by its action.
		shadowOf(home).receiveResult(album1, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 30 by 30 bitmap filled with one colour is returned under the "data" extra, as a crop
		// result carries it.
		Bitmap face = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		face.eraseColor(0xff3366cc);
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		Backend.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String avatar = home.getSharedPreferences("config", Context.MODE_PRIVATE).getString("internet_image", "");
		// The stored avatar URL must end in the user id 10086, an underscore, one or more digits
		// and ".png".
		assertTrue(avatar, avatar.matches("http://www.appportal.example/upfiles/image/user/10086_\\d+\\.png"));

		// a picture from the downloads provider, whose document id has no ':', goes on to the crop too
		shadowOf(home.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				// With no first row, a query on the external images URI yields no file path for
				// the picked document.
				return false;
			}

			@Override
			public void close() {
			}
		});
		// The avatar flow is repeated from the dialog, this time returning a downloads-provider
		// URI whose document id is a bare number.
		mine.findViewById(R.id.mine_center_user_icon_iv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/12")));
		assertEquals("com.android.camera.action.CROP", shadowOf(home).getNextStartedActivity().getAction());
	}

	/**
	 * Entries work in two phases: logged out, the gift entry only prompts for a login; after a
	 * login made elsewhere, the login-only entries open their screens.
	 */
	@Test
	public void entriesOpenTheirScreensAndSomeNeedALogin() {
		// The gift entry starts nothing while logged out, shows the login-required toast and opens
		// the login popup.
		assertEquals(null, opens(R.id.gift_ll));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.dismiss();
		// These four entries open their activities without a login.
		assertEquals(MygameActivity.class.getName(), opens(R.id.my_game_ll));
		assertEquals(VoucherActivity.class.getName(), opens(R.id.voucher_ll));
		assertEquals(SettingActivity.class.getName(), opens(R.id.setting_ll));
		assertEquals(AboutUsActivity.class.getName(), opens(R.id.about_us_ll));

		// The login is made in a separate UserCenterActivity, yet the fragment's entries below
		// then open. The login state is therefore shared between screens, not held by the
		// fragment.
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.tv_login).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.et_username)).setText("gamer02");
		((EditText) popup.getContentView().findViewById(R.id.et_pwd)).setText("654321");
		popup.getContentView().findViewById(R.id.btn_login).performClick();
		Backend.settle();
		assertTrue(Backend.texts(center.findViewById(R.id.us_center)).contains("gamer02"));

		assertEquals(CollectActivity.class.getName(), opens(R.id.collect_ll));
		// The same gift entry that only prompted before now opens MyGiftActivity.
		assertEquals(MyGiftActivity.class.getName(), opens(R.id.gift_ll));
		assertEquals(MessageActivity.class.getName(), opens(R.id.infromation_ll));
		assertEquals(FeedbackActivity.class.getName(), opens(R.id.feedback_ll));
	}
}
