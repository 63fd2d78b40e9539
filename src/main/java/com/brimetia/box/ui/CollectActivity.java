/*
 * Hosts two collected-content lists in a swipe-disabled pager that is linked to a tab strip.
 * onCreate binds the views, then builds the two fragments and the adapter, then registers the page
 * listener; that order matters because the listener calls into the adapter created in setupData.
 * Each tab title is a span holding an icon plus text, and the icon set depends on which page is
 * selected. So every page change stores the new index and asks the adapter to redraw the titles.
 */
package com.brimetia.box.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import com.brimetia.box.R;
import com.brimetia.box.swipelistview.NoScrollViewPager;
import com.brimetia.box.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends AppCompatActivity implements View.OnClickListener{

    private TabLayout mTabs;
    private NoScrollViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    private String[] tabs = new String[]{"资讯","帖子"};
    private int selectedPage ;
    /**
     * Icons come in pairs per selected page: entries 0 and 1 serve the two tabs while page 0 is
     * selected, and entries 2 and 3 while page 1 is selected.
     */
    private int[] imageResId = new int[]{R.drawable.other_03,R.drawable.other_07,R.drawable.other_05,R.drawable.other_09};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        setupData();
        setupListener();

    }

    private void setupListener() {


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Stored before notifying so that getPageTitle, which the tab strip re-reads after
                // the data set change, picks the icon pair for the new page.
                selectedPage = position;
                pagerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void initView() {
        mTabs = (TabLayout) findViewById(R.id.collect_indicator);
        mViewPager = (NoScrollViewPager) findViewById(R.id.collect_pager);
        findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setupData() {
        CollectInfromationFragment infromationFragment = CollectInfromationFragment.newInstance();
        CollectInvitationFragment invitationFragment = CollectInvitationFragment.newInstance();
        fragments.add(infromationFragment);
        fragments.add(invitationFragment);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        // The tab count and titles come from the adapter's getCount and getPageTitle, so the tabs
        // follow the pager's pages.
        mTabs.setupWithViewPager(mViewPager);

    }

    @Override
    public void onClick(View v) {

    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter{


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at two to match the two fragments added in setupData.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Drawable image = null ;
            // Example: with page 1 selected, tab 0 takes imageResId[2] and tab 1 takes
            // imageResId[3].
            if(selectedPage == 0){
                image = getResources().getDrawable(imageResId[position]);

            }
            if(selectedPage ==1){
                image = getResources().getDrawable(imageResId[position+2]);

            }

            image.setBounds(0, 0, DimensionUtil.dip2px(CollectActivity.this,16), DimensionUtil.dip2px(CollectActivity.this,16));//这里必须要设置图片大小，否则不显示
            // Three leading spaces: the first is covered by the image span below, and the other
            // two leave a gap between the icon and the tab text.
            SpannableString sb = new SpannableString("   " + tabs[position]);
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;

        }


    }

}
