/*
 * Shows two pages of game schedules in a ViewPager, linked to a TabLayout whose tab titles each
 * carry an icon. Without a network connection the screen shows a toast and backs out before any
 * view is set up. Each page is either a KaifuceFragment given its index, or a NetErrorFragment
 * whose retry rebuilds the pages through initdata. The "flag" extra picks the starting page, and
 * the selected page decides which pair of icons every tab title uses, so a page change refreshes
 * all the titles.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.util.NetworkImpl;

public class KaifuKaiceActivity extends AppCompatActivity {
    /**
     * Bundle key under which each page's fragment receives its index, 0 or 1.
     */
    public static String FRAGMENT_MARK = "download_fragment_mark";

    private ImageView back;
    private ImageView search;
    private TabLayout mTabLayout;
    private ViewPager kaifuKaiceVP;
    /**
     * Tab texts by page position; getPageTitle puts an icon in front of each one.
     */
    private String[] tabs = {"开服表", "开测表"};
    /**
     * Two icon pairs, each indexed by tab position: indices 0 and 1 are used while page 0 is
     * selected, and indices 2 and 3 while page 1 is.
     */
    private int[] imageResId = {R.drawable.kfkc_01_02, R.drawable.kfkc_07_02, R.drawable.kfkc_05_02, R.drawable.kfkc_03_02};
    private String flag;
    private int selectedPage;
    /**
     * The retry of the no-network page: the pages are built again (with the network now back) and
     * the page shown before stays selected.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int current = kaifuKaiceVP.getCurrentItem();
            initdata();
            // Restoring the saved page after initdata overrides the page that initdata chose from
            // the flag extra.
            kaifuKaiceVP.setCurrentItem(current);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaifu_kaice);
        // With no connection the activity backs out, and initView never runs, so no listener or
        // adapter is set.
        if (!NetworkImpl.isNetWorkConneted(this)){
            Toast.makeText(getApplicationContext(),"网络连接失败",Toast.LENGTH_SHORT).show();
            onBackPressed();
        }else{

            initView();
            initdata();
            setupListener();
        }
    }

    private void setupListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(KaifuKaiceActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁后换成空布局
        setContentView(R.layout.empty_layout);
    }

    private void initdata() {

        flag = getIntent().getStringExtra("flag");
        // "kaifu" selects page 0. Any other value, including null, sets selectedPage to 1.
        if ("kaifu".equals(flag)) {
            selectedPage = 0;
        } else {
            selectedPage = 1;
        }
        // selectedPage is set before the adapter is created so the first tab titles already use
        // the matching icon pair. A new adapter is created on every call, including each retry.
        final ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager());
        kaifuKaiceVP.setAdapter(adapter);
        mTabLayout.setupWithViewPager(kaifuKaiceVP);
        mTabLayout.getTabAt(0);
        // With a null flag no page is selected here, so the pager keeps whatever its current item
        // is.
        if (flag != null) {
            if ("kaifu".equals(flag)) {
                kaifuKaiceVP.setCurrentItem(0);
            } else {
                selectedPage = 1;
                kaifuKaiceVP.setCurrentItem(1);
            }
        }

        // setOnPageChangeListener replaces any earlier listener, so after a retry only the
        // listener bound to the newest adapter remains.
        kaifuKaiceVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // notifyDataSetChanged makes the linked TabLayout ask for the page titles again,
                // which swaps every tab's icon to the pair for the newly selected page.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class ViewpagerAdapter extends FragmentStatePagerAdapter {
        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle_mark = new Bundle();
            bundle_mark.putInt(FRAGMENT_MARK, position);
            // The network is checked each time a page is built, so a page built while offline gets
            // the error fragment with the retry listener.
            if (NetworkImpl.isNetWorkConneted(KaifuKaiceActivity.this)){
                fragment = new KaifuceFragment();
                fragment.setArguments(bundle_mark);
            }else{
                fragment= new NetErrorFragment(onclick);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Drawable image = null;
            // selectedPage 0 picks imageResId[position] and selectedPage 1 picks
            // imageResId[position + 2]. For example, tab 1 with page 1 selected uses index 3.
            if (0 == selectedPage) {
                image = getResources().getDrawable(imageResId[position]);
            }
            if (1 == selectedPage) {
                image = getResources().getDrawable(imageResId[position + 2]);
            }
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

            // The three leading spaces give the span something to cover. The ImageSpan over index
            // 0 to 1 draws the icon in place of the first space, aligned to the text bottom, and
            // the other two spaces separate it from the tab text.
            SpannableString sb = new SpannableString("   " + tabs[position]);
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back_icon);
        search = (ImageView) findViewById(R.id.search_iv);
        mTabLayout = (TabLayout) this.findViewById(R.id.kaifu_kaice_tl);
        kaifuKaiceVP = (ViewPager) findViewById(R.id.kaifu_kaice_vp);
    }
}
