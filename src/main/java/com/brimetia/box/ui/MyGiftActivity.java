/*
 * Shows the signed-in user's gift codes in a paged list. onCreate builds the views, then initData
 * fetches page 1 on a background task and installs GiftListViewAdapter over myGifts. setupListener
 * wires the back button and LvOnScrollListener. When scrolling stops at the bottom of a list whose
 * size is a multiple of ten, loadMoreGift fetches the next page and appends it to myGifts.
 * isLoading is set when a request starts and cleared in its onPostExecute, which keeps the scroll
 * listener from starting another request meanwhile.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.MyGiftData;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 *
 * 类的描述：我的礼包界面
 */
public class MyGiftActivity extends Activity {
    private ListView mGiftListView;
    /**
     * Holds the first page's response; later pages use a local variable and are merged into
     * myGifts.
     */
    private MyGiftData myGiftList;
    /**
     * The rows the adapter reads: set from the first page and appended to by each later page.
     */
    private  List<MyGiftData.DataBean> myGifts;
    private GiftListViewAdapter giftListViewAdapter;
    /**
     * Page number of the latest request; it starts at 1 and is incremented before each load-more
     * request, so the third request asks for page 3.
     */
    private int page = 1;
    private ImageView back;
    private View lv_footer_loadding;
    private GifImageView loading;
    private ImageView empty_iv;
    private boolean isLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        initUI();
        initData();
        setupListener();
    }

    protected void initUI() {
        mGiftListView = (ListView) findViewById(R.id.gift_listview);
        back = (ImageView) findViewById(R.id.iv_back_icon);
        loading = (GifImageView) findViewById(R.id.loading);
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        lv_footer_loadding = LayoutInflater.from(this).inflate(R.layout.xy_lv_footer_loadding, null);
    }

    protected void initData() {
        isLoading = true;
        showloadding();
        new AsyncTask<Void, Void, MyGiftData>() {

            @Override
            protected MyGiftData doInBackground(Void... params) {
                // Runs on a worker thread and stores the response in myGiftList as well as
                // returning it; UserInfoService.userinfo must already be set, since its username
                // is read here.
                myGiftList = GetDataImpl.getInstance(MyGiftActivity.this)
                        .getMyGiftList(UserInfoService.userinfo.getUsername(), page);
                return myGiftList;
            }

            @Override
            protected void onPostExecute(MyGiftData result) {
                super.onPostExecute(result);
                isLoading = false;
                // A null result shows no message, and a code other than "1" shows a failure toast.
                // Otherwise an empty page shows the empty image, and a non-empty one installs the
                // adapter.
                if (result != null) {
                    String code = result.getCode();
                    if (!"1".equals(code)) {
                        Toast.makeText(MyGiftActivity.this,
                                "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        myGifts = myGiftList.getData();
                        if (myGifts.size() == 0) {
                            empty_iv.setVisibility(View.VISIBLE);
                            mGiftListView.setVisibility(View.GONE);
                        } else {
                            giftListViewAdapter = new GiftListViewAdapter();
                            mGiftListView.setAdapter(giftListViewAdapter);
                        }
                    }
                }
                // Runs on every outcome, so the spinner is removed even when the request failed.
                dismissloadding();
            }
        }.execute();
    }

    /**
     * These two methods swap the list and the GIF spinner so that one of the two is shown.
     */
    public void dismissloadding() {
        mGiftListView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showloadding() {
        mGiftListView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void setupListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mGiftListView.setOnScrollListener(new LvOnScrollListener());
    }

    /**
     * 加载更多礼包信息
     */
    private void loadMoreGift() {
        // isLoading is raised before page++ and the request, so scroll-idle events arriving
        // meanwhile cannot start a second request.
        isLoading = true;
        page++;
        new AsyncTask<Void, Void, MyGiftData>() {
            @Override
            protected MyGiftData doInBackground(Void... params) {
                MyGiftData myGiftList = GetDataImpl.getInstance(MyGiftActivity.this)
                        .getMyGiftList(UserInfoService.userinfo.getUsername(), page);
                try {
                    // Holds the result on the worker thread for half a second before it is
                    // delivered.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return myGiftList;
            }

            @Override
            protected void onPostExecute(MyGiftData result) {
                super.onPostExecute(result);
                dismissloadding();
                isLoading = false;
                if (result != null) {
                    String code = result.getCode();
                    if (!"1".equals(code)) {
                        Toast.makeText(MyGiftActivity.this,
                                "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // New rows are appended and the adapter notified, so existing rows keep
                        // their positions. An empty page adds nothing, shows the last-data toast
                        // and removes the footer.
                        myGifts.addAll(result.getData());
                        giftListViewAdapter.notifyDataSetChanged();
                        if (result.getData().size() == 0) {
                            Util.showTextToast(getApplicationContext(), "已经是最后一条数据了...");
                            mGiftListView.removeFooterView(lv_footer_loadding);
                        }
                    }
                }
            }
        }.execute();
    }

    public class GiftListViewAdapter extends BaseAdapter {

        private SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * Set by the scroll listener during drags and flings and cleared when the list goes idle.
         */
        private boolean isLvScroll = false;

        /**
         * The older android.text.ClipboardManager, whose setText takes a CharSequence.
         */
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        @Override
        public int getCount() {
            // myGifts is set before this adapter is created, since initData builds the adapter
            // only after the first page arrives.
            return myGifts.size();
        }

        @Override
        public Object getItem(int position) {
            return myGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setIsScroll(boolean flag) {
            isLvScroll = flag;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyGiftActivity.this).inflate(R.layout.gift_listview_item, null, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Final copy of the holder for the click listener. The listener is replaced on every
            // bind, so it copies the code the row currently shows, not a recycled row's earlier
            // code.
            final ViewHolder holder = viewHolder;
            viewHolder.get_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cm.setText(holder.giftCode_tv.getText());
                    Util.showTextToast(MyGiftActivity.this, "已成功复制，可进行黏贴。") ;
                }
            });
            viewHolder.giftCode_tv.setText(myGifts.get(position).getCode());
            String startTime;
            String endTime = "";
            try {
                // Start and end times are strings of Unix seconds, multiplied by 1000 for Date, so
                // "60" becomes 60000 ms. A bad start time leaves both fields empty. A bad end time
                // also blanks the start, because the catch resets startTime.
                startTime =  myFmt.format(new Date(Long.parseLong(myGifts.get(position).getStarttime()) * 1000));
                endTime = myFmt.format(new Date(Long.parseLong(myGifts.get(position).getEndtime()) * 1000));
            } catch (NumberFormatException e) {
                startTime = "";
            }
            // The logo file name is appended to a fixed server image path; Picasso loads it
            // asynchronously and shows the launcher icon if loading fails.
            Picasso.with(MyGiftActivity.this)
                    .load("http://www.sample-site.example/upfiles/image/"+myGifts.get(position).getLogo())
                    .error(getResources().getDrawable(R.drawable.ic_launcher))
                    .into( viewHolder.icon_iv);
            viewHolder.time_tv.setText("有效期限：" + startTime + "至" + endTime);
            viewHolder.name_tv.setText(myGifts.get(position).getTitle());
            return convertView;
        }


        /**
         * Caches one row's views; stored in the row's tag when the row is first inflated.
         */
        public class ViewHolder {
            private TextView name_tv;
            private TextView time_tv;
            private TextView giftCode_tv;
            private TextView get_tv;
            private ImageView icon_iv;
            public ViewHolder(View itemView) {
                name_tv = (TextView) itemView.findViewById(R.id.name_tv);
                time_tv = (TextView) itemView.findViewById(R.id.time_tv);
                giftCode_tv = (TextView) itemView.findViewById(R.id.giftCode_tv);
                get_tv = (TextView) itemView.findViewById(R.id.get_tv);
                icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
            }
        }
    }

    private class LvOnScrollListener implements AbsListView.OnScrollListener {

        private boolean isScrollBottom = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Load-more is decided only when scrolling stops with no request running and the list
            // at its bottom. A row count divisible by ten, such as 20, is taken as a full page and
            // fetches the next one. Any other count, such as 17, means the last page was partial,
            // so the last-data toast shows and the footer is removed.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (!isLoading) {
                        if (giftListViewAdapter != null) {
                            giftListViewAdapter.setIsScroll(false);
                        }
                        if (isScrollBottom) {
                            if (giftListViewAdapter.getCount() % 10 == 0) {
                                loadMoreGift();
                                mGiftListView.setVisibility(View.VISIBLE);
                            } else {
                                Util.showTextToast(MyGiftActivity.this, "已经是最后一条数据了...");
                                mGiftListView.removeFooterView(lv_footer_loadding);
                            }
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // The null check covers scrolling before the first page has created the
                    // adapter.
                    if (giftListViewAdapter != null) {
                        giftListViewAdapter.setIsScroll(true);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last visible item is the last one, for example first 15 plus 5 visible
            // equals a total of 20; the total includes any header and footer views.
            isScrollBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
        }
    }
}
