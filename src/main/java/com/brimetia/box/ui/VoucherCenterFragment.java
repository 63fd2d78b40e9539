/*
 * Lists vouchers the user can claim and lets each row be claimed. initData reads the stored
 * username, shows a loading animation and fetches VoucherCenterData off the main thread. Back on
 * the main thread it either shows an error toast with a tappable retry text, or binds the data
 * list to the ListView. Each row's claim button calls doleVoucher when the user is logged in, and
 * a successful claim adds its position to save. getView checks save and the remaining percent so
 * that disabled buttons stay disabled when rows are recycled.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.VoucherCenterData;
import com.brimetia.box.myui.CallBack;
import com.brimetia.box.myui.DoleVoucher;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 领取代金券界面
 */
public class VoucherCenterFragment extends Fragment implements View.OnClickListener, CallBack {

    /**
     * Taken from getActivity in onCreateView; the toasts use it.
     */
    private Context context;
    private ListView lv_not_use;
    private TextView netError;
    private GifImageView loading;
    private View view;
    /**
     * Written in doInBackground and read in onPostExecute of the same task; AsyncTask runs these
     * in that order.
     */
    private VoucherCenterData voucherCenter;
    /**
     * Holds the result of the latest claim request, set in doInBackground and read in
     * onPostExecute.
     */
    private DoleVoucher voucher;
    /**
     * Replaced only when the server returns a non-null data list; otherwise it stays empty, and
     * initView then shows the no-voucher image.
     */
    private List<VoucherCenterData.DataBean> list = new ArrayList<>();
    /**
     * Positions claimed during this fragment instance; contains compares boxed Integer values, so
     * any matching position disables that row.
     */
    private List<Integer> save = new ArrayList<>();
    /**
     * Created on the first claim tap made without login.
     */
    private ShowLoginPopupwindow loginPopupwindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.not_use_fragment, container, false);
        this.context = getActivity();
        loading = (GifImageView) view.findViewById(R.id.loading);
        netError = (TextView) view.findViewById(R.id.net_error_tv);
        // Retry: hides the error text and runs the whole load again.
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netError.setVisibility(View.GONE);
                initData();
            }
        });
        netError.setVisibility(View.GONE);
        initData();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doEvent() {

    }


    public void initData() {
        // Falls back to "1" when no username has been stored.
        final String username = SharePrefUtil.getString(getActivity(), "login_username2", "1");
        showloadding();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on a worker thread, so it only stores the result and touches no views.
                voucherCenter = GetDataImpl.getInstance(getActivity()).getVoucherCenter(username);


                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissloadding();
               // isAdded guards against using the context and views after the fragment has been
               // detached while the request was running.
               if (VoucherCenterFragment.this!=null&&VoucherCenterFragment.this.isAdded()) {
                   if (voucherCenter == null) {
                       Toast.makeText(context, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                       netError.setVisibility(View.VISIBLE);
                   } else {
                       String code = voucherCenter.getCode();
                       // Only code "1" counts as success; a null code also fails, because
                       // "1".equals(null) is false.
                       if (!"1".equals(code)) {
                           Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                           netError.setVisibility(View.VISIBLE);
                       } else {
                           if (voucherCenter.getData() != null) {
                               list = voucherCenter.getData();
                           }
                           // Looks the views up again and sets a fresh adapter on every successful
                           // load.
                           initView(view, list);
                       }
                   }
               }
            }
        }.execute();
    }


    /**
     * 关闭掉加载动画
     */
    public void dismissloadding() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the GIF drawable from the loading view when the fragment is destroyed.
        loading.setImageDrawable(null);
    }

    /**
     * 显示加载动画
     */
    public void showloadding() {
        loading.setVisibility(View.VISIBLE);
    }

    private void initView(View view, List<VoucherCenterData.DataBean> list) {
        lv_not_use = (ListView) view.findViewById(R.id.lv_not_use);
        ImageView iv_no_voucher = (ImageView) view.findViewById(R.id.iv_no_voucher);
        // On an empty list only the image is shown; an adapter set by an earlier load stays on the
        // ListView.
        if (list.size() > 0) {
            iv_no_voucher.setVisibility(View.GONE);
            lv_not_use.setAdapter(new MyAdapter(list));
        }else {
            iv_no_voucher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将json数据解析成实体类
     */
    public <T> T getInfo(String json, Class<T> clazz) {
        Gson gson = new Gson();
        // The result type comes from clazz; a new Gson instance is made on each call.
        T bean = gson.fromJson(json, clazz);
        return bean;
    }

    /**
     * 领取优惠券
     */
    public void doleVoucher(final int position, final ViewHolder holder) {
        final String username = SharePrefUtil.getString(getActivity(), "login_username2", "1");

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // position indexes the fragment's list, the same reference handed to the adapter
                // on the last load.
                voucher = GetDataImpl.getInstance(getActivity()).getVoucher(username, list.get(position).getId());

                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // On a network failure the button is left enabled so the user can tap again.
                if (voucher == null) {
                    Toast.makeText(context, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    String code = voucher.getCode();
                    // When msg is null nothing happens, not even for code "1": no toast is shown
                    // and the button stays enabled.
                    if (voucher.getMsg() != null) {
                        if ("1".equals(code)) {
                            Toast.makeText(context, voucher.getMsg(), Toast.LENGTH_SHORT).show();
                            // Recording the position lets getView disable this row again after
                            // recycling; the holder passed in is disabled right away.
                            save.add(position);
                            holder.tv_dole.setEnabled(false);
                            holder.tv_dole.setBackgroundResource(R.drawable.voucher_center_old);
                        } else if (code.equals("0")) {
                            Toast.makeText(context, voucher.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, voucher.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        }.execute();


    }

    /**
     * Caches a row's child views in the row's tag so getView does not have to call findViewById
     * again.
     */
    class ViewHolder {
        DonutProgress pb;
        TextView tv_money, tv_condition, tv_gamename, tv_dole, rmb, kind, zx, time;

    }


    private class MyAdapter extends BaseAdapter {

        private List<VoucherCenterData.DataBean> list;

        public MyAdapter(List<VoucherCenterData.DataBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Inflates and looks up views only when no recycled row is available; otherwise it
            // reuses the holder stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.center_voucher_item, null);
                holder = new ViewHolder();

                holder.pb = (DonutProgress) convertView.findViewById(R.id.voucher_center_res);
                holder.tv_money = (TextView) convertView.findViewById(R.id.center_item_money);
                holder.tv_condition = (TextView) convertView.findViewById(R.id.center_item_des);
                holder.tv_gamename = (TextView) convertView.findViewById(R.id.center_item_gamename);
                holder.tv_dole = (TextView) convertView.findViewById(R.id.center_item_dole);
                holder.rmb = (TextView) convertView.findViewById(R.id.textView2);
                holder.kind = (TextView) convertView.findViewById(R.id.textView3);
                holder.zx = (TextView) convertView.findViewById(R.id.zx);//专享
                holder.time = (TextView) convertView.findViewById(R.id.voucher_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //游戏类型
            String game = list.get(position).getGame();
            // A null or empty game marks an all-platform voucher, with a general label; otherwise
            // the game name gets an exclusive label.
            if (game != null && !"".equals(game)) {
                holder.tv_gamename.setText(game);
                holder.zx.setText("专享");
            } else {
                holder.tv_gamename.setText("全平台");
                holder.zx.setText("通用");
            }

            //优惠券类型
            String type = list.get(position).getType();
            // Type "1" shows the money amount with the currency label visible. Type "2" shows the
            // discount with a "折" suffix and hides the currency label with INVISIBLE, which keeps
            // its space. Any other type leaves these views as a recycled row last set them.
            if ("1".equals(type)) {
                String money = list.get(position).getMoney();
                holder.tv_money.setText(money);
                holder.kind.setText("代金券");
                holder.rmb.setVisibility(View.VISIBLE);
            } else if ("2".equals(type)) {
                String discount = list.get(position).getDiscount();
                holder.tv_money.setText(discount + "折");
                holder.kind.setText("折扣券");
                holder.rmb.setVisibility(View.INVISIBLE);

            }

            //使用条件
            String usecondition = list.get(position).getUsecondition();
            // usecondition goes into the HTML unescaped, and only the threshold value is colored.
            String text = "充值满<font color=\"#50b5eb\">" + usecondition + "</font>可以使用";
            Spanned txt = Html.fromHtml(text);
            holder.tv_condition.setText(txt);

            //到期时间
            String endtime = list.get(position).getEndtime();
            // endtime is epoch seconds, so it is multiplied by 1000 for Date, for example
            // "1500000000" becomes 1500000000000 ms. A non-numeric value makes parseLong throw.
            long time = Long.parseLong(endtime);
            SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd");
            holder.time.setText("有效日期：" + fs.format(new Date(time * 1000)));


            //剩余发放百分比
            String percent = list.get(position).getPercent();
            // For example "35%" gives indexOf 2, substring "35" and per 35 for the donut. A string
            // without "%" gives -1, and substring then throws.
            int endIndex = percent.indexOf("%");
            String substring = percent.substring(0, endIndex);
            int per = Integer.parseInt(substring);
            // A "0%" voucher or an already claimed position is disabled; every other row is
            // enabled explicitly, because a recycled view may still be disabled from another row.
            if ("0%".equals(percent)) {
                holder.tv_dole.setEnabled(false);
                holder.tv_dole.setBackgroundResource(R.drawable.voucher_center_old);
            } else if (save.contains(position)) {
                holder.tv_dole.setEnabled(false);
                holder.tv_dole.setBackgroundResource(R.drawable.voucher_center_old);
            } else {
                holder.tv_dole.setEnabled(true);
                holder.tv_dole.setBackgroundResource(R.drawable.voucher_center_tv_bg);
            }

            holder.pb.setProgress(per);
            // A final copy is needed so the anonymous listener can capture the holder.
            final ViewHolder holder1=holder;
            holder.tv_dole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoService.isLogin) {
                       doleVoucher(position,holder1);
                    }else {

                        //弹出登录框
                        if (loginPopupwindow == null) {
                            // The first tap only constructs the popup. From the second tap on, the
                            // popup is shown and the activity window is dimmed to 0.6.
                            loginPopupwindow = new ShowLoginPopupwindow(getActivity(), lv_not_use);
                        }else {
                            loginPopupwindow.showAtLocation(lv_not_use, Gravity.CENTER, 0, 0);
                            Window window = getActivity().getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.alpha = 0.6f;
                            window.setAttributes(lp);
                        }


                    }
                }
            });

            return convertView;
        }
    }
}
