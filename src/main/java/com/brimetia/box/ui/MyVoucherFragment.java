/*
 * Fetches the logged-in user's vouchers in the background and, on a successful reply, builds a
 * four-tab pager under this fragment. Three tabs each get one voucher list through their argument
 * bundle, and the fourth is an exchange page. The exchange page's Refresh callback re-runs
 * initData, so a successful re-fetch builds new child fragments and a new adapter. The inflated
 * view is kept in a field, so the request runs only on the first inflation and not each time the
 * fragment's view is recreated.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.VoucherDetails;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券。
 */

public class MyVoucherFragment extends Fragment {
    private View view;
    private String[] tabs = {"未使用", "已过期", "已使用", "兑换券"};
    private TabLayout myvoucher_tab;
    private ViewPager myvoucher_vp;
    private Context context;
    private FragmentManager fm;
    private List<Fragment> fragmentList;
    private VoucherDetails myVoucher;//代金券的javabean
    private List<VoucherDetails.DataBean.CanListBean> canList;//可使用的代金券的list集合
    private List<VoucherDetails.DataBean.TimeoutListBean> timeoutList;//已过期的代金券的list集合
    private List<VoucherDetails.DataBean.UsedListBean> usedList;//已使用的代金券的list集合

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still be attached to the container from an earlier pass, and a view
        // can have only one parent, so it is detached before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_myvoucher, container, false);
            context = getActivity();
            initData();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 请求我的代金券的网络接口。
     */
    void initData() {
        // The username comes from shared preferences, with "1" returned when nothing is stored
        // under that key.
        final String username = SharePrefUtil.getString(getActivity(), "login_username2", "1");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; the result goes into the myVoucher field, which
                // onPostExecute then reads on the main thread.
                myVoucher = GetDataImpl.getInstance(context).getMyVoucher(username);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The user has left the screen: there is no pager to rebuild.
                if (getActivity() == null) {
                    return;
                }
                // A null result means the fetch produced no object, and the pager is not built at
                // all.
                if (myVoucher == null) {
                    Toast.makeText(context, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    String code = myVoucher.getCode();
                    // Only the code "1" counts as success; calling equals on the literal also
                    // turns a null code into the failure branch.
                    if (!"1".equals(code)) {
                        Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each missing list is replaced by an empty ArrayList so every tab gets a
                        // list. If getData() itself is null, the three fields keep their earlier
                        // values, which are null on the first load.
                        if (myVoucher.getData() != null) {
                            canList = myVoucher.getData().getCanList() != null ? myVoucher.getData().getCanList() : new ArrayList<VoucherDetails.DataBean.CanListBean>();
                            timeoutList = myVoucher.getData().getTimeoutList() != null ? myVoucher.getData().getTimeoutList() : new ArrayList<VoucherDetails.DataBean.TimeoutListBean>();
                            usedList = myVoucher.getData().getUsedList() != null ? myVoucher.getData().getUsedList() : new ArrayList<VoucherDetails.DataBean.UsedListBean>();
                        }
                        // Runs after every successful fetch, including one started by the exchange
                        // page, so the pager is rebuilt with new data each time.
                        init(view);
                    }
                }
            }
        }.execute();
    }

    private void init(View view) {
        myvoucher_tab = (TabLayout) view.findViewById(R.id.myvoucher_tab);
        myvoucher_vp = (ViewPager) view.findViewById(R.id.myvoucher_vp);
        setupFragments();
        // The child fragment manager is used because the pages are nested inside this fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        myvoucher_vp.setAdapter(adapter);
        myvoucher_tab.setupWithViewPager(myvoucher_vp);
    }

    /**
     * Pages are added in the same order as the tabs array, because getPageTitle looks titles up by
     * the same position: four fragments and four titles.
     */
    private void setupFragments() {
        fragmentList = new ArrayList<>();//添加fragmentList集合并填充数据。
        NotUseFragment notUseFragment = NotUseFragment.newInstance();//未使用的fragment
        // Depends on newInstance having attached an argument bundle; the list is written into that
        // bundle before the fragment is attached.
        Bundle notUseArgs = notUseFragment.getArguments();
        // The cast requires the list to be an ArrayList, which the empty fallbacks always are.
        notUseArgs.putParcelableArrayList("canuse", (ArrayList<VoucherDetails.DataBean.CanListBean>) canList);
        fragmentList.add(notUseFragment);

        OutTimeFragment outTimeFragment = OutTimeFragment.newInstance();//已经过期的fragment
        Bundle outTimeArgs = outTimeFragment.getArguments();
        outTimeArgs.putParcelableArrayList("outtime", (ArrayList<VoucherDetails.DataBean.TimeoutListBean>) timeoutList);
        fragmentList.add(outTimeFragment);

        UsedFragment usedFragment = UsedFragment.newInstance();//已经使用了的fragment
        Bundle usedArgs = usedFragment.getArguments();
        usedArgs.putParcelableArrayList("used", (ArrayList<VoucherDetails.DataBean.UsedListBean>) usedList);
        fragmentList.add(usedFragment);

        // The callback closes over this fragment, so calling notifyData repeats the whole
        // fetch-and-rebuild cycle.
        fragmentList.add(new ExchangeFragment(new Refresh() {
            @Override
            public void notifyData() {
                initData();
            }
        }));//兑换券fragment；
    }

    /**
     * ViewPager的适配器。
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        /**
         * Reporting every page as changed makes the pager drop and recreate its pages whenever the
         * adapter's data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 内部接口 通知到外面的fragment进行刷新的操作。
     */
    public interface Refresh {
        void notifyData();
    }
}
