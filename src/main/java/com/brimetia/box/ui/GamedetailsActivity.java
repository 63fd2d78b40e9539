/*
 * Shows one game's details: the game id from the launching Intent drives a background fetch, and
 * on the main thread the result fills a header (name, tags, star rating, icon) and five tab
 * fragments in a ViewPager. Control runs from onCreate to initData, which binds views, shows the
 * loading GIF and starts an AsyncTask. Its onPostExecute stores the game and its video, gift, news
 * and fond lists in fields, builds the fragments, binds the tabs, jumps to a requested tab and
 * only then wires the back and download buttons. The tabs array, the fragments list and the
 * setPage indices share one order, so they must change together.
 */
package com.brimetia.box.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.GameDetail;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

import pl.droidsonroids.gif.GifImageView;

public class GamedetailsActivity extends AppCompatActivity implements View.OnClickListener {


    //初始化tab标签
    private TabLayout gameDetailTl;
    //初始化tab关联的viewpager
    private ViewPager gameDetailVp;
    /**
     * Filled in onPostExecute and read by ViewPagerAdapter; its index order must match tabs,
     * because getPageTitle(position) reads tabs at the same index.
     */
    private List<Fragment> fragments;
    //tab标题
    private String[] tabs = {"介绍", "礼包", "资讯", "视频", "攻略"};
    //游戏id
    String mGameId;
    private GameDetail gameDetails;
    /**
     * Stays null until the fetch succeeds; the click listeners in setupListener read it, so they
     * are attached only after it is set.
     */
    public GameDetail.DataBean.GameBean game;
    //部分数据集合
    public List<GameDetail.DataBean.VideoBean> video = new ArrayList<>();
    public List<GameDetail.DataBean.GiftBean> gift = new ArrayList<>();
    public List<GameDetail.DataBean.NewsBean> news = new ArrayList<>();
    public List<GameDetail.DataBean.FondBean> fond = new ArrayList<>();
    private ImageView icon;
    private TextView gameName;
    private TextView gameDetail;
    private ImageView back;
    protected static final String TAG = "GameDetailActivity";
    private TextView download;
    private RelativeLayout game_detail_rl;
    private String json;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private RelativeLayout content;
    private GifImageView loading;
    private static final int HAS_INFO = 0;
    private static final int NO_INFO = 1;
    private DownloadManager downloadManager;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection only the error layout is shown and initData never runs, so no views
        // are bound and no fetch starts.
        if (!NetworkImpl.isNetWorkConneted(GamedetailsActivity.this)) {
            setContentView(R.layout.loadingerror);
        } else {

            setContentView(R.layout.activity_gamedetails);
            game_detail_rl = (RelativeLayout) findViewById(R.id.game_detail_rl);
            initData();
        }
    }


    /**
     * 设置监听
     */
    private void setupListener() {
        // 返回按钮
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GamedetailsActivity.this.finish();
            }
        });
        //判断App是否已经安装 已安装显示打开操作
        if (download != null) {
            // The button's label and action are chosen once, when setupListener runs; installing
            // or removing the app while this screen is open does not change them.
            if (Util.isAppInstalled(getApplicationContext(), game.getPname())) {  //已安装情况下
                download.setText("打 开");
                //打开游戏
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.openApp2(game.getPname(), getApplicationContext());
                    }
                });
            } else {  //未安装情况下
                download.setText("下 载");
                //游戏下载相关
                download.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty download link only shows a toast; otherwise the APK is queued
                        // under the game id and saved as the download directory plus the game name
                        // plus ".apk".
                        if ("".equals(game.getExtlink())) {
                            Toast.makeText(getApplicationContext(), "暂无游戏！", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                downloadManager.addNewDownload(game.getId(), game.getExtlink(),
                                        game.getName(), MyApplication.apkdownload_path + game.getName() + ".apk",
                                        true,
                                        true,
                                        game.getLogo(), // 游戏的图标
                                        game.getPname(),
                                        null);
                            } catch (DbException e) {
                                // A database failure while queuing is only printed, so the user
                                // gets no message.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    //设置ratingbar的值
    private void setupRatingBar(float v) {

        // Maps a 0 to 5 score to stars: the first N images get other_32 and the rest get other_44,
        // with N being the score rounded up and 0 counting as 1. For example, 3.75 falls in (3, 4]
        // and gives four other_32 stars and one other_44. A negative score or one above 5 matches
        // no branch, so the stars keep their layout images.
        if (v >= 0 && v <= 1) {
            star1.setImageResource(R.drawable.other_32);
            star2.setImageResource(R.drawable.other_44);
            star3.setImageResource(R.drawable.other_44);
            star4.setImageResource(R.drawable.other_44);
            star5.setImageResource(R.drawable.other_44);
        } else if (v > 1 && v <= 2) {
            star1.setImageResource(R.drawable.other_32);
            star2.setImageResource(R.drawable.other_32);
            star3.setImageResource(R.drawable.other_44);
            star4.setImageResource(R.drawable.other_44);
            star5.setImageResource(R.drawable.other_44);
        } else if (v > 2 && v <= 3) {
            star1.setImageResource(R.drawable.other_32);
            star2.setImageResource(R.drawable.other_32);
            star3.setImageResource(R.drawable.other_32);
            star4.setImageResource(R.drawable.other_44);
            star5.setImageResource(R.drawable.other_44);
        } else if (v > 3 && v <= 4) {
            star1.setImageResource(R.drawable.other_32);
            star2.setImageResource(R.drawable.other_32);
            star3.setImageResource(R.drawable.other_32);
            star4.setImageResource(R.drawable.other_32);
            star5.setImageResource(R.drawable.other_44);
        } else if (v > 4 && v <= 5) {
            star1.setImageResource(R.drawable.other_32);
            star2.setImageResource(R.drawable.other_32);
            star3.setImageResource(R.drawable.other_32);
            star4.setImageResource(R.drawable.other_32);
            star5.setImageResource(R.drawable.other_32);
        }
    }

    private void initData() {
        //初始化下载管理器
        downloadManager = DownloadManager.getInstance(getApplicationContext());
        content = (RelativeLayout) findViewById(R.id.content);
        loading = (GifImageView) findViewById(R.id.loading);

        // A missing or empty id closes the screen before any view is bound or any request is made.
        mGameId = getIntent().getStringExtra("gamedetail_gameid");
        if (TextUtils.isEmpty(mGameId)) {
            finish();
            return;
        }
        //初始化控件
        initView();
        //显示进度
        showloadding();
        // The network call runs off the main thread; only onPostExecute touches views and
        // fragments.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                    //访问网络获取游戏详情
                if (UserInfoService.userinfo == null && mGameId != null) {
                       gameDetails = GetDataImpl.getInstance(GamedetailsActivity.this)
                               .getGameDetail(mGameId, "");           //查询游戏详情
                   } else if (UserInfoService.userinfo.getId() != null && mGameId != null) {
                          gameDetails = GetDataImpl.getInstance(GamedetailsActivity.this)
                                  .getGameDetail(mGameId, UserInfoService.userinfo.getId());
                       }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The user may have left while the request ran; this stops toasts, view updates
                // and fragment work on a finishing or destroyed activity.
                if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                //关闭加载进度
                dismissloadding();
                //如果接口数据请求失败则关闭当前页
                if (gameDetails == null) {
                    Toast.makeText(getApplicationContext(), "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    GamedetailsActivity.this.finish();
                    return;
                }
                String code = gameDetails.getCode();
                // A reply whose code is not "1" shows the error toast but, unlike the null case,
                // leaves the screen open with the header and tabs unfilled.
                if (!"1".equals(code)) {
                    Toast.makeText(getApplicationContext(), "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing below runs without a game object, so the rating, the icon, the tabs and
                // the button listeners all depend on it.
                if (gameDetails.getData() != null && gameDetails.getData().getGame() != null) {
                    //各种游戏详情 项数据解析
                    if (gameDetails.getData().getGame() != null) {
                        game = gameDetails.getData().getGame();
                    }
                    if (gameDetails.getData().getVideo() != null) {
                        video = gameDetails.getData().getVideo();
                    }
                    if (gameDetails.getData().getGift() != null) {
                        gift = gameDetails.getData().getGift();
                    }
                    //给每个礼包设置游戏的logo
                    if (gift.size() != 0) {
                        // Each gift takes the game's logo here, before the gift list is handed to
                        // its fragment.
                        for (GameDetail.DataBean.GiftBean giftBean : gift) {
                            giftBean.setLogo(game.getLogo());
                        }
                    }
                    if (gameDetails.getData().getNews() != null) {
                        news = gameDetails.getData().getNews();
                    }
                    if (gameDetails.getData().getFond() != null) {
                        fond = gameDetails.getData().getFond();

                    }

                    //设置游戏名称
                    gameName.setText(game.getName());
                    //设置游戏标签（主题、测试状态、大小）
                    gameDetail.setText(game.getTheme() + " | " + game.getTeststatus() + " | " + game.getPkgsize());
                    //解析ratingbar的值
                    if (game.getRemark() != null) {
                        try {
                            // The remark is halved to fit five stars: "7.5" gives 3.75 and four
                            // stars. Text that does not parse shows four stars and logs the
                            // message; a null remark leaves the stars unchanged.
                            Double remark_double = Double.valueOf(game.getRemark());
                            setupRatingBar((float) (remark_double / 2));
                        } catch (NumberFormatException e) {
                            setupRatingBar(4f);
                            Logger.e(GamedetailsActivity.class, e.getMessage());
                        }

                    }
                    //设置游戏图标
                    Picasso.with(GamedetailsActivity.this).load("http://www.gamebox.example/upfiles/image/" + game.getLogo())
                            .config(Bitmap.Config.RGB_565)
                            .error(R.drawable.ttw_user_header).into(icon);
                    //将各个部分信息拆分，并创建、封装一对一的碎片
                    fragments = new ArrayList<>();
                    // Each fragment gets its data through its argument bundle under the key
                    // "data": the game for the intro tab and one list for each other tab.
                    GameIntroduceFragment game_introduce_fargment = GameIntroduceFragment.newInstance("", "");
                    game_introduce_fargment.getArguments().putParcelable("data", game);
                    fragments.add(game_introduce_fargment);

                    GameGiftFragment game_gift_fargment = GameGiftFragment.newInstance("", "");
                    game_gift_fargment.getArguments().putParcelableArrayList("data", (ArrayList<? extends Parcelable>) gift);
                    fragments.add(game_gift_fargment);

                    GameZixunFragment game_zixun_fargment = GameZixunFragment.newInstance("", "");
                    game_zixun_fargment.getArguments().putParcelableArrayList("data", (ArrayList<? extends Parcelable>) news);
                    fragments.add(game_zixun_fargment);

                    GameVideoFragment game_video_fargment = GameVideoFragment.newInstance("", "");
                    game_video_fargment.getArguments().putParcelableArrayList("data", (ArrayList<? extends Parcelable>) video);
                    fragments.add(game_video_fargment);

                    GameGonglueFragment game_gonglue_fargment = GameGonglueFragment.newInstance("", "");
                    game_gonglue_fargment.getArguments().putParcelableArrayList("data", (ArrayList<? extends Parcelable>) fond);
                    fragments.add(game_gonglue_fargment);

                    // The adapter reads the fragments field, so the list must be complete before
                    // it is set on the ViewPager.
                    GamedetailsActivity.ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    //viewpager设置adapter
                    gameDetailVp.setAdapter(adapter);
                    //绑定tab和viewpager
                    gameDetailTl.setupWithViewPager(gameDetailVp);
                    //获取intent中附带的字段，目的在于部分游戏界面的跳转（礼包、资讯等界面）
                    setPage();
                    //设置初始化控件的监听
                    setupListener();

                }
            }
        }.execute();

    }

    /**
     * 跳转页面
     */
    public  void setPage()
    {
        // Maps the "flag" extra to a tab: about 0, gift 1, info 2, video 3, plan 4. A missing or
        // unknown flag leaves the first tab selected.
        String flag  = getIntent().getStringExtra("flag");
        if (flag!=null) {
            switch (flag) {
                case "about":
                    gameDetailVp.setCurrentItem(0);
                    break;
                case "gift":
                    gameDetailVp.setCurrentItem(1);
                    break;
                case "info":
                    gameDetailVp.setCurrentItem(2);
                    break;
                case "video":
                    gameDetailVp.setCurrentItem(3);
                    break;
                case "plan":
                    gameDetailVp.setCurrentItem(4);
                    break;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter can destroy pages that are off screen and keep only their saved
     * state; getItem hands back the same fragment instances from the list every time.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }



    /**
     * These lookups must happen before showloadding and before the fetch result arrives, because
     * both use these fields.
     */
    private void initView() {
        gameDetailTl = (TabLayout) findViewById(R.id.game_detail_tab);
        gameDetailVp = (ViewPager) findViewById(R.id.game_detail_vp);
        icon = (ImageView) findViewById(R.id.iv_game_icon);
        gameName = (TextView) findViewById(R.id.tv_game_name1);
        gameDetail = (TextView) findViewById(R.id.tv_game_detail);
        back = (ImageView) findViewById(R.id.iv_back);
        download = (TextView) findViewById(R.id.download_tv);
        star1 = (ImageView) findViewById(R.id.star_one);
        star2 = (ImageView) findViewById(R.id.star_two);
        star3 = (ImageView) findViewById(R.id.star_three);
        star4 = (ImageView) findViewById(R.id.star_four);
        star5 = (ImageView) findViewById(R.id.star_five);
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Swaps the loading GIF for the content area; showloadding does the reverse. Both need content
     * and loading, which are bound in initData.
     */
    public void dismissloadding() {

        content.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showloadding() {

        content.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation pair is applied right after finish, as the platform requires for it
        // to take effect on this transition.
        overridePendingTransition(R.anim.act_back_out_in,
                R.anim.act_back_in_out);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destruction the layout is replaced with an empty one.
        setContentView(R.layout.empty_layout);
    }
}
