/*
 * Shows a category screen whose title comes from the "typename" intent extra, with two
 * SortResultFragment pages in a ViewPager linked to a TabLayout. Each tab title is a
 * SpannableString whose first character is replaced by a 16dp icon. The icon set depends on
 * selectedPage, which the page listener updates before calling notifyDataSetChanged so the tabs
 * are rebuilt with new titles. Leaving the screen, through back or the back icon, finishes with a
 * reverse transition animation.
 */
package com.brimetia.box.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;

public class HomeSortListActivity extends AppCompatActivity {

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Tab labels indexed by page position, so the array must have at least getCount() entries.
     */
    private String[] tabs = {"最新", "最热"};
    private TextView titleName;
    /**
     * Two icon pairs: indices 0 and 1 are used while page 0 is selected, indices 2 and 3 while
     * page 1 is selected, so the index is position + 2 * selectedPage.
     */
    private int[] imageResId = new int[]{R.drawable.gift_new, R.drawable.other_17, R.drawable.gift_new2, R.drawable.other_15};
    /**
     * Written by onPageSelected and read by getPageTitle; starts at 0, so the first pair of icons
     * shows on launch.
     */
    private int selectedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttw_home_sort_list);
        initView();
        initFragments();
    }

    private void initView() {
        mTabs = (TabLayout) findViewById(R.id.home_sort_list_tab);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        titleName = (TextView) findViewById(R.id.tv_game_name);
        findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initFragments() {
        Intent intent = getIntent();
        String titleNames = intent.getStringExtra("typename");
        fragments = new ArrayList<>();
        // Builds exactly two pages, passing 1 and 2; this must stay in step with getCount's fixed
        // 2 and the tabs array.
        for (int i = 0; i < 2; i++) {
            fragments.add(new SortResultFragment(i + 1));
        }
        titleName.setText(titleNames);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        // The TabLayout takes its tab titles from the adapter's getPageTitle, both here and
        // whenever the adapter reports a data change.
        mTabs.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // The page data is unchanged; notifying only makes the TabLayout re-read every
                // title so the icons switch to the pair for the newly selected page.
                viewPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Event(value = {R.id.iv_back_icon}, type = View.OnClickListener.class)
    public void onClick(View v) {
        // Finishes the screen and plays the reverse slide animation, as onBackPressed does.
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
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
            // Fixed at two pages, matching the fragments list and the tabs array.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: with page 1 selected, tab 0 takes imageResId[2] and tab 1 takes
            // imageResId[3].
            Drawable image = null;
            if (selectedPage == 0) {
                image = getResources().getDrawable(imageResId[position]);
            }
            if (selectedPage == 1) {
                image = getResources().getDrawable(imageResId[position + 2]);
            }
            image.setBounds(0, 0, DimensionUtil.dip2px(HomeSortListActivity.this, 16), DimensionUtil.dip2px(HomeSortListActivity.this, 16));
            // The three leading spaces are placeholders: the span below replaces only the first
            // one with the icon, and the other two pad the icon from the label.
            SpannableString sb = new SpannableString("   " + tabs[position]);
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }
}
