package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brimetia.box.R;

/**
 * 积分商城：H5 页面按名字（gotoActivity）打开它，内容是 ScoreStoreContentFragment（积分活动、积分兑换）。
 */
public class ScoreStoreActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_store);
		findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// After a re-creation the fragment manager has already restored the page.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.score_store_content, new ScoreStoreContentFragment()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
	}
}
