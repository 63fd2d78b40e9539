/*
 * Shows two gift-list tabs, each a HomeGiftFragment, in a ViewPager linked to a TabLayout whose
 * titles are spans with an icon and text. onCreate runs initView, initData and setupListener in
 * that order, so the adapter is set before setupWithViewPager builds the tabs from it. Selecting a
 * page stores selectedPage and refreshes the adapter, which makes getPageTitle switch both tab
 * icons to the set for that page. The my-gift button opens MyGiftActivity when the user is logged
 * in; otherwise it shows a login popup that calls back into doEvent.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.CallBack;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeGiftActivity extends AppCompatActivity implements View.OnClickListener,CallBack{

    private ImageView mBack;
    private TextView mMyGiftTV;
    private TabLayout mHomeGiftTL;
    private ViewPager mHomeGiftVP;
    private List<Fragment> fragments;
    /**
     * One title per fragment; getPageTitle indexes it by page position, so its length must match
     * the fragment count.
     */
    private String[] tabs = { "最新","推荐"};
    /**
     * Two icon pairs in tab order: indexes 0 and 1 are used while page 0 is selected, and indexes
     * 2 and 3 while page 1 is.
     */
    private int[] imageResId = {R.drawable.gift_new,R.drawable.gift_tuijian,R.drawable.gift_new2,R.drawable.gift_tuijian2};
    private ShowLoginPopupwindow loginPopupwindow;
    private FrameLayout tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_gift);
        initView();
        initData();
        setupListener();
    }

    private void setupListener() {

        mMyGiftTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserInfoService.isLogin){
                    Intent intent = new Intent(HomeGiftActivity.this,MyGiftActivity.class);
                    startActivity(intent);
                }else {
                    // Unlike the detail screen, this popup also receives the activity as its
                    // CallBack, which lets it trigger doEvent.
                    if (loginPopupwindow == null) {
                        loginPopupwindow = new ShowLoginPopupwindow(
                                HomeGiftActivity.this, tip,HomeGiftActivity.this);
                    } else {
                        loginPopupwindow.showAtLocation(tip,
                                Gravity.CENTER, 0, 0);
                        Window window = getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 0.6f;
                        window.setAttributes(lp);
                    }
                }
            }
        });

        mBack.setOnClickListener(this);
        mHomeGiftVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectedPage records the selected page. notifyDataSetChanged makes the pager and the
                // linked TabLayout re-query page titles, so the icons follow the selection.
                selectedPage = position;
                viewPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mHomeGiftTL.setupWithViewPager(mHomeGiftVP);
    }

    /**
     * Index of the last selected page; it starts at 0, so the first icon pair is used before any
     * swipe.
     */
    private int selectedPage;

    private void initData() {
        // List order sets tab order: f1 sits at position 0 and pairs with tabs[0].
        fragments = new ArrayList<>();
        HomeGiftFragment f1 = HomeGiftFragment.newInstance(1);
        fragments.add(f1);
        HomeGiftFragment f2 = HomeGiftFragment.newInstance(2);
        fragments.add(f2);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mHomeGiftVP.setAdapter(viewPagerAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back_icon);
        mMyGiftTV = (TextView) findViewById(R.id.home_gift_mygift_tv);
        mHomeGiftTL = (TabLayout) findViewById(R.id.home_gift_tl);
        mHomeGiftVP = (ViewPager) findViewById(R.id.home_gift_vp);
        tip = (FrameLayout) findViewById(R.id.tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_icon:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    private ViewPagerAdapter viewPagerAdapter;
    @Override
    public void doEvent() {
        Intent intent = new Intent(this,HomeGiftActivity.class);
        startActivity(intent);
        mMyGiftTV.performClick();
        finish();
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments from the list instead of creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Drawable image = null;
            // With two pages, selectedPage is 0 or 1 and selects the icon set. For example, with page 1
            // selected, the tab at position 0 uses imageResId[2].
            if(selectedPage==0){
                image = getResources().getDrawable(imageResId[position]);
            }
            if(selectedPage==1){
                image = getResources().getDrawable(imageResId[position+2]);
            }
            // ImageSpan sizes the icon from these bounds: 16 by 18 dp, converted to pixels for the
            // screen.
            image.setBounds(0, 0, DimensionUtil.dip2px(HomeGiftActivity.this, 16), DimensionUtil.dip2px(HomeGiftActivity.this, 18));//设置边界
            // Four leading spaces: the span replaces the first one with the icon and the other
            // three pad it from the title, so position 1 shows the icon followed by "   推荐".
            SpannableString sb = new SpannableString("    " + tabs[position]);
            ImageSpan imageSpan = new ImageSpan(image,ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }
}
