/*
 * Hosts a two-tab score store screen: a ViewPager filled by ScoreStoreFragmentAdapter, two text
 * tabs, and a slider bar under them. Tapping a tab moves the pager. The page listener moves the
 * slider during a swipe and colours the selected tab orange and the other gray. The last selected
 * index is kept in preIndex, so the onclick listener given to the adapter can rebuild the adapter
 * after a btn_sure click and return to the same page. The inflated view is cached in the field
 * view and reused across onCreateView calls.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.adapter.ScoreStoreFragmentAdapter;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城主页面
 * 
 */
public class ScoreStoreContentFragment extends BaseFragment {
	
	private static final String TAG = "ScoreSortFragment";
	private Context ctx;

	/** 滚动动画的数据偏移 */
	private int offset = 0;
	private int one = 0;
	/**
	 * Number of tabs and pages; the slider width is the screen width divided by it, so a 720 px
	 * screen gives a 360 px slider.
	 */
	private static final int count = 2;

	private List<Fragment> fragments;
	private ViewPager vp_content;
	private View v_slider;
	private View view;
	private TextView tv_sort_hot;
	private TextView tv_sort_new;

	private ScoreStoreFragmentAdapter scoreStoreAdapter;
	private VpPageChangeListener vpPageChangeListener;
	private TabOnclickListener tabonclickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity().getApplicationContext();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once; later calls return the cached view after
		// clearing its old parent, since a view can have only one parent at a time.
		if (view == null) {
			view = inflater.inflate(R.layout.ttw_home_scorestore_list, null);
			initUIAndListener(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.msg(TAG, "____________________:onResume()");
		// tv_download_count is a static view on MyApplication; it is hidden each time this
		// fragment resumes, and again whenever page 0 is selected.
		MyApplication.tv_download_count.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化UI和监听
	 * 
	 * @param view
	 */
	private void initUIAndListener(View view) {
		vp_content = (ViewPager) view.findViewById(R.id.vp_content);
		v_slider = view.findViewById(R.id.v_slider);
		tv_sort_hot = (TextView) view.findViewById(R.id.tv_sort_hot);
		tv_sort_new = (TextView) view.findViewById(R.id.tv_sort_new);
		v_slider.getLayoutParams().width = DimensionUtil.getWidth(getActivity()) / count;
		offset = (DimensionUtil.getWidth(getActivity()) / count - v_slider
				.getWidth()) / count;
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < count; i++) {
			ScoreStoreFragment ssf = new ScoreStoreFragment();
			fragments.add(ssf);
		}
		// The adapter gets the tab count and the onclick listener declared below, which can later
		// replace this adapter.
		scoreStoreAdapter = new ScoreStoreFragmentAdapter(getActivity()
				.getSupportFragmentManager(), ctx, count , onclick );
		vpPageChangeListener = new VpPageChangeListener();
		vp_content.setAdapter(scoreStoreAdapter);

		one = offset * 2 + v_slider.getWidth();

		vp_content.setOnPageChangeListener(vpPageChangeListener);

		tabonclickListener = new TabOnclickListener();
		tv_sort_new.setOnClickListener(tabonclickListener);
		tv_sort_hot.setOnClickListener(tabonclickListener);
	}

	int preIndex = 0;
	/**
	 * viewpage切换监听器
	 * 
	 */
	private class VpPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positonoffset,
				int positionOffsetPixels) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_slider
					.getLayoutParams();
			// The slider margin follows the swipe: with a 360 px slider, position 0 and a scroll
			// fraction of 0.5 give 360 * 0 + 360 * 0.5 = 180 px, halfway to the second tab.
			params.leftMargin = (int) (v_slider.getWidth() * position + params.width
					* positonoffset);
			v_slider.setLayoutParams(params);
		}

		@Override
		public void onPageSelected(int position) {
			if (0 == position) {
				MyApplication.tv_download_count.setVisibility(View.INVISIBLE);
			}
			
			// Remembered so that a rebuild in onclick can return to this page.
			preIndex = position;

			// Both tabs are reset to gray before the selected one turns orange, so only one tab is
			// highlighted; a position other than 0 or 1 would leave both gray.
			initFontColor();
			switch (position) {
			case 0:
				tv_sort_hot.setTextColor(getResources().getColor(R.color.orange));
				break;
			case 1:
				tv_sort_new.setTextColor(getResources().getColor(R.color.orange));
				break;
			}
		}

		public void initFontColor() {
			tv_sort_hot
					.setTextColor(getResources().getColor(R.color.gray));
			tv_sort_new
					.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	/**
	 * TAB页的点击监听
	 * 
	 */
	private class TabOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Tabs map to fixed pages, hot to 0 and new to 1; setCurrentItem then fires
			// onPageSelected, which recolours the tabs.
			switch (v.getId()) {
			case R.id.tv_sort_hot:
				vp_content.setCurrentItem(0);
				break;
			case R.id.tv_sort_new:
				vp_content.setCurrentItem(1);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * On btn_sure a new adapter replaces the old one, which resets the pager, so the page saved in
	 * preIndex is selected again right after.
	 */
	public View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {			
			case R.id.btn_sure:								
				Logger.msg(TAG,"点击回调...");				
				scoreStoreAdapter = null;
				scoreStoreAdapter = new ScoreStoreFragmentAdapter(getActivity()
						.getSupportFragmentManager(), ctx, count , onclick );
				vp_content.setAdapter(scoreStoreAdapter);				
				vp_content.setCurrentItem( preIndex );
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}
}
