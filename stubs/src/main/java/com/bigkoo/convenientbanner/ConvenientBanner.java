/*
 * Replacement for the banner library the app uses (com.bigkoo.convenientbanner): a ViewPager whose
 * pages are built by Holder objects, endless in both directions, with dot indicators, timed page
 * turning (paused while a finger is on it) and a click listener told the page's data position.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

	public enum PageIndicatorAlign {
		/**
		 * Only CENTER_HORIZONTAL exists in this stub, whereas the library's enum also offers
		 * ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT.
		 */
		CENTER_HORIZONTAL
	}

	/** Virtual pages per real page, so the pager can keep turning in one direction. */
	private static final int LOOP_FACTOR = 1000;

	private final ViewPager viewPager;
	private final LinearLayout indicatorGroup;
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private CBViewHolderCreator holderCreator;
	private List<T> datas = new ArrayList<T>();
	private int[] indicatorIds;
	private OnItemClickListener onItemClickListener;
	private long turningTime;
	private boolean turning;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (!turning) {
				return;
			}
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && datas.size() > 1) {
				int next = viewPager.getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					viewPager.setCurrentItem(startItem(), false);
				} else {
					viewPager.setCurrentItem(next, true);
				}
			}
			postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorGroup = new LinearLayout(context);
		indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(ALIGN_PARENT_RIGHT);
		int margin = dp(8);
		lp.setMargins(margin, margin, margin, margin);
		addView(indicatorGroup, lp);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots();
			}
		});
	}

	/**
	 * Shows one page per item of datas (the list is copied); each page gets a new Holder from
	 * holderCreator.
	 */
	public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
		viewPager.setAdapter(new BannerAdapter());
		viewPager.setCurrentItem(startItem(), false);
		buildDots();
		return this;
	}

	/** ids[0] is the dot drawable of the other pages, ids[1] the one of the page shown. */
	public ConvenientBanner<T> setPageIndicator(int[] ids) {
		indicatorIds = ids;
		buildDots();
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		// This stub ignores align and always centres the dots horizontally, unlike the library,
		// which places them at the left, at the right or in the centre as align says.
		LayoutParams lp = (LayoutParams) indicatorGroup.getLayoutParams();
		lp.addRule(ALIGN_PARENT_RIGHT, 0);
		lp.addRule(CENTER_HORIZONTAL);
		indicatorGroup.setLayoutParams(lp);
		return this;
	}

	public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	/** Makes each page change take duration ms. */
	public void setScrollDuration(int duration) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new FixedScroller(getContext(), duration));
		} catch (Exception e) {
			// The pager keeps its own page change speed.
		}
	}

	/** Turns to the next page every autoTurningTime ms until stopTurning. */
	public void startTurning(long autoTurningTime) {
		turningTime = autoTurningTime;
		turning = true;
		removeCallbacks(turnTask);
		postDelayed(turnTask, turningTime);
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(turnTask);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
			removeCallbacks(turnTask);
			postDelayed(turnTask, turningTime);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (turning) {
			removeCallbacks(turnTask);
			postDelayed(turnTask, turningTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turnTask);
		super.onDetachedFromWindow();
	}

	private int startItem() {
		return datas.size() > 1 ? datas.size() * (LOOP_FACTOR / 2) : 0;
	}

	private void buildDots() {
		indicatorGroup.removeAllViews();
		dots.clear();
		if (indicatorIds == null || indicatorIds.length < 2 || datas.size() < 2) {
			return;
		}
		for (int i = 0; i < datas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(dp(3), 0, dp(3), 0);
			indicatorGroup.addView(dot);
			dots.add(dot);
		}
		updateDots();
	}

	private void updateDots() {
		if (dots.isEmpty()) {
			return;
		}
		int current = viewPager.getCurrentItem() % datas.size();
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return datas.size() > 1 ? datas.size() * LOOP_FACTOR : datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int index = position % datas.size();
			Holder<T> holder = (Holder<T>) holderCreator.createHolder();
			View view = holder.createView(getContext());
			holder.UpdateUI(getContext(), index, datas.get(index));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(index);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** A Scroller whose page changes always take the same time. */
	private static class FixedScroller extends Scroller {

		private final int duration;

		FixedScroller(Context context, int duration) {
			super(context, new DecelerateInterpolator());
			this.duration = duration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}
}
