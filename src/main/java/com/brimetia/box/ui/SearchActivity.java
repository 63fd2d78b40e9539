/*
 * Runs the game search screen: typing in the box, tapping a hot-keyword chip or pressing the
 * search icon sends a keyword to the server through GetDataImpl on an AsyncTask and lists the
 * matching games. While the box is empty, the screen shows hot-keyword chips in a FlowLayout and
 * the search history read from SearchInfoDBimpl. The chips are loaded once in initData, and the
 * refresh icon cycles them through three keyword groups. The gameItems field holds the latest
 * results and is read directly by the list adapter, the row click listener and the download
 * buttons, so list positions index that field. Each game row shows a star rating and a button that
 * either queues a download through DownloadManager or launches the installed package.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.SearchInfoDBimpl;
import com.brimetia.box.entity.SearchData;
import com.brimetia.box.entity.SearchKeyword;
import com.brimetia.box.myui.FlowLayout;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Search screen. With an empty box it shows hot keywords in a flow layout and the search history
 * (SQLite); typed text is sent as a search and the matches are listed in lv_search.
 */
public class SearchActivity extends Activity {

    private final static String TAG = "SearchActivity";
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @ViewInject(R.id.lv_search)
    private ListView lv_search;
    /**
     * Kept as a field rather than a local so that the background step and onPostExecute of
     * searchKeyGame share it; every search overwrites it.
     */
    private SearchData searchData;
    /**
     * Filled in the same way by the hot-keyword task, whose doInBackground returns null, so that
     * task's onPostExecute reads this field instead of its argument.
     */
    private SearchKeyword searchKey;

    /**
     * MyListAdapter, the row click listener and the download buttons all read this field.
     * searchKeyGame points it at a new list rather than copying results into the old one.
     */
    private List<SearchData.DataBean> gameItems = new ArrayList<>();//游戏item集合
    private MyListAdapter myListAdapter;
    /**
     * The three hot-keyword groups, and flag picks which one the chips show; they stay empty until
     * the keyword response arrives.
     */
    private List<SearchKeyword.DataBean.Data1Bean> data1 = new ArrayList<>();
    private List<SearchKeyword.DataBean.Data2Bean> data2 = new ArrayList<>();
    private List<SearchKeyword.DataBean.Data3Bean> data3 = new ArrayList<>();
    private FlowLayout flowLayout;
    private RelativeLayout hotSearch;
    /**
     * Cycles 0, 1, 2 on each refresh press: for example 2 becomes 3 and is reset to 0, so data1
     * shows again.
     */
    private int flag;
    /**
     * Holds only the hot-keyword request; cancelling it means its onPostExecute never runs, so no
     * chips are drawn and the refresh icon stays unclickable.
     */
    private AsyncTask<Void, Void, SearchKeyword> task;
    /**
     * The same list object handed to searchAdapter, so removing a word from either one changes
     * both.
     */
    private List<String> localWords;
    private SearchAdapter searchAdapter;
    /**
     * Ten chip views created once in initData; initChildViews takes chip i from index i on every
     * redraw.
     */
    private List<TextView> textViewList = new ArrayList<>();
    @ViewInject(R.id.keyword_change_iv)
    private ImageView keyword_change_iv;
    private long lastFontChangeTime;
    private boolean isLvScroll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttw_search);

        // Fills the @ViewInject fields and binds the @Event methods, so it must run before any of
        // those fields are used below.
        x.view().inject(this);

        // Every edit, including one made by tapping a chip, reaches MyEditTextWatcher and so
        // starts a new search.
        et_search.addTextChangedListener(new MyEditTextWatcher());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Uses the same exit transition as onBackPressed.
                overridePendingTransition(R.anim.inanimation, R.anim.outanimation);
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (task != null) {
                    task.cancel(true);
                }
                // The raw text goes into the history, while searchKeyGame trims it before the
                // request.
                SearchInfoDBimpl.getInstance(getApplicationContext()).addSearchinfo(et_search.getText().toString());
                searchKeyGame(et_search.getText().toString());
            }
        });

        initData();
    }

    /**
     * Wires the result and history lists, the refresh icon and the chip views, then starts the
     * hot-keyword request if a network is available; the chips appear only once that request's
     * onPostExecute runs.
     */
    public void initData() {
        lv_search.setOnItemClickListener(new Lv_OnItenOnclickListener());
        // true selects history mode, in which the adapter lists stored search words instead of
        // game names.
        searchAdapter = new SearchAdapter(true);
        ((ListView) findViewById(R.id.lv_history)).setAdapter(searchAdapter);
        // searchAdapter has to exist first, because showHistory hands the word list to it.
        showHistory();
        keyword_change_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redrawing needs no request, but the connectivity check still gates the refresh
                // and shows a toast when offline.
                if (!NetworkImpl.isNetWorkConneted(SearchActivity.this)) {
                    Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_SHORT).show();
                } else {
                    // Detaches the reused chip views so they can be added to the layout again,
                    // since a view that still has a parent cannot be added.
                    flowLayout.removeAllViews();
                    flag++;
                    if (flag == 3) {
                        flag = 0;
                    }
                    initChildViews();
                }

            }
        });

        for (int i = 0; i < 10; i++) {
            textViewList.add(new TextView(this));
        }

        hotSearch = (RelativeLayout) findViewById(R.id.hot_search_rl);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        // When offline, no keyword request is made, and data1 stays empty, so no chips are drawn.
        if (NetworkImpl.isNetWorkConneted(this)) {
            // Until the keywords arrive, a press here would draw no chips.
            keyword_change_iv.setClickable(false);
            // The request runs off the main thread, and only onPostExecute touches views.
            task = new AsyncTask<Void, Void, SearchKeyword>() {
                @Override
                protected SearchKeyword doInBackground(Void... params) {
                    searchKey = GetDataImpl.getInstance(SearchActivity.this).getSearchKey();//获取热门搜索列表
                    return null;
                }

                @Override
                protected void onPostExecute(SearchKeyword result) {
                    super.onPostExecute(result);
                    if (searchKey == null) {
                        Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        String code = searchKey.getCode();
                        // Any code other than "1" shows a warning, but any data that came back is
                        // still used below.
                        if (!"1".equals(code)) {
                            Toast.makeText(getApplicationContext(), "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                        // When the data part is null, the chips are not drawn and the refresh icon
                        // stays unclickable.
                        if (searchKey.getData() != null) {
                            data1 = searchKey.getData().getData1();
                            data2 = searchKey.getData().getData2();
                            data3 = searchKey.getData().getData3();
                            initChildViews();
                            keyword_change_iv.setClickable(true);
                        }
                    }
                }
            };
            task.execute();
        }

    }

    /**
     * Reads the search history (newest first) into the list under the hot keywords.
     */
    private void showHistory() {
        // Reloaded from the database each time the box becomes empty, so searches added or words
        // deleted since the last load are shown.
        localWords = SearchInfoDBimpl.getInstance(getApplicationContext()).getSearchinfoList();
        searchAdapter.setLocals(localWords);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the first, when the box is still empty and the request
        // goes out with an empty keyword.
        searchKeyGame(et_search.getText().toString().trim());
    }

    /**
     * Draws one chip per entry, taking its text from the group that flag selects; the loop count
     * comes from data1 whichever group is selected.
     */
    private void initChildViews() {
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // These margins and the padding below are raw pixels, not dp.
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 10;
        lp.bottomMargin = 10;
        for (int i = 0; i < data1.size(); i++) {
            final TextView textView = textViewList.get(i);
            if (flag == 0)
                textView.setText(data1.get(i).getName());
            if (flag == 1)
                textView.setText(data2.get(i).getName());
            if (flag == 2)
                textView.setText(data3.get(i).getName());
            textView.setTextColor(0xffffffff);
            textView.setTextColor(getResources().getColor(R.color.my_black));
            textView.setBackgroundResource(R.drawable.flow_item_bg);
            textView.setPadding(30, 10, 30, 10);
            textView.setTextSize(12);
            // Tapping a chip copies its word into the box, and the text watcher then runs the
            // search.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_search.setText(textView.getText().toString());
                }
            });
            // All chips share the same lp object.
            flowLayout.addView(textView, lp);
        }
    }


    //朝后台发送请求搜索匹配关键字的游戏列表
    private void searchKeyGame(final String keyword) {

        // Each call starts a new request without cancelling earlier ones. The keyword is trimmed
        // in the background step, so " fps " is sent as "fps".
        new AsyncTask<Void, Void, List<SearchData.DataBean>>() {

            @Override
            protected List<SearchData.DataBean> doInBackground(Void... params) {

                searchData = GetDataImpl.getInstance(SearchActivity.this).getSearchData(keyword.trim());
                // Returns null both when there is no response and when the response has no data
                // list; onPostExecute tells these apart through the searchData field.
                return searchData != null && searchData.getData() != null ? searchData.getData() : null;
            }

            @Override
            protected void onPostExecute(List<SearchData.DataBean> result) {
                super.onPostExecute(result);
                // No response at all is reported as a network failure.
                if (searchData == null) {
                    Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    String code = searchData.getCode();
                    if (!"1".equals(code)) {

                        Toast.makeText(getApplicationContext(), "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                    // A null or empty result hides the list and asks the user to try another
                    // keyword.
                    if (result == null || result.size() == 0) {
                        lv_search.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "换关键字再试下吧！", Toast.LENGTH_SHORT).show();
                    } else {
                        // clear empties the previous result list before the field is pointed at
                        // the new one.
                        if (gameItems != null) {
                            gameItems.clear();
                        }
                        gameItems = result;

                        // The adapter reads gameItems on every call, so after the first search a
                        // notify is enough to show the new list.
                        if (lv_search.getAdapter() == null) {
                            myListAdapter = new MyListAdapter();
                            lv_search.setAdapter(myListAdapter);
                        } else {
                            myListAdapter.notifyDataSetChanged();
                        }
                        lv_search.setVisibility(View.VISIBLE);
                    }
                }

            }
        }.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the download directory plus name plus ".apk" and returns it only when its canonical
     * form lies inside the download directory; a name with "../" that resolves elsewhere, or a
     * failure while resolving, gives null.
     */
    private String apkPathFor(String name) {
        String path = MyApplication.apkdownload_path + name + ".apk";
        try {
            String base = new File(MyApplication.apkdownload_path).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so that a sibling directory whose name merely starts with
            // the base path is not accepted.
            if (target.startsWith(base + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Event(type = View.OnFocusChangeListener.class, value = R.id.et_search)
    private void onFocusChange(View v, boolean hasFocus) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // Uses the same transition as the cancel button.
        overridePendingTransition(R.anim.inanimation, R.anim.outanimation);
    }


    /**
     * listview的Item点击事件的监听器
     */
    private class Lv_OnItenOnclickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Checked before the id, so a tap while offline never opens the details screen.
            if (!NetworkImpl.isNetWorkConneted(getApplicationContext())) {//没有连接到网络
                Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络连接状态！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(gameItems.get(position).getId())) {

                // An empty id marks a game that cannot be opened, so no detail screen starts.
                Toast.makeText(getApplicationContext(), "抱歉！该游戏正在维护", Toast.LENGTH_SHORT).show();
            } else {

                Logger.msg(TAG, "onitemclick:");
                Intent intent_detail = new Intent(getApplicationContext(), GamedetailsActivity.class);
                // The game id is passed as a string under the key "gamedetail_gameid".
                intent_detail.putExtra("gamedetail_gameid", gameItems.get(position).getId() + "");
                startActivity(intent_detail);
            }
        }
    }

    /**
     * 列表滚动状态监听，停止滚动时按安装状态给可见项的下载按钮设置标记
     */
    private class Lv_OnscrollChangeListene implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {//没有滑动(静止状态)
                    isLvScroll = false;
                    int startindex = lv_search.getFirstVisiblePosition();
                    int count = lv_search.getChildCount();

                    for (int i = 0; i < count; i++) {

                        int currentpostion = startindex + i;
                        SearchData.DataBean gi = gameItems.get(currentpostion);
                        TextView tv_download = (TextView) lv_search.getChildAt(i).findViewById(R.id.download_tv);
                        if (Util.isInstall(SearchActivity.this, gi.getPname())) {
                            tv_download.setTag(R.string.iv_open, "open");
                        } else {
                            tv_download.setTag(R.string.iv_open, "download");
                        }
                    }

                    break;
                }
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // The user had previously been scrolling using touch and had performed a fling.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {//正在滑动  Listview处于拖动的状态  视图在手指滑动下滚动
                    isLvScroll = true;
                    break;
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }


    /**
     * Holds the views of one game row; the constructor injects the annotated views, finds the five
     * star images and tags the row with itself so getView can recover the holder from a recycled
     * row.
     */
    private static class ViewHolder_gameitem {

        @ViewInject(R.id.icon_iv)
        public ImageView icon;
        @ViewInject(R.id.name_tv)
        public TextView name;
        @ViewInject(R.id.introduce_tv)
        public TextView introduce;
        @ViewInject(R.id.download_tv)
        public TextView download;

        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        View convertView;

        public ViewHolder_gameitem(View conView) {
            convertView = conView;
            x.view().inject(ViewHolder_gameitem.this, conView);

            star1 = (ImageView) conView.findViewById(R.id.star_one);
            star2 = (ImageView) conView.findViewById(R.id.star_two);
            star3 = (ImageView) conView.findViewById(R.id.star_three);
            star4 = (ImageView) conView.findViewById(R.id.star_four);
            star5 = (ImageView) conView.findViewById(R.id.star_five);

            conView.setTag(ViewHolder_gameitem.this);
        }

        /**
         * Fills the stars by rounding the rating up to a whole star, with at least one: 0 or 1
         * gives one star, 3.5 gives four and 5 gives five; a rating below 0, above 5 or NaN leaves
         * the images as they were.
         */
        private void setupRatingBar(float rating) {

            if (rating >= 0 && rating <= 1) {

                //一颗星
                star1.setImageResource(R.drawable.other_32);
                // In each branch the number of other_32 images equals the star count named in its
                // comment, and the other stars take other_44.
                star2.setImageResource(R.drawable.other_44);
                star3.setImageResource(R.drawable.other_44);
                star4.setImageResource(R.drawable.other_44);
                star5.setImageResource(R.drawable.other_44);
            } else if (rating > 1 && rating <= 2) {

                //两颗星
                star1.setImageResource(R.drawable.other_32);
                star2.setImageResource(R.drawable.other_32);
                star3.setImageResource(R.drawable.other_44);
                star4.setImageResource(R.drawable.other_44);
                star5.setImageResource(R.drawable.other_44);
            } else if (rating > 2 && rating <= 3) {

                //三颗星
                star1.setImageResource(R.drawable.other_32);
                star2.setImageResource(R.drawable.other_32);
                star3.setImageResource(R.drawable.other_32);
                star4.setImageResource(R.drawable.other_44);
                star5.setImageResource(R.drawable.other_44);
            } else if (rating > 3 && rating <= 4) {

                //四颗星
                star1.setImageResource(R.drawable.other_32);
                star2.setImageResource(R.drawable.other_32);
                star3.setImageResource(R.drawable.other_32);
                star4.setImageResource(R.drawable.other_32);
                star5.setImageResource(R.drawable.other_44);
            } else if (rating > 4 && rating <= 5) {

                //五颗星
                star1.setImageResource(R.drawable.other_32);
                star2.setImageResource(R.drawable.other_32);
                star3.setImageResource(R.drawable.other_32);
                star4.setImageResource(R.drawable.other_32);
                star5.setImageResource(R.drawable.other_32);
            }
        }
    }

    /**
     * 游戏item适配器
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // Reads the activity's gameItems field, so reassigning it in searchKeyGame changes
            // what the list shows.
            return gameItems == null ? 0 : gameItems.size();
        }

        @Override
        public Object getItem(int position) {
            return gameItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, so the inflater does not apply the layout params of
                // the row's root.
                convertView = getLayoutInflater().inflate(R.layout.justplay_game_listview_item, null);
                ViewHolder_gameitem vh = new ViewHolder_gameitem(convertView);
                convertView.setTag(vh);
            }
            ViewHolder_gameitem vh = (ViewHolder_gameitem) convertView.getTag();

            // gi is captured by the click listener below for its install check.
            final SearchData.DataBean gi = gameItems.get(position);

            // Rows without a logo skip loading, and the error drawable is shown when a logo fails
            // to load.
            if (gi.getLogo() != null && !gi.getLogo().equals("")) {
                Picasso.with(SearchActivity.this)
                        .load("http://images.example/upfiles/image/" + gi.getLogo())
                        .error(getResources().getDrawable(R.drawable.ttw_user_header))
                        .into(vh.icon);
            }

            vh.name.setText(gi.getName());

            try {
                // The remark is halved onto a 0 to 5 scale: a remark of 7 gives 3.5, which shows
                // four stars.
                double score = Double.valueOf(String.valueOf(gi.getRemark())) / 2;
                vh.setupRatingBar((float) score);
            } catch (NumberFormatException e) {
                // A non-numeric or missing ("null") remark falls back to 4, which shows four stars.
                vh.setupRatingBar(4);
                Logger.e(GamedetailsActivity.class,e.getMessage());
            }

            // Builds "theme | teststatus | pkgsize", and any null part prints as "null".
            vh.introduce.setText(gi.getTheme() + " | " + gi.getTeststatus() + " | " + gi.getPkgsize());

            // The label reflects the install state when the row is drawn, and the click handler
            // checks the state again.
            if (Util.isInstall(SearchActivity.this, gi.getPname())) {
                vh.download.setText("打 开");
            } else {
                vh.download.setText("下 载");
            }


            // When there is no external link, the button is disabled and its listener only shows a
            // toast.
            if (TextUtils.isEmpty(gi.getExtlink())) {

                vh.download.setEnabled(false);
                vh.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "暂无游戏！", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                vh.download.setEnabled(true);
                vh.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Install state is read again at click time, so a game installed or
                        // removed since the row was drawn is handled by its current state.
                        if (!Util.isInstall(SearchActivity.this, gi.getPname())) {//没有安装，点击安装
                            SearchData.DataBean gi1 = gameItems.get(position);
                            Logger.msg(TAG, "下载地址：" + gameItems.get(position).getExtlink());
                            Logger.msg(TAG, "下载存放路径：" + MyApplication.apkdownload_path + gi1.getName() + ".apk");
                            // A name that resolves outside the download directory stops here with
                            // a toast, and no download is queued.
                            String apkPath = apkPathFor(gi1.getName());
                            if (apkPath == null) {
                                Toast.makeText(getApplicationContext(), "暂无游戏！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                // Queues the download with the game's id, link, name, the checked
                                // target path, logo and package name.
                                DownloadManager.getInstance(SearchActivity.this).addNewDownload(
                                        gi1.getId(),
                                        gi1.getExtlink(),
                                        gi1.getName(),
                                        apkPath,
                                        true,
                                        true,
                                        gi1.getLogo(),
                                        gi1.getPname(), null);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // getLaunchIntentForPackage returns null when the package has no
                                // launch activity or is no longer installed; addFlags then throws
                                // a NullPointerException, which is caught below.
                                Intent intent = getPackageManager().getLaunchIntentForPackage(gameItems.get(position).getPname());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (NullPointerException e) {
                                // Redraws the rows so their labels match the current install
                                // state.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Lists either the stored search words (isEmpty true) or the names in gameItems (false);
     * initData builds it only in the first mode.
     */
    private class SearchAdapter extends BaseAdapter {

        private List<String> locals;
        private Boolean isEmpty;

        public SearchAdapter(Boolean isEmpty) {
            this.isEmpty = isEmpty;
        }

        public List<String> getLocals() {
            return locals;
        }

        public void setLocals(List<String> locals) {
            this.locals = locals;
        }

        @Override
        public int getCount() {
            int i = 0;
            if (isEmpty) {
                if (locals != null) {
                    i = locals.size();
                }
            } else {
                if (gameItems != null) {
                    i = gameItems.size();
                }
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ttw_pw_list_item, null);
                ViewHold vh = new ViewHold();
                // Binds ViewHold's fields and its @Event delete handler to this row.
                x.view().inject(vh, convertView);
                convertView.setTag(vh);
            }

            ViewHold vh = (ViewHold) convertView.getTag();
            if (isEmpty) {
                // getCount keeps the position below locals.size(), so the lookup stays in range.
                vh.tv_game_name.setText(locals.get(position));
            } else {
                vh.tv_game_name.setText(gameItems.get(position).getName());
            }

            // The delete icon carries its row position for ViewHold.onClick; it is reset on every
            // bind because rows are recycled.
            vh.iv_delete.setTag(position);

            return convertView;
        }

        private class ViewHold {
            @ViewInject(R.id.tv_game_name)
            public TextView tv_game_name;
            @ViewInject(R.id.iv_delete)
            public ImageView iv_delete;

            @Event(type = View.OnClickListener.class, value = R.id.iv_delete)
            private void onClick(View view) {
                // The tag holds the position from the last bind, so the row deleted is the word it
                // currently shows.
                String gameName = locals.get((Integer) view.getTag());
                Logger.msg(TAG, "str:" + gameName + " 被点击了...");

                // Deletes the word from the database, then removes the first equal word from
                // locals, which is the list showHistory passed in, and redraws.
                SearchInfoDBimpl.getInstance(getApplicationContext()).deleteSearchinfoByGameName(gameName);
                locals.remove(locals.get((Integer) view.getTag()));
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    private class MyEditTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.msg(TAG, "beforeTextChanged:" + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.msg(TAG, "afterTextChanged:" + s.toString());
            // The old results are hidden on every edit and shown again only when the new search
            // returns matches.
            lv_search.setVisibility(View.GONE);
            // Only a truly empty box shows the hot keywords and history; whitespace counts as text
            // and starts a search, which trims it to an empty keyword.
            if (s.toString().equals("")) {

                hotSearch.setVisibility(View.VISIBLE);
                // Reloads the history so that words added through iv_search appear.
                showHistory();

            } else {
                hotSearch.setVisibility(View.GONE);
                // Sends one request per edit; nothing cancels or delays the earlier ones.
                searchKeyGame(s.toString());
            }
        }
    }
}
