package com.brimetia.box.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.util.MyReceiver;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends AppCompatActivity {

    public static final String MESSAGE_RECEIVED_ACTION = "updateMessage";

    private ViewPager mViewPager;
    private TabLayout mTabs;

    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabs = {"福利消息", "回复消息", "系统消息"};

    private ImageView iv_back_icon;

    private List<View> tabViews = new ArrayList<>();

    private List<TextView> tvs = new ArrayList<>();// viewpager页面标题


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        registerMessageReceiver();
        initUI();
        initTabView();
        initData();
        setupListener();
        initMessage();
    }

    /*
        监听事件
     */
    private void setupListener() {
        iv_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                updataTab(position);

                ImageView iv = (ImageView) tabViews.get(position).getTag();
                if (iv.getVisibility() == View.VISIBLE) {
                    iv.setVisibility(View.GONE);
                }

                if (MyReceiver.haveNewMessage_XT) {
                    MyReceiver.haveNewMessage_XT = false;
                }

                if (MyReceiver.haveNewMessage_FL) {
                    MyReceiver.haveNewMessage_FL = false;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMessage() {
        int intExtra = getIntent().getIntExtra("type", 0);

        if (intExtra == 1) {
            mViewPager.setCurrentItem(0);
        } else if (intExtra == 2) {
            mViewPager.setCurrentItem(2);
        }

        if (MyReceiver.haveNewMessage_FL) {
            updateDot(1);
        }
        if (MyReceiver.haveNewMessage_XT) {
            updateDot(2);
        }
    }

    private void initUI() {
        mTabs = (TabLayout) findViewById(R.id.collect_indicator);

        mViewPager = (ViewPager) findViewById(R.id.collect_pager);

        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);

    }

    private void initData() {
        fragments.add(SystemMessageFragment.newInstance(SystemMessageFragment.MESSAGE_FL));
        fragments.add(MessageFragment.newInstance());
        fragments.add(SystemMessageFragment.newInstance(SystemMessageFragment.MESSAGE_XT));

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        mTabs.setupWithViewPager(mViewPager);
        mTabs.setTabMode(TabLayout.MODE_FIXED);

        // 设置 tabItem
        for (int i = 0; i < mTabs.getTabCount(); i++) {
            TabLayout.Tab tab = mTabs.getTabAt(i);
            tab.setCustomView(tabViews.get(i));
        }
    }

    private void initTabView() {
        for (int i = 0; i < tabs.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.message_tab_item, null);

            TextView title_tv = (TextView) tabView.findViewById(R.id.textView);
            ImageView point_iv = (ImageView) tabView.findViewById(R.id.message_dot);// 红点
            title_tv.setText(tabs[i]);
            tabView.setTag(point_iv);

            tvs.add(title_tv);
            tabViews.add(tabView);
        }
        tvs.get(0).setTextColor(Color.parseColor("#fb7318"));
    }

    /*
        type==1福利消息
        type==2系统消息
     */
    private void updateDot(int type) {
        if (type == 1) {
            if (mViewPager.getCurrentItem() != 0) {
                ImageView iv = (ImageView) tabViews.get(0).getTag();
                iv.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            if (mViewPager.getCurrentItem() != 2) {
                ImageView iv = (ImageView) tabViews.get(2).getTag();
                iv.setVisibility(View.VISIBLE);
            }

        }
    }

    private void updataTab(int postion) {
        for (int i = 0; i < tabViews.size(); i++) {
            tvs.get(i).setTextColor(Color.parseColor("#333333"));
        }

        tvs.get(postion).setTextColor(Color.parseColor("#fb7318"));
    }

    @Override protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);// 页面消亡后取消监听广播

        super.onDestroy();
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }


    // 接收消息更新的广播
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // 收到广播后自己的业务逻辑页面更新
                int type = intent.getIntExtra("type", 0);// 1福利消息，2系统消息
                updateDot(type);

                if (type == 1) {
                    SystemMessageFragment fragment =
                            (SystemMessageFragment) fragments.get(0);

                    if (fragment.view != null) {
                        fragment.updateUI();
                    }
                } else if (type == 2) {
                    SystemMessageFragment fragment =
                            (SystemMessageFragment) fragments.get(2);

                    if (fragment.view != null) {
                        fragment.updateUI();
                    }
                }
            }
        }
    }
}
