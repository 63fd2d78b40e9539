/*
 * Shows expired vouchers from the fragment arguments as a list with grayed-out icons, or an
 * empty-state image when there are none. onCreateView inflates the same layout as the
 * unused-voucher screen and calls initData, which loads the parcelable list under "outtime" and
 * then calls initView. The view field must be assigned before that call, because initView looks up
 * the list and image inside it. MyAdapter binds each row through a ViewHolder kept in the tag and
 * removes the colour from the game icon so that expired entries look inactive.
 */
package com.brimetia.box.ui;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.VoucherDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 代金券界面：已过期fragment
 */

public class OutTimeFragment extends Fragment {
    private static OutTimeFragment myInstance;
    /**
     * Replaced in initData by the list from the arguments; a missing "outtime" key leaves it null,
     * and initView's size check would then throw.
     */
    private List<VoucherDetails.DataBean.TimeoutListBean> timeoutList = new ArrayList<>();
    private VoucherDetails myVoucher;
    private View view;

    /**
     * Attaches an empty Bundle, so the expired list must be put under "outtime" before
     * onCreateView runs.
     */
    public static OutTimeFragment newInstance() {

        Bundle args = new Bundle();

        OutTimeFragment fragment = new OutTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public OutTimeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before initData because initData hands it on to initView.
        view = inflater.inflate(R.layout.voucher_myfragment, container, false);
        initData();
        return view;
    }

    private void initView(View view) {
        // These ids are shared with the unused-voucher screen, since both inflate
        // voucher_myfragment.
        ListView lv_not_use = (ListView) view.findViewById(R.id.lv_not_use);
        ImageView iv_no_voucher = (ImageView) view.findViewById(R.id.iv_no_voucher);
        if (timeoutList.size() > 0) {
            iv_no_voucher.setVisibility(View.GONE);
            lv_not_use.setAdapter(new MyAdapter());
        } else {
            iv_no_voucher.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        timeoutList = getArguments().getParcelableArrayList("outtime");
        initView(view);
    }

    class ViewHolder {
        ImageView iv_icon;

        TextView tv_gamename; //游戏名称
        TextView tv_condition; //满多少可以使用
        TextView tv_money; //抵用券金额
        TextView tv_time; //抵用券有效时间
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return timeoutList.size();
        }

        @Override
        public Object getItem(int i) {
            return timeoutList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertview == null) {
                convertview = View.inflate(getActivity(), R.layout.outoftime_voucher_item, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertview.findViewById(R.id.voucher_item_icon);     //游戏icon
                holder.tv_gamename = (TextView) convertview.findViewById(R.id.voucher_gamename);   //游戏名称
                holder.tv_condition = (TextView) convertview.findViewById(R.id.voucher_condition); //满多少可以使用
                holder.tv_money = (TextView) convertview.findViewById(R.id.voucher_money);         //抵用券金额
                holder.tv_time = (TextView) convertview.findViewById(R.id.voucher_time);           //抵用券有效时间
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            // Each row shows game and restmoney exactly as given, with no branches for voucher
            // type or an empty game name.
            String game = timeoutList.get(i).getGame(); //游戏名称
            holder.tv_gamename.setText(game);
            String usecondition = timeoutList.get(i).getUsecondition();//满多少可以使用
            String text = "充值满<font color=\"#50b5eb\">" + usecondition + "</font>可以使用";
            Spanned txt = Html.fromHtml(text);
            holder.tv_condition.setText(txt);
            String money = timeoutList.get(i).getRestmoney(); //券面金额
            holder.tv_money.setText(money);
            String endtime = timeoutList.get(i).getEndtime(); //有效时间
            // endtime is in seconds, so "1500000000" becomes 1500000000000 ms for Date. parseLong
            // throws NumberFormatException on null or non-numeric input.
            long time = Long.parseLong(endtime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            holder.tv_time.setText("有效日期：" + simpleDateFormat.format(new Date(time * 1000)));
            // Falls back to ttw_user_header if the icon fails to load.
            Picasso.with(getActivity())
                    .load(timeoutList.get(i).getGameicon())
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .into(holder.iv_icon);
            // 创建一个颜色矩阵实例
            ColorMatrix matrix = new ColorMatrix();
            // 设置饱和度为 0 - 去色
            matrix.setSaturation(0);
            // 创建一个颜色过滤器，其颜色是从颜色矩阵转换的
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            // Saturation 0 maps each pixel to its gray luminance. The filter sits on the
            // ImageView, so it also covers whatever Picasso later places there, including the
            // error drawable.
            holder.iv_icon.setColorFilter(filter);
            return convertview;
        }
    }
}
