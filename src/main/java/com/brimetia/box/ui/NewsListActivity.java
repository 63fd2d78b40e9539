/*
 * Shows a paged news list for a URL and title that arrive as intent extras. loadNewsItems fetches
 * one page in the background and appends it to mListDataNews. The first successful page creates
 * the adapter, the item-click handler and the scroll listener, and later pages only notify the
 * adapter. The scroll listener asks for the next page when scrolling stops at the bottom, no load
 * is running, and the item count is a multiple of 8. Tapping a row opens the details screen with
 * that item's id.
 */
package com.brimetia.box.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.brimetia.box.entity.NewsList;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NewsListActivity extends AppCompatActivity {
    /**
     * ListView的adapter
     */
    NewsListAdapter mNewsadapter;
    /**
     * 新闻列表
     */
    ListView mNewslist_Listview;
    /**
     * Context信息
     */
    Context mContext;
    /**
     * LayoutInflater的实例
     */
    LayoutInflater mInflater;
    /**
     * 页码
     */
    int mPageNum = 1;
    /**
     * 新闻数据-列表
     */
    private List<NewsList.DataBean> mListDataNews;
    /**
     * 通用的View对象
     */
    View mview;

    private NewsList newsList;

    private ImageView iv_back;
    /**
     * ListView底部的loading
     */
    private View lv_footer_loadding;
    private TextView tv_game_name;
    private GifImageView loading;
    /**
     * Set when a load starts and cleared in onPostExecute; the scroll listener starts no new load
     * while it is set.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newslist);
        // The inflater must exist before initUI, which uses it to inflate the list footer.
        mInflater = LayoutInflater.from(NewsListActivity.this);
        initUI();
        initData();
    }

    public void initUI() {
        // The application context is used for the fetch, the network check and building the
        // details intent.
        mContext = getApplicationContext();
        mNewslist_Listview = (ListView) findViewById(R.id.newslist_listview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        loading = (GifImageView) findViewById(R.id.loading);
        tv_game_name = (TextView) findViewById(R.id.tv_game_name);

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsListActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        //底部loadding
        lv_footer_loadding = mInflater.inflate(R.layout.xy_lv_footer_loadding, null);
        // A click listener of its own makes the footer take its taps, so they are not passed to
        // the list's item-click handler, which would look up an index past the end of
        // mListDataNews.
        lv_footer_loadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NewsListActivity.this.finish();
                // Called right after finish so the closing uses the given back animations.
                NewsListActivity.this.overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
            }
        });
    }

    public void dismissloadding() {
        loading.setVisibility(View.GONE);
    }

    public void showloadding() {
        loading.setVisibility(View.VISIBLE);
    }

    public void initData() {
        showloadding();
        loadNewsItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 加载资讯的item项
     */
    public void loadNewsItems() {
        //获取传过来的值
        Intent intent = getIntent();
        // The URL extra must be present, since the background step calls trim on it.
        final String news_url = intent.getStringExtra("news_url");
        final String title = intent.getStringExtra("tv_game_name");
        tv_game_name.setText(title);
        isLoading = true;

        new AsyncTask<Void, Void, Void>() {
            //新建的List结合
            List<NewsList.DataBean> pageNews;

            @Override
            protected Void doInBackground(Void... params) {
                // mPageNum is read and advanced on the background thread, and onPostExecute
                // compares it afterwards.
                newsList = GetDataImpl.getInstance(mContext).getNewsList(news_url.trim(), mPageNum);
                if (newsList != null && newsList.getData() != null) {
                    pageNews = newsList.getData();
                    mPageNum++;
                    if (pageNews != null) {
                        // The shared list is created lazily on the first page with data and then
                        // kept, so later pages append to it.
                        mListDataNews = mListDataNews == null ? new ArrayList<NewsList.DataBean>() : mListDataNews;
                        try {
                            // Holds the result for 500 ms before returning.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                isLoading = false;//关闭数据加载
                // No object at all is treated as a network failure: the spinner and the footer are
                // both removed.
                if (newsList == null) {
                    Toast.makeText(NewsListActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    dismissloadding();
                    mNewslist_Listview.removeFooterView(lv_footer_loadding);
                } else {
                    String code = newsList.getCode();
                    if (!"1".equals(code)) {
                        Toast.makeText(NewsListActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        dismissloadding();
                    } else if (pageNews == null) {
                        String nomore = "已经是最后一条数据了...";
                        Util.showTextToast(getApplicationContext(), nomore);
                        mNewslist_Listview.removeFooterView(lv_footer_loadding);
                    } else {
                        for (int i = 0; i < pageNews.size(); i++) {
                            mListDataNews.add(pageNews.get(i));
                        }
                        // Equal to 2 only when the page just appended was the first one. For
                        // example, request page 1, success, mPageNum becomes 2, so the adapter and
                        // listeners are set up once here, and later pages only notify.
                        if (2 == mPageNum) {
                            dismissloadding();
                            //当数据不小于8的时候才进行底部状态的更换。
                            if (mListDataNews != null && mListDataNews.size() >= 8) {
                                mNewslist_Listview.addFooterView(lv_footer_loadding);
                            }
                            mNewsadapter = new NewsListAdapter();
                            mNewslist_Listview.setAdapter(mNewsadapter);
                            mNewslist_Listview.setOnItemClickListener(new SortResultOnitenOnclick());
                            mNewslist_Listview.setOnScrollListener(new LvOnScrollListener());
                        } else {
                            mNewsadapter.notifyDataSetChanged();
                            //进行更新数据。
                        }
                    }
                }
            }
        }.execute();
    }

    private class LvOnScrollListener implements AbsListView.OnScrollListener {
        private boolean isScrollBottom = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    if (mNewsadapter != null) mNewsadapter.setIsScroll(true);
                    break;
                case SCROLL_STATE_IDLE:
                    if (!isLoading) {
                        if (mNewsadapter != null) mNewsadapter.setIsScroll(false);
                        if (isScrollBottom) {
                            // A count that is a multiple of 8 leads to another load. For example,
                            // 16 items load the next page, while 13 show the last-item toast and
                            // remove the footer.
                            if (mNewsadapter.getCount() % 8 == 0) {
                                loadNewsItems();
                                lv_footer_loadding.setVisibility(View.VISIBLE);
                            } else {
                                String nomore = "已经是最后一条数据了...";
                                Toast.makeText(getApplicationContext(), nomore, Toast.LENGTH_SHORT).show();
                                mNewslist_Listview.removeFooterView(lv_footer_loadding);
                            }
                        }
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    if (mNewsadapter != null) mNewsadapter.setIsScroll(true);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            // The total includes the footer, so the bottom counts as reached when the last visible
            // row is the last child, footer included.
            isScrollBottom = (first + visible == total);
        }
    }

    private static class NewsViewHolder {
        TextView tv_news_date;
        TextView tv_news_describe;
        TextView tv_news_read_num;
        ImageView iv_news_img;
    }

    private class NewsListAdapter extends BaseAdapter {
        /**
         * Set by the scroll listener during touch scrolls and flings, and cleared when scrolling
         * stops.
         */
        private boolean isLvScroll = false;
        private SimpleDateFormat sdf;

        public int getCount() {
            return mListDataNews == null ? 0 : mListDataNews.size();
        }

        public Object getItem(int position) {
            return mListDataNews.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and a fresh holder, and convertView is not used.
            View view = mInflater.inflate(R.layout.newslist_infromation_listview_item, null);

            final NewsViewHolder vh = new NewsViewHolder();
            vh.tv_news_date = (TextView) view.findViewById(R.id.date_tv);
            vh.tv_news_describe = (TextView) view.findViewById(R.id.detail_tv);
            vh.tv_news_read_num = (TextView) view.findViewById(R.id.read_count_tv);
            vh.iv_news_img = (ImageView) view.findViewById(R.id.icon_iv);
            view.setTag(vh);

            final NewsList.DataBean hotnewslistBean = mListDataNews.get(position);
            // Without a picture name no load is started, and the row keeps the image from its
            // freshly inflated layout.
            if (hotnewslistBean.getPic() != null && !hotnewslistBean.getPic().equals("")) {
                Picasso.with(NewsListActivity.this).load("http://img.gamebox.example/upfiles/image/" + hotnewslistBean.getPic()).placeholder(R.drawable.adv_default).into(vh.iv_news_img);
            }
            //内容提要
            vh.tv_news_describe.setText(hotnewslistBean.getTitle());
            //时间转化
            String pubtime = hotnewslistBean.getPubtime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // pubtime is read as seconds and multiplied by 1000 for milliseconds. For example,
            // "86400" becomes 86400000 ms, which formats as 1970-01-02 in UTC; the output uses the
            // device's default time zone, and a non-numeric value throws NumberFormatException.
            Date date = new Date(Long.parseLong(pubtime) * 1000);
            String time = dateFormat.format(date);
            vh.tv_news_date.setText(time);
            //阅读量
            vh.tv_news_read_num.setText("阅读：" + hotnewslistBean.getReadcount());
            return view;
        }

        public void setIsScroll(boolean t) {
            this.isLvScroll = t;
        }
    }

    private class SortResultOnitenOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The details screen opens only when NetworkImpl reports a connection; otherwise only
            // a toast is shown.
            if (!NetworkImpl.isNetWorkConneted(mContext)) {
                Toast.makeText(mContext, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
            } else {
                // The list has no header view, so the click position indexes mListDataNews
                // directly.
                NewsList.DataBean hotnewslistBean = mListDataNews.get(position);

                Intent game_intent = new Intent(mContext, NewsDetailsActivity.class);
                // The id is passed as a String extra under "newsid".
                game_intent.putExtra("newsid", "" + hotnewslistBean.getId());
                game_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(game_intent);
                overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        }
    }
}
