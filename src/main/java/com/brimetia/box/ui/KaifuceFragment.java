/*
 * Shows either a page of game server openings (开服) or a page of test openings (开测), each split
 * into today, newest and past lists. initView reads the page index from the fragment arguments and
 * calls mainLoad or kaice. Either one inflates a layout, wires item clicks to GamedetailsActivity
 * and starts an AsyncTask that fetches the data through GetDataImpl. Back on the main thread, the
 * task replaces the list fields and attaches one inner adapter per list. Those adapters and the
 * click listeners read the shared list fields by position, so adapters are created only after the
 * fields are set; onDestroy empties the lists.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.adapter.MainloadFragmentAdapter;
import com.brimetia.box.entity.GameMainload;
import com.brimetia.box.entity.KaiceData;
import com.brimetia.box.entity.KaifuData;
import com.brimetia.box.entity.KaifuceInfo;
import com.brimetia.box.entity.MyGift;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

/**
 * 开服/开测列表页，内容通过ListView及设置的Adapter按今天、最新、往期分类显示
 */
public class KaifuceFragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = "MainLoadFragment";
    private RelativeLayout todayKkaifuRl;//今天开服
    private RelativeLayout todayKkaiceRl;//今天开测
    private RelativeLayout newKaifuRl;//最新开服
    private RelativeLayout oldKaifuRl;//往期开服
    private RelativeLayout newKaiceRl;//最新开测
    private RelativeLayout oldKaiceRl;//往期测试
    /**
     * Scroll container of whichever layout mainLoad or kaice inflated; it is hidden with GONE when
     * a load returns null, and in mainLoad also when the response code is not "1".
     */
    private ScrollView sv_content;
    /**
     * lv_startting shows today's 开服 entries, lv_start the newest and lv_started the past ones; the
     * _kaice fields mirror this for 开测 and are bound to the same view ids in the other layout.
     */
    private ListView lv_startting;
    private ListView lv_startting_kaice;
    private ListView lv_start;
    private ListView lv_start_kaice;
    private ListView lv_started;
    private ListView lv_started_kaice;
    /**
     * context is the Activity stored in onCreateView and used for every toast here, while ctx is
     * the application context set in initView and only used to open sp_appname.
     */
    private Context context;
    private Context ctx;
    /**
     * Opened in initView from ctx, under the file name in R.string.gift_name, in private mode.
     */
    private SharedPreferences sp_appname;
    private List<MyGift> gis;
    private Map<String, List<GameMainload>> map_games;
    private FrameLayout tip;
    /**
     * Written by the 开服 task's worker thread in doInBackground and read in onPostExecute on the
     * main thread; null there means the fetch produced nothing.
     */
    private KaifuData kaifuData;
    /**
     * Same role as kaifuData for the 开测 task.
     */
    private KaiceData kaiceData;
    private KaifuceInfo kaifuce;
    /**
     * Backing lists for the three 开服 sections. They start empty and the loader replaces them with
     * the response's lists, or with new empty lists when a section is missing. Adapters and click
     * listeners index these fields when they run, not when they were created.
     */
    private List<KaifuData.DataBean.TodayBean> todayBeanList = new ArrayList<>();
    private List<KaifuData.DataBean.NewBean> newBeanList = new ArrayList<>();
    private List<KaifuData.DataBean.OldBean> oldBeanList = new ArrayList<>();
    /**
     * Backing lists for the three 开测 sections; same rules as the 开服 lists above, filled by the
     * task in kaice.
     */
    private List<KaiceData.DataBean.TodayTestBean> todayTestBeanList = new ArrayList<>();
    private List<KaiceData.DataBean.NewTestBean> newTestBeanList = new ArrayList<>();
    private List<KaiceData.DataBean.OldTestBean> oldTestBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before delegating to BaseFragment.onCreateView, so the toasts raised later by the
        // loaders and adapters have a context to use.
        context = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 初始化开服页的内容
     */
    private View mainLoad(LayoutInflater inflater) {
        // Inflated without a parent, so layout parameters declared on the root element are not
        // applied here.
        View view = inflater.inflate(R.layout.ttw_mainload_table, null);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
//开服
        lv_start = (ListView) view. findViewById(R.id.lv_start_mainload);
        // The pairing differs from the id names: lv_start (lv_start_mainload) shows the newest
        // list, lv_startting today's list and lv_started past entries. The adapters and click
        // listeners below follow the same pairing.
        lv_startting = (ListView) view. findViewById(R.id.lv_startting_mainload);
        lv_started = (ListView) view.  findViewById(R.id.lv_startted_mainload);
        todayKkaifuRl=(RelativeLayout) view. findViewById(R.id.today_kaifu_rl);
        newKaifuRl=(RelativeLayout) view. findViewById(R.id.new_kaifu_rl);
        oldKaifuRl=(RelativeLayout) view.  findViewById(R.id.old_kaifu_rl);

        // The inherited content and loading fields are pointed at this layout's views right before
        // showloadding(). The task's dismissloadding() follows once the request finishes.
        content = view.findViewById(R.id.content);
        loading = view.findViewById(R.id.loading);


        showloadding();

        // A tap opens GamedetailsActivity with the row's game id under the extra key
        // gamedetail_gameid. The position indexes newBeanList, the list NewdAdapter draws for
        // lv_start.
        lv_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(getActivity(),GamedetailsActivity.class);
                // The field is read at click time; if it then holds no more than position items,
                // get throws IndexOutOfBoundsException.
                intent_detail.putExtra("gamedetail_gameid",newBeanList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                // overridePendingTransition must come right after startActivity, so the act_in and
                // act_out animations apply to this transition.
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        });
        // Today's list pairs with todayBeanList, as drawn by HotRecommendAdapter.
        lv_startting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(getActivity(),GamedetailsActivity.class);
                intent_detail.putExtra("gamedetail_gameid",todayBeanList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        });
        // Past list pairs with oldBeanList, as drawn by OldAdapter.
        lv_started.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(getActivity(),GamedetailsActivity.class);
                intent_detail.putExtra("gamedetail_gameid",oldBeanList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        });
        // Only the fetch and the field assignment run on the AsyncTask worker thread; every view
        // change waits for onPostExecute on the main thread. The task starts while the view is
        // still being built.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {

                 // Blocks the worker thread until GetDataImpl returns; the result reaches
                 // onPostExecute through the kaifuData field.
                 kaifuData = GetDataImpl.getInstance(getActivity()).getKaifuData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The loading state is dismissed before the result is checked, so it ends on
                // failure as well as on success.
                dismissloadding();

                if (kaifuData==null){
                    Toast.makeText(context,"数据请求失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                    // Hiding the scroll container keeps empty section headers off the screen after
                    // a failed request.
                    sv_content.setVisibility(View.GONE);
                }else {
                    String code = kaifuData.getCode();
                    // Only the exact string "1" counts as success; a null code or any other value
                    // takes the failure branch. Comparing from the literal side keeps a null code
                    // from throwing.
                    if (!"1".equals(code)){
                        Toast.makeText(context,"数据请求失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                        sv_content.setVisibility(View.GONE);
                    }else {

                        if (kaifuData==null){
                            kaifuData=new KaifuData();
                        }
                        // A success response without a data object gets an empty DataBean, so the
                        // section getters below can be called on it.
                        if (kaifuData.getData()==null){
                            kaifuData.setData(new KaifuData.DataBean());
                        }

                        // A missing section becomes a new empty list, giving an adapter of size 0
                        // rather than a null list for getView to read.
                        if (kaifuData.getData().getToday()!=null){
                            todayBeanList = kaifuData.getData().getToday();
                        }else {
                            todayBeanList = new ArrayList<>();
                        }
                        if (kaifuData.getData().getNewX()!=null){
                            newBeanList = kaifuData.getData().getNewX();

                        }else {
                            newBeanList = new ArrayList<>();
                        }
                        if (kaifuData.getData().getOld()!=null){
                            oldBeanList = kaifuData.getData().getOld();
                        }else {
                            oldBeanList = new ArrayList<>();
                        }

                        // Adapters are built only after the three fields are reassigned, because
                        // each adapter copies the size at construction while getView reads the
                        // field. For example, three today entries give getCount() 3, and rows 0 to
                        // 2 read todayBeanList.get(0) to get(2).
                        if (todayBeanList!=null){
                            HotRecommendAdapter hotRecommendAdapter = new HotRecommendAdapter(todayBeanList.size(),
                                    R.layout.newgame_ranking_listview_item2);
                            lv_startting.setAdapter(hotRecommendAdapter);
                        }else {
                            todayKkaifuRl.setVisibility(View.GONE);
                            lv_startting.setVisibility(View.GONE);
                        }
                        // NewdAdapter goes on lv_start, matching the click listener that reads
                        // newBeanList.
                        if (newBeanList!=null){
                            NewdAdapter newdAdapter = new NewdAdapter(newBeanList.size(),
                                    R.layout.newgame_ranking_listview_item2);
                            lv_start.setAdapter(newdAdapter);
                        }else {
                            newKaifuRl.setVisibility(View.GONE);
                            lv_start.setVisibility(View.GONE);
                        }
                        // OldAdapter goes on lv_started, matching the listener that reads
                        // oldBeanList.
                        if (oldBeanList!=null){
                            OldAdapter oldAdapter = new OldAdapter(oldBeanList.size(),
                                    R.layout.newgame_ranking_listview_item2);
                            lv_started.setAdapter(oldAdapter);
                        }else {
                            oldKaifuRl.setVisibility(View.GONE);
                            lv_started.setVisibility(View.GONE);
                        }

                    }
                }

            }
        }.execute();
        // Returned at once with the loading state shown; the lists fill in when the task
        // completes.
        return view;
    }


    /**
     * 初始化开测页的内容
     */
    private View kaice(LayoutInflater inflater) {
        // Same flow as mainLoad, using the 开测 layout. That layout reuses the 开服 view ids, so its
        // lists and headers are found under the same names.
        View view = inflater.inflate(R.layout.ttw_mainload_table_kaice, null);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
//开测
        lv_start_kaice = (ListView) view. findViewById(R.id.lv_start_mainload);
        // lv_start_kaice shows the newest tests, lv_startting_kaice today's and lv_started_kaice
        // past ones, matching the adapters attached in onPostExecute.
        lv_startting_kaice = (ListView) view. findViewById(R.id.lv_startting_mainload);
        lv_started_kaice = (ListView) view.  findViewById(R.id.lv_startted_mainload);
        todayKkaiceRl=(RelativeLayout) view. findViewById(R.id.today_kaifu_rl);
        newKaiceRl=(RelativeLayout) view. findViewById(R.id.new_kaifu_rl);
        oldKaiceRl=(RelativeLayout) view.  findViewById(R.id.old_kaifu_rl);

        content = view.findViewById(R.id.content);
        loading = view.findViewById(R.id.loading);

        showloadding();

        // Click listeners pair each list with its field as on the 开服 page: newTestBeanList,
        // todayTestBeanList and oldTestBeanList.
        lv_start_kaice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(getActivity(),GamedetailsActivity.class);
                intent_detail.putExtra("gamedetail_gameid",newTestBeanList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        });
        lv_startting_kaice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(getActivity(),GamedetailsActivity.class);
                intent_detail.putExtra("gamedetail_gameid",todayTestBeanList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        });
        lv_started_kaice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_detail = new Intent(getActivity(),GamedetailsActivity.class);
                intent_detail.putExtra("gamedetail_gameid",oldTestBeanList.get(position).getId());
                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_detail);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        });
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {

                 // Runs on the worker thread; the result reaches onPostExecute through the
                 // kaiceData field.
                 kaiceData = GetDataImpl.getInstance(getActivity()).getKaiceData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Dismissed first, so the loading state ends whatever the result is.
                dismissloadding();

                if (kaiceData==null){
                    Toast.makeText(context,"数据请求失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                    sv_content.setVisibility(View.GONE);
                }else {
                    String code = kaiceData.getCode();
                    // Only the exact string "1" is success; any other code, null included, shows
                    // the failure toast.
                    if (!"1".equals(code)){
                        Toast.makeText(context,"数据请求失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                    }else {
                        if (kaiceData==null){
                            kaiceData=new KaiceData();
                        }
                        // A missing data object is replaced by an empty DataBean so the getters
                        // below can be called on it.
                        if (kaiceData.getData()==null){
                            kaiceData.setData(new KaiceData.DataBean());
                        }

                        // Each missing test section becomes a new empty list, giving an adapter of
                        // size 0.
                        if (kaiceData.getData().getTodayTest()!=null){
                            todayTestBeanList = kaiceData.getData().getTodayTest();
                        }else {
                            todayTestBeanList = new ArrayList<>();
                        }
                        if (kaiceData.getData().getNewTest()!=null){
                            newTestBeanList = kaiceData.getData().getNewTest();
                        }else {
                            newTestBeanList = new ArrayList<>();
                        }
                        if (kaiceData.getData().getOldTest()!=null){
                            oldTestBeanList = kaiceData.getData().getOldTest();
                        }else {
                            oldTestBeanList = new ArrayList<>();
                        }

                        // Created after the fields are reassigned, because each adapter keeps the
                        // size from construction while getView reads the current field.
                        if (todayTestBeanList!=null){
                            HotRecommendTestAdapter hotRecommendAdapter = new HotRecommendTestAdapter(todayTestBeanList.size(),
                                    R.layout.newgame_ranking_listview_item2);
                            lv_startting_kaice.setAdapter(hotRecommendAdapter);
                        }else {
                            todayKkaiceRl.setVisibility(View.GONE);
                            lv_startting_kaice.setVisibility(View.GONE);
                        }
                        if (newTestBeanList!=null){
                            NewdTestAdapter newdAdapter = new NewdTestAdapter(newTestBeanList.size(),
                                    R.layout.newgame_ranking_listview_item2);
                            lv_start_kaice.setAdapter(newdAdapter);
                        }else {
                            newKaiceRl.setVisibility(View.GONE);
                            lv_start_kaice.setVisibility(View.GONE);
                        }
                        if (oldTestBeanList!=null){
                            OldTestAdapter oldAdapter = new OldTestAdapter(oldTestBeanList.size(),
                                    R.layout.newgame_ranking_listview_item2);
                            lv_started_kaice.setAdapter(oldAdapter);
                        }else {
                            oldKaiceRl.setVisibility(View.GONE);
                            lv_started_kaice.setVisibility(View.GONE);
                        }

                    }
                }

            }
        }.execute();

        // Returned with the loading state shown; the 开测 lists fill in when the task finishes.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 动态设置listview的高度
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the current height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Each row is built through getView with no recycled view and measured with 0 specs, which
        // is MeasureSpec.UNSPECIFIED, so it reports its natural height.
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Height is the sum of the rows plus one divider between each pair of rows. For example, 3
        // rows of 100 px with a 2 px divider give 300 + 2 × (3 − 1) = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing runs after super.onDestroy(). clear() empties whichever list object each field
        // holds then, which after a successful load is the list taken from the response object.
        todayBeanList.clear();
        newBeanList.clear();
        oldBeanList.clear();
        todayTestBeanList.clear();
        newTestBeanList.clear();
        oldTestBeanList.clear();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = null;

        // The page index comes from the argument stored under
        // MainloadFragmentAdapter.FRAGMENT_MARK; a fragment created without arguments makes
        // getArguments() return null and this line throw.
        int position = getArguments().getInt(MainloadFragmentAdapter.FRAGMENT_MARK);
        ctx = getActivity().getApplicationContext();
        sp_appname = ctx.getSharedPreferences(getString(R.string.gift_name), Context.MODE_PRIVATE);
        // 0 builds the 开服 page and 1 the 开测 page; any other value leaves view null and returns
        // null.
        switch (position) {

            case 0: // 开服
                view = mainLoad(inflater);
                break;
            case 1://开测
                view = kaice(inflater);
                break;
        }
        return view;
    }


    @Override
    protected void initData(Bundle state) {

    }

    /**
     * 根据游戏名生成apk保存路径，游戏名中的路径分隔符替换为下划线
     */
    private String apkSavePath(String name) {
        // String.valueOf turns a null name into the text "null". Both slash kinds become
        // underscores, so no directory separator remains in the file name; for example, "A/B"
        // becomes apkdownload_path + "A_B.apk".
        String fileName = String.valueOf(name).replace('/', '_').replace('\\', '_');
        // The name is appended directly to apkdownload_path with no separator added between them.
        return MyApplication.apkdownload_path + fileName + ".apk";
    }
    /**
     * Row adapter for past 开测 entries. The count is fixed at construction while getView reads
     * oldTestBeanList at call time, so the field must hold at least that many items whenever the
     * list draws.
     */
    public class OldTestAdapter extends BaseAdapter {
        private int size;
        private int rLayout;
        public OldTestAdapter(int size,int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Row data comes from the outer list field inside getView, not from here, so this
            // returns null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not used, so nothing carries
            // over between rows.
            View view=LayoutInflater.from(getActivity()).inflate(rLayout,null,false);
            TextView name = (TextView) view.findViewById(R.id.name_tv);
            TextView introduce = (TextView) view.findViewById(R.id.introduce_tv);
            TextView type = (TextView) view.findViewById(R.id.type_tv);
            TextView download = (TextView) view.findViewById(R.id.download_tv);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);
            name.setText(oldTestBeanList.get(position).getName());
            // The type column shows the test type text for this entry.
            type.setText(oldTestBeanList.get(position).getTesttype());
            // testtime is taken as seconds in text form: it is parsed and multiplied by 1000 for
            // Date's milliseconds, so "1500000000" becomes 1500000000000 ms. A null or non-numeric
            // value makes parseLong throw from getView.
            String testtime = oldTestBeanList.get(position).getTesttime();
            // Prints month, day, hour and minute; the CJK characters and the full-width colon are
            // kept as literals, and the default time zone and locale apply.
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日HH：mm");
            String testdate = sdf2.format(new Date(Long.parseLong(testtime) * 1000));//时间戳转日期
            introduce.setText(testdate);
            // The icon address is a fixed image base with the logo value appended. The bitmap is
            // decoded as RGB_565 and resized to a 60 dp square converted to pixels, and
            // ttw_user_header is shown if loading fails.
            Picasso.with(getActivity()).
                    load("http://www.gamebox.example/upfiles/image/"+ oldTestBeanList.get(position).getLogo()).config(Bitmap.Config.RGB_565).
                        resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60)).error(getResources().getDrawable(R.drawable.ttw_user_header)).
                        into(icon);
            // The item is looked up again by position when the button is clicked, so the click
            // reads the list as it is at that moment.
            download.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // Only an exactly empty extlink shows the 暂无游戏
                                                    // toast; a null link is not equal to "" and goes on
                                                    // to addNewDownload.
                                                    if ("".equals(oldTestBeanList.get(position).getExtlink())){
                                                        Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                                                    }else {
                                                        // Queues the download through the DownloadManager
                                                        // instance for the application context, with id,
                                                        // link, name, the target from apkSavePath, logo and
                                                        // package name.
                                                        DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(oldTestBeanList.get(position).getId(),oldTestBeanList.get(position).getExtlink(),oldTestBeanList.get(position).getName(), apkSavePath(oldTestBeanList.get(position).getName()),true,true,oldTestBeanList.get(position).getLogo(),oldTestBeanList.get(position).getPname(),null);
                                                    }
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

            return view;
        }
    }
    /**
     * Row adapter for the newest 开测 entries, drawn from newTestBeanList; like the past adapter it
     * shows the test type and a month-day time, with the same size snapshot rule.
     */
    public class NewdTestAdapter extends BaseAdapter {
        private int size;
        private int rLayout;
        public NewdTestAdapter(int size,int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for each position, ignoring convertView.
            View view=LayoutInflater.from(getActivity()).inflate(rLayout,null,false);
            TextView name = (TextView) view.findViewById(R.id.name_tv);
            TextView introduce = (TextView) view.findViewById(R.id.introduce_tv);
            TextView type = (TextView) view.findViewById(R.id.type_tv);
            TextView download = (TextView) view.findViewById(R.id.download_tv);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);
            name.setText(newTestBeanList.get(position).getName());
            type.setText(newTestBeanList.get(position).getTesttype());
            // Seconds are scaled by 1000 to milliseconds before formatting; a non-numeric value
            // throws NumberFormatException here.
            String testtime = newTestBeanList.get(position).getTesttime();
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日HH：mm");
            String testdate = sdf2.format(new Date(Long.parseLong(testtime) * 1000));//时间戳转日期
            introduce.setText(testdate);
            // The icon follows the same pattern: base address plus logo, RGB_565, 60 dp square,
            // ttw_user_header on error.
            Picasso.with(getActivity()).
                    load("http://www.gamebox.example/upfiles/image/"+ newTestBeanList.get(position).getLogo()).config(Bitmap.Config.RGB_565).
                        resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60)).error(getResources().getDrawable(R.drawable.ttw_user_header)).
                        into(icon);
            download.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // An empty link gives the toast; any other value,
                                                    // null included, is passed on to addNewDownload.
                                                    if ("".equals(newTestBeanList.get(position).getExtlink())){
                                                        Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                                                    }else {
                                                        // The save path comes from the game name through
                                                        // apkSavePath, so two games whose names differ only
                                                        // by / versus _ map to the same file.
                                                        DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(newTestBeanList.get(position).getId(),newTestBeanList.get(position).getExtlink(),newTestBeanList.get(position).getName(), apkSavePath(newTestBeanList.get(position).getName()),true,true,newTestBeanList.get(position).getLogo(),newTestBeanList.get(position).getPname(),null);
                                                    }
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

            return view;
        }
    }
    /**
     * Row adapter for today's 开测 entries. Unlike the newest and past adapters, it shows only the
     * hour and minute, prefixed with 今日.
     */
    public class HotRecommendTestAdapter extends BaseAdapter {
        private int size;
        private int rLayout;
        public HotRecommendTestAdapter(int size,int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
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
        public View getView(final int position , View convertView, ViewGroup parent) {
            // A new row is inflated each time; convertView is ignored.
            View view=LayoutInflater.from(getActivity()).inflate(rLayout,null,false);
            TextView name = (TextView) view.findViewById(R.id.name_tv);
            TextView introduce = (TextView) view.findViewById(R.id.introduce_tv);
            TextView type = (TextView) view.findViewById(R.id.type_tv);
            TextView download = (TextView) view.findViewById(R.id.download_tv);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);
            name.setText(todayTestBeanList.get(position).getName());
            type.setText(todayTestBeanList.get(position).getTesttype());
            String testtime = todayTestBeanList.get(position).getTesttime();
            // The date part is dropped, and the text becomes 今日, two spaces and the time, so a
            // 09:05 local timestamp shows as 今日  09：05.
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH：mm");
            String testdate = sdf2.format(new Date(Long.parseLong(testtime) * 1000));//时间戳转日期
            introduce.setText("今日  "+testdate);
            // Icon loading matches the other adapters: RGB_565, 60 dp square, ttw_user_header on
            // failure.
            Picasso.with(getActivity()).
                    load("http://www.gamebox.example/upfiles/image/"+ todayTestBeanList.get(position).getLogo()).config(Bitmap.Config.RGB_565).
                        resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60)).
                        error(getResources().getDrawable(R.drawable.ttw_user_header)).into(icon);
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // An empty link gives the toast; a null link still reaches
                                // addNewDownload.
                                if ("".equals(todayTestBeanList.get(position).getExtlink())){
                                    Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                                }else {
                                    // The item is reread from todayTestBeanList at click time and
                                    // queued with the path from apkSavePath.
                                    DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(todayTestBeanList.get(position).getId(),todayTestBeanList.get(position).getExtlink(),todayTestBeanList.get(position).getName(), apkSavePath(todayTestBeanList.get(position).getName()),true,true,todayTestBeanList.get(position).getLogo(),todayTestBeanList.get(position).getPname(),null);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return view;
                }
    }
    /**
     * Row adapter for past 开服 entries. The type column shows the server name from getSername, and
     * the time comes from getSertime rather than the test fields.
     */
    public class OldAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public OldAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated anew for every row without reusing convertView.
            View view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
            TextView name = (TextView) view.findViewById(R.id.name_tv);
            TextView introduce = (TextView) view.findViewById(R.id.introduce_tv);
            TextView type = (TextView) view.findViewById(R.id.type_tv);
            TextView download = (TextView) view.findViewById(R.id.download_tv);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);
            name.setText(oldBeanList.get(position).getName());
            type.setText(oldBeanList.get(position).getSername());
            // getSertime is parsed as seconds and scaled by 1000; a non-numeric value throws from
            // getView.
            String testtime = oldBeanList.get(position).getSertime();
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日HH：mm");
            String testdate = sdf2.format(new Date(Long.parseLong(testtime) * 1000));//时间戳转日期
            introduce.setText(testdate);
            // Here resize is called before config, which gives the same request as the other
            // adapters: 60 dp square, RGB_565, header drawable on error.
            Picasso.with(getActivity()).
                    load("http://www.gamebox.example/upfiles/image/" + oldBeanList.get(position).getLogo()).
                    resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60)).config(Bitmap.Config.RGB_565).
                    error(getResources().getDrawable(R.drawable.ttw_user_header)).into(icon);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty link gives the toast; otherwise the download is queued with the
                        // data from oldBeanList.
                        if ("".equals(oldBeanList.get(position).getExtlink())){
                            Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                        }else {
                            DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(oldBeanList.get(position).getId(), oldBeanList.get(position).getExtlink(), oldBeanList.get(position).getName(), apkSavePath(oldBeanList.get(position).getName()), true, true, oldBeanList.get(position).getLogo(), oldBeanList.get(position).getPname(), null);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }
    /**
     * Row adapter for the newest 开服 entries on lv_start. It shows the server name and a month-day
     * time, and its size comes from newBeanList at construction.
     */
    public class NewdAdapter extends BaseAdapter {
        private int size;
        private int rLayout;

        public NewdAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row for each call; no view recycling.
            View view=LayoutInflater.from(getActivity()).inflate(rLayout,null,false);
            TextView name = (TextView) view.findViewById(R.id.name_tv);
            TextView introduce = (TextView) view.findViewById(R.id.introduce_tv);
            TextView type = (TextView) view.findViewById(R.id.type_tv);
            TextView download = (TextView) view.findViewById(R.id.download_tv);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);
            name.setText(newBeanList.get(position).getName());
            type.setText(newBeanList.get(position).getSername());
            // The server time string is taken as seconds; for example, "1500000000" × 1000 gives
            // the millisecond value passed to Date.
            String testtime = newBeanList.get(position).getSertime();
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日HH：mm");
            String testdate = sdf2.format(new Date(Long.parseLong(testtime) * 1000));//时间戳转日期

            introduce.setText(testdate);
            Picasso.with(getActivity()).
                    load("http://www.gamebox.example/upfiles/image/" + newBeanList.get(position).getLogo()).
                    resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60)).config(Bitmap.Config.RGB_565).
                    error(getResources().getDrawable(R.drawable.ttw_user_header)).into(icon);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only "" counts as having no game; a null link reaches addNewDownload.
                        if ("".equals(newBeanList.get(position).getExtlink())){
                            Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                        }else {
                            // The target path is derived from the game name, with / and \ replaced
                            // by underscores.
                            DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(newBeanList.get(position).getId(), newBeanList.get(position).getExtlink(), newBeanList.get(position).getName(), apkSavePath(newBeanList.get(position).getName()), true, true, newBeanList.get(position).getLogo(), newBeanList.get(position).getPname(), null);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;
        }
    }
    /**
     * Row adapter for today's 开服 entries on lv_startting. It shows the server name and only the
     * hour and minute after 今日, with the count fixed from todayBeanList.size() at construction.
     */
    public class HotRecommendAdapter extends BaseAdapter {
        private int size;
        private int rLayout;
        public HotRecommendAdapter(int size,int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh; convertView is not consulted.
            View view=LayoutInflater.from(getActivity()).inflate(rLayout,null,false);

            TextView name = (TextView) view.findViewById(R.id.name_tv);
            TextView introduce = (TextView) view.findViewById(R.id.introduce_tv);
            TextView type = (TextView) view.findViewById(R.id.type_tv);
            TextView download = (TextView) view.findViewById(R.id.download_tv);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);

            name.setText(todayBeanList.get(position).getName());
            type.setText(todayBeanList.get(position).getSername());
            String testtime = todayBeanList.get(position).getSertime();
            // Only HH：mm is printed, since the section label 今日 supplies the day.
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH：mm");
            String testdate = sdf2.format(new Date(Long.parseLong(testtime) * 1000));//时间戳转日期

            // Two spaces separate 今日 from the time, as in the today 开测 adapter.
            introduce.setText("今日  "+testdate);
            Picasso.with(getActivity()).
                    load("http://www.gamebox.example/upfiles/image/"+ todayBeanList.get(position).getLogo()).config(Bitmap.Config.RGB_565).
                            resize(DimensionUtil.dip2px(getActivity(), 60), DimensionUtil.dip2px(getActivity(), 60)).
                            error(getResources().getDrawable(R.drawable.ttw_user_header)).into(icon);
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Empty link: toast only. Any other value, null included, is
                                // queued.
                                if ("".equals(todayBeanList.get(position).getExtlink())){
                                    Toast.makeText(context,"暂无游戏！",Toast.LENGTH_SHORT).show();
                                }else {
                                    // The entry is reread by position at click time, so a list
                                    // replaced or cleared since drawing changes what is queued or
                                    // makes get throw.
                                    DownloadManager.getInstance(getActivity().getApplicationContext()).addNewDownload(todayBeanList.get(position).getId(),todayBeanList.get(position).getExtlink(),todayBeanList.get(position).getName(), apkSavePath(todayBeanList.get(position).getName()),true,true,todayBeanList.get(position).getLogo(),todayBeanList.get(position).getPname(),null);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    return view;
                }
            }


}
