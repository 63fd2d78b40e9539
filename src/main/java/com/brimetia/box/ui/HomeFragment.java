/*
 * Builds the app's home screen. The screen is a pull-to-refresh scroll view holding an
 * auto-turning banner, a fixed four-cell shortcut grid, two news lists, a video grid, a ranking
 * list and two schedule lists. onCreateView inflates the layout, recommend finds the views and
 * starts the first load, and setupListener then wires the item clicks. Each load runs
 * GetDataImpl.getHomeData off the main thread, in either the one-shot initTask or a fresh task
 * from getDataOnce, and both copy the response into the shared list fields and rebuild every
 * adapter. The inner adapters and click handlers read those list fields by position, and handlers
 * check connectivity before opening a screen or queuing a download.
 */
package com.brimetia.box.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.HomeData;
import com.brimetia.box.myui.MyGridView;
import com.brimetia.box.myui.MyListView;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.ui30.H5Activity;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util30.Constants30;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends Fragment implements View.OnClickListener {
    FragmentManager fm;
    View mMainView;
    private MyGridView mGridViewHome;
    private TextView mKaiCeMore;
    private TextView mKaiFuMore;
    private TextView mNewGameMore;
    private TextView mTodayMore;

    private ImageView cepingIv;
    private TextView cepingTv;
    private ImageView waipingIv;
    private TextView waipingTv;
    /**
     * Placeholder views for the banner, refilled with one blank ImageView per index entry on every
     * successful load so that the banner gets the right page count. The pictures themselves are
     * drawn by LocalImageHolderView, which loads by position rather than from these entries.
     */
    private List images = new ArrayList<>();

    private LinearLayout cepingLl;
    private LinearLayout waipingLl;
    private RelativeLayout onePingceRl;
    private RelativeLayout oneWaipingRl;
    private ConvenientBanner mViewPagerNavimg;

    /**
     * Top and bottom featured news cards. They are assigned only when a response carries both, so
     * a later response without them keeps the earlier pair, and the card click handlers do nothing
     * while they are still null.
     */
    private HomeData.DataBean.NewsBannerBean.UpBean up;
    private HomeData.DataBean.NewsBannerBean.DownBean down;
    /**
     * Section data, replaced on every successful load and never left null after one, since a
     * missing list becomes an empty one. Adapters and click listeners index these by position, so
     * each must hold at least as many items as the adapter built from its size.
     */
    private List<HomeData.DataBean.GamelistBean> gamelistBeanList;
    private List<HomeData.DataBean.GameTestlistBean> gameTestlistBeanList;
    private List<HomeData.DataBean.GameWeblistBean> gameWeblistBeanList;
    private List<HomeData.DataBean.IndexlistBean> indexlistBeanList;
    private List<HomeData.DataBean.NewlistBean> newlistBeanList;
    private List<HomeData.DataBean.NewnewsBean> newnewsBeanList;
    private List<HomeData.DataBean.VideolistBean> videolistBeanList;
    private MyGridView hotVideo;
    private MyListView todayHeadline;
    private MyListView newGameZixun;
    private MyListView hotRanking;
    private MyListView newgameKaice;
    private MyListView phoneKaifu;
    private PullToRefreshScrollView content;
    /**
     * Taken from getActivity in onCreateView and used as the context for toasts.
     */
    private Context context;
    private InfromationAdapter infromationAdapter;
    private NewgameZixunAdapter newGameZixunAdapter;
    private EvaluationAdapter evaluationAdapter;
    private PhoneKaifuAdapter phoneKaifuAdapter;
    private RankingAdapter rankingAdapter;
    private HotRecommendAdapter hotRecommendAdapter;
    private GifImageView loading;
    private TextView netError;
    /**
     * Set to 1 when a pull-to-refresh starts and reset to 0 after a load that returns no response.
     * A value of 1 keeps the existing content on screen when a refresh fails.
     */
    private int temp;
    /**
     * Written by the background step of whichever load task ran last and read by that task's
     * onPostExecute on the main thread.
     */
    private HomeData homeData;
    private Map<String, List<?>> mHomePage;
    private List<Map<String, Object>> data_list;

    protected static final String TAG = "HomeFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.ttw_home_recommand_index, null);
        context=getActivity();
        // recommend must run before setupListener, because it assigns every view field the
        // listeners are attached to and starts the first load.
        recommend();
        setupListener();
        return mMainView;
    }

    /**
     * Wires item clicks for the five lists, the two featured cards and pull-to-refresh. Each list
     * handler reads, at the clicked position, the same list field that its section's adapter
     * draws. Rows exist only after a successful load has set the adapter, so that field is filled
     * by the time a row can be tapped.
     */
    private void setupListener() {
        todayHeadline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every handler here stops with a toast when there is no connection, so no detail
                // screen opens offline.
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else{
                    Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                    inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Today's headlines come from newlistBeanList, the list InfromationAdapter
                    // draws, so position i maps to the same news item the row shows.
                    inent.putExtra("newsid", newlistBeanList.get(i).getId());
                    startActivity(inent);
                }
            }
        });
        newGameZixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                    inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // New-game news rows are drawn by NewgameZixunAdapter from newnewsBeanList, so
                    // the id is taken from that list.
                    inent.putExtra("newsid", newnewsBeanList.get(i).getId());
                    startActivity(inent);
                }
            }
        });
        hotRanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    Intent intent_detail = new Intent(getActivity(), GamedetailsActivity.class);
                    // Ranking rows pass the game's own id as the detail screen's game id.
                    intent_detail.putExtra("gamedetail_gameid", gamelistBeanList.get(i).getId());
                    intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_detail);
                }
            }
        });
        newgameKaice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    Intent intent_detail = new Intent(getActivity(), GamedetailsActivity.class);
                    // Test schedule rows come from gameTestlistBeanList, the list
                    // HotRecommendAdapter draws.
                    intent_detail.putExtra("gamedetail_gameid", gameTestlistBeanList.get(i).getId());
                    intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_detail);
                }
            }
        });

        phoneKaifu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    Intent intent_detail = new Intent(getActivity(), GamedetailsActivity.class);
                    // Server-opening rows come from gameWeblistBeanList, the list
                    // PhoneKaifuAdapter draws.
                    intent_detail.putExtra("gamedetail_gameid", gameWeblistBeanList.get(i).getId());
                    intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_detail);
                }
            }
        });
        onePingceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                    inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Until a response has carried both featured cards, up is null and the tap
                    // builds an intent but starts nothing.
                    if (up != null) {
                        inent.putExtra("newsid", up.getId());
                        startActivity(inent);
                    }
                }
            }
        });
        oneWaipingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                    inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (down != null) {
                        inent.putExtra("newsid", down.getId());
                        startActivity(inent);
                    }
                }
            }
        });


        content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Marks the load as a refresh so that a failed request leaves the current content
                // visible instead of hiding it.
                temp=1;
                // A new task is always used here, because initTask can execute only once.
                getDataOnce();
            }
        });
    }

    /**
     * After the base call, the banner turns a page every 4000 ms while the fragment is resumed.
     * onPause stops it, so these two calls must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        mViewPagerNavimg.startTurning(4000);
    }

    /**
     * Stops the banner's timer whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        mViewPagerNavimg.stopTurning();

    }
    /**
     * Opens the target of banner entry position according to its link type string. "1" opens game
     * detail, "2" news detail, "3" gift detail and "4" the video screen, each given the entry's
     * srcid; "6" opens a web page with the entry's link URL and title; "5" and unknown types do
     * nothing. linktype must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public  void  clickWithType(String linktype, int position){
        if(!NetworkImpl.isNetWorkConneted(getActivity())){
            Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return ;
        }else {
            switch (linktype) {
                case "1":
                    Intent intent_detail = new Intent(getActivity(), GamedetailsActivity.class);
                    intent_detail.putExtra("gamedetail_gameid", indexlistBeanList.get(position).getSrcid());
                    intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_detail);
                    // The custom enter and exit animation is applied only for the game and gift
                    // targets.
                    getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                    break;
                case "2":
                    Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                    inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    inent.putExtra("newsid", indexlistBeanList.get(position).getSrcid());
                    startActivity(inent);
                    break;
                case "3":
                    if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                        Toast.makeText(context, "网络链接错误！请检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent_gamegift = new Intent(getActivity(), GamegiftDetailActivity.class);
                        intent_gamegift.putExtra("giftId", indexlistBeanList.get(position).getSrcid());
                        intent_gamegift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent_gamegift);
                        getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                    }
                    break;
                case "4":
                    Intent intent = new Intent(getActivity(), VedioActivity.class);
                    intent.putExtra("video_id", indexlistBeanList.get(position).getSrcid());
                    startActivity(intent);
                    break;
                // Type "5" is accepted but opens nothing.
                case "5":
                    break;
                case "6":
                    Intent otherIntent = new Intent(getActivity(), H5Activity.class);
                    otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Web entries pass the link URL and title instead of srcid.
                    otherIntent.putExtra("h5_url", indexlistBeanList.get(position).getLinkurl());
                    otherIntent.putExtra("title", indexlistBeanList.get(position).getTitle());
                    startActivity(otherIntent);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Finds every view and attaches the grid, search, "more", video and retry listeners. It then
     * shows the loading view and starts the first load, and returns the root view it was given.
     */
    private View recommend(){
        hotVideo= (MyGridView) mMainView.findViewById(R.id.hot_video_gridview);
        todayHeadline= (MyListView) mMainView.findViewById(R.id.today_infromation_listview);
        newGameZixun= (MyListView) mMainView.findViewById(R.id.newgame_zixun_listview);
        hotRanking= (MyListView) mMainView.findViewById(R.id.hot_ranking_listview);
        newgameKaice= (MyListView) mMainView.findViewById(R.id.newgame_kaice_listview);
        phoneKaifu= (MyListView) mMainView.findViewById(R.id.phonegame_kaifu_listview);
        mGridViewHome = (MyGridView) mMainView.findViewById(R.id.home_gridview);
        mViewPagerNavimg = (ConvenientBanner) mMainView.findViewById(R.id.vp_nav_img);
        onePingceRl = (RelativeLayout) mMainView.findViewById(R.id.home_ceping_rl);
        oneWaipingRl = (RelativeLayout) mMainView.findViewById(R.id.home_waiping_rl);
        cepingIv = (ImageView) mMainView.findViewById(R.id.home_ceping_iv);
        cepingTv = (TextView) mMainView.findViewById(R.id.home_ceping_tv);
        waipingIv = (ImageView) mMainView.findViewById(R.id.home_waiping_iv);
        waipingTv = (TextView) mMainView.findViewById(R.id.home_waiping_tv);
        netError = (TextView) mMainView.findViewById(R.id. net_error_tv);

        // gridviewClick needs mGridViewHome, which is found just above.
        gridviewClick();

        // A retry hides the error text, shows the loading animation and starts a fresh task. temp
        // is left as it is, so after a failed first load (temp 0) another failure hides the
        // content again.
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showloadding();;
                netError.setVisibility(View.GONE);
                getDataOnce();
            }
        });
        // The error text starts hidden, and only a load result shows it.
        netError.setVisibility(View.GONE);
        // content and loading must both be found before showloadding runs at the end of this
        // method, because it toggles both of them.
        content= (PullToRefreshScrollView) mMainView.findViewById(R.id. content);
        loading= (GifImageView) mMainView.findViewById(R.id. loading);
        mMainView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        // The shortcut grid has fixed content, so its adapter is set before any data arrives.
        HomeGirdAdapter adapter = new HomeGirdAdapter();
        mGridViewHome.setAdapter(adapter);
        mKaiCeMore = (TextView) mMainView.findViewById(R.id.kaice_more);
        mKaiFuMore = (TextView) mMainView.findViewById(R.id.kaifu_more);
        mNewGameMore = (TextView) mMainView.findViewById(R.id.new_game_more);
        mTodayMore = (TextView) mMainView.findViewById(R.id.today_more);
        // All four "more" links route to this fragment's onClick, which tells them apart by view
        // id.
        mKaiCeMore.setOnClickListener(this);
        mKaiFuMore.setOnClickListener(this);
        mNewGameMore.setOnClickListener(this);
        mTodayMore.setOnClickListener(this);
        hotVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), VedioActivity.class);
                    // Video cells index videolistBeanList, the list EvaluationAdapter draws.
                    intent.putExtra("video_id", videolistBeanList.get(i).getId());
                    startActivity(intent);
                }
            }
        });
        // The loading view is shown first; every outcome of the load hides it again through
        // dismissloadding.
        showloadding();
        initData_recommand();
        return mMainView;
    }

    /**
     * Starts the first load through initTask only if that task has never started. An AsyncTask
     * whose status is not PENDING throws IllegalStateException when executed, which is why any
     * other status goes through getDataOnce instead.
     */
    private void initData_recommand() {
        // A task runs once: a view created again loads through a new one.
        if (initTask.getStatus() != AsyncTask.Status.PENDING) {
            getDataOnce();
            return;
        }
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 首页数据加载
    private AsyncTask<Void, Void, Integer> initTask = new AsyncTask<Void, Void, Integer>() {

        // Runs on a worker thread and only stores the response in homeData; the constant result 0
        // is never read.
        @Override
        protected Integer doInBackground(Void... params) {
            homeData = GetDataImpl.getInstance(getActivity()).getHomeData();
            return 0;
        }
        // Runs on the main thread. It ends the refresh spinner and hides the loading view, then
        // takes one of three paths: no response, a response whose code is not "1", or code "1".
        // Code "1" refills every list field and rebuilds the banner and the six section adapters.
        @Override
        protected void onPostExecute(Integer result) {
            // Returns when the fragment is no longer attached, because every step below needs the
            // activity, its resources or its views.
            if (getActivity() == null) {
                return;
            }
            // Both calls run for every outcome, so a pull-to-refresh always ends and the loading
            // animation never stays on screen.
            content.onRefreshComplete();
            dismissloadding();
            // With no response, dismissloadding has just made the content visible, so it is hidden
            // again unless this was a refresh. For example, a failed first load with temp 0 ends
            // with content GONE, while a failed pull refresh with temp 1 keeps it VISIBLE; either
            // way the error text shows and temp returns to 0.
            if (homeData == null) {
                Toast.makeText(context, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                if(temp!=1) {
                    content.setVisibility(View.GONE);
                }
                netError.setVisibility(View.VISIBLE);
                temp=0;
            } else {
                String code = homeData.getCode();
                // Any code other than "1", including null, hides the content whether or not this
                // was a refresh, and temp is not reset on this path.
                if(!"1".equals(code)){
                    Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    content.setVisibility(View.GONE);
                    netError.setVisibility(View.VISIBLE);
                }else {
                    content.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the error text's space in the layout, unlike the GONE used
                    // when the view is set up.
                    netError.setVisibility(View.INVISIBLE);
                    // An empty DataBean takes the place of a missing data block so that the
                    // getters below can be called. Each missing list then becomes a new empty
                    // list, so the later size() calls and adapters see zero items instead of null.
                    if (homeData.getData() == null) {
                        homeData.setData(new HomeData.DataBean());
                    }
                    if (homeData.getData().getIndexlist() != null) {
                        indexlistBeanList = homeData.getData().getIndexlist();
                    } else {
                        indexlistBeanList = new ArrayList<>();
                    }
                    if (homeData.getData().getNewlist() != null) {
                        newlistBeanList = homeData.getData().getNewlist();
                    } else {
                        newlistBeanList = new ArrayList<>();
                    }
                    if (homeData.getData().getNewnews() != null) {
                        newnewsBeanList = homeData.getData().getNewnews();
                    } else {
                        newnewsBeanList = new ArrayList<>();
                    }
                    if (homeData.getData().getVideolist() != null) {
                        videolistBeanList = homeData.getData().getVideolist();
                    } else {
                        videolistBeanList = new ArrayList<>();
                    }
                    if (homeData.getData().getGamelist() != null) {
                        gamelistBeanList = homeData.getData().getGamelist();
                    } else {
                        gamelistBeanList = new ArrayList<>();
                    }
                    if (homeData.getData().getGameTestlist() != null) {
                        gameTestlistBeanList = homeData.getData().getGameTestlist();
                    } else {
                        gameTestlistBeanList = new ArrayList<>();
                    }
                    if (homeData.getData().getGameWeblist() != null) {
                        gameWeblistBeanList = homeData.getData().getGameWeblist();
                    } else {
                        gameWeblistBeanList = new ArrayList<>();
                    }
                    // Both cards are replaced together or not at all, so up and down always come
                    // from the same response.
                    if (homeData.getData().getNewsBanner() != null && homeData.getData().getNewsBanner().getUp() != null && homeData.getData().getNewsBanner().getDown() != null) {
                        up = homeData.getData().getNewsBanner().getUp();
                        down = homeData.getData().getNewsBanner().getDown();
                    }

                    // Each picture URL is a fixed image host followed by the file name from the
                    // response. RGB_565 decodes at two bytes per pixel instead of the four used by
                    // ARGB_8888.
                    if (up != null && down != null) {
                        Picasso.with(getActivity())
                                .load("http://img.gamecenter.example/upfiles/image/" + up.getApppic())
                                .config(Bitmap.Config.RGB_565)
                                .into(cepingIv);
                        Picasso.with(getActivity())
                                .load("http://img.gamecenter.example/upfiles/image/" + down.getApppic())
                                .config(Bitmap.Config.RGB_565)
                                .into(waipingIv);
                        cepingTv.setText(up.getTitle());
                        waipingTv.setText(down.getTitle());
                    }
                    // Cleared first so that repeated loads do not pile up pages. With 5 index
                    // entries, the list holds exactly 5 blank views after every load, not 10 after
                    // the second.
                    images.clear();
                    for (int i = 0; i < indexlistBeanList.size(); i++) {
                        ImageView image = new ImageView(getActivity());
                        images.add(image);
                    }

                    // setPages takes its page count from the placeholder list and builds one
                    // LocalImageHolderView per page through the creator. The chained calls then
                    // set the indicator drawables, centre the indicator, route clicks and set a
                    // 2000 ms page animation.
                    mViewPagerNavimg.setPages(
                            new CBViewHolderCreator() {

                                @Override
                                public Object createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, images)
                            //设置指示器的方向
                            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The banner's page index lines up with indexlistBeanList
                                    // because the placeholder list was built from that list's
                                    // size.
                                    clickWithType(indexlistBeanList.get(position).getLinktype(), position);
                                }
                            })
                            .setScrollDuration(2000);

                    // Each adapter takes a snapshot of its list's size here. Adapters are rebuilt
                    // on every load, so their counts always match the list fields they read.
                    infromationAdapter = new InfromationAdapter(newlistBeanList.size(), R.layout.newgame_infromation_listview_item);
                    todayHeadline.setAdapter(infromationAdapter);
                    newGameZixunAdapter = new NewgameZixunAdapter(newnewsBeanList.size(), R.layout.newgame_infromation_listview_item);
                    newGameZixun.setAdapter(newGameZixunAdapter);
                    evaluationAdapter = new EvaluationAdapter(videolistBeanList.size(), R.layout.newgame_evalution_griview_item);
                    hotVideo.setAdapter(evaluationAdapter);
                    rankingAdapter = new RankingAdapter(gamelistBeanList.size(), R.layout.newgame_ranking_listview_item);
                    hotRanking.setAdapter(rankingAdapter);
                    hotRecommendAdapter = new HotRecommendAdapter(gameTestlistBeanList.size(), R.layout.newgame_ranking_listview_item2);
                    newgameKaice.setAdapter(hotRecommendAdapter);
                    phoneKaifuAdapter = new PhoneKaifuAdapter(gameWeblistBeanList.size(), R.layout.newgame_ranking_listview_item2);
                    phoneKaifu.setAdapter(phoneKaifuAdapter);
                }
            }
        }

    };

    /**
     * Loads the home data in a new one-shot AsyncTask on each call, so it serves refresh, retry
     * and any view created after initTask was used. Its onPostExecute follows the same three
     * outcomes as initTask's. It differs in running on the default executor through execute() and
     * in decoding the featured card images at 360 by 120 dp.
     */
    private void getDataOnce() {
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // homeData is overwritten even when the call returns null. The list fields keep
                // their earlier contents in that case, because they are only replaced on the
                // success path.
                homeData = GetDataImpl.getInstance(getActivity()).getHomeData();
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                // Returns when the fragment has been detached while the request was running, so no
                // view or resource is touched.
                if (getActivity() == null) {
                    return;
                }
                content.onRefreshComplete();
                dismissloadding();
                // A null response is handled as in initTask: during a pull refresh (temp 1) the
                // content stays visible, and temp then returns to 0.
                if (homeData == null) {
                    Toast.makeText(context, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    if(temp!=1) {
                        content.setVisibility(View.GONE);
                    }
                    netError.setVisibility(View.VISIBLE);
                    temp=0;
                } else {
                    String code = homeData.getCode();
                    // Any code but "1" hides the content and shows the error text, with no regard
                    // to temp.
                    if(!"1".equals(code)){
                        Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        content.setVisibility(View.GONE);
                        netError.setVisibility(View.VISIBLE);
                    }else {
                        content.setVisibility(View.VISIBLE);
                        netError.setVisibility(View.INVISIBLE);
                        // A missing data block and missing lists are replaced with empty ones, as
                        // in initTask, so every later size() call is valid.
                        if (homeData.getData() == null) {
                            homeData.setData(new HomeData.DataBean());
                        }
                        if (homeData.getData().getIndexlist() != null) {
                            indexlistBeanList = homeData.getData().getIndexlist();
                        } else {
                            indexlistBeanList = new ArrayList<>();
                        }
                        if (homeData.getData().getNewlist() != null) {
                            newlistBeanList = homeData.getData().getNewlist();
                        } else {
                            newlistBeanList = new ArrayList<>();
                        }
                        if (homeData.getData().getNewnews() != null) {
                            newnewsBeanList = homeData.getData().getNewnews();
                        } else {
                            newnewsBeanList = new ArrayList<>();
                        }
                        if (homeData.getData().getVideolist() != null) {
                            videolistBeanList = homeData.getData().getVideolist();
                        } else {
                            videolistBeanList = new ArrayList<>();
                        }
                        if (homeData.getData().getGamelist() != null) {
                            gamelistBeanList = homeData.getData().getGamelist();
                        } else {
                            gamelistBeanList = new ArrayList<>();
                        }
                        if (homeData.getData().getGameTestlist() != null) {
                            gameTestlistBeanList = homeData.getData().getGameTestlist();
                        } else {
                            gameTestlistBeanList = new ArrayList<>();
                        }
                        if (homeData.getData().getGameWeblist() != null) {
                            gameWeblistBeanList = homeData.getData().getGameWeblist();
                        } else {
                            gameWeblistBeanList = new ArrayList<>();
                        }
                        // The cards keep their previous values when this response lacks either
                        // one.
                        if (homeData.getData().getNewsBanner() != null && homeData.getData().getNewsBanner().getUp() != null && homeData.getData().getNewsBanner().getDown() != null) {
                            up = homeData.getData().getNewsBanner().getUp();
                            down = homeData.getData().getNewsBanner().getDown();
                        }
                        if (up != null && down != null) {
                            // The size is given in dp and converted by DimensionUtil.dip2px, so
                            // the decoded bitmap follows the screen density.
                            Picasso.with(getActivity())
                                    .load("http://img.gamecenter.example/upfiles/image/" + up.getApppic())
                                    .config(Bitmap.Config.RGB_565)
                                    .config(Bitmap.Config.RGB_565)
                                    .resize(DimensionUtil.dip2px(getActivity(), 360), DimensionUtil.dip2px(getActivity(), 120))
                                    .into(cepingIv);
                            Picasso.with(getActivity())
                                    .load("http://img.gamecenter.example/upfiles/image/" + down.getApppic())
                                    .config(Bitmap.Config.RGB_565)
                                    .config(Bitmap.Config.RGB_565)
                                    .resize(DimensionUtil.dip2px(getActivity(), 360), DimensionUtil.dip2px(getActivity(), 120))
                                    .into(waipingIv);
                            cepingTv.setText(up.getTitle());
                            waipingTv.setText(down.getTitle());
                        }
                        // Rebuilt to match the new index list's size before setPages is called.
                        images.clear();
                        for (int i = 0; i < indexlistBeanList.size(); i++) {
                            ImageView image = new ImageView(getActivity());

                            images.add(image);
                        }


                        mViewPagerNavimg.setPages(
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
                                        clickWithType(indexlistBeanList.get(position).getLinktype(), position);
                                    }
                                })
                                .setScrollDuration(2000);

                        // All six adapters are replaced, so the rows are redrawn from the new
                        // lists with the new counts.
                        infromationAdapter = new InfromationAdapter(newlistBeanList.size(), R.layout.newgame_infromation_listview_item);
                        todayHeadline.setAdapter(infromationAdapter);
                        newGameZixunAdapter = new NewgameZixunAdapter(newnewsBeanList.size(), R.layout.newgame_infromation_listview_item);
                        newGameZixun.setAdapter(newGameZixunAdapter);
                        evaluationAdapter = new EvaluationAdapter(videolistBeanList.size(), R.layout.newgame_evalution_griview_item);
                        hotVideo.setAdapter(evaluationAdapter);
                        rankingAdapter = new RankingAdapter(gamelistBeanList.size(), R.layout.newgame_ranking_listview_item);
                        hotRanking.setAdapter(rankingAdapter);
                        hotRecommendAdapter = new HotRecommendAdapter(gameTestlistBeanList.size(), R.layout.newgame_ranking_listview_item2);
                        newgameKaice.setAdapter(hotRecommendAdapter);
                        phoneKaifuAdapter = new PhoneKaifuAdapter(gameWeblistBeanList.size(), R.layout.newgame_ranking_listview_item2);
                        phoneKaifu.setAdapter(phoneKaifuAdapter);
                    }
                }
            }
        }.execute();
    }
    /**
     * Handles the four "more" links registered in recommend, chosen by view id after the
     * connectivity check. The two schedule links open KaifuKaiceActivity with flag "kaice" or
     * "kaifu". The two news links open NewsListActivity with a list URL from Constants30 and the
     * screen title.
     */
    @Override
    public void onClick(View v) {
        if(!NetworkImpl.isNetWorkConneted(getActivity())){
            Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return ;
        }else {
            switch (v.getId()) {
                case R.id.kaice_more:
                    Intent intent_kaice = new Intent(getActivity(), KaifuKaiceActivity.class);
                    intent_kaice.putExtra("flag", "kaice");
                    startActivity(intent_kaice);
                    break;
                case R.id.kaifu_more:
                    Intent intent_kaifu = new Intent(getActivity(), KaifuKaiceActivity.class);
                    intent_kaifu.putExtra("flag", "kaifu");
                    startActivity(intent_kaifu);
                    break;
                case R.id.new_game_more:
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("news_url", Constants30.URL_HOME_NEWGAME_MORE);
                    intent.putExtra("tv_game_name", "新游戏资讯");
                    startActivity(intent);
                    break;
                case R.id.today_more:
                    Intent intent1 = new Intent(getActivity(), NewsListActivity.class);
                    intent1.putExtra("news_url", Constants30.URL_HOME_HEAD_MORE);
                    intent1.putExtra("tv_game_name", "今日头条");
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the four shortcut cells, in the order HomeGirdAdapter draws them, to their screens.
     * Cell 0 opens NewgameActivity with type 19 and its type name, 1 opens KaifuKaiceActivity with
     * flag "kaifu", 2 opens HomeGiftActivity and 3 opens JustplaygamesActivity; any other position
     * does nothing.
     */
    public void gridviewClick() {
        mGridViewHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!NetworkImpl.isNetWorkConneted(getActivity())){
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.putExtra("type", 19);
                            intent.putExtra("typename", "新游");
                            intent.setClass(getActivity(), NewgameActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                            break;
                        case 1:
                            Intent intent3 = new Intent(getActivity(), KaifuKaiceActivity.class);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent3.putExtra("flag", "kaifu");
                            startActivity(intent3);
                            break;
                        case 2:
                            Intent intent1 = new Intent(getActivity(), HomeGiftActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            break;
                        case 3:
                            Intent intent2 = new Intent(getActivity(), JustplaygamesActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds the file name for a downloaded APK: forward and back slashes both become underscores,
     * so the name adds no directory levels under the download path, and ".apk" is appended. For
     * example, "a/b\c" gives "a_b_c.apk", and a null name gives "null.apk" through String.valueOf.
     */
    private static String apkFileName(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_') + ".apk";
    }

    /**
     * 关闭载入页面
     */
    public void dismissloadding() {
        // Content is made visible here, and the failure paths in the load tasks hide it again
        // straight after when needed.
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }


    /**
     * 显示载入页面
     */
    public void showloadding() {
        // Content stays hidden until the load's onPostExecute calls dismissloadding.
        content.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Today's headline rows, drawn from newlistBeanList. The count is fixed when the adapter is
     * built, so the list field must hold at least that many items whenever a row is drawn. getItem
     * returns null, and callers read the list field directly.
     */
    public class InfromationAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public InfromationAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            InfromationAdapter.ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in; its child views are
            // found once and kept in the view's tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The title is set only when present.
            if (newlistBeanList.get(i).getTitle() != null) {
                holder.title.setText(newlistBeanList.get(i).getTitle());
            }
            // The date line needs both a publish time and a read count. pubtime is seconds since
            // the epoch as a decimal string, and multiplying by 1000 gives the milliseconds Date
            // expects, so "120" becomes 120000 ms. A non-numeric value makes parseLong throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(newlistBeanList.get(i).getPubtime()) && newlistBeanList.get(i).getReadcount() != null) {
                String pubtime = newlistBeanList.get(i).getPubtime();
                // SimpleDateFormat uses the device's default time zone, so the shown day can
                // differ between devices for the same timestamp.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
                holder.date.setText("阅读:" + newlistBeanList.get(i).getReadcount() + "   " + time);
            }
            // The icon is decoded at 60 by 60 dp, and the ttw_user_header drawable is shown if the
            // load fails.
            Picasso.with(getActivity())
                    .load("http://img.gamecenter.example/upfiles/image/" + newlistBeanList.get(i).getPic())
                    .config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60))
                    .into(holder.icon);

            return view;
        }

        private class ViewHolder {
            TextView title;
            ImageView icon;
            TextView date;

            public ViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.detail_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
                date = (TextView) view.findViewById(R.id.date_tv);
            }
        }
    }

    /**
     * Rows for new-game news, with the same layout and holder as InfromationAdapter but drawn from
     * newnewsBeanList.
     */
    public class NewgameZixunAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public NewgameZixunAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NewgameZixunAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The title and read count are set without null checks; a null read count is written
            // as the text "null" by string concatenation.
            holder.title.setText(newnewsBeanList.get(i).getTitle());
            String pubtime = newnewsBeanList.get(i).getPubtime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // An empty or null pubtime gives an empty date part instead of being parsed.
            String time = TextUtils.isEmpty(pubtime) ? "" : dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            holder.date.setText("阅读:" + newnewsBeanList.get(i).getReadcount() + "   " + time);
            Picasso.with(getActivity())
                    .load("http://img.gamecenter.example/upfiles/image/" + newnewsBeanList.get(i).getPic())
                    .config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60))
                    .into(holder.icon);

            return view;
        }

        private class ViewHolder {
            TextView title;
            ImageView icon;
            TextView date;

            public ViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.detail_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
                date = (TextView) view.findViewById(R.id.date_tv);
            }
        }
    }

    /**
     * Video grid cells from videolistBeanList, each showing a trimmed title and a screenshot
     * decoded at 165 by 93 dp.
     */
    public class EvaluationAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public EvaluationAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EvaluationAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // trim() needs a non-null title; a null one throws NullPointerException.
            holder.title.setText(videolistBeanList.get(i).getTitle().trim());
            Picasso.with(getActivity())
                    .load("http://img.gamecenter.example/upfiles/image/" + videolistBeanList.get(i).getScreenshot())
                    .config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .resize(DimensionUtil.dip2px(getActivity(), 165), DimensionUtil.dip2px(getActivity(), 93))
                    .into(holder.icon);

            return view;
        }

        private class ViewHolder {
            TextView title;
            ImageView icon;

            public ViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.detail_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
            }
        }
    }

    /**
     * Ranking rows from gamelistBeanList, each with a rank badge, name, theme line, logo and a
     * download button.
     */
    public class RankingAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public RankingAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            RankingAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Positions 0 to 2 get badge backgrounds instead of numbers, and from position 3 on
            // the text is the 1-based rank. For example, position 3 shows "4".
            if (i == 0) {
                holder.ranking.setText(" ");
                holder.ranking.setBackgroundResource(R.drawable.home_03);
            } else if (i == 1) {
                holder.ranking.setBackgroundResource(R.drawable.home_05);
            } else if (i == 2) {
                holder.ranking.setBackgroundResource(R.drawable.home_07);
            } else {
                holder.ranking.setText(""+(i+1));
            }
            holder.name.setText(gamelistBeanList.get(i).getName());
            holder.introduce.setText(gamelistBeanList.get(i).getTheme());
            Picasso.with(getActivity())
                    .load("http://img.gamecenter.example/upfiles/image/" + gamelistBeanList.get(i).getLogo())
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .config(Bitmap.Config.RGB_565)
                    .resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60))
                    .into(holder.icon);
            // A new listener replaces the row's previous one on each bind. i is final, so the
            // click reads the entry at this row's current position.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an empty extlink counts as no game and shows a toast. Any other value,
                    // including null, is passed to DownloadManager.
                    if("".equals(gamelistBeanList.get(i).getExtlink())){
                        Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            // Queues the download with the game's id, link, name, target path,
                            // logo and package name. The target path is apkdownload_path followed
                            // by apkFileName of the name. A DbException from the manager is only
                            // printed.
                            DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(gamelistBeanList.get(i).getId(), gamelistBeanList.get(i).getExtlink(), gamelistBeanList.get(i).getName(), MyApplication.apkdownload_path + apkFileName(gamelistBeanList.get(i).getName()),
                                    true, true, gamelistBeanList.get(i).getLogo(), gamelistBeanList.get(i).getPname(),null);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView ranking;
            ImageView icon;
            TextView download;
            TextView introduce;
            TextView name;

            public ViewHolder(View view) {
                ranking = (TextView) view.findViewById(R.id.rank_number_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
                download = (TextView) view.findViewById(R.id.download_tv);
                introduce = (TextView) view.findViewById(R.id.introduce_tv);
                name = (TextView) view.findViewById(R.id.name_tv);
            }
        }
    }

    /**
     * Test schedule rows from gameTestlistBeanList. Each shows the name, the formatted test time,
     * the test type, the logo and a download button.
     */
    public class HotRecommendAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public HotRecommendAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            HotRecommendAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(gameTestlistBeanList.get(i).getName());
            // testtime must be a numeric seconds string, since it is parsed without an empty
            // check. The "MM月dd日HH：mm" pattern shows month, day and time but no year.
            String pubtime = gameTestlistBeanList.get(i).getTesttime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日HH：mm");
            String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            holder.introduce.setText(time);
            // The text colour is set on every bind, so recycled rows get it too.
            holder.introduce.setTextColor(getResources().getColor(R.color.gery1));
            holder.testType.setText(gameTestlistBeanList.get(i).getTesttype());
            Picasso.with(getActivity())
                    .load("http://img.gamecenter.example/upfiles/image/" + gameTestlistBeanList.get(i).getLogo())
                    .config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60))
                    .into(holder.icon);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("".equals(gameTestlistBeanList.get(i).getExtlink())){
                        Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            String pname=gameTestlistBeanList.get(i).getPname();
                            // A null package name is replaced with an empty string before the
                            // download is queued; the other two download adapters pass getPname()
                            // as it is.
                            if(pname==null){
                                pname="";
                            }
                            DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(gameTestlistBeanList.get(i).getId(), gameTestlistBeanList.get(i).getExtlink(), gameTestlistBeanList.get(i).getName(), MyApplication.apkdownload_path + apkFileName(gameTestlistBeanList.get(i).getName()),
                                    true, true, gameTestlistBeanList.get(i).getLogo(),pname ,null);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView name;
            ImageView icon;
            TextView download;
            TextView introduce;
            TextView testType;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name_tv);
                introduce = (TextView) view.findViewById(R.id.introduce_tv);
                testType = (TextView) view.findViewById(R.id.type_tv);
                download = (TextView) view.findViewById(R.id.download_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
            }
        }
    }

    /**
     * Server-opening rows from gameWeblistBeanList, with the same layout and holder fields as
     * HotRecommendAdapter.
     */
    public class PhoneKaifuAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public PhoneKaifuAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            PhoneKaifuAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
                holder = new PhoneKaifuAdapter.ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (PhoneKaifuAdapter.ViewHolder) view.getTag();
            }

            holder.name.setText(gameWeblistBeanList.get(i).getName());
            holder.introduce.setText(gameWeblistBeanList.get(i).getSername());
            // sertime is parsed like testtime. The introduce line is written with the server name
            // and then with the formatted time, so it ends up showing the time; the server name
            // appears in the type field.
            String pubtime = gameWeblistBeanList.get(i).getSertime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日HH：mm");
            String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            holder.introduce.setText(time);
            holder.introduce.setTextColor(getResources().getColor(R.color.gery1));
            holder.testType.setText(gameWeblistBeanList.get(i).getSername());
            Picasso.with(getActivity())
                    .load("http://img.gamecenter.example/upfiles/image/" + gameWeblistBeanList.get(i).getLogo())
                    .config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60))
                    .into(holder.icon);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("".equals(gameWeblistBeanList.get(i).getExtlink())){
                        Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(gameWeblistBeanList.get(i).getId(), gameWeblistBeanList.get(i).getExtlink(), gameWeblistBeanList.get(i).getName(), MyApplication.apkdownload_path + apkFileName(gameWeblistBeanList.get(i).getName()),
                                    true, true, gameWeblistBeanList.get(i).getLogo(), gameWeblistBeanList.get(i).getPname(),null);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView name;
            ImageView icon;
            TextView download;
            TextView introduce;
            TextView testType;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name_tv);
                introduce = (TextView) view.findViewById(R.id.introduce_tv);
                testType = (TextView) view.findViewById(R.id.type_tv);
                download = (TextView) view.findViewById(R.id.download_tv);
                icon = (ImageView) view.findViewById(R.id.icon_iv);
            }
        }
    }
    /**
     * Banner page holder. createView makes one ImageView per page and keeps it. UpdateUI ignores
     * its item argument, the blank placeholder from images, and loads into the kept view the
     * picture named by getLunbotu of that position's index entry, falling back to adv_default.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<ImageView> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // 用代码创建轮播图的图片控件
            imageView = new ImageView(context);
            // FIT_XY stretches the picture to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, ImageView imageView) {
            // The picture is decoded at 360 by 150 dp before being stretched into the page.
            Picasso.with(getActivity())
                    .load("http://img.gamecenter.example/upfiles/image/" + indexlistBeanList.get(position).getLunbotu())
                    .error(getResources().getDrawable(R.drawable.adv_default))
                    .resize(DimensionUtil.dip2px(getActivity(), 360),DimensionUtil.dip2px(getActivity(), 150))
                    .config(Bitmap.Config.RGB_565)
                    .into(this.imageView);
        }
    }
    /**
     * Fixed four-cell shortcut grid. Positions 0 to 3 show home_15 to home_18 and must stay
     * aligned with the cases in gridviewClick.
     */
    private class HomeGirdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is fixed at 4, matching the four drawable cases in getView.
            return 4;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_gridview_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.grid_image);
            switch (position) {
                case 0:
                    Picasso.with(getActivity())
                            .load(R.drawable.home_15)
                            .config(Bitmap.Config.RGB_565)
                            .resize(DimensionUtil.dip2px(getActivity(), 90), DimensionUtil.dip2px(getActivity(), 72))
                            .into(imageView);
                    break;
                case 1:
                    Picasso.with(getActivity())
                            .load(R.drawable.home_16)
                            .config(Bitmap.Config.RGB_565)
                            .resize(DimensionUtil.dip2px(getActivity(), 90), DimensionUtil.dip2px(getActivity(), 72))
                            .into(imageView);
                    break;
                case 2:
                    Picasso.with(getActivity())
                            .load(R.drawable.home_17)
                            .config(Bitmap.Config.RGB_565)
                            .resize(DimensionUtil.dip2px(getActivity(), 90), DimensionUtil.dip2px(getActivity(), 72))
                            .into(imageView);
                    break;
                case 3:
                    Picasso.with(getActivity())
                            .load(R.drawable.home_18)
                            .config(Bitmap.Config.RGB_565)
                            .resize(DimensionUtil.dip2px(getActivity(), 90), DimensionUtil.dip2px(getActivity(), 72))
                            .into(imageView);
                    break;
                default:
                    break;
            }
            return view;
        }
    }


}
