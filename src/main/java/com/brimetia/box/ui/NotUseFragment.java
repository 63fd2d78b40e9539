/*
 * Shows the unused vouchers passed in through the fragment arguments as a list, or an empty-state
 * image when there are none. onCreateView keeps the host activity as context, then initData loads
 * the parcelable list under "canuse" before initView chooses between the list and the image,
 * because initView checks the size of whatever initData loaded. MyAdapter fills each row from
 * canList through a ViewHolder kept in the row's tag. Each row's button either launches the
 * installed game by its package name or queues a download of its APK.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.VoucherDetails;
import com.brimetia.box.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

/**
 * 代金券界面：未使用fragment
 */

public class NotUseFragment extends Fragment {
    private static NotUseFragment myInstance;
    /**
     * Starts empty and is replaced wholesale in initData by the list from the arguments; MyAdapter
     * reads it directly, so it must not be null when initView runs.
     */
    private List<VoucherDetails.DataBean.CanListBean> canList = new ArrayList<>();
    private VoucherDetails myVoucher;
    private View view;
    private Context context;

    /**
     * Attaches an empty Bundle, so a caller must put the voucher list under "canuse" into
     * getArguments() before the view is created, since initData reads it from there.
     */
    public static NotUseFragment newInstance() {

        Bundle args = new Bundle();

        NotUseFragment fragment = new NotUseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instances are created through newInstance(). Public, so the framework can recreate the
     * fragment on restore; its list comes back with the arguments.
     */
    public NotUseFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.voucher_myfragment, container, false);
        // Kept for the Toast in the row click handler, which runs long after onCreateView has
        // returned.
        context = getActivity();
        initData();
        initView(view);
        return view;

    }

    private void initView(View view) {
        ListView lv_not_use = (ListView) view.findViewById(R.id.lv_not_use);
        ImageView iv_no_voucher = (ImageView) view.findViewById(R.id.iv_no_voucher);
        if (canList.size() > 0) {
            iv_no_voucher.setVisibility(View.GONE);
            lv_not_use.setAdapter(new MyAdapter());
        } else {
            iv_no_voucher.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // getParcelableArrayList returns null when the key is absent, and initView's size check on
        // a null canList would throw a NullPointerException.
        canList = getArguments().getParcelableArrayList("canuse");
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row's tag.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView btn;

        TextView tv_gamename;
        TextView tv_condition;
        TextView tv_money;
        TextView tv_time;
        TextView zx;
        TextView rmb;
        TextView kind;
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return canList.size();
        }

        @Override
        public Object getItem(int i) {
            return canList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated only when the ListView offers no recycled view; otherwise the
            // holder comes back from the tag, so every field set below carries over from the
            // previous position unless it is set again.
            if (convertview == null) {
                convertview = View.inflate(getActivity(), R.layout.notuse_voucher_item, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertview.findViewById(R.id.voucher_item_icon);     //游戏icon
                holder.tv_gamename = (TextView) convertview.findViewById(R.id.voucher_gamename);   //游戏名称
                holder.tv_condition = (TextView) convertview.findViewById(R.id.voucher_condition); //满多少可以使用
                holder.tv_money = (TextView) convertview.findViewById(R.id.voucher_money);         //抵用券金额
                holder.tv_time = (TextView) convertview.findViewById(R.id.voucher_time);           //抵用券有效时间
                holder.btn = (TextView) convertview.findViewById(R.id.voucher_btn);                //查看游戏按钮
                holder.zx = (TextView) convertview.findViewById(R.id.zx);                          //专享/通用
                holder.rmb = (TextView) convertview.findViewById(R.id.rmb);                          //rmb
                holder.kind = (TextView) convertview.findViewById(R.id.voucher_kind);             //抵用券种类
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            final VoucherDetails.DataBean.CanListBean canListBean = canList.get(i);
            //游戏名称
            final String game = canListBean.getGame();
            // A null or empty game name marks a voucher that is valid everywhere: the row shows
            // 全平台 and the 通用 badge instead of the game name and 专享.
            if (game != null && !"".equals(game)) {
                holder.tv_gamename.setText(game);
                holder.zx.setText("专享");
            } else {
                holder.tv_gamename.setText("全平台");
                holder.zx.setText("通用");
            }
            final String type = canListBean.getType();
            // Type "1" shows restmoney as a cash amount and shows the rmb sign. Type "2" shows the
            // discount with a 折 suffix, so "8" becomes "8折", and hides rmb while INVISIBLE keeps
            // its space. Any other type sets none of these views, so a recycled row keeps its
            // earlier values.
            if ("1".equals(type)) {
                String money = canListBean.getRestmoney();
                holder.tv_money.setText(money);
                holder.kind.setText("代金券");
                holder.rmb.setVisibility(View.VISIBLE);
            } else if ("2".equals(type)) {
                String discount = canListBean.getDiscount();
                holder.tv_money.setText(discount + "折");
                holder.kind.setText("折扣券");
                holder.rmb.setVisibility(View.INVISIBLE);
            }
            String usecondition = canListBean.getUsecondition();
            String text = "充值满<font color=\"#50b5eb\">" + usecondition + "</font>可以使用";
            // Html.fromHtml turns the font tag into a colour span, so only the threshold amount is
            // coloured within the sentence.
            Spanned txt = Html.fromHtml(text);
            holder.tv_condition.setText(txt);
            String endtime = canListBean.getEndtime();
            // endtime is in seconds and is multiplied by 1000 for Date, so "1500000000" becomes
            // 1500000000000 ms. A null or non-numeric value makes parseLong throw
            // NumberFormatException, and the date is formatted in the device's default time zone.
            long time = Long.parseLong(endtime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            holder.tv_time.setText("有效日期：" + simpleDateFormat.format(new Date(time * 1000)));
            // Picasso loads the icon URL asynchronously into the recycled ImageView and shows
            // common_icon if loading fails.
            Picasso.with(getActivity())
                    .load(canListBean.getGameicon())
                    .error(getResources().getDrawable(R.drawable.common_icon))
                    .into(holder.iv_icon);
            //查看游戏按钮
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The package name comes from getPackageversion; when that app is installed,
                    // its launch intent is started directly.
                    boolean isInstalled = Util.isAppInstalled(getActivity(), canListBean.getPackageversion());
                    if(isInstalled){
                        Intent intentApp = getActivity().getPackageManager().getLaunchIntentForPackage(canListBean.getPackageversion());
                        startActivity(intentApp);
                    } else {
                        // Without a download URL nothing can be queued, so a Toast reports it
                        // instead.
                        if(canListBean.getDownload() != null && !"".equals(canListBean.getDownload())){
                        //添加下载
                        try {
                            // Queues the APK under the game's name inside apkdownload_path. A
                            // DbException is printed to the log and the click ends there.
                            DownloadManager.getInstance(getActivity())
                                    .addNewDownload("", canListBean.getDownload(), canListBean.getGame(), MyApplication.apkdownload_path + canListBean.getGame() + ".apk", true, true, canListBean.getGameicon(), canListBean.getPackageversion(), null);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        } else {
                            Toast.makeText(context,"无法添加下载！",Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            });
            return convertview;
        }
    }
}
