/*
 * A screen with a short pinned list above a four-tab pager, plus a button that opens
 * SendPrefectureActivity. onCreate binds the views, adds the list footer, fills both adapters in
 * initData and wires the button. It links the TabLayout to the ViewPager only after that, so the
 * tabs take their titles from the pager adapter's getPageTitle. The pages come from the fragments
 * list and the titles from the tabs array, and the two are matched by position.
 */
package com.brimetia.box.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.R;

import java.util.ArrayList;
import java.util.List;

public class PrefectureDetailsActivity extends AppCompatActivity {


    private ListView mTopPushLV;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private TextView mSendPrefecture;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles by pager position; each index must line up with fragments and with getCount's 4.
     */
    private String[] tabs = new String[]{"默认", "最新", "精华", "热门"};
    private ImageView bg;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefecture_details);
        mTopPushLV = (ListView) findViewById(R.id.push_top_listview);
        mTabLayout = (TabLayout) findViewById(R.id.prefecture_detail_tab);
        mViewpager = (ViewPager) findViewById(R.id.prefecture_detail_viewpager);
        mSendPrefecture = (TextView) findViewById(R.id.send_prefecture_tv);
        // Added before initData sets the adapter, which older ListView versions require for
        // footers.
        mTopPushLV.addFooterView(LayoutInflater.from(this).inflate(R.layout.pre_detail_listview_footview, null));
        bg = (ImageView) findViewById(R.id.bg_iv);
        linearLayout = (LinearLayout) findViewById(R.id.bg_ll);
        // Only the bg_ll container is made 60% opaque.
        linearLayout.setAlpha(0.6f);
        initData();
        setupListener();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewpager);


    }

    private void setupListener()
    {
        mSendPrefecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrefectureDetailsActivity.this, SendPrefectureActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {

        // Every tab gets its own instance of the same fragment type.
        fragments.add(PrefectureDetailDefaultFragment.newInstance());
        fragments.add(PrefectureDetailDefaultFragment.newInstance());
        fragments.add(PrefectureDetailDefaultFragment.newInstance());
        fragments.add(PrefectureDetailDefaultFragment.newInstance());
        // Two rows of push_top_lv_item, with no data bound to them.
        ListViewAdapter adapter = new ListViewAdapter(2, R.layout.push_top_lv_item);
        mTopPushLV.setAdapter(adapter);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(viewPagerAdapter);


    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance rather than creating a new one;
            // FragmentStatePagerAdapter may remove it and add it again as the user pages.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 4 to match the four fragments and the four titles; changing one without the
            // others makes getItem or getPageTitle index out of range.
            return 4;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }

    /**
     * Shows size copies of one layout with no data. getItem returns null, and getView inflates a
     * fresh row on every call instead of reusing the recycled view.
     */
    public class ListViewAdapter extends BaseAdapter{

        private int size;
        private int rLayout;
        public ListViewAdapter(int size,int rLayout){
            this.size = size;
            this.rLayout = rLayout;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            return LayoutInflater.from(PrefectureDetailsActivity.this).inflate(rLayout,null,false);
        }
    }
}
