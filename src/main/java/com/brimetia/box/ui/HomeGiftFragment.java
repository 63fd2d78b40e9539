/*
 * Shows a paged list of gift packs for one category, lets the user claim a code or view an already
 * issued one, and loads further pages when the list is scrolled to the bottom. onCreate reads the
 * category from the arguments. onCreateView stores the contexts, builds the views and the code
 * dialog, then fetches page 1. The scroll listener calls loadMoreGift, and the row buttons call
 * getCode through gamegiftOnclickListener. The dialog's switch callback calls switchGiftCode,
 * which relies on currentGift having been set by a successful getCode. The background tasks share
 * giftData, giftCode, gis, page and isLoading with the UI thread and write their results there
 * before onPostExecute reads them.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.GiftData;
import com.brimetia.box.entity.GiftcodeData;
import com.brimetia.box.myui.CallBack;
import com.brimetia.box.myui.GiftDialog;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 游礼购主页面礼包界面的的fragment
 */
public class HomeGiftFragment extends Fragment implements CallBack{

    /**
     * Category sent with every list request; it stays 0 when the fragment has no arguments,
     * otherwise it is whatever newInstance was given, such as TYPE_NEW or TYPE_REC.
     */
    private int type = 0;
    /**
     * Response of the first-page request, written on the background thread; getCode's success path
     * also requires it to be non-null.
     */
    private GiftData giftData;
    /**
     * Shared result slot for getCode and switchGiftCode, so whichever task ran last decides what
     * onPostExecute reads.
     */
    private GiftcodeData giftCode;
    private ListView lv_gamegift;
    private GameGiftListAdapter mygameupdate_adapter;
    public static final int TYPE_NEW = 1;
    public static final int TYPE_REC = 2;
    /**
     * One-based page number, reset to 1 by loadDataForgift and incremented before each
     * loadMoreGift request.
     */
    private int page;
    /**
     * Button from the most recent claim click; getCode's non-success branch restores its label
     * through this field rather than its own parameter.
     */
    private TextView tv;
    /**
     * Application context used for requests, preferences, the adapter's inflater, network checks
     * and starting the detail screen; cleared in onDestroy.
     */
    private Context ctx;
    private View lv_footer_loadding;
    /**
     * True while a page request is running; the scroll listener will not start loadMoreGift while
     * it is set.
     */
    private boolean isLoading;
    /**
     * Backing list of the adapter; loadMoreGift appends to this same list object.
     */
    private List<GiftData.DataBean> gis;
    /**
     * Gift of the last successful claim; switchGiftCode requests a new code for its id.
     */
    private GiftData.DataBean currentGift;
    /**
     * Activity context, used for toasts.
     */
    private Context context;
    private GiftDialog giftDialog;
    private SharedPreferences sp_appname;
    private RelativeLayout content;
    private GifImageView loading;
    private FrameLayout tip;
    /**
     * Records which request getCode sent ("淘号" when no codes remain, "领取" otherwise) so the
     * failure branch can restore the matching label.
     */
    private String temp;
    /**
     * 游戏礼包中领取按钮的点击事件  判断是否已经登录 未登录则弹出登录的dialog
     */
    private View.OnClickListener gamegiftOnclickListener = new View.OnClickListener() {
        // Created on the first click made while logged out; later clicks re-show it centred on the
        // tip frame.
        private ShowLoginPopupwindow loginPopupwindow;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_get:
                    // The adapter stores each row's gift as the button tag in getView.
                    GiftData.DataBean gift = (GiftData.DataBean) v.getTag();
                    tv = (TextView) v;
                    // The button label acts as the state: the claimed label only shows a toast,
                    // the in-progress label ignores the tap, and any other label starts a claim.
                    if (tv.getText().equals("已\n领\n取")) {
                        Util.showTextToast(context, "已领取过礼包");
                    } else if (!tv.getText().equals("领\n取\n中")) {
                        if (UserInfoService.isLogin) {
                            // Switching to the in-progress label first means repeated taps fall
                            // through the check above until getCode puts a label back.
                            tv.setText("领\n取\n中");
                            Util.showTextToast(context, "正在领取，请稍后");
                            // The request starts before the network and id checks below, and those
                            // checks only show toasts.
                            getCode(gift, tv);
                            if (!NetworkImpl.isNetWorkConneted(ctx)) {
                                Util.showTextToast(context, "网络链接错误！请检查当前网络状态！");
                            } else {
                                // A gift id of "0" gets a maintenance toast here, while
                                // onitemclickListener reports the same id as a network error.
                                if (gift.getId().equals("0")) {
                                    Util.showTextToast(context,"抱歉！该游戏正在维护");
                                }
                            }
                        } else {
                            Util.showTextToast(context, "请先登录");
                            if (loginPopupwindow == null) {
                                // On the first click only the popup object is constructed; the
                                // show call and window dimming in the else branch run on later
                                // clicks.
                                loginPopupwindow = new ShowLoginPopupwindow(getActivity(), tip,HomeGiftFragment.this);
                            } else {
                                loginPopupwindow.showAtLocation(tip, Gravity.CENTER, 0, 0);
                                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                // 0.6 alpha dims the host window behind the popup.
                                lp.alpha = 0.6f;
                                getActivity().getWindow().setAttributes(lp);
                            }
                        }
                    }

                    break;
            }
        }
    };
    /**
     * list,gridview条目点击监听事件
     */
    private AdapterView.OnItemClickListener onitemclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetworkImpl.isNetWorkConneted(ctx)) {
                Util.showTextToast(context, "网络链接错误！请检查当前网络状态！");
            } else {
                // The footer row is added after the data rows, so a data row's position indexes
                // gis directly.
                GiftData.DataBean gift = gis.get(position);
                if (gift.getId().equals("0")) {
                    Util.showTextToast(context, "网络链接错误！请检查当前网络状态！");
                } else {
                    Intent intent_gamegift = new Intent(ctx, GamegiftDetailActivity.class);
                    intent_gamegift.putExtra("giftId",gift.getId());
                    // The flag is needed because the activity is started from the application
                    // context ctx, not from an activity.
                    intent_gamegift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent_gamegift);
                    // The transition animations are applied through the host activity.
                    getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
                }
            }
        }
    };

    public HomeGiftFragment() {
        page = 1;
    }

    /**
     * The type goes into the argument bundle so that it survives re-creation of the fragment;
     * onCreate reads it back.
     */
    public static HomeGiftFragment newInstance(int type) {
        HomeGiftFragment fragment = new HomeGiftFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ttw_mainload_gamegift, null);
        // ctx and context must be set before initView and initData, which both use them.
        ctx = getActivity().getApplication();
        context = getActivity();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ctx = null;
        giftDialog = null;
    }

    private void initData() {
        // Preferences file named by a string resource; putString is the only writer in this class.
        sp_appname = ctx.getSharedPreferences(getString(R.string.gift_name), Context.MODE_PRIVATE);
        loadDataForgift();
    }

    private void initView(View view) {
        // Built once for each created view; its switch-code callback forwards the dialog's two
        // text views to switchGiftCode.
        giftDialog = new GiftDialog("gift", getContext(), new GiftDialog.SwitchCodeListener() {
            @Override
            public void switchCode(TextView tv_code, TextView tv_tao) {
                switchGiftCode(tv_code, tv_tao);
            }
        });
        lv_gamegift = (ListView) view.findViewById(R.id.lv_gamegift);
        content = (RelativeLayout) view.findViewById(R.id.content);
        loading = (GifImageView) view.findViewById(R.id.loading);
        tip = (FrameLayout) view.findViewById(R.id.tip);
        // The footer is inflated here but is added to the list only after the first page loads
        // successfully.
        lv_footer_loadding = LayoutInflater.from(getContext()).inflate(R.layout.xy_lv_footer_loadding, null);
        lv_gamegift.setOnScrollListener(new LvOnScrollListener());
    }
    /**
     * 请求数据 初始化界面
     */
    private void loadDataForgift() {
        // The first page is loaded again for a view created again.
        page = 1;
        // Set before the task starts so that the scroll listener cannot trigger loadMoreGift while
        // page 1 is in flight.
        isLoading = true;
        showloadding();
        //启动异步任务
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Logged-in users send their user id and anonymous users send an empty id; getView
                // later reads each item's getGetGiftCount to show the claimed state.
                if (UserInfoService.isLogin) {
                    giftData = GetDataImpl.getInstance(HomeGiftFragment.this.ctx).getGiftData(type, UserInfoService.userinfo.getId(),page);
                } else {
                    giftData = GetDataImpl.getInstance(HomeGiftFragment.this.ctx).getGiftData(type, "", page);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                //消除等待动画
                dismissloadding();
                isLoading = false;
                // A null response means the request failed; otherwise the code "1" means success
                // and any other code shows the same failure toast.
                try {if (giftData == null) {
                    Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    if (giftData.getData() != null) {
                        // gis is replaced only when data is present, so a response without data
                        // leaves the earlier list in place.
                        gis = giftData.getData();//获取数据
                    }
                    String code = giftData.getCode();

                    if ("1".equals(code)) {
                        //根据获取的数据加载数据
                        if (gis != null) {
                            // A new adapter is built for each successful first page; the item
                            // listener and footer are attached only on success, so a failed load
                            // leaves the list empty without a footer.
                            mygameupdate_adapter = new GameGiftListAdapter(gis);
                            lv_gamegift.setAdapter(mygameupdate_adapter);
                            lv_gamegift.setOnItemClickListener(onitemclickListener);
                            lv_gamegift.addFooterView(lv_footer_loadding);

                        }
                    }else{
                        Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
                }catch (NullPointerException e){
                    e.getMessage();
                }
            }
        }.execute();
    }
    /**
     * 对游戏礼包列表进行添加更多的数据
     */
    private void loadMoreGift() {
        //使异步执行时不可多次加载
        isLoading = true;
        // Incremented before the request, so the first load-more after page 1 asks for page 2.
        page++;//页码数值增加
        new AsyncTask<Void, Void, List<GiftData.DataBean>>() {
            @Override
            protected List<GiftData.DataBean> doInBackground(Void... params) {
                try {
                    // Waits half a second before sending the request while the footer is showing.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GiftData moreData = UserInfoService.isLogin ? GetDataImpl.getInstance(HomeGiftFragment.this.ctx).getGiftData(type,UserInfoService.userinfo.getId(), page)
                        :GetDataImpl.getInstance(HomeGiftFragment.this.ctx).getGiftData(type,"", page);
                // Returns the item list, or null when the response itself is missing;
                // onPostExecute treats null and an empty list differently.
                return moreData == null ? null : moreData.getData();
            }

            @Override
            protected void onPostExecute(List<GiftData.DataBean> items) {
                super.onPostExecute(items);
                //消除等待动画
                dismissloadding();
                isLoading = false;
                // Null shows a failure toast and removes the footer; an empty list appends nothing
                // and reports the end; a non-empty list is appended and the adapter refreshed.
                if (items == null) {
                    Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    lv_gamegift.removeFooterView(lv_footer_loadding);
                } else {
                    if (items != null) {
                        //添加获取到的数据
                        gis.addAll(items);
                        mygameupdate_adapter.notifyDataSetChanged();

                        // An empty page is the end marker here; a short but non-empty page is
                        // caught later by the scroll listener's multiple-of-ten check.
                        if (items.size() == 0) {
                            Util.showTextToast(context, "已经是最后一条数据了...");
                            lv_gamegift.removeFooterView(lv_footer_loadding);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * 隐藏loading界面，显示内容界面
     */
    public void dismissloadding() {
        // Called on the UI thread from each list task's onPostExecute.
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏真页面，显示loading界面
     */
    public void showloadding() {
        // Called by loadDataForgift before page 1 is requested; loadMoreGift does not call it.
        content.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }
    /**
     * 领取礼包代码
     * @param gift
     * @param tv_get
     */
    private void getCode(final GiftData.DataBean gift, final TextView tv_get) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A progress dialog with false passed as its last argument is shown on the UI
                // thread before the request.
                DialogUtil.showDialog(getActivity(), "正在领取，请稍候...", false);
            }
            @Override
            protected Void doInBackground(Void... params) {
                // A rest count of "0" selects the getGiftCodeTao request, and any other count
                // selects getGiftCodeLing.
                if (gift.getRestcount().equals("0")) {
                   giftCode= GetDataImpl.getInstance(getContext()).getGiftCodeTao(UserInfoService.userinfo.getId(),gift.getId());
                    temp = "淘号";
                } else {
                    giftCode = GetDataImpl.getInstance(getContext()).getGiftCodeLing(UserInfoService.userinfo.getId(),gift.getId());
                    temp = "领取";
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                DialogUtil.dismissDialog();
                // If the fragment has been detached by the time the response arrives, only the
                // progress dialog is dismissed.
                if (!isAdded()) {
                    return;
                }
                // A missing response or missing data puts back the label that matches the rest
                // count, so the user can tap again.
                if (giftCode ==null||giftCode.getData()==null) {
                    Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    tv_get.setText(gift.getRestcount().equals("0") ? "淘\n号" : "领\n取");
                } else {
                    if (giftCode.getData().getCode() == null) {
                        Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        tv_get.setText(gift.getRestcount().equals("0") ? "淘\n号" : "领\n取");
                    } else {
                        String code = giftCode.getCode();
                        if ("1".equals(code)) {
                            //根据获取的数据加载数据
                            if (giftCode != null&&giftData!=null) {
                                currentGift = gift;
                                // A rest count of "0" opens showDialog1 with the code and its tao
                                // value; a claim opens showDialog2 after the local counts are
                                // updated.
                                if (gift.getRestcount().equals("0")) {
                                    giftDialog.showDialog1(giftCode.getData().getCode(), giftCode.getData().getTao(), gift.getGameid(), tv_get, giftCode.getMsg(),null);
                                } else {
                                    // Example: a rest count of "5" becomes "4", and a GetGiftCount
                                    // of "1" makes getView show the claimed label and background
                                    // on the next refresh.
                                    gift.setGetGiftCount("1");
                                    int restcount = Integer.parseInt(gift.getRestcount());
                                    gift.setRestcount(String.valueOf((restcount - 1)));
                                    mygameupdate_adapter.notifyDataSetChanged();
                                   giftDialog.showDialog2(giftCode.getData().getCode(), gift.getGameid(), tv_get, giftCode.getMsg(),null);
                                }
                            } else {
                                if (gift.getRestcount().equals("0")) {
                                    tv_get.setText("淘\n号");
                                } else {
                                    tv_get.setText("领\n取");
                                }
                            }
                        } else {
                            Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            // temp tells which label to restore, and it is written onto the field
                            // tv, the last clicked button.
                            if (temp.equals("领取")) {
                                tv.setText("领\n取");
                            } else {
                                tv.setText("淘\n号");
                            }
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * 切换兑换码
     * @param tv_code
     * @param tv_tao
     */
    public void switchGiftCode(final TextView tv_code, final TextView tv_tao) {
        // Fetches another code for currentGift with the same getGiftCodeTao request and writes the
        // code and its view count into the dialog's text views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtil.showDialog(getActivity(), "正在领取，请稍候...", false);
            }
            @Override
            protected Void doInBackground(Void... params) {
                // currentGift is set only by getCode's success path just before the dialog opens,
                // so this runs after a successful claim.
                giftCode= GetDataImpl.getInstance(getContext()).getGiftCodeTao(UserInfoService.userinfo.getId(),currentGift.getId());
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
               super.onPostExecute(aVoid);
               DialogUtil.dismissDialog();
                if (giftCode==null) {
                    Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    String code =giftCode.getCode();
                    if ("1".equals(code)) {
                        if (giftCode != null) {
                            tv_code.setText(giftCode.getData().getCode());
                            tv_tao.setText("该卡号已被查看" + giftCode.getData().getTao() + "次");
                        }
                    } else {
                        Toast.makeText(context, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * 将gift_code、gift_name存入到sp_appname中
     * 键为gift_name 值为gift_code 但是一个游戏礼包一次只保存一个兑换码
     * @param gift_name
     * @param gift_code
     */
    public void putString(String gift_name, String gift_code) {
        // commit writes synchronously; each key keeps one code, so a later call for the same name
        // replaces the earlier one.
        SharedPreferences.Editor editor = sp_appname.edit();
        editor.putString(gift_name, gift_code);
        editor.commit();
    }
    /**
     * 游戏礼包列表适配器
     */
    private class GameGiftListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * 是否在滚动
         */
        private boolean isLvScroll = false;
        /**
         * The same list object as gis, so items that loadMoreGift appends show up after
         * notifyDataSetChanged.
         */
        private List<GiftData.DataBean> objs = null;

        public GameGiftListAdapter(List<GiftData.DataBean> objs) {
            this.objs = objs;
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return objs == null ? 0 : objs.size();
        }

        @Override
        public Object getItem(int position) {
            return objs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setIsScroll(boolean b) {
            isLvScroll = b;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          ViewHold vh;
            // View holder pattern: a row is inflated and its views are looked up only when no
            // recycled view is supplied; the holder travels in the view's tag.
            if (convertView == null) {
                //item的布局填充器
                convertView = inflater.inflate(R.layout.ttw_mainload_gamegift_item, null);
                //创建viewholder 对视图进行缓存
                vh = new ViewHold();
                vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                vh.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                vh.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                //setTag
                convertView.setTag(vh);
            }
            //从convertView中取出缓存的viewholder
            vh = (ViewHold) convertView.getTag();
            // Every branch sets both the label and the background, because recycled rows carry the
            // previous item's state: GetGiftCount "1" means claimed, a rest count of "0" means
            // tao, and anything else means claim.
            if (objs.get(position).getGetGiftCount()!=null&&objs.get(position).getGetGiftCount().equals("1")) {
                vh.tv_get.setText("已\n领\n取");
                vh.tv_get.setBackgroundResource(R.drawable.ttw_gift_get2);
            } else {
                if (objs.get(position).getRestcount().equals("0")) {
                    vh.tv_get.setText("淘\n号");
                    vh.tv_get.setBackgroundResource(R.drawable.ttw_gift_get);
                } else {
                    vh.tv_get.setText("领\n取");
                    vh.tv_get.setBackgroundResource(R.drawable.ttw_gift_get);

                }
            }
                vh.tv_title.setText(objs.get(position).getTitle());
                vh.tv_content.setText(objs.get(position).getGiftmemo());

                // Remaining percentage, truncated toward zero: a rest count of 37 out of 120 gives
                // 30.83, which is shown as 30%. Double division keeps it from collapsing to 0.
                int pro = (int) ((Double.parseDouble(objs.get(position).getRestcount()) / Double.parseDouble(objs.get(position).getCount())) * 100);
                vh.progress.setProgress(pro);
                vh.tv_count.setText(pro + "%");

                // Picasso loads the logo with RGB_565, which uses two bytes per pixel instead of
                // four, and shows the launcher icon on error.
                Picasso.with(getContext()).load("http://img.host.example/upfiles/image/" + objs.get(position).getLogo()).config(Bitmap.Config.RGB_565).error(getContext().getResources().getDrawable(R.drawable.ic_launcher)).into(vh.iv_icon);
                //将当前礼包对象作为tag传递给点击事件
                vh.tv_get.setTag(objs.get(position));
                //这里设置点击事件
                vh.tv_get.setOnClickListener(gamegiftOnclickListener);

            return convertView;
        }
        /**
         * 缓存布局 提高流畅度
         */
        class ViewHold {
            ImageView iv_icon;
            TextView tv_title, tv_get, tv_content, tv_count;
            ProgressBar progress;
        }
    }
    /**
     * 对listview的滚动器的监听
     */
    private class LvOnScrollListener implements AbsListView.OnScrollListener {
        /**
         * Refreshed in each onScroll and read when scrolling stops.
         */
        private boolean isScrollBottom = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING://手指滑动 listview
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指触摸listview
                    if (mygameupdate_adapter != null)
                        mygameupdate_adapter.setIsScroll(true);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://已经停止滚动
                    if (!isLoading) {
                        if (mygameupdate_adapter != null)
                            mygameupdate_adapter.setIsScroll(false);

                        // More is loaded only when scrolling stops, no request is running, and the
                        // last row (the footer, if present) is visible.
                        if (isScrollBottom && mygameupdate_adapter != null) {
                            //条目数为10的倍数时才继续加载下一页
                            if (mygameupdate_adapter.getCount() % 10 == 0) {
                                loadMoreGift();
                                lv_gamegift.setVisibility(View.VISIBLE);
                            } else {
                                Util.showTextToast(context, "已经是最后一条数据了...");
                                lv_gamegift.removeFooterView(lv_footer_loadding);
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible row 15 with 6 rows visible out of a total of 21 gives 21 ==
            // 21, so the bottom has been reached.
            isScrollBottom = firstVisibleItem + visibleItemCount == totalItemCount;
        }

    }
    @Override
    public void doEvent() {
        Intent intent=new Intent(getActivity(),HomeGiftActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
