/*
 * Tests MessageActivity's tabs. MessageFragment lists replies fetched from the Backend server for
 * the signed-in user, and SystemMessageFragment lists pushed messages stored per type. push
 * simulates a notification by broadcasting a JPush intent to the app's own package and idling the
 * main looper until the receiver has run. open first sets the task list the ActivityManager
 * reports, so the receiver sees which activity is on top, and returns whatever it started. setUp
 * signs in before every test, and repliesNeedALogin signs out again.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.Backend;
import com.brimetia.box.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	/**
	 * Broadcasts and system services go through this context, and the activities the receiver
	 * starts are read from its shadow.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.start();
		// The reply list needs a signed-in user, so each test starts signed in.
		Backend.signIn("10087", "gamer02", "654321");
	}

	@Test
	public void repliesFromServerOpenTheTappedThreadAndAreDeleted() {
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Backend.settle();
		ListView list = list(activity, MessageFragment.class);
		String shown = Backend.texts(list);
		assertTrue(shown, shown.contains("拳皇 回复了您的帖子 暗影格斗连招心得"));

		// position 0 is the pull-to-refresh header; the server lists messages 9, 10, 11
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Position 2 is message 10, whose thread opens in BBSWebActivity with thread id "126" as a
		// string extra.
		Intent thread = shadowOf(activity).getNextStartedActivity();
		assertEquals(BBSWebActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("126", thread.getStringExtra("id"));

		// The long press opens a confirm dialog whose btn_sure sends the delete; afterwards that
		// row is gone and the other messages remain.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Backend.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		shown = Backend.texts(list);
		assertFalse(shown, shown.contains("暗影格斗连招心得"));
		assertTrue(shown, shown.contains("消消乐第300关怎么过"));
	}

	@Test
	public void repliesNeedALogin() {
		Backend.signOut();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Only the main looper is idled here, with no settle, before the empty state is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View replies = page(activity, MessageFragment.class);
		assertEquals(View.VISIBLE, replies.findViewById(R.id.empty_iv).getVisibility());
		assertEquals(View.GONE, replies.findViewById(R.id.message_list).getVisibility());
	}

	@Test
	public void unansweredRepliesShowTheEmptyPage() {
		// With the server unreachable the reply request fails, and the page shows the same empty
		// state as when signed out.
		System.setProperty("http.proxyPort", "1");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Backend.settle();
		View replies = page(activity, MessageFragment.class);
		assertEquals(View.VISIBLE, replies.findViewById(R.id.empty_iv).getVisibility());
		assertEquals(View.GONE, replies.findViewById(R.id.message_list).getVisibility());
	}

	@Test
	public void pushedMessageIsStoredShownInItsTabAndOpensIt() {
		// Opened with type 2, the activity shows that type's stored-message tab, and a push that
		// arrives while it is open must appear in the list.
		MessageActivity open = Robolectric.buildActivity(MessageActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		Backend.settle();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":2,\"title\":\"停服维护\",\"content\":\"今晚22点停服维护两小时\"}");
		Backend.settle();
		String shown = Backend.texts(list(open, SystemMessageFragment.class));
		assertTrue(shown, shown.contains("停服维护") && shown.contains("今晚22点停服维护两小时"));

		// A fresh activity must still show the message, so it was stored; type 2 also puts the
		// pager on item 2.
		MessageActivity later = Robolectric.buildActivity(MessageActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		Backend.settle();
		assertEquals(2, ((android.support.v4.view.ViewPager) later.findViewById(R.id.collect_pager)).getCurrentItem());
		shown = Backend.texts(later.getWindow().getDecorView());
		assertTrue(shown, shown.contains("今晚22点停服维护两小时"));

		// With ContentActivity on top, opening the notification starts MessageActivity directly,
		// carrying the pushed type.
		Intent opened = open(new ComponentName(app, ContentActivity.class), 2);
		assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("type", 0));
	}

	@Test
	public void storedMessagesShowNewestFirstAndALongPressDeletesThatOne() {
		// Both type 1 messages are stored before any activity exists; the one pushed second must
		// be the first row below the header.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":1,\"title\":\"周末福利\",\"content\":\"登录送钻石\"}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":1,\"title\":\"新服福利\",\"content\":\"首充双倍\"}");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		Backend.settle();
		ListView list = list(activity, SystemMessageFragment.class);
		assertEquals("新服福利", ((TextView) list.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
		// Deleting through the long-press dialog removes the message from storage, so a newly
		// built activity, whose type defaults to 1, shows only the older one.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Backend.settle();
		String shown = Backend.texts(list(Robolectric.buildActivity(MessageActivity.class).setup().get(), SystemMessageFragment.class));
		assertTrue(shown, shown.contains("周末福利") && !shown.contains("新服福利"));
	}

	@Test
	public void openedNotificationStartsTheAppWhichShowsTheMessages() {
		// With another app's activity on top, opening the notification starts ContentActivity,
		// which passes the type on by starting MessageActivity itself.
		Intent launch = open(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"), 1);
		assertEquals(ContentActivity.class.getName(), launch.getComponent().getClassName());
		ContentActivity main = Robolectric.buildActivity(ContentActivity.class, launch).setup().get();
		Intent messages = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals(1, messages.getIntExtra("type", 0));

		// with no task of the app left, the app is started as well
		Intent noTask = open(null, 2);
		// An empty task list also starts ContentActivity, carrying the type as an int extra.
		assertEquals(ContentActivity.class.getName(), noTask.getComponent().getClassName());
		assertEquals(2, noTask.getIntExtra("type", 0));
	}

	/** Opens a notification of the type while the given activity (null: no task) is on top; returns what that starts. */
	private Intent open(ComponentName onTop, int type) {
		// Only topActivity is filled in; the shadow then reports this as the sole running task, or
		// no task when onTop is null.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = onTop;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(onTop == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(top));
		// The receiver reads this JSON from EXTRA_EXTRA; only the type differs between calls.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":" + type + ",\"title\":\"停服维护\",\"content\":\"今晚22点停服维护两小时\"}");
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void push(String action, String extra) {
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Idling the main looper delivers the broadcast, so the receiver has finished when push
		// returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ListView list(MessageActivity activity, Class<? extends Fragment> page) {
		// The rows live in the refreshable ListView inside the PullToRefreshListView, with the
		// pull header at position 0.
		return ((PullToRefreshListView) page(activity, page).findViewById(R.id.message_list)).getRefreshableView();
	}

	/** The tab's view; for the stored messages, the tab of the type the activity was opened with. */
	private static View page(MessageActivity activity, Class<? extends Fragment> page) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Fragments without a view are skipped, and the type defaults to 1 when the activity's
			// intent has none.
			if (page.isInstance(f) && f.getView() != null && (page != SystemMessageFragment.class
					|| f.getArguments().getInt("type") == activity.getIntent().getIntExtra("type", 1))) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}
}
