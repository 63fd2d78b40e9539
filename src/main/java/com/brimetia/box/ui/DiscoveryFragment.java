/*
 * Builds the discovery home screen: fixed entry points plus one banner and up to four recommended
 * slots filled from the network. onCreateView binds the views, loads two bundled images and, only
 * when a connection is present, starts initdata, whose background task fetches the banner and the
 * recommendation list through GetDataImpl. On the main thread the results land in fields that
 * setupDiscoveryUI and onClick later read, and slot and banner listeners are attached only after a
 * usable response. All clicks go through one onClick switch on the view id; recommendation slots
 * are routed onward by clickWithType according to each item's link type.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.DiscoveryData;
import com.brimetia.box.entity.H5Data;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.ui30.H5Activity;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util30.Constants30;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * A simple {@link Fragment} subclass.
 * 发现首页
 */
public class DiscoveryFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys used by newInstance to store the two strings and by onCreate to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Hosting activity, set in onCreateView; used as the Context for every toast in this class.
     */
    private Context context;

    private String mParam1;
    private String mParam2;

    private ImageView search;

    private ImageView pingCe;
    private ImageView waiPing;

    /**
     * 任务中心
     */
    private RelativeLayout taskCenter;
    /**
     * 积分商城
     */
    private RelativeLayout integral;
    /**
     * 礼券中心
     */
    private RelativeLayout voucher;
    /**
     * 找游戏
     */
    private TextView findgame;

    /**
     * Banner image; loaded from the H5 response and clickable only when that response carries
     * data.
     */
    private ImageView h5Imageview;

    private ShowLoginPopupwindow loginPopupwindow;
    /**
     * Filled by initdata's background task and read afterwards on the main thread; each stays null
     * until a fetch returns, and a later fetch replaces it.
     */
    private DiscoveryData discoveryData;
    /**
     * Recommendation items; only the first four are shown, in order, and slot i always reads item
     * i.
     */
    private List<DiscoveryData.DataBean> discoverListBeanList;
    private H5Data h5Data;
    private RelativeLayout tip;
    /**
     * The four recommendation slots: each container takes the click, its image shows the item's
     * picture.
     */
    private RelativeLayout discovery_recommend_one_ll;
    private RelativeLayout discovery_recommend_two_ll;
    private RelativeLayout discovery_recommend_three_ll;
    private RelativeLayout discovery_recommend_four_ll;
    private ImageView discovery_recommend_one_iv;
    private ImageView discovery_recommend_two_iv;
    private ImageView discovery_recommend_three_iv;
    private ImageView discovery_recommend_four_iv;
    private TextView discovery_recommend_one_tv;
    private TextView discovery_recommend_two_tv;
    private TextView discovery_recommend_three_tv;
    private TextView discovery_recommend_four_tv;
    private RelativeLayout discovery_findgame_rl;

    public DiscoveryFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the arguments bundle, which the framework keeps when it
     * re-creates the fragment, so onCreate can read them back from there.
     */
    public static DiscoveryFragment newInstance(String param1, String param2) {
        DiscoveryFragment fragment = new DiscoveryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was made with the plain constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        // initView must run before the Picasso loads and setupListener, which all use the fields
        // it assigns.
        this.context = getActivity();
        initView(view);
        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, which lowers memory
        // for these bundled images.
        Picasso.with(getActivity()).load(R.drawable.xy).config(Bitmap.Config.RGB_565).into(pingCe);
        Picasso.with(getActivity()).load(R.drawable.gx).config(Bitmap.Config.RGB_565).into(waiPing);
        // Offline, no request is made and nothing here retries it, so the recommendation slots and
        // banner never get click listeners on this view.
        if (NetworkImpl.isNetWorkConneted(getActivity())) {
            initdata();
        }

        setupListener();
        return view;
    }

    private void setupListener() {
        search.setOnClickListener(this);
        taskCenter.setOnClickListener(this);
        integral.setOnClickListener(this);
        voucher.setOnClickListener(this);
        findgame.setOnClickListener(this);
        pingCe.setOnClickListener(this);
        waiPing.setOnClickListener(this);
        discovery_findgame_rl.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // The loading view is hidden and the content shown before the request starts, so the fetch
        // runs without the progress indicator on screen.
        dismissloadding();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Both requests run one after the other on the worker thread and their results are
                // only stored; all view work waits for onPostExecute.
                h5Data = GetDataImpl.getInstance(getActivity()).h5();
                discoveryData = GetDataImpl.getInstance(getActivity()).getDiscoveryData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // isAdded() guards against the fragment having been detached while the requests
                // ran, when getActivity() returns null and its views are no longer on screen.
                if (DiscoveryFragment.this != null && isAdded()) {
                    // A null from either request counts as failure for both: one toast, and
                    // neither the banner nor the slots are filled.
                    if (discoveryData == null || h5Data == null) {
                        Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }else {
                        // A null code on either response skips everything silently, with no toast.
                        if (discoveryData.getCode()!=null&&h5Data.getCode()!=null){
                            String code = discoveryData.getCode();
                            // A code other than "1" only shows the toast; the banner and slots
                            // below are still filled from whatever data each response carries.
                            if (!"1".equals(code) || !h5Data.getCode().equals("1")) {//请求失败
                                Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                            if (h5Data.getData() != null) {
                                // The picture name is appended to a fixed image base URL; the
                                // placeholder shows until the download completes.
                                Picasso.with(getActivity()).load("http://www.portal.example/upfiles/image/" + h5Data.getData().getPic()).placeholder(R.drawable.adv_default).config(Bitmap.Config.RGB_565).into(h5Imageview);
                            }
                            if (discoveryData.getData()!=null){
                                // The list is stored first because onClick and clickWithType read
                                // it later, after setupDiscoveryUI has used it.
                                discoverListBeanList = discoveryData.getData();
                                setupDiscoveryUI();
                            }
                        }

                    }
                }
            }
        }.execute();
    }

    private void setupDiscoveryUI() {
        // Each slot is filled only when the list reaches its index: a list of 2 fills slots one
        // and two and leaves three and four untouched. An empty list loads nothing but still
        // reaches the listener code below.
        if (discoverListBeanList.size()>=1){
            Picasso.with(getActivity()).load("http://www.portal.example/upfiles/image/"+discoverListBeanList.get(0).getPic()).placeholder(R.drawable.adv_default).config(Bitmap.Config.RGB_565).into(discovery_recommend_one_iv);
        }
        if (discoverListBeanList.size()>=2){
            Picasso.with(getActivity()).load("http://www.portal.example/upfiles/image/"+discoverListBeanList.get(1).getPic()).placeholder(R.drawable.adv_default).config(Bitmap.Config.RGB_565).into(discovery_recommend_two_iv);
        }
        if (discoverListBeanList.size()>=3){
            Picasso.with(getActivity()).load("http://www.portal.example/upfiles/image/"+discoverListBeanList.get(2).getPic()).placeholder(R.drawable.adv_default).config(Bitmap.Config.RGB_565).into(discovery_recommend_three_iv);
        }
        if (discoverListBeanList.size()>=4){
            Picasso.with(getActivity()).load("http://www.portal.example/upfiles/image/"+discoverListBeanList.get(3).getPic()).placeholder(R.drawable.adv_default).config(Bitmap.Config.RGB_565).into(discovery_recommend_four_iv);
        }
        // Click listeners for the slots and the H5 image are attached only here. Before a
        // successful load these views do nothing, so onClick never sees a null list for them; the
        // H5 image takes clicks only while the H5 response has its data.
        discovery_recommend_one_ll.setOnClickListener(this);
        discovery_recommend_two_ll.setOnClickListener(this);
        discovery_recommend_three_ll.setOnClickListener(this);
        discovery_recommend_four_ll.setOnClickListener(this);
        h5Imageview.setOnClickListener(h5Data.getData() != null ? this : null);
    }

    /**
     * Binds every view field from the inflated layout; each cast must match the widget type in
     * fragment_discovery, or a ClassCastException is thrown.
     */
    private void initView(View view) {
        search = (ImageView) view.findViewById(R.id.iv_search);
        taskCenter = (RelativeLayout) view.findViewById(R.id.task_center_rl);
        integral = (RelativeLayout) view.findViewById(R.id.jifen_shop_rl);
        voucher = (RelativeLayout) view.findViewById(R.id.voucher_rl);
        findgame = (TextView) view.findViewById(R.id.findgame_tv);

        pingCe = (ImageView) view.findViewById(R.id.discovery_ceping_ll);
        waiPing = (ImageView) view.findViewById(R.id.discovery_waiping_ll);

        // content and loading, declared further down, are bound here; dismissloadding and
        // showloadding need both set.
        content = (ScrollView) view.findViewById(R.id.discovery_sv);
        loading = (GifImageView) view.findViewById(R.id.loading);
        h5Imageview = (ImageView) view.findViewById(R.id.discovery_h5_iv);

        tip = (RelativeLayout) view.findViewById(R.id.tip);

        discovery_recommend_one_ll = (RelativeLayout) view.findViewById(R.id.discovery_recommend_one_ll);
        discovery_recommend_two_ll = (RelativeLayout) view.findViewById(R.id.discovery_recommend_two_ll);
        discovery_recommend_three_ll = (RelativeLayout) view.findViewById(R.id.discovery_recommend_three_ll);
        discovery_recommend_four_ll = (RelativeLayout) view.findViewById(R.id.discovery_recommend_four_ll);

        discovery_recommend_one_iv = (ImageView) view.findViewById(R.id.discovery_recommend_one_iv);
        discovery_recommend_two_iv = (ImageView) view.findViewById(R.id.discovery_recommend_two_iv);
        discovery_recommend_three_iv = (ImageView) view.findViewById(R.id.discovery_recommend_three_iv);
        discovery_recommend_four_iv = (ImageView) view.findViewById(R.id.discovery_recommend_four_iv);

        discovery_recommend_one_tv = (TextView) view.findViewById(R.id.discovery_recommend_one_tv);
        discovery_recommend_two_tv = (TextView) view.findViewById(R.id.discovery_recommend_two_tv);
        discovery_recommend_three_tv = (TextView) view.findViewById(R.id.discovery_recommend_three_tv);
        discovery_recommend_four_tv = (TextView) view.findViewById(R.id.discovery_recommend_four_tv);
        discovery_findgame_rl = (RelativeLayout) view.findViewById(R.id.discovery_findgame_rl);
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view; the view id picks the action, and ids without
        // a case reach default and do nothing.
        switch (view.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.task_center_rl:
                // Task center and points mall open no screen: each only shows a short toast.
                Toast.makeText(context,"暂未开放",Toast.LENGTH_SHORT).show();
                break;
            case R.id.jifen_shop_rl:
                Toast.makeText(context,"暂未开放",Toast.LENGTH_SHORT).show();
                break;
            case R.id.voucher_rl:
                Intent intent1 = new Intent(getActivity(), VoucherActivity.class);
                startActivity(intent1);
                break;
            case R.id.discovery_h5_iv:
                // The banner passes its link URL and title as the extras "h5_url" and "title";
                // NEW_TASK is set as on several other intents here.
                Intent intent_h5 = new Intent(getActivity(), H5Activity.class);
                intent_h5.putExtra("h5_url", h5Data.getData().getLinkurl());
                intent_h5.putExtra("title", h5Data.getData().getTitle());
                intent_h5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_h5);
                break;
            // The find-game text and the find-game row both open the game library.
            case R.id.findgame_tv:
                Intent intent2 = new Intent(getActivity(), GamelibraryActivity.class);
                startActivity(intent2);
                break;
            case R.id.discovery_recommend_one_ll:
                // Each slot re-checks the network at click time, then checks the list size again
                // before passing its fixed index (slot one is 0) to clickWithType.
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    if (discoverListBeanList.size()>=1){
                        clickWithType(discoverListBeanList.get(0).getLinktype(),0);
                    }
                }
                break;
            case R.id.discovery_recommend_two_ll:
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    if (discoverListBeanList.size()>=2){
                        clickWithType(discoverListBeanList.get(1).getLinktype(),1);
                    }
                }
                break;
            case R.id.discovery_recommend_three_ll:
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    if (discoverListBeanList.size()>=3){
                        clickWithType(discoverListBeanList.get(2).getLinktype(),2);
                    }
                }
                break;
            case R.id.discovery_recommend_four_ll:
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    if (discoverListBeanList.size()>=4){
                        clickWithType(discoverListBeanList.get(3).getLinktype(),3);
                    }
                }
                break;
            case R.id.discovery_findgame_rl:
                Intent intent5 = new Intent(getActivity(), GamelibraryActivity.class);
                startActivity(intent5);
                break;
            // The two review tiles open the same news list screen, told apart only by the URL
            // constant and title they pass as extras.
            case R.id.discovery_ceping_ll://新游测评
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent3 = new Intent(getActivity(), NewsListActivity.class);
                    intent3.putExtra("news_url", Constants30.URL_PINGCE);
                    intent3.putExtra("tv_game_name", "新游测评");
                    startActivity(intent3);
                }
                break;
            case R.id.discovery_waiping_ll://搞笑歪评
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent4 = new Intent(getActivity(), NewsListActivity.class);
                    intent4.putExtra("news_url", Constants30.URL_WAIPING);
                    intent4.putExtra("tv_game_name", "搞笑歪评");
                    startActivity(intent4);
                }
                break;
            default:
                break;
        }
    }

    //媒体列表跳转规则： 1、游戏；2、资讯新闻；3、礼包 、4、视频 、5、相册 、6、攻略
    public void clickWithType(String linkType, int position) {
        // A switch on a String needs linkType non-null, or it throws NullPointerException;
        // position must already be checked against the list size, as onClick does. Example:
        // linkType "2" at position 1 opens NewsDetailsActivity with "newsid" set to the second
        // item's srcid.
        switch (linkType) {
            case "1"://游戏
                Intent intent_detail = new Intent(getActivity(), GamedetailsActivity.class);
                intent_detail.putExtra("gamedetail_gameid", discoverListBeanList.get(position).getSrcid());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                // Game items also replace the window transition with the act_in and act_out
                // animations.
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                break;
            case "2"://资讯新闻
                Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inent.putExtra("newsid", discoverListBeanList.get(position).getSrcid());
                startActivity(inent);
                break;
            case "3"://礼包
                // Only the gift type checks the network again here, after the check onClick
                // already made, with its own toast text.
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(context, "网络链接错误！请检查当前网络状态！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_gamegift = new Intent(getActivity(), GamegiftDetailActivity.class);
                    intent_gamegift.putExtra("giftId", discoverListBeanList.get(position).getSrcid());
                    intent_gamegift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent_gamegift);
                    getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                }
                break;
            case "4"://视频
                Intent intent = new Intent(getActivity(), VedioActivity.class);
                intent.putExtra("video_id", discoverListBeanList.get(position).getSrcid());
                startActivity(intent);
                break;
            case "5"://相册
                // Type "5" and any unknown type leave the click without effect.
                break;
            case "6"://攻略
                // Type "6" opens the same news detail screen as type "2", with the same "newsid"
                // extra.
                Intent otherIntent = new Intent(getActivity(), NewsDetailsActivity.class);
                otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                otherIntent.putExtra("newsid", discoverListBeanList.get(position).getSrcid());
                startActivity(otherIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Loading indicator and scrollable content; after dismissloadding or showloadding exactly one
     * of them is visible.
     */
    private ScrollView content;
    private GifImageView loading;

    /**
     * 关闭进度窗口
     */
    public void dismissloadding() {
        // Needs initView to have run first, since both fields are null before it.
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    public void showloadding() {
        content.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }
}
