/*
 * Hosts the category page SortFragmentNew under a back icon, and plays the back transition
 * whenever the screen is left.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brimetia.box.R;

/**
 * 游戏库：发现页和新游页的"找游戏"打开它，内容是分类页 SortFragmentNew。
 */
public class GamelibraryActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamelibrary);
		// The icon goes through onBackPressed, so it gets the same closing animation as the
		// hardware back key.
		findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// After a re-creation the fragment manager has already restored the page.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.gamelibrary_content, new SortFragmentNew()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
	}
}
