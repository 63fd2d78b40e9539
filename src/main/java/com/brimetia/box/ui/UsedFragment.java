/*
 * Shows a list of used vouchers passed in through the fragment arguments, or a placeholder image
 * when the list is empty. onCreateView calls initData first, then initView, because initView
 * decides what to show from the size of usedList. A non-empty list gets a MyAdapter. For each
 * voucher it fills in the game name, the top-up condition with the amount colored, the remaining
 * amount, the expiry date and the game icon.
 */
package com.brimetia.box.ui;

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
import com.brimetia.box.util.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UsedFragment extends Fragment {

    private View view;

    private static UsedFragment myInstance;

    private List<VoucherDetails.DataBean.UsedListBean> usedList=new ArrayList<>();

    private VoucherDetails myVoucher;


    /**
     * Creates the fragment with an empty argument Bundle; initData later reads the voucher list
     * from these arguments under the key "used".
     */
    public static UsedFragment newInstance() {
        Bundle args = new Bundle();
        UsedFragment fragment = new UsedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public UsedFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.voucher_myfragment,container,false);

        // Must come before initView, which reads usedList to choose between the list and the
        // placeholder.
        initData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        ListView lv_not_use = (ListView) view.findViewById(R.id.lv_not_use);

        ImageView iv_no_voucher = (ImageView) view.findViewById(R.id.iv_no_voucher);

        // Only a non-empty list gets an adapter; otherwise the placeholder image is shown and the
        // list is left without one.
        if(usedList.size()>0){
            iv_no_voucher.setVisibility(View.GONE);
            lv_not_use.setAdapter(new MyAdapter());
        }else{
            iv_no_voucher.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Replaces the empty list set at field initialization with whatever was stored under
        // "used".
        usedList = getArguments().getParcelableArrayList("used");
        SharePrefUtil.getString(getActivity(), "login_username2", "1");
    }



    /**
     * Holds one row's five child views so that a recycled row skips findViewById.
     */
    class ViewHolder{
        ImageView iv_icon;
        TextView tv_gamename;
        TextView tv_condition;
        TextView tv_money;
        TextView tv_time;
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return usedList.size();
        }

        @Override
        public Object getItem(int position) {
            return usedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView ==null){
                // A new row is inflated only when there is no recycled view; otherwise the holder
                // is taken from its tag.
                convertView = View.inflate(getActivity(),R.layout.used_voucher_item,null);
                holder = new ViewHolder();

                holder.iv_icon = (ImageView) convertView.findViewById(R.id.voucher_item_icon);
                holder.tv_gamename = (TextView) convertView.findViewById(R.id.voucher_gamename);
                holder.tv_condition = (TextView) convertView.findViewById(R.id.voucher_condition);
                holder.tv_money = (TextView) convertView.findViewById(R.id.voucher_money);
                holder.tv_time = (TextView) convertView.findViewById(R.id.voucher_time);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            String game = usedList.get(position).getGame();
            holder.tv_gamename.setText(game);

            String usecondition = usedList.get(position).getUsecondition();
            // Html.fromHtml turns the font tag into a colored span around the condition amount,
            // with the fixed text around it left plain.
            String text = "充值满<font color=\"#50b5eb\">"+usecondition+"</font>可以使用";
            Spanned txt = Html.fromHtml(text);
            holder.tv_condition.setText(txt);

            String money = usedList.get(position).getRestmoney();
            holder.tv_money.setText(money);

            String endtime = usedList.get(position).getEndtime();
            // endtime is read as seconds and multiplied by 1000 for Date, which takes
            // milliseconds: 86400 becomes 86400000, one day after the epoch. A value that is not a
            // plain integer makes parseLong throw NumberFormatException.
            long time = Long.parseLong(endtime);
            // Formats in the device's default time zone; a new formatter is created for every row.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            holder.tv_time.setText("有效日期："+dateFormat.format(new Date(time*1000)));

            // Picasso loads the icon URL into the row's image and shows the default header
            // drawable if the load fails.
            Picasso.with(getActivity()).load(usedList.get(position).getGameicon()).error(getResources().getDrawable(R.drawable.ttw_user_header)).into(holder.iv_icon);
            return convertView;

        }
    }
}
