/*
 * Opens VoucherActivity the way a user does, by clicking voucher_ll in ContentActivity's
 * "minecenter" fragment and building the screen from the intent that click records. The screen
 * therefore gets the extras the app really passes. The three tests cover claiming from the voucher
 * centre, the my-vouchers pager and redeeming a code; a pending request plus two recreations; and
 * the login popup for a signed-out user. setUp resets UserInfoService's static login fields so no
 * test starts signed in from an earlier one.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.ShowLoginPopupwindowTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {

	private VoucherActivity vouchers;
	/**
	 * The controller is kept so tests can call recreate. That yields a new activity instance, so
	 * vouchers must be reassigned afterwards.
	 */
	private ActivityController<VoucherActivity> screen;

	@Before
	public void setUp() {
		Backend.start();
		UserInfoService.isLogin = false;
		UserInfoService.userinfo = null;
	}

	/** Opens the voucher screen from the mine tab's entry. */
	private void open() {
		// This ContentActivity exists only to be the origin of the voucher intent; it is never
		// shown again.
		ContentActivity home = Robolectric.buildActivity(ContentActivity.class).setup().get();
		home.getSupportFragmentManager().findFragmentByTag("minecenter").getView().findViewById(R.id.voucher_ll).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		screen = Robolectric.buildActivity(VoucherActivity.class, intent);
		vouchers = screen.setup().get();
		Backend.settle();
	}

	/**
	 * All assertions on content read the text under voucher_fl, whichever tab is showing.
	 */
	private String shown() {
		return Backend.texts(vouchers.findViewById(R.id.voucher_fl));
	}

	private View claim(int row) {
		// getChildAt counts visible children, so row equals the list position only while
		// lv_not_use is scrolled to the top.
		View button = ((ListView) vouchers.findViewById(R.id.lv_not_use)).getChildAt(row).findViewById(R.id.center_item_dole);
		button.performClick();
		Backend.settle();
		// The button is returned so the caller can check whether the claim disabled it.
		return button;
	}

	private void exchange(String code) {
		((EditText) vouchers.findViewById(R.id.voucher_code_et)).setText(code);
		vouchers.findViewById(R.id.exchange_voucher_btn).performClick();
		Backend.settle();
	}

	@Test
	public void claimShowInMyVouchersAndRedeemACode() {
		ShowLoginPopupwindowTest.login(Robolectric.buildActivity(ContentActivity.class).setup().get(), "player01", "123456");
		open();
		assertTrue(shown(), shown().contains("10\n代金券\n全平台\n通用\n"));
		assertTrue(shown(), shown().contains("8.5折\n折扣券\n三国志·群雄\n专享"));
		// The third centre row's claim button starts disabled for this user.
		assertFalse(((ListView) vouchers.findViewById(R.id.lv_not_use)).getChildAt(2).findViewById(R.id.center_item_dole).isEnabled());
		assertFalse(shown().contains("疾风赛车"));
		// A first claim succeeds and disables its button.
		assertFalse(claim(0).isEnabled());
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// Claiming again is refused with a toast, and the button stays enabled.
		assertTrue(claim(1).isEnabled());
		assertEquals("您已经领取过该代金券", ShadowToast.getTextOfLatestToast());

		vouchers.findViewById(R.id.radio_myvoucher).performClick();
		Backend.settle();
		ViewPager pages = (ViewPager) vouchers.findViewById(R.id.myvoucher_vp);
		assertTrue(shown(), shown().contains("10\n代金券\n全平台\n通用\n充值满100可以使用"));
		assertTrue(shown(), shown().contains("20\n代金券\n疾风赛车\n充值满200可以使用"));
		pages.setCurrentItem(3);
		Backend.settle();
		assertTrue(shown(), shown().contains("充值满60可以使用\n有效日期："));
		assertFalse(shown().contains("30\n代金券"));

		exchange("VC8H2K0009");
		assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
		// The lower-case form is accepted. Trying the upper-case form later reports it used, so
		// codes match regardless of case.
		exchange("vc8h2k0001");
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(Backend.texts(done.getWindow().getDecorView()).contains("恭喜获得30元代金券"));
		done.findViewById(R.id.success_confirm_btn).performClick();
		Backend.settle();
		assertTrue(shown(), shown().contains("30\n代金券\n全平台"));
		((ViewPager) vouchers.findViewById(R.id.myvoucher_vp)).setCurrentItem(3);
		Backend.settle();
		exchange("VC8H2K0001");
		assertEquals("该兑换码已被使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myVouchersSurviveLeavingBeforeTheAnswerAndARotation() {
		Backend.signIn("10086", "player01", "123456");
		open();
		// Switching away before settling leaves the my-vouchers request unanswered while the
		// centre tab is shown, which is the case this test guards.
		vouchers.findViewById(R.id.radio_myvoucher).performClick();
		vouchers.findViewById(R.id.radio_vouchercenter).performClick();
		Backend.settle();
		vouchers.findViewById(R.id.radio_myvoucher).performClick();
		Backend.settle();
		// Recreation stands in for a rotation. The new instance must show the centre list again,
		// with its 领取 buttons.
		screen.recreate();
		vouchers = screen.get();
		Backend.settle();
		assertTrue(shown(), shown().contains("领取"));
		// The exchange page is restored with the screen too.
		vouchers.findViewById(R.id.radio_myvoucher).performClick();
		Backend.settle();
		((ViewPager) vouchers.findViewById(R.id.myvoucher_vp)).setCurrentItem(3);
		Backend.settle();
		vouchers = screen.recreate().get();
		Backend.settle();
		assertTrue(shown(), shown().contains("领取"));
	}

	@Test
	public void myVouchersAndClaimingAskForALogin() {
		open();
		vouchers.findViewById(R.id.radio_myvoucher).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.dismiss();
		// Dismissing the login popup leaves the centre tab checked rather than my vouchers.
		assertTrue(((RadioButton) vouchers.findViewById(R.id.radio_vouchercenter)).isChecked());
		assertTrue(shown(), shown().contains("领取"));
		// A claim by a signed-out user also raises the popup.
		claim(0);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
