/*
 * Shows a new-games hub screen: a background AsyncTask fetches one Newgame payload, and the UI
 * thread then splits it into six lists that feed an auto-turning banner and five adapter-backed
 * lists. The list fields are shared state. onPostExecute assigns them, and both the adapters and
 * the item-click listeners index them by row position, so each adapter's count must match the size
 * of its list. onCreate must call initUI before initData, because the loading toggles and the
 * listeners use views that initUI looks up. Taps route the tapped entry's id to a game detail,
 * news detail, gift, video or search screen, and onResume and onPause start and stop the banner's
 * paging.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.Newgame;
import com.brimetia.box.myui.MyListView;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util30.Constants30;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

import pl.droidsonroids.gif.GifImageView;

/**
 * Item views are bound through inner adapter classes that read the list fields of this activity
 * directly instead of holding their own copies of the data.
 */
public class NewgameActivity extends Activity {
    private GridView mHotRecommendGridView;
    private HotRecommendGridViewAdapter mHotRecommendGridViewAdapter;

    private ListView mInfromationListView;
    private InfromationAdapter mInfromationListViewAdapter;

    private MyListView mEvaluationGridView;
    private EvaluationAdapter mEvaluationGridViewAdapter;

    private ListView mRankingListView;
    private RankingAdapter mRankingListViewAdapter;

    private ListView mTableListView;
    private HotRecommendAdapter mTableListViewAdapter;

    private ScrollView mScrollView;

    private ConvenientBanner headBanner;
    /**
     * Holds one placeholder ImageView per banner entry, and only its size matters to the banner,
     * because LocalImageHolderView ignores the data item it is given. setupAdapter adds to it
     * without clearing, so its size matches indexlistList only while setupAdapter runs once per
     * instance.
     */
    private List<ImageView> images = new ArrayList<>();
    private ImageView back;
    private ImageView search;
    private RelativeLayout content;
    private GifImageView loading;

    /**
     * Stays null if the fetch returns nothing; otherwise it is filled in doInBackground and read
     * in onPostExecute on the UI thread.
     */
    private Newgame newgameData;
    /**
     * These six lists stay null until onPostExecute takes the success branch, which gives each one
     * either the payload list or an empty ArrayList.
     */
    private List<Newgame.DataBean.HotnewgameBean> hotnewgameList;
    private List<Newgame.DataBean.NewgamesBean> newgamesList;
    private List<Newgame.DataBean.NewcommentBean> newcommentList;
    private List<Newgame.DataBean.NewnewsBean> newnewsList;
    private List<Newgame.DataBean.GameTestlistBean> gameTestList;
    private List<Newgame.DataBean.BannerBean> indexlistList;
    /**
     * Loader whose doInBackground writes newgameData as a side effect and returns null; the result
     * parameter of onPostExecute is not used.
     */
    private AsyncTask<String,Void,String> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views first, then the fetch, which needs loading and content, then
        // the listeners, which need every list view to be non-null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgame);
        initUI();
        initData();
        setupListener();
    }

    /**
     * The listeners are attached before the data arrives. Rows cannot be clicked until
     * setupAdapter sets the adapters, so the list fields are populated by the time any handler
     * reads them.
     */
    private void setupListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHotRecommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(NewgameActivity.this, GamedetailsActivity.class);
                // The grid's adapter is sized from newgamesList, so a grid position is also an
                // index into that list.
                intent_detail.putExtra("gamedetail_gameid",newgamesList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewgameActivity.this.startActivity(intent_detail);
                NewgameActivity.this.overridePendingTransition(R.anim.act_in,R.anim.act_out);
            }
        });
        mInfromationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent inent = new Intent(NewgameActivity.this,NewsDetailsActivity.class);
                inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The information list is backed by newnewsList, so the same position picks the
                // news id.
                inent.putExtra("newsid",newnewsList.get(position).getId());
                startActivity(inent);
            }
        });
        mEvaluationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent inent = new Intent(NewgameActivity.this,NewsDetailsActivity.class);
                inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The evaluation rows come from newcommentList, and they open the same news detail
                // screen as the information list.
                inent.putExtra("newsid",newcommentList.get(position).getId());
                startActivity(inent);
            }
        });
        mRankingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(NewgameActivity.this, GamedetailsActivity.class);
                // Ranking rows map to hotnewgameList, matching RankingAdapter.
                intent_detail.putExtra("gamedetail_gameid",hotnewgameList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewgameActivity.this.startActivity(intent_detail);
                NewgameActivity.this.overridePendingTransition(R.anim.act_in,R.anim.act_out);
            }
        });
        mTableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(NewgameActivity.this, GamedetailsActivity.class);
                // The table rows are backed by gameTestList through HotRecommendAdapter, despite
                // that adapter's name.
                intent_detail.putExtra("gamedetail_gameid",gameTestList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewgameActivity.this.startActivity(intent_detail);
                NewgameActivity.this.overridePendingTransition(R.anim.act_in,R.anim.act_out);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewgameActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initUI(){
        mHotRecommendGridView = (GridView) findViewById(R.id.newgame_hot_recommend_gridview);
        mScrollView = (ScrollView) findViewById(R.id.newgame_scrollview);
        // Asks for a 20-pixel vertical offset right away, before any list content has been bound.
        mScrollView.smoothScrollTo(0, 20);
        mInfromationListView = (ListView) findViewById(R.id.newgame_infromation_listview);
        mEvaluationGridView = (MyListView) findViewById(R.id.newgame_evaluation_gridview);
        mRankingListView = (ListView) findViewById(R.id.newgame_ranking_listview);
        mTableListView = (ListView) findViewById(R.id.newgame_table_listview);

        headBanner = (ConvenientBanner) findViewById(R.id.newgame_headview_one_cb);
        back = (ImageView) findViewById(R.id.iv_back);
        loading = (GifImageView) findViewById(R.id.loading);
        content = (RelativeLayout) findViewById(R.id.newgame_rl);
        search = (ImageView) findViewById(R.id.iv_search);
        // Each "more" header opens a full-list screen. This one reuses KaifuKaiceActivity and
        // selects its mode through the "flag" extra set to "kaice".
        findViewById(R.id.newgame_kaice_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_kaice = new Intent(NewgameActivity.this, KaifuKaiceActivity.class);
                intent_kaice.putExtra("flag", "kaice");
                NewgameActivity.this.startActivity(intent_kaice);
            }
        });
        findViewById(R.id.newgame_recommend_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewgameActivity.this,GamelibraryActivity.class);
                NewgameActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.newgame_zixun_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewgameActivity.this, NewsListActivity.class);
                // NewsListActivity gets the URL to load and a title string, so a single screen can
                // serve both the news section and the review section.
                intent.putExtra("news_url", Constants30.URL_GAME_head_MORE);
                intent.putExtra("tv_game_name", "新游戏前线");
                NewgameActivity.this.startActivity(intent);            }
        });
        findViewById(R.id.newgame_ceping_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewgameActivity.this, NewsListActivity.class);
                intent.putExtra("news_url", Constants30.URL_NEWGAME_PINGCE_MORE);
                intent.putExtra("tv_game_name", "新游评测");
                NewgameActivity.this.startActivity(intent);            }
        });
        // A transparent selector removes the pressed and selected highlight from these lists.
        mHotRecommendGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The selectors are applied to the grid and the evaluation list only. The other three
        // lists keep their default selector.
        mEvaluationGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    public void initData(){
        // Hides content and shows the loading GIF until onPostExecute calls dismissloadding,
        // whatever the outcome.
        showloadding();

        task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Runs on a worker thread. The result is stored in the field rather than returned,
                // and AsyncTask makes this write visible to onPostExecute, which runs afterwards
                // on the main thread.
                newgameData = GetDataImpl.getInstance(NewgameActivity.this).getNewgameData();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissloadding();
                // On a null payload, a failure toast appears and the scroll view is hidden.
                // setupAdapter is not called, so every list field stays null.
                if (newgameData == null) {
                    Toast.makeText(NewgameActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
                            .show();
                    mScrollView.setVisibility(View.GONE);
                } else {
                    String code = newgameData.getCode();
                    // A code other than "1" shows the same toast and hides the scroll view, but
                    // control still falls through, so the lists and adapters are built from
                    // whatever data came back.
                    if (!"1".equals(code)) {
                        Toast.makeText(NewgameActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT)
                                .show();
                        mScrollView.setVisibility(View.GONE);
                    }
                    if (newgameData == null) {
                        newgameData = new Newgame();
                    }
                    // Replacing a missing data object with an empty DataBean lets the getter calls
                    // below return null, not throw, so each list falls back to empty.
                    if (newgameData.getData() == null) {
                        newgameData.setData(new Newgame.DataBean());
                    }
                    // Each list defaults to an empty ArrayList so that every adapter gets a size
                    // of 0 instead of dereferencing null in setupAdapter.
                    if (newgameData.getData().getBanner() != null){
                        indexlistList = newgameData.getData().getBanner();
                    }else {
                        indexlistList = new ArrayList<>();
                    }
                    if (newgameData.getData().getNewgames() != null){
                        newgamesList = newgameData.getData().getNewgames();
                    }else {
                        newgamesList = new ArrayList<>();
                    }
                    if (newgameData.getData().getNewnews() != null){
                        newnewsList = newgameData.getData().getNewnews();
                    }else {
                        newnewsList = new ArrayList<>();
                    }
                    if (newgameData.getData().getNewcomment() != null){
                        newcommentList = newgameData.getData().getNewcomment();
                    }else {
                        newcommentList = new ArrayList<>();
                    }
                    if (newgameData.getData().getHotnewgame() != null){
                        hotnewgameList = newgameData.getData().getHotnewgame();
                    }else {
                        hotnewgameList = new ArrayList<>();
                    }
                    if (newgameData.getData().getGameTestlist() != null){
                        gameTestList = newgameData.getData().getGameTestlist();
                    }else {
                        gameTestList = new ArrayList<>();
                    }
                    // Reached only when the payload was non-null, so the adapters exist only in
                    // that case.
                    setupAdapter();
                }
            }
        }.execute();
    }

    /**
     * Builds the APK target path for a download. Slashes and backslashes in the name become
     * underscores, so the name cannot add sub-directories. For example, "A/B\C" becomes
     * "A_B_C.apk" under MyApplication.apkdownload_path. String.valueOf turns a null name into
     * "null".
     */
    private String apkFilePath(String gameName) {
        String fileName = String.valueOf(gameName).replace('/', '_').replace('\\', '_');
        return MyApplication.apkdownload_path + fileName + ".apk";
    }

    /**
     * Called from onPostExecute, so the spinner is replaced by the content view even when the
     * fetch failed. In that case the scroll view inside content has already been hidden.
     */
    public void dismissloadding() {
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }
    public void showloadding() {
        content.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        headBanner.startTurning(4000);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        headBanner.stopTurning();
    }


    /**
     * Builds the banner and five adapters once, on the UI thread. Each adapter stores the size of
     * its list at construction time, so later changes to a list are not reflected in its count.
     */
    private void setupAdapter() {
        // In this flow indexlistList is always assigned, possibly empty, before this runs. An
        // empty list gives the banner zero pages.
        if (indexlistList != null){
            for (int i = 0;i <indexlistList.size();i++){
                ImageView image = new ImageView(this);
                images.add(image);
            }
            // The creator returns a new holder for each page, and every holder loads its image by
            // page position from indexlistList.
            headBanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, images)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A banner tap acts only when linkurl is non-null and non-empty. The
                            // routing itself uses only linktype and srcid, not the URL.
                            if (indexlistList.get(position).getLinkurl() != null && !indexlistList.get(position).getLinkurl().equals("")){
                                clickWithType(indexlistList.get(position).getLinktype(),position);
                            }
                        }
                    }).setScrollDuration(2000);
        }
        // The counts come from the lists that onPostExecute just assigned, which keeps getCount
        // and the indexes the listeners use within range.
        mHotRecommendGridViewAdapter = new HotRecommendGridViewAdapter(newgamesList.size(), R.layout.newgame_hot_recommend_gridview_item);
        mHotRecommendGridView.setAdapter(mHotRecommendGridViewAdapter);
        mInfromationListViewAdapter = new InfromationAdapter(newnewsList.size(),R.layout.newgame_infromation_listview_item);
        mInfromationListView.setAdapter(mInfromationListViewAdapter);
        // The evaluation list reuses the information row layout, so EvaluationAdapter and
        // InfromationAdapter look up the same view ids.
        mEvaluationGridViewAdapter = new EvaluationAdapter(newcommentList.size(), R.layout.newgame_infromation_listview_item);
        mEvaluationGridView.setAdapter(mEvaluationGridViewAdapter);
        mRankingListViewAdapter = new RankingAdapter(hotnewgameList.size(), R.layout.newgame_ranking_listview_item_new);
        mRankingListView.setAdapter(mRankingListViewAdapter);
        mTableListViewAdapter = new HotRecommendAdapter(gameTestList.size(), R.layout.newgame_ranking_listview_item2);
        mTableListView.setAdapter(mTableListViewAdapter);

    }

    /**
     * 轮播图点击跳转
     * @param linkType
     */
    public void clickWithType(String linkType,int position){
        // Dispatches on the banner's linktype. "5" and any unlisted value do nothing. Because this
        // is a switch on a String, linkType must not be null. Each case passes the entry's srcid
        // as the id extra.
        switch (linkType){
            case "1":
                Intent intent_detail = new Intent(this, GamedetailsActivity.class);
                intent_detail.putExtra("gamedetail_gameid",indexlistList.get(position).getSrcid());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                overridePendingTransition(R.anim.act_in, R.anim.act_out);
                break;
            case "2":
                Intent inent = new Intent(this, NewsDetailsActivity.class);
                inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inent.putExtra("newsid",indexlistList.get(position).getSrcid() );
                startActivity(inent);
                break;
            case "3":
                // Only the gift route checks the network first. When offline, it shows a toast and
                // does not navigate.
                if (!NetworkImpl.isNetWorkConneted(this)){
                    Toast.makeText(this,"网络链接错误！请检查当前网络状态！",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent_gamegift = new Intent(this, GamegiftDetailActivity.class);
                    intent_gamegift.putExtra("giftId", indexlistList.get(position).getSrcid());
                    intent_gamegift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_gamegift);
                    overridePendingTransition(R.anim.act_in, R.anim.act_out);
                }
                break;
            case "4":
                // The video route starts without FLAG_ACTIVITY_NEW_TASK or a custom transition,
                // unlike the game and gift routes.
                Intent intent = new Intent(this,VedioActivity.class);
                intent.putExtra("video_id",indexlistList.get(position).getSrcid());
                startActivity(intent);
                break;
            case "5":
                break;
            case "6":
                // Type "6" takes the same path as type "2" and opens news detail with srcid.
                Intent otherIntent = new Intent(this, NewsDetailsActivity.class);
                otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                otherIntent.putExtra("newsid",indexlistList.get(position).getSrcid() );
                startActivity(otherIntent);
                break;
        }
    }

    /**
     * Binds gameTestList rows for the test-schedule list. The row count is fixed when the adapter
     * is built.
     */
    public class HotRecommendAdapter extends BaseAdapter {
        private int size;
        private int rLayout = 0;

        public HotRecommendAdapter(int s, int layout) {
            size = s;
            rLayout = layout;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click listeners and getView read the backing list by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHold hold;
            // Uses the standard view-holder recycling pattern. A recycled row reuses the holder
            // stored in its tag, so every field is set again on each bind.
            if(view == null) {
                view = LayoutInflater.from(NewgameActivity.this).inflate(rLayout,null,false);
                hold = new ViewHold(view);
                view.setTag(hold);
            }else {
                hold = (ViewHold) view.getTag();
            }
            hold.name.setText(gameTestList.get(i).getName());
            // introduce first gets the test type and is then overwritten with the formatted time,
            // so it ends up showing the time. The type is shown in testType.
            hold.introduce.setText(gameTestList.get(i).getTesttype());
            String pubtime = gameTestList.get(i).getTesttime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日HH：mm");
            // testtime holds epoch seconds, so it is multiplied by 1000 to get milliseconds. For
            // example, "1500000000" becomes 1500000000000 ms, which is formatted in the device
            // time zone with a full-width colon. A non-numeric value throws NumberFormatException.
            String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            hold.introduce.setText(time);
            hold.introduce.setTextColor(getResources().getColor(R.color.gery1));
            hold.testType.setText(gameTestList.get(i).getTesttype());
            // The logo file name is appended to a fixed image base path. RGB_565 uses 2 bytes per
            // pixel instead of 4, and the header drawable is shown if loading fails.
            Picasso.with(NewgameActivity.this).load("http://www.gamebox.example/upfiles/image/"+gameTestList.get(i).getLogo()).config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header)).into(hold.icon);
            // A new listener is set on each bind and captures the final position i, so a recycled
            // row always downloads the item it currently shows.
            hold.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exact empty string counts as having no game. A null extlink is not
                    // equal to "" and goes on to the download call.
                    if ("".equals(gameTestList.get(i).getExtlink())){
                        Toast.makeText(NewgameActivity.this,"暂无游戏！",Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            // Queues the download with the id, link, name, target path from
                            // apkFilePath, two true flags, logo and package name. A DbException
                            // from the download store is printed and the tap otherwise does
                            // nothing.
                            DownloadManager.getInstance(NewgameActivity.this.getApplicationContext()).addNewDownload(gameTestList.get(i).getId(), gameTestList.get(i).getExtlink(), gameTestList.get(i).getName(),apkFilePath(gameTestList.get(i).getName()), true, true, gameTestList.get(i).getLogo(),gameTestList.get(i).getPname(),null);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return view;
        }

        private class ViewHold{
            private TextView testType;
            private ImageView icon;
            private TextView introduce ;
            private TextView name;
            private TextView download;

            public ViewHold(View view) {
                icon =  (ImageView) view.findViewById(R.id.icon_iv);
                testType = (TextView) view.findViewById(R.id.type_tv);
                introduce = (TextView) view.findViewById(R.id.introduce_tv);
                name = (TextView) view.findViewById(R.id.name_tv);
                download = (TextView) view.findViewById(R.id.download_tv);
            }
        }
    }
    /**
     * Binds hotnewgameList rows for the ranking list and shows a one-based rank badge.
     */
    public class RankingAdapter extends BaseAdapter {
        private int size;
        private int rLayout = 0;

        public RankingAdapter(int s, int layout) {
            size = s;
            rLayout = layout;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHold hold;
            if(view == null) {
                view = LayoutInflater.from(NewgameActivity.this).inflate(rLayout,null,false);
                hold = new ViewHold(view);
                view.setTag(hold);
            }else {
                hold = (ViewHold) view.getTag();
            }
            // Positions 0 to 2 get the drawable badges. Only position 0 clears its text. From
            // position 3 on, the text is the one-based rank, so position 3 shows "4".
            if(i == 0) {
                hold.ranking.setBackgroundResource(R.drawable.newgame_05);
                hold.ranking.setText("");
            }else if (i == 1){
                hold.ranking.setBackgroundResource(R.drawable.newgame_07);
            }else if (i == 2){
                hold.ranking.setBackgroundResource(R.drawable.newgame_09);
            }else {
                hold.ranking.setText("" +(i+1));
            }
            hold.name.setText(hotnewgameList.get(i).getName());
            String pkgsize = hotnewgameList.get(i).getPkgsize();
            // The subtitle joins the theme and package size with a pipe, as "theme|size".
            hold.introduce.setText(hotnewgameList.get(i).getTheme()+"|"+pkgsize);
            Picasso.with(NewgameActivity.this).load("http://www.gamebox.example/upfiles/image/"+hotnewgameList.get(i).getLogo()).config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header)).into(hold.icon);
            hold.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same download rule as the table list: an empty link gives a toast, anything
                    // else is queued under hotnewgameList's own id and name.
                    if ("".equals(hotnewgameList.get(i).getExtlink())){
                        Toast.makeText(NewgameActivity.this,"暂无游戏！",Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            DownloadManager.getInstance(NewgameActivity.this.getApplicationContext()).addNewDownload(hotnewgameList.get(i).getId(), hotnewgameList.get(i).getExtlink(), hotnewgameList.get(i).getName(),apkFilePath(hotnewgameList.get(i).getName()), true, true, hotnewgameList.get(i).getLogo(),hotnewgameList.get(i).getPname(),null);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return view;
        }

        private class ViewHold{
            private TextView ranking;
            private ImageView icon;
            private TextView introduce ;
            private TextView name;
            private TextView downloadCount;
            private TextView download;

            public ViewHold(View view) {
                ranking = (TextView) view.findViewById(R.id.rank_number_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
                introduce = (TextView) view.findViewById(R.id.introduce_tv);
                name = (TextView) view.findViewById(R.id.name_tv);
                download = (TextView) view.findViewById(R.id.download_tv);
            }
        }
    }
    /**
     * Binds newcommentList rows for the review list. It has no download button, and a tap is
     * handled by the listener in setupListener.
     */
    public class EvaluationAdapter extends BaseAdapter {
        private int size;
        private int rLayout = 0;

        public EvaluationAdapter(int s, int layout) {
            size = s;
            rLayout = layout;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHold hold;
            if(view == null) {
                view = LayoutInflater.from(NewgameActivity.this).inflate(rLayout,null,false);
                hold = new ViewHold(view);
                view.setTag(hold);
            }else {
                hold = (ViewHold) view.getTag();
            }
            hold.title.setText(newcommentList.get(i).getTitle());
            String pubtime = newcommentList.get(i).getPubtime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // pubtime is in epoch seconds, which are scaled to milliseconds and shown as
            // year-month-day. A non-numeric value throws NumberFormatException.
            String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            // The date line puts a read-count label with the count, then three spaces, then the
            // date.
            hold.date.setText("阅读:"+newcommentList.get(i).getReadcount()+"   "+time);

            Picasso.with(NewgameActivity.this).load("http://www.gamebox.example/upfiles/image/"+newcommentList.get(i).getPic()).config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header)).into(hold.icon);
            return view;
        }

        private class ViewHold{
            private TextView title;
            private ImageView icon;
            private TextView date ;

            public ViewHold(View view) {
                title = (TextView) view.findViewById(R.id.detail_tv);
                date = (TextView) view.findViewById(R.id.date_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
            }
        }
    }
    /**
     * Same binding as EvaluationAdapter, but reads newnewsList. Both use one layout and the same
     * view ids.
     */
    public class InfromationAdapter extends BaseAdapter {
        private int size;
        private int rLayout = 0;

        public InfromationAdapter(int s, int layout) {
            size = s;
            rLayout = layout;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHold hold;
            if(view == null) {
                view = LayoutInflater.from(NewgameActivity.this).inflate(rLayout,null,false);
                hold = new ViewHold(view);
                view.setTag(hold);
            }else {
                hold = (ViewHold) view.getTag();
            }
            hold.title.setText(newnewsList.get(i).getTitle());
            String pubtime = newnewsList.get(i).getPubtime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Same conversion as in EvaluationAdapter: seconds times 1000, then formatted as
            // yyyy-MM-dd.
            String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            hold.date.setText("阅读:"+newnewsList.get(i).getReadcount()+"   "+time);

            Picasso.with(NewgameActivity.this).load("http://www.gamebox.example/upfiles/image/"+newnewsList.get(i).getPic()).config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header)).into(hold.icon);
            return view;
        }

        private class ViewHold{
            private TextView title;
            private ImageView icon;
            private TextView date ;

            public ViewHold(View view) {
                title = (TextView) view.findViewById(R.id.detail_tv);
                date = (TextView) view.findViewById(R.id.date_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
            }
        }
    }

    /**
     * Binds newgamesList into the recommendation grid, with a gift badge and a download area on
     * each cell.
     */
    public class HotRecommendGridViewAdapter extends BaseAdapter {
        private int size;
        private int rLayout = 0;

        public HotRecommendGridViewAdapter(int s, int layout) {
            size = s;
            rLayout = layout;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHold hold;
            if(view == null) {
                view = LayoutInflater.from(NewgameActivity.this).inflate(rLayout,null,false);
                hold = new ViewHold(view);
                view.setTag(hold);
            }else {
                hold = (ViewHold) view.getTag();
            }
            hold.name.setText(newgamesList.get(i).getName());
            hold.count.setText(newgamesList.get(i).getTheme()+"|"+newgamesList.get(i).getPkgsize());
            // The badge is hidden only when giftCount is exactly "0" and shown for any other
            // string. A null count would throw here.
            if (newgamesList.get(i).getGiftCount().equals("0")){
                hold.isGift.setVisibility(View.GONE);
            }else {
                hold.isGift.setVisibility(View.VISIBLE);
            }
            Picasso.with(NewgameActivity.this).load("http://www.gamebox.example/upfiles/image/"+newgamesList.get(i).getLogo()).config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header)).into(hold.icon);
            hold.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download rule is the same as in the other two download lists, applied to
                    // newgamesList.
                    if ("".equals(newgamesList.get(i).getExtlink())){
                        Toast.makeText(NewgameActivity.this,"暂无游戏！",Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            DownloadManager.getInstance(NewgameActivity.this.getApplicationContext()).addNewDownload(newgamesList.get(i).getId(), newgamesList.get(i).getExtlink(), newgamesList.get(i).getName(),apkFilePath(newgamesList.get(i).getName()), true, true, newgamesList.get(i).getLogo(),newgamesList.get(i).getPname(),null);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return view;
        }

        private class ViewHold{
            private ImageView isGift;
            /**
             * The icon view is a PorterShapeImageView, which draws the loaded image through a
             * shape mask. Picasso loads into it like a plain ImageView.
             */
            private PorterShapeImageView icon;
            private TextView name ;
            private TextView count ;
            /**
             * Here the download target is a RelativeLayout area rather than a TextView, so the
             * whole area takes the tap.
             */
            private RelativeLayout download ;

            public ViewHold(View view) {
                name = (TextView) view.findViewById(R.id.name_tv);
                count = (TextView) view.findViewById(R.id.count_tv);
                icon = (PorterShapeImageView)view.findViewById(R.id.icon_iv);
                isGift = (ImageView) view.findViewById(R.id.isgift_exit_iv);
                download = (RelativeLayout) view.findViewById(R.id.download_rl);
            }
        }

    }

    /**
     * ConvenientBanner page holder. createView makes one stretched ImageView per holder, and
     * UpdateUI fills that ImageView for the given page position.
     */
    public class LocalImageHolderView implements Holder<ImageView> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, ImageView data) {
            // Ignores the data argument and loads the lunbotu image of indexlistList at the same
            // position. No error drawable is set, so a failed load leaves the page empty.
            Picasso.with(NewgameActivity.this).load("http://www.gamebox.example/upfiles/image/"+indexlistList.get(position).getLunbotu()).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
}
