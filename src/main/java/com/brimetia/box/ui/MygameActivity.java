/*
 * Shows two pager pages, one for local games and one for downloads, under a TabLayout whose tab
 * labels each combine an icon and text. The icon pair depends on which page is selected. Changing
 * pages stores the new index in selectedPage and notifies the adapter, so the tabs read
 * getPageTitle again. The fragments themselves stay in place because the default item position is
 * kept.
 */
package com.brimetia.box.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.brimetia.box.R;
import com.brimetia.box.util.DimensionUtil;

/**
 * 我的游戏界面。分为“我的游戏”和“正在下载”两个页签显示。
 */
public class MygameActivity extends AppCompatActivity {

    private TabLayout myGameTab;
    private ViewPager myGameVp;
    private ListView myGameListView;
    private ImageView back;
    private String TAG = "MygameActivity";
    private int selectedPage;
    private String[] tabs = {"我的游戏", "正在下载"};
    /**
     * Indices 0 and 1 are the tab icons while page 0 is selected, and 2 and 3 while page 1 is
     * selected. For example, with page 1 selected, tab 0 uses index 0 + 2 = 2.
     */
    private int[] imageResId = {
            R.drawable.local_games_list1,
            R.drawable.game_download_list,
            R.drawable.local_games_list,
            R.drawable.game_download_list1,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and setupListener use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygame);
        initView();
        initData();
        setupListener();
    }

    /**
     * 设置监听
     */
    private void setupListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化数据。
     */
    private void initData() {
        final ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager());
        myGameVp.setAdapter(adapter);
        myGameVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectedPage holds the selected page. notifyDataSetChanged makes the TabLayout read
                // getPageTitle again, so the icons switch to the set for the new page.
                selectedPage = position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });//添加Page页的改变的监听。
        myGameTab.setupWithViewPager(myGameVp);
    }

    /**
     * 初始化View。
     */
    private void initView() {
        myGameTab = (TabLayout) findViewById(R.id.my_game_tl);
        myGameVp = (ViewPager) findViewById(R.id.my_game_vp);
        back = (ImageView) findViewById(R.id.iv_back_icon);
    }

    /**
     * ViewPager的适配器。
     */
    private class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment stored for the
            // position, so each page is normally created once.
            return position == 0 ? new LocalGameFragment() : new IsDownloadingFragment();
        }

        @Override
        public int getCount() {
            // Two pages, matching the two titles and the two icon pairs per state.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps each existing fragment when notifyDataSetChanged runs, so page
            // changes refresh only the tab labels.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //给tabLayout的每个item项设置图片和文字
            Drawable image = null;
            // selectedPage starts at 0, so the first labels use the page-0 icons.
            if (selectedPage == 0)
                image = getResources().getDrawable(imageResId[position]);
            if (selectedPage == 1)
                image = getResources().getDrawable(imageResId[position + 2]);
            // The drawable needs bounds before an ImageSpan can draw it; here it is a 20-by-20
            // square converted through DimensionUtil.dip2px.
            image.setBounds(0, 0, DimensionUtil.dip2px(MygameActivity.this, 20), DimensionUtil.dip2px(MygameActivity.this, 20));
            // Three leading spaces: the first is replaced by the icon through the span over 0 to
            // 1, and the other two leave a gap before the title.
            SpannableString sb = new SpannableString("   " + tabs[position]);
            // ALIGN_BOTTOM lines the icon's bottom up with the bottom of the text line.
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }
}
