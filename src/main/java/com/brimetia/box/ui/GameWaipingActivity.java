/*
 * Shows a paged list of news items fetched from a remote JSON endpoint, with a loading footer and
 * infinite scrolling. loadNewsItems runs an AsyncTask that posts the current page number, parses
 * the reply into GameWaiping, and on the UI thread appends the rows to the shared newnewsList. The
 * first successful load creates the adapter and registers the click and scroll listeners. Later
 * loads only notify the adapter. The scroll listener starts the next load when the list comes to
 * rest at its bottom. Tapping a row opens NewsDetailsActivity with that item's id.
 */
package com.brimetia.box.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.GameWaiping;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.JsonUtil;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWaipingActivity extends AppCompatActivity {


    private ImageView back;
    private ListView mInfromationListView;
    private InfromationAdapter mInfromationListViewAdapter;
    /**
     * Holds the rows of every page loaded so far, in arrival order. It stays null until the first
     * non-null page arrives, and the adapter and click listener both read it directly.
     */
    private List<GameWaiping.WaipingListBean> newnewsList;

    /**
     * Footer row shown under the list while another page may exist. It is added only on the first
     * page, and only when that page holds at least 8 rows. It is removed once the end of the data
     * is detected.
     */
    private View lv_footer_loadding;

    /**
     * Next page to request. doInBackground sends this value and then increments it, so it reads 2
     * right after the first fetch, which onPostExecute uses to recognise the first page.
     */
    int mPageNum = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_waiping);

        back = (ImageView) this.findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mInfromationListView = (ListView) this.findViewById(R.id.waiping_listview);

        lv_footer_loadding = LayoutInflater.from(this).inflate(R.layout.xy_lv_footer_loadding, null);
        lv_footer_loadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Starts the first fetch, with page 1, as soon as the views are bound.
        loadNewsItems();
    }





    /**
     * Each call fetches exactly one page. Overlapping calls would share mPageNum and newnewsList,
     * so the scroll listener only calls this from the idle state.
     */
    public void loadNewsItems() {

        new AsyncTask<Void, Void, Void>() {

            // Rows of this page only. It is written on the worker thread and read in
            // onPostExecute; a null value means the server returned no list.
            List<GameWaiping.WaipingListBean> gis;
            @Override
            protected Void doInBackground(Void... params) {
                GetDataImpl mGetDataImpl = GetDataImpl.getInstance(GameWaipingActivity.this);
                InputStream is = null;
                JSONObject j = new JSONObject();

                try {
                    // The page number goes into the JSON body sent with the request.
                    j.put("page", mPageNum);
                    // 设置请求参数
                    j.put("", "");
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                is = mGetDataImpl.doRequest("http://app.portal.example/index.php?m=Find&a=findwaipinList",
                        j.toString());

                // The response stream is read into a string and mapped onto GameWaiping by
                // JsonUtil before the page list is taken out.
                String json = mGetDataImpl.parseIs2Str(is);

                GameWaiping gi = JsonUtil.getInfo(json, GameWaiping.class);

                gis = gi.getWaipingList();

                // Incremented even when the page is null, so a later retry would ask for the
                // following page.
                mPageNum += 1;
                if (gis != null) {
                    // The list is created only here, on the first page that has data; every later
                    // page reuses it.
                    newnewsList = (newnewsList == null) ? new ArrayList<GameWaiping.WaipingListBean>()
                            : newnewsList;

                }
                try {
                    // Delays delivery of each page to the UI thread by 500 ms.
                    Thread.sleep(500L);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // A null page is treated as the end of the data. On the very first load this
                // leaves the list without an adapter or listeners.
                if (gis == null) {
                    Util.showTextToast(getApplicationContext(), "已经是最后一条数据了...");
                    mInfromationListView.removeFooterView(lv_footer_loadding);
                } else {
                    // Rows are appended on the UI thread, so the adapter never sees the list
                    // change while it draws.
                    for (int i = 0; i < gis.size(); i++) {
                        newnewsList.add(gis.get(i));
                    }

                    // A value of 2 means page 1 was just loaded, so the one-time list setup
                    // happens here.
                    if (2 == mPageNum) {
                        if (newnewsList != null && newnewsList.size() >= 8) {
                            mInfromationListView.addFooterView(lv_footer_loadding);

                        }
                        mInfromationListViewAdapter = new InfromationAdapter(newnewsList.size(),
                                R.layout.newgame_infromation_listview_item);
                        mInfromationListView.setAdapter(mInfromationListViewAdapter);
                        mInfromationListView.setOnItemClickListener(new SortResultOnitenOnclick());
                        mInfromationListView.setOnScrollListener(new LvOnScrollListener());
                    } else {
                        // On later pages the adapter already exists and reads newnewsList live, so
                        // a notify is enough to show the appended rows.
                        mInfromationListViewAdapter.notifyDataSetChanged();
                    }
                }


            }

        }.execute();

    }


    /**
     * 资讯数据
     */
    public class InfromationAdapter extends BaseAdapter {

        private int size;
        private int rLayout;
        private boolean isLvScroll = false;

        public InfromationAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;


        }

        @Override
        public int getCount() {
            // Uses the live list size rather than the size given to the constructor, so the count
            // grows as pages are appended.
            return newnewsList.size();
        }

        @Override
        public Object getItem(int i) {
            return newnewsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view argument is not used.
            LayoutInflater mInflater = LayoutInflater.from(GameWaipingActivity.this);
            View rowView = mInflater.inflate(rLayout, null, false);
            ViewsHolder holder = new ViewsHolder();

            holder.title = (TextView) rowView.findViewById(R.id.detail_tv);
            holder.date = (TextView) rowView.findViewById(R.id.date_tv);
            holder.icon = (ImageView) rowView.findViewById(R.id.icon_iv);
            rowView.setTag(holder);
            holder.title.setText(newnewsList.get(i).getTitle());
            String time = newnewsList.get(i).getPubtime();

            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
            // pubtime is taken as epoch seconds and multiplied by 1000 to get milliseconds; a
            // non-numeric string makes Long.parseLong throw.
            String date = sdr.format(new Date(Long.parseLong(time) * 1000L));

            holder.date.setText("阅读:" + newnewsList.get(i).getReadcount() + "   " + date);
            // The image file name is appended to a fixed base URL. The same default drawable is
            // shown while the image loads and if loading fails.
            Picasso.with(GameWaipingActivity.this).load("http://www.portal.example/upfiles/image/" + newnewsList.get(i).getPic())
                    .error(getResources().getDrawable(R.drawable.adv_default)).placeholder(getResources().getDrawable(R.drawable.adv_default))
                    .into(holder.icon);

            return rowView;
        }


        public void setIsScroll(boolean islvScroll) {
            this.isLvScroll = islvScroll;
        }

        public class ViewsHolder {
            private TextView title;
            private TextView date;
            private ImageView icon;
        }


    }
    /**
     * 资讯条目点击监听
     */
    private class SortResultOnitenOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The details screen is opened only when a connection is available; otherwise a short
            // toast is shown.
            if (!NetworkImpl.isNetWorkConneted(GameWaipingActivity.this)) {
                Toast.makeText(GameWaipingActivity.this, "网络连接错误，请检检查当前网络状态！",
                        Toast.LENGTH_SHORT).show();
            } else {
                GameWaiping.WaipingListBean hotnewslistBean = newnewsList.get(position);
                Intent game_intent = new Intent(GameWaipingActivity.this, NewsDetailsActivity.class);
                // The id is passed as a String extra under "newsid".
                game_intent.putExtra("newsid", "" + hotnewslistBean.getId());
                game_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(game_intent);
                overridePendingTransition(R.anim.act_in, R.anim.act_out);/*动画效果*/
            }
        }
    }
    /**
     * listview滑动监听
     */
    private class LvOnScrollListener implements AbsListView.OnScrollListener {

        /**
         * Updated on every scroll callback, and read when scrolling stops.
         */
        private boolean isScrollBottom = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState){
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (null != mInfromationListViewAdapter) {
                        mInfromationListViewAdapter.setIsScroll(false);
                    }
                    if (isScrollBottom) {
                        // A total that is a multiple of 8 is taken to mean more may follow. For
                        // example, 16 rows gives 16 % 8 == 0, so the next page loads; 13 rows
                        // gives 5, so the end toast shows and the footer is removed.
                        if (mInfromationListViewAdapter.getCount() % 8 == 0) {
                            loadNewsItems();
                            lv_footer_loadding.setVisibility(View.VISIBLE);
                        } else {
                            Util.showTextToast(getApplicationContext(), "已经是最后一条数据了...");
                            mInfromationListView.removeFooterView(lv_footer_loadding);
                        }

                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (null != mInfromationListViewAdapter) {
                        mInfromationListViewAdapter.setIsScroll(true);
                    }
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // True when the last visible position reaches the total. For example, first 10 +
            // visible 6 == total 16 gives true. The total counts the footer view as well.
            isScrollBottom = firstVisibleItem + visibleItemCount == totalItemCount;

        }
    }

}
