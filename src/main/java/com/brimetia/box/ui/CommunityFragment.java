/*
 * Hosts two child fragments in a ViewPager under a fixed-mode TabLayout, and slides a separate
 * indicator image sideways as pages are swiped and selected. The view is built once and cached in
 * a field, so later onCreateView calls return it without rebuilding the pages. The indicator's
 * resting x, read after layout, is the origin from which the page listener offsets it.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimetia.box.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends Fragment{

    private ViewPager mViewPager;
    private TabLayout mTabs;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles by page position, read by getPageTitle; there is one entry per page.
     */
    private String[] tabs = {"推荐", "专区"};
    private View view;
    private ImageView indicator;
    /**
     * The indicator's x on page 0, captured after layout; every indicator move is relative to it.
     */
    private float startX = 0;

    public CommunityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_community, container, false);
            initView(view);
            initData();
        }
        return view;
    }

    private void initView(View v) {
        mTabs = (TabLayout) v.findViewById(R.id.collect_indicator);
        mViewPager = (ViewPager) v.findViewById(R.id.collect_pager);
        indicator = (ImageView) v.findViewById(R.id.indicator_iv);
    }

    private void initData() {
        final PrefectureFragment prefectureFragment = PrefectureFragment.newInstance();
        final RecommendFragment recommendFragment = RecommendFragment.newInstance();
        fragments.add(prefectureFragment);
        fragments.add(recommendFragment);
        // The child fragment manager makes the pages children of this fragment.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        mTabs.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager creates the tabs from the adapter's page titles.
        mTabs.setupWithViewPager(mViewPager);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int width = metric.widthPixels;

        // getX only has a meaningful value once the indicator is laid out, so the read is posted
        // to run after layout.
        indicator.post(new  Runnable() {

            public void run() {
                startX = indicator.getX();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Halving the swipe offset means a full swipe across the screen moves the
                // indicator half a width: on a 1080 px screen, 540 px into a swipe puts it at
                // startX + 270. A zero offset is skipped so that, when the pager settles on page
                // 1, the position set by onPageSelected is not reset to startX.
                if (positionOffsetPixels!=0){
                    indicator.setX(startX+ (positionOffsetPixels/2));
                }
            }


            @Override
            public void onPageSelected(int position) {
                // Page 1 sits half a screen width right of page 0, for example startX + 540 on a
                // 1080 px screen, which is where a full swipe ends.
                if (position == 1){
                    indicator.setX(startX + (width/2));
                }
                if (position == 0){
                    indicator.setX(startX);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static CommunityFragment newInstance() {
        Bundle args = new Bundle();
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2, matching the two entries in fragments and in tabs.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }
}
