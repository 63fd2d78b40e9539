/*
 * Drives the points store end to end: each test signs a user in through Backend, opens the store
 * the way the H5 page does, and works its two list pages, tasks and goods, through their detail,
 * dialog and address screens. The helpers share the store field, which openStore sets and
 * exchange, join, addressFor and tapFooter read, so openStore must run first. Outcomes are read
 * from the latest toast or started intent after Backend.settle, so every action is settled before
 * its result is checked.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.brimetia.box.myui.MyJavascriptInterface;
import com.brimetia.box.ui30.H5Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreStoreActivityTest {

	/**
	 * Set by openStore and read by every helper that looks for the next started intent; a test
	 * that uses those helpers before openStore gets null.
	 */
	private ScoreStoreActivity store;

	@Before
	public void setUp() {
		Backend.start();
		// the main screen is up first: it sets the download badge the store hides
		Robolectric.buildActivity(ContentActivity.class).setup();
		Backend.settle();
	}

	@Test
	public void tasksPageOnAndGoodsAreRedeemedWithPoints() throws ReflectiveOperationException {
		Backend.signIn("10086", "player01", "123456");
		openStore();
		ListView tasks = list(ScoreStoreFragment.class);
		assertTrue(Backend.texts(tasks).contains("下载星辰传说"));
		tapFooter(tasks);
		// The posting task is checked only after the list is scrolled to its end, so it may come
		// from a page after the first.
		Backend.scrollToEnd(tasks);
		assertTrue(Backend.rows(tasks), Backend.rows(tasks).contains("发表一篇帖子"));
		tasks.performItemClick(tasks.getChildAt(0), 1, 1);
		Intent detail = shadowOf(store).getNextStartedActivity();
		// The detail screen is built from the intent the row click started, and must show the
		// task's name, its 50 points and its description.
		ScoreStoreDetailActivity task = Robolectric.buildActivity(ScoreStoreDetailActivity.class, detail).setup().get();
		String shown = Backend.texts(task.getWindow().getDecorView());
		assertTrue(shown, shown.contains("下载星辰传说") && shown.contains("50") && shown.contains("下载并安装星辰传说。"));

		// The sort tab switches the store to its goods page, whose list the next line finds by
		// fragment class.
		store.findViewById(R.id.tv_sort_new).performClick();
		Backend.settle();
		ListView goods = list(ScoreStoreConversionFragment.class);
		tapFooter(goods);
		// Redeeming the first good opens a dialog holding a code; the code's prefix is checked,
		// then its copy button must put the same text on the clipboard.
		goods.getChildAt(0).findViewById(R.id.tv_in).performClick();
		Backend.settle();
		TextView code = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_gamegift_code);
		assertTrue(code.getText().toString(), code.getText().toString().startsWith("JF-XC-"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
		ClipboardManager clip = (ClipboardManager) store.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code.getText().toString(), clip.getText().toString());
		Backend.scrollToEnd(goods);
		assertTrue(Backend.rows(goods), Backend.rows(goods).contains("机甲突击涂装礼包"));
	}

	@Test
	public void tooFewPointsNoneLeftAndPhysicalGoodsAreTheServersAnswer() {
		Backend.signIn("10087", "gamer02", "654321");
		openStore();
		store.findViewById(R.id.tv_sort_new).performClick();
		Backend.settle();
		ListView goods = list(ScoreStoreConversionFragment.class);
		// Row 5 is labelled expired in the list itself, before any tap; rows 0 and 4 are refused
		// with the not-enough-points and sold-out toasts for this user.
		assertEquals("已过期", ((TextView) row(goods, 5).findViewById(R.id.tv_in)).getText().toString());
		assertEquals("抱歉，您的积分不足", exchange(goods, 0));
		assertEquals("抱歉，礼包数量已被抢光了", exchange(goods, 4));

		// Row 6's button opens the address form; an empty address is refused first, then a filled
		// one is refused for this user's points.
		ConversionAddressSubmitActivity address = addressFor(goods, 6);
		submit(address, "", "13800000002");
		assertEquals("地址不能为空哦", ShadowToast.getTextOfLatestToast());
		submit(address, "上海市浦东新区XX路1号", "13800000002");
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());

		// Signing in as another user while the same form stays open makes the same submit succeed,
		// so the form uses whoever is signed in when it submits.
		Backend.signIn("10086", "player01", "123456");
		submit(address, "上海市浦东新区XX路1号", "13800000001");
		assertEquals("兑换成功，工作人员会在3~5个工作日联系您，请耐心等待！", ShadowToast.getTextOfLatestToast());
		// Reopening the form shows the address just submitted, so it is kept for the next
		// redemption.
		address = addressFor(goods, 6);
		assertEquals("上海市浦东新区XX路1号", ((EditText) address.findViewById(R.id.et_address_des)).getText().toString());

		Backend.signOut();
		assertEquals("请先登录！", exchange(goods, 0));
	}

	@Test
	public void aTaskIsJoinedFromItsRowOrButtonButNotAfterItsEnd() {
		Backend.signIn("10088", "wangwu03", "111111");
		openStore();
		ListView tasks = list(ScoreStoreFragment.class);
		// Row 3 is joined both from a row tap and from its own button; either way the join happens
		// on the detail screen.
		assertEquals("领取任务成功，请尽快完成任务！", join(tasks, 3, false));
		assertEquals("领取任务成功，请尽快完成任务！", join(tasks, 3, true));
		// Row 2's deadline has passed: the list labels it expired and joining it gives the
		// past-deadline toast.
		assertEquals("已过期", ((TextView) row(tasks, 2).findViewById(R.id.tv_in)).getText().toString());
		assertEquals("抱歉，礼包已过截止日期", join(tasks, 2, false));
		// A sign-in the server does not know makes the join fail with the signature error rather
		// than a login prompt.
		Backend.signIn("10000", "nobody", "x");
		assertEquals("数据非法，签名有误", join(tasks, 3, false));
	}

	@Test
	public void withoutNetworkTheStoreOffersARetry() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is saved before it is cleared so the retry can run with it
		// restored.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		openStore();
		assertTrue(Backend.texts(store.getWindow().getDecorView()).contains("网络连接错误，请检查当前网络状态！"));
		shadowOf(cm).setActiveNetworkInfo(online);
		// The retry button reloads the tasks page once the network is back.
		store.findViewById(R.id.btn_sure).performClick();
		Backend.settle();
		assertTrue(Backend.texts(list(ScoreStoreFragment.class)).contains("每日登录"));
	}

	@Test
	public void thePointsHistoryShowsTheUsersRedemptionsNewestFirst() throws ReflectiveOperationException {
		Backend.signIn("10086", "player01", "123456");
		openStore();
		store.findViewById(R.id.tv_sort_new).performClick();
		Backend.settle();
		ListView goods = list(ScoreStoreConversionFragment.class);
		// Rows 0 then 2 are redeemed; the history must start with row 2's entry at -50 and then
		// row 0's at -100, both dated today, so the newest comes first.
		exchange(goods, 0);
		exchange(goods, 2);
		ListView history = (ListView) fromH5(UserCenterJifenActivity.class).findViewById(R.id.lv_jifen_list);
		// The count must not change when the list is scrolled to its end, so all of this user's
		// entries are already on the first page.
		int rows = history.getCount();
		Backend.scrollToEnd(history);
		assertEquals(rows, history.getCount());
		// The date is built in the format the list shows, so the match holds only for redemptions
		// made on the day the test runs.
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		String shown = Backend.texts(history);
		assertTrue(shown, shown.startsWith("兑换萌宠消消乐体力礼包\n" + today + "\n-50\n兑换星辰传说钻石礼包\n" + today + "\n-100\n"));
	}

	/** Opens the store as the H5 page's link does. */
	private void openStore() {
		store = fromH5(ScoreStoreActivity.class);
	}

	/**
	 * Reaches a screen through the H5 page's JavaScript bridge: it builds H5Activity on a fixed
	 * URL, takes the WebView as the first child of the webview container and calls the bridge's
	 * gotoActivity with the screen's simple class name. The main looper is idled so anything that
	 * call posted has run before the next started intent is read; the opened screen is then built
	 * from that intent and settled.
	 */
	private static <T extends Activity> T fromH5(Class<T> screen) {
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class,
				new Intent().putExtra("h5_url", "http://www.portal.example/h5/game")).setup().get();
		WebView web = (WebView) ((ViewGroup) h5.findViewById(R.id.webview)).getChildAt(0);
		((MyJavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction")).gotoActivity(screen.getSimpleName());
		shadowOf(Looper.getMainLooper()).idle();
		T opened = Robolectric.buildActivity(screen, shadowOf(h5).getNextStartedActivity()).setup().get();
		Backend.settle();
		return opened;
	}

	/**
	 * Taps a goods row, builds the conversion detail from the started intent and checks that its
	 * needed points equal the row's points before pressing convert. Returns the latest toast; if
	 * the press showed none, an older toast would be returned instead.
	 */
	private String exchange(ListView goods, int row) {
		View item = row(goods, row);
		goods.performItemClick(item, row, row);
		ConversionDetailActivity detail = Robolectric.buildActivity(ConversionDetailActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
		assertEquals(((TextView) item.findViewById(R.id.tv_jifen)).getText().toString(),
				((TextView) detail.findViewById(R.id.tv_need_rest)).getText().toString());
		detail.findViewById(R.id.btn_conversion).performClick();
		Backend.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the task by its row (or its join button) and joins it on the detail screen. */
	private String join(ListView tasks, int row, boolean byButton) {
		if (byButton) {
			row(tasks, row).findViewById(R.id.tv_in).performClick();
		} else {
			tasks.performItemClick(row(tasks, row), row, row);
		}
		ScoreStoreDetailActivity detail = Robolectric.buildActivity(ScoreStoreDetailActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.tv_download_tip).performClick();
		Backend.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Taps the row's own button rather than the row, which opens the address form for that good.
	 */
	private ConversionAddressSubmitActivity addressFor(ListView goods, int row) {
		row(goods, row).findViewById(R.id.tv_in).performClick();
		return Robolectric.buildActivity(ConversionAddressSubmitActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
	}

	/**
	 * Both fields are replaced on every call, so an empty string clears a field left from an
	 * earlier submit.
	 */
	private static void submit(ConversionAddressSubmitActivity address, String where, String contact) {
		((EditText) address.findViewById(R.id.et_address_des)).setText(where);
		((EditText) address.findViewById(R.id.et_contact)).setText(contact);
		address.findViewById(R.id.btn_submit).performClick();
		Backend.settle();
	}

	/** Taps the loading footer under a first page: it opens nothing. */
	private void tapFooter(ListView list) {
		assertEquals(1, list.getFooterViewsCount());
		// The footer is the last position, so it is clicked with no view and id 0.
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(store).getNextStartedActivity());
	}

	/**
	 * A ListView holds only its visible children, so the row is scrolled into view first and its
	 * child index is its position minus the first visible position: position 5 with rows from 3
	 * shown is child 2.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		Backend.settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Both pages use the same list id, so the fragment's class is what picks between them; an
	 * AssertionError is thrown when the page is not attached.
	 */
	private ListView list(Class<? extends Fragment> page) {
		for (Fragment f : store.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.lv_scorestore);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}
}
