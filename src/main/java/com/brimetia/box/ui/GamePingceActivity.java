/*
 * Shows a paged list of game evaluation articles fetched from the server and opens the tapped one
 * in NewsDetailsActivity. loadNewsItems requests page mPageNum on a background thread, advances
 * the page counter, and appends the results to newnewsList on the UI thread. The first page with
 * data builds the adapter, the optional loading footer and the click and scroll listeners; later
 * pages only notify the adapter. LvOnScrollListener calls loadNewsItems again when the list comes
 * to rest at its bottom, and both the adapter and the click listener index into the shared
 * newnewsList.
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
import com.brimetia.box.entity.GamePingce;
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

public class GamePingceActivity extends AppCompatActivity {
    private ListView mEvaluationGridView;

    private InfromationAdapter mEvaluationGridViewAdapter;
    private ImageView back;
    /**
     * Holds every page fetched so far; it is created when the first non-null page arrives and is
     * shared by the adapter, the scroll listener and the click listener.
     */
    private List<GamePingce.PingceListBean> newnewsList;
    private View lv_footer_loadding;
    /**
     * Next page to request, starting at 1; the background task increments it after every request,
     * whether or not data came back, so it equals 2 exactly when the first request finishes.
     */
    int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_pingce);


        mEvaluationGridView = (ListView) findViewById(R.id.pingCe_listview);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Footer shown under the list while more pages may exist; it is added after the first page
        // and removed once the end of the data is reached.
        lv_footer_loadding = LayoutInflater.from(this).inflate(R.layout.xy_lv_footer_loadding, null);
        // The empty listener consumes taps on the footer, so they never reach onItemClick, where
        // the footer's position would be one past the end of newnewsList.
        lv_footer_loadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //去除可点击多次加载框

            }
        });

        // First load; the adapter and listeners are set up only when this request's results
        // arrive.
        loadNewsItems();
    }

    public void loadNewsItems() {
        new AsyncTask<Void, Void, Void>() {
            // Page results handed from doInBackground to onPostExecute; null means the server
            // returned no list.
            List<GamePingce.PingceListBean> gis;

            @Override
            protected Void doInBackground(Void... params) {

                // 获得GetDataImpl单例
                GetDataImpl getDataIpmpl = GetDataImpl.getInstance(GamePingceActivity.this);
                // 创建JSONbject传入请求json格式的参数
                JSONObject json = new JSONObject();
                try {
                    json.put("page", mPageNum);
                    json.put("", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 通过getDataIpmpl.doRequest()提交评测列表数据请求，获得返回数据流
                InputStream is = getDataIpmpl
                        .doRequest("http://app.gamebox.example/index.php?m=Find&a=findnewgameList", json.toString());
                // 解析数据流为JSON字符串
                String jsonResult = getDataIpmpl.parseIs2Str(is);
                // 通过json工具类去除决对数据无关的信息
                GamePingce info = JsonUtil.getInfo(jsonResult, GamePingce.class);
                // 最后通过Bean获获取取决对数据信息进行以后的工作
                gis = info.getPingceList();
                // Incremented here, before onPostExecute runs, so the comparison with 2 there sees
                // the value after this request.
                mPageNum++;

                // The list is only created when data arrives, so if the very first page is null,
                // newnewsList stays null and no adapter is attached.
                if (gis != null) {
                    newnewsList = newnewsList == null ? new ArrayList<GamePingce.PingceListBean>()
                            : newnewsList;
                }

                try {
                    // Delays delivery of every page by 500 ms.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // 没有返回数据时提示并移除底部加载视图
                if (gis == null) {
                    // A null page is treated as the end of the data: the user is told, and the
                    // footer is removed so no further load appears pending.
                    Util.showTextToast(GamePingceActivity.this.getApplicationContext(),
                            "已经是最后一条数据了...");
                    mEvaluationGridView.removeFooterView(lv_footer_loadding);
                } else {

                    for (int i = 0; i < gis.size(); i++) {
                        newnewsList.add(gis.get(i));
                    }
                    // mPageNum is 2 only right after the first request, so this branch wires the
                    // list once and later pages take the else branch. E.g. page 1 returns 8 rows:
                    // mPageNum is 2, the footer is added and the adapter set; page 2 then only
                    // calls notifyDataSetChanged.
                    if (2 == mPageNum) {
                        if (newnewsList != null && newnewsList.size() >= 8) {
                            // A first page shorter than 8 rows is taken as the whole list, so no
                            // footer is added; the footer goes in before setAdapter, which older
                            // ListView versions require.
                            mEvaluationGridView.addFooterView(lv_footer_loadding);
                        }
                        mEvaluationGridViewAdapter = new InfromationAdapter(
                                newnewsList.size(), R.layout.newgame_infromation_listview_item);
                        mEvaluationGridView.setAdapter(mEvaluationGridViewAdapter);
                        mEvaluationGridView
                                .setOnItemClickListener(new SortResultOnitenOnclick());
                        // The scroll listener is attached only here, after the adapter exists,
                        // which is why LvOnScrollListener can call getCount on it.
                        mEvaluationGridView
                                .setOnScrollListener(new LvOnScrollListener());
                    } else {
                        mEvaluationGridViewAdapter.notifyDataSetChanged();
                    }
                }
            }

        }.execute();
    }

    /**
     * Renders rows straight from newnewsList; the size passed in is stored, but getCount reads the
     * list's live size, so rows appended by later pages appear after notifyDataSetChanged.
     */
    public class InfromationAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public InfromationAdapter(int size, int Layout) {
            this.size = size;
            rLayout = Layout;
        }

        @Override
        public int getCount() {
            return newnewsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newnewsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean isLvScroll = false;

        public void setIsScroll(boolean flag) {
            isLvScroll = flag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the holder is
            // rebuilt each time.
            convertView = LayoutInflater.from(GamePingceActivity.this).inflate(rLayout, null, false);

            ViewsHolder holder = new ViewsHolder();
            holder.title = (TextView) convertView.findViewById(R.id.detail_tv);

            holder.date = (TextView) convertView.findViewById(R.id.date_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_iv);
            convertView.setTag(holder);
            holder.title.setText(newnewsList.get(position).getTitle());

            String pubtime = newnewsList.get(position).getPubtime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // pubtime is a string of seconds since the epoch; multiplying by 1000 gives the
            // milliseconds Date expects, e.g. "86400" becomes 86400000. A non-numeric value makes
            // parseLong throw.
            String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            holder.date.setText("阅读:" + newnewsList.get(position).getReadcount() + "   " + time);


            // The item's image name is appended to the upload base URL; the default drawable shows
            // while loading and if the load fails.
            Picasso.with(GamePingceActivity.this).load("http://www.gamebox.example/upfiles/image/" + newnewsList.get(position)
                    .getPic()).error(getResources().getDrawable(R.drawable.adv_default))
                    .placeholder(getResources().getDrawable(R.drawable.adv_default))
                    .into(holder.icon);


            return convertView;
        }


        public class ViewsHolder {
            private TextView title, date;
            private ImageView icon;
        }
    }


    /**
     * 底部加载更多
     */
    private class LvOnScrollListener implements AbsListView.OnScrollListener {
        /**
         * True when the last row of the ListView, footer included, is on screen; refreshed on
         * every onScroll and read when scrolling stops.
         */
        private boolean isScrollBottom = false;


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:// 手指离开快速移动
                case SCROLL_STATE_TOUCH_SCROLL:
                    if (mEvaluationGridViewAdapter != null) {
                        mEvaluationGridViewAdapter.setIsScroll(true);
                    }
                    break;
                case SCROLL_STATE_IDLE:// 静止
                    if (mEvaluationGridViewAdapter != null) {
                        mEvaluationGridViewAdapter.setIsScroll(false);
                    }
                    if (isScrollBottom) {
                        // A row count that is a multiple of 8 is taken to mean more pages may
                        // exist: 16 rows loads the next page, while 13 rows means the last page
                        // was short, so the end toast shows and the footer is removed.
                        if (mEvaluationGridViewAdapter.getCount() % 8 == 0) {
                            loadNewsItems();
                            lv_footer_loadding.setVisibility(android.view.View.VISIBLE);
                        } else {
                            Util.showTextToast(GamePingceActivity.this.getApplicationContext(),
                                    "已经是最后一条数据了...");
                            mEvaluationGridView.removeFooterView(lv_footer_loadding);
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {


            // totalItemCount includes the footer, so this becomes true only once the footer, or
            // without one the last row, is visible. E.g. first visible 5 plus 4 visible of 9 total
            // gives true.
            isScrollBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;

        }

    }

    private class SortResultOnitenOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (!NetworkImpl.isNetWorkConneted(GamePingceActivity.this)) {
                Toast.makeText(getApplicationContext(), "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
            } else {

                // position maps straight to newnewsList because the list has no header rows.
                GamePingce.PingceListBean hotnewslistBean = newnewsList.get(position);
                Intent game_intent = new Intent(GamePingceActivity.this,
                        NewsDetailsActivity.class);

                game_intent.putExtra("newsid", "" + hotnewslistBean.getId());
                game_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(game_intent);
                // Called right after startActivity so the custom enter and exit animations replace
                // the default transition.
                overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        }


    }
}
