/*
 * Exercises the two feedback forms, with user 10086 signed in before each test. FeedbackActivity
 * checks its text and contact locally, showing a toast and staying open when they fail, and on a
 * good submit it thanks the user and finishes. An account the server does not know gets the
 * failure toast. UserAdviceBackActivity, reached through the Intent the user centre starts, also
 * sends a title.
 */
package com.brimetia.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brimetia.box.Backend;
import com.brimetia.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.signIn("10086", "player01", "123456");
	}

	@Test
	public void feedbackIsSentAndThanked() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		submit(feedback, "下载到一半总是暂停，希望能修复", "QQ 10001");
		assertEquals("谢谢您宝贵的意见", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void emptyOrShortTextIsRefusedAndAnUnknownUserIsTurnedDown() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// A text of only spaces gets the empty message, not the too-short one.
		submit(feedback, "   ", "QQ 10001");
		assertEquals("问题描述不能为空哦", ShadowToast.getTextOfLatestToast());
		// Three characters fall under the five-character minimum.
		submit(feedback, "太卡了", "QQ 10001");
		assertEquals("问题描述不能小于5个字符哦", ShadowToast.getTextOfLatestToast());
		submit(feedback, "闪退，打不开游戏详情页", "");
		assertEquals("联系不能为空哦", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		// Signing in as an unknown id still passes the local checks, so the refusal comes from the
		// server's answer.
		Backend.signIn("99999", "nobody", "000000");
		submit(feedback, "闪退，打不开游戏详情页", "QQ 10001");
		assertEquals("提交失败，出意外啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userCentreFeedbackSendsItsTitleToo() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.rl_userback).performClick();
		UserAdviceBackActivity advice = Robolectric.buildActivity(UserAdviceBackActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		((EditText) advice.findViewById(R.id.et_title)).setText("礼包领取");
		((EditText) advice.findViewById(R.id.et_problem_des)).setText("领取礼包后没有显示兑换码");
		((EditText) advice.findViewById(R.id.et_contact)).setText("13800000001");
		advice.findViewById(R.id.btn_advice_back).performClick();
		Backend.settle();
		assertEquals("谢谢您宝贵的一键", ShadowToast.getTextOfLatestToast());
		assertTrue(advice.isFinishing());
	}

	/**
	 * Fills both fields, taps submit and settles, so the toast from the server's answer is the
	 * latest one.
	 */
	private static void submit(Activity feedback, String text, String contact) {
		((EditText) feedback.findViewById(R.id.feedback_et)).setText(text);
		((EditText) feedback.findViewById(R.id.qq_et)).setText(contact);
		feedback.findViewById(R.id.submit_tv).performClick();
		Backend.settle();
	}
}
