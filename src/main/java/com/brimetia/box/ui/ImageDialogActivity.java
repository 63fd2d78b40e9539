/*
 * Collects up to six screenshot addresses from the intent extras into urls, keeping their order
 * and skipping missing ones. It then feeds them to a ViewPager whose adapter builds one full-size
 * ImageView per page. Each view loads its picture with Picasso and falls back to a default image
 * on error.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimetia.box.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏截图大图：GameIntroduceFragment 传入 "jietu1".."jietu6"（完整地址）和点中的 "position"。
 * The screenshots page sideways, starting at the one tapped; a tap on a picture closes it.
 */
public class ImageDialogActivity extends Activity {

	/**
	 * Filled only in onCreate before the adapter is set, so getCount stays fixed for the life of
	 * the pager.
	 */
	private List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_dialog);
		for (int i = 1; i <= 6; i++) {
			String url = getIntent().getStringExtra("jietu" + i);
			if (url != null) {
				urls.add(url);
			}
		}
		ViewPager vp = (ViewPager) findViewById(R.id.image_dialog_vp);
		vp.setAdapter(new ImageAdapter());
		// Only six pictures are passed, while the tapped position can lie past the sixth.
		int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));
		vp.setCurrentItem(position);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImageDialogActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Picasso.with(ImageDialogActivity.this).load(urls.get(position))
					.error(R.drawable.ttw_defalut_big).into(iv);
			// The view itself is the page key: isViewFromObject compares it by identity and
			// destroyItem removes it from the container.
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
