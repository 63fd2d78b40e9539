/*
 * Hosts a two-page ViewPager with two text tabs and a slider bar under them. The layout is
 * inflated once and the same view is returned on later onCreateView calls. Tapping a tab switches
 * the pager; swiping moves the slider in onPageScrolled, and selecting a page recolours the tabs
 * and records preIndex. When btn_sure is clicked, the onclick callback rebuilds the adapter and
 * uses preIndex to return to the last selected page.
 */
package com.brimetia.box.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.adapter.MainloadFragmentAdapter;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.Logger;

@SuppressLint("InflateParams")
public class MainloadContentFragment extends Fragment {

	private static final String TAG = "MainloadContentFragment";
	/**
	 * Number of pages and tabs; the slider is given a width of screen width / count.
	 */
	private static final int count = 2;
	private MainloadFragmentAdapter downloadAdapter;
	private VpPageChangeListener vpPageChangeListener;
	private Context ctx;
	private View view;
	// 滚动条的偏移量
	private int offset = 0;
	// 表示原始显示视图位置
	private int preIndex = 0;
	// 表示选项卡要滑动到的位置
	private int one;
	private ViewPager vp_content;
	private TabOnclickListener tabonclickListener;
	private TextView tv_mainload_table,tv_mainload_gamegift;
	private View v_slider;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = this.getActivity().getApplicationContext();
		// A view can have only one parent, and adding it to a new container while it still has one
		// throws IllegalStateException. removeAllViews clears every child of that old parent, not
		// only this view.
		if (view == null) {
			view = inflater.inflate(R.layout.ttw_mainload, null);
			initUIAndListener(view);
		} else {
			// 复用已创建的视图，先从原父容器中移除
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
		return view;
	}

	private void initUIAndListener(View view) {
		vp_content = (ViewPager) view.findViewById(R.id.vp_content);
		v_slider = view.findViewById(R.id.v_slider);
		tv_mainload_table = (TextView) view.findViewById(R.id.tv_mainload_table);
		tv_mainload_gamegift = (TextView) view.findViewById(R.id.tv_mainload_gamegift);
		
		//设置滚动条宽度
		v_slider.getLayoutParams().width = DimensionUtil.getWidth(ctx)/count;
		
		// 得到滚动条偏移量
		offset=(DimensionUtil.getWidth(ctx)/2-v_slider.getWidth())/count;
		
		// The adapter receives the activity's fragment manager, the page count, ctx and the
		// onclick callback for the pages.
		downloadAdapter = new MainloadFragmentAdapter(
				getActivity().getSupportFragmentManager(), count,ctx,onclick);
		vpPageChangeListener = new VpPageChangeListener();

		vp_content.setAdapter(downloadAdapter);
		// The slider has not been laid out yet, so getWidth() is 0 here. On a 1080 px screen,
		// offset = (540 - 0) / 2 = 270 and one = 270 × 2 + 0 = 540.
		one = offset * 2 + v_slider.getWidth();
		vp_content.setOnPageChangeListener(vpPageChangeListener);
		tabonclickListener = new TabOnclickListener();
		tv_mainload_table.setOnClickListener(tabonclickListener);
		tv_mainload_gamegift.setOnClickListener(tabonclickListener);
	}

	/**
	 * On btn_sure, replaces the pager adapter with a new one and jumps back to preIndex, so the
	 * user stays on the same tab.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sure:
				Logger.msg(TAG, "点击回调...");
				downloadAdapter = new MainloadFragmentAdapter(getActivity()
						.getSupportFragmentManager(), count,ctx,onclick);
				vp_content.setAdapter(downloadAdapter);
				vp_content.setCurrentItem(preIndex);
				break;
			}
		}
	};
	
	
	private class TabOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击开服表
			case R.id.tv_mainload_table:
					vp_content.setCurrentItem(0);
				break;
				
			// 点击游戏礼包
			case R.id.tv_mainload_gamegift:
					vp_content.setCurrentItem(1);
				break;
			}
		}
		
	}
	

	/**
	 * 页卡切换监听 切换ViewPager 引起页卡切换的方式 1.点击tab标签 2.左右划动ViewPager
	 * 此监听器描述的是当用第二种方式的切换页卡时,滚动条的动画显示处理
	 * @see ViewPager.OnPageChangeListener
	 */
	private class VpPageChangeListener implements ViewPager.OnPageChangeListener {
		private TranslateAnimation ta;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * @param position
		 *            当前所在页的position
		 * @param positionOffset
		 *            当前所在页面偏移的百分比
		 * @param positionOffsetPixels
		 *            屏幕所偏移的像素值
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) v_slider.getLayoutParams();
			// The slider follows the swipe. With a slider width of 540, position 0 and a
			// positionOffset of 0.5 give a margin of 0 + 270 = 270; page 1 at rest gives 540.
			params.leftMargin=(int) (position*v_slider.getWidth()+params.width*positionOffset);
			v_slider.setLayoutParams(params);
		}

		@Override
		public void onPageSelected(int position) {
			// Recorded for the btn_sure callback, which restores this page after rebuilding the
			// adapter.
			preIndex = position;
			initFontColor();
			switch (position) {
			case 0:
				tv_mainload_table.setTextColor(getResources().getColor(R.color.btn_download));
				break;
			case 1:
				tv_mainload_gamegift.setTextColor(getResources().getColor(R.color.btn_download));
				break;
			}
		}

		/**
		 * Resets both tabs to the unfocused colour so that only the selected tab keeps the
		 * highlight.
		 */
		public void initFontColor(){
			tv_mainload_table.setTextColor(getResources().getColor(R.color.butn_kaifu_nofocus));
			tv_mainload_gamegift.setTextColor(getResources().getColor(R.color.butn_kaifu_nofocus));
		}
	}
}
