/*
 * Shows ScoreStoreContentFragment as the whole screen, with no layout of its own.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 积分商城：H5 页面按名字（gotoActivity）打开它，整页是 ScoreStoreContentFragment（积分活动、积分兑换）。
 */
public class ScoreStoreActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a re-creation the fragment manager has already restored the page.
		if (savedInstanceState == null) {
			// android.R.id.content is the window's root content view, which exists without
			// setContentView.
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new ScoreStoreContentFragment()).commit();
		}
	}
}
