/*
 * Shows a pull-to-refresh list of forum topics that GetDataImpl fetches page by page on background
 * threads, and opens a topic in BBSWebActivity when a row is tapped. onCreateView finds the views,
 * and initDate loads page 1 behind a GIF loading view. setListener then wires pull-down to reload
 * page 1 and the last visible item to fetch the next page, both through update. All three share
 * the page counter, the isLoading flag and the forumTopics list, which ListViewAdapter reads
 * directly rather than keeping its own copy.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brimetia.box.R;
import com.brimetia.box.entity.ForumTopic;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.RelativeDateFormat;
import com.brimetia.box.util.Util;

import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 版区
 */
public class PrefectureFragment extends Fragment {

    /**
     * Taken from getActivity in onCreateView, and used for toasts.
     */
    private Context context;
    private PullToRefreshListView mPrefectureListView;//版区的ListView
    /**
     * A single footer view, inflated once, that is added after the first successful load and
     * removed when no more pages are expected.
     */
    private View lv_footer_loadding;//底部加载条目
    private ListViewAdapter listViewAdapte;//列表适配器
    /**
     * Reset to 1 on pull-down, raised by one on each load-more, and stepped back when a page comes
     * back null or empty.
     */
    private int page = 1;//论坛列表数据的页码数
    /**
     * Null until a request succeeds. A refresh replaces it, and a load-more appends to it.
     */
    private List<ForumTopic> forumTopics;//论坛列表的数据集合
    /**
     * Set true when a request starts and false in its onPostExecute. Only the last-item listener
     * checks it, so a pull-down refresh can still start while a load is running.
     */
    private boolean isLoading;//用于判断是否正在加载中（正在获取论坛列表的数据）
    private GifImageView loading;//数据加载中界面

    /**
     * Key for the arguments Bundle, shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PrefectureFragment.
     */
    public static PrefectureFragment newInstance(String param1, String param2) {
        // Arguments go through setArguments so the framework can hand them back when it recreates
        // the fragment; onCreate then reads them.
        PrefectureFragment fragment = new PrefectureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PrefectureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null only when the fragment was built with the constructor directly;
        // with the no-argument newInstance the bundle is empty, so both params read back as null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prefecture, container, false);
        // The views must be found before initDate and setListener run, because both use these
        // fields at once.
        context = getActivity();
        mPrefectureListView = (PullToRefreshListView) view.findViewById(R.id.prefecture_listview);
        loading = (GifImageView) view.findViewById(R.id.loading);
        // Inflated with no parent, so this one instance can be added and removed as the list
        // footer.
        lv_footer_loadding = LayoutInflater.from(getContext()).inflate(R.layout.xy_lv_footer_loadding,null);
        initDate();
        setListener();
        return view;
    }

    /**
     * Gives an empty arguments Bundle, so mParam1 and mParam2 stay null.
     */
    public static PrefectureFragment newInstance(){
        Bundle args = new Bundle();
        PrefectureFragment fragment = new PrefectureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 从服务器端获取论坛列表数据，并且设置给列表。
     * 注意：这是一个异步的过程
     */
    private void initDate() {
        //开始加载，显示正在加载的界面
        showloadding();
        // Keeps the last-item listener from asking for more pages until page 1 has returned.
        isLoading = true;
        // doInBackground runs the request off the UI thread; onPostExecute runs on the UI thread,
        // where the views may be touched.
        new AsyncTask<Void, Void, List<ForumTopic>>() {

            @Override
            protected List<ForumTopic> doInBackground(Void... params) {
                // Only IllegalStateException is caught; in that case null is returned and no
                // adapter is set.
                List<ForumTopic> forumTopicsList = null;
                try {
                    //1、请求服务器端，返回论坛列表数据(默认获取第一页数据)，并返回数据集合
                    forumTopicsList = GetDataImpl.getInstance(getContext()).getForumTopicsList(1);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return forumTopicsList;
            }

            @Override
            protected void onPostExecute(List<ForumTopic> result) {
                super.onPostExecute(result);
                // On null the list gets no adapter and no footer, but the loading view is still
                // dismissed; a later pull-down sets the adapter in update.
                if (result != null) {
                    //2、将返回的数据设置给成员变量
                    forumTopics = result;
                    //3、给列表添加适配器，将数据显示出来
                    listViewAdapte = new ListViewAdapter();
                    mPrefectureListView.setAdapter(listViewAdapte);
                    //底部加载条目
                    mPrefectureListView.getRefreshableView().addFooterView(lv_footer_loadding);
                }
                dismissloadding();
                isLoading = false;
            }
        }.execute();
    }

    /**
     * 下拉刷新列表数据和上提加载列表数据时从服务器端请求返回的列表数据集合，并且更新列表。
     * 注意：这是一个异步的过程
     *
     * @param page
     */
    private void update(final int page) {
        // Set on the UI thread before the task starts, so a second last-item event is ignored
        // until this one finishes.
        isLoading = true;
        new AsyncTask<Void, Void, List<ForumTopic>>() {

            @Override
            protected List<ForumTopic> doInBackground(Void... params) {
                List<ForumTopic> forumTopicsList = null;
                // If the sleep is interrupted, the request is skipped and null is returned, so
                // onPostExecute leaves the list as it is and only ends the refresh or steps the
                // page back.
                try {
                    // Delays each request by 800 ms before calling the server.
                    Thread.sleep(800);//人为延时
                    //1、请求服务器端返回新的Page的数据集合
                    forumTopicsList = GetDataImpl.getInstance(getContext()).getForumTopicsList(page);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return forumTopicsList;
            }

            @Override
            protected void onPostExecute(List<ForumTopic> result) {
                super.onPostExecute(result);
                // Cleared before the result is handled, so the next last-item event can start a
                // request even when this one failed.
                isLoading = false;
                if (result != null) {
                    //2、根据请求服务器端的数据处理界面的变化
                    //2.0  PS:由于下拉刷新区别于上提加载，所以需要分类处理
                    if (page == 1) {
                        //只有在下拉刷新列表时处理（默认是第一页数据）
                        //将原有的数据集合清空，并设置成新获取的数据
                        if (forumTopics != null) forumTopics.clear();
                        // The old list is emptied first, and the adapter then reads the new list,
                        // because getCount and getView always go through the forumTopics field.
                        // After a failed first load there is no adapter yet, and it is set here.
                        forumTopics = result;
                        // notifyDataSetChanged makes the list read forumTopics again through
                        // getCount and getView.
                        if (listViewAdapte == null) mPrefectureListView.setAdapter(listViewAdapte = new ListViewAdapter());
                        //3、更新列表，显示最新数据
                        listViewAdapte.notifyDataSetChanged();

                        //2.1、滚动刷新结束，将底部label界面更新成刷新前的状态
                        mPrefectureListView.onRefreshComplete();
                    } else {
                        //在上提加载列表时处理（Page参数大于1）
                        forumTopics.addAll(result);
                        //3、更新列表，显示最新数据
                        listViewAdapte.notifyDataSetChanged();
                        // Example: page 3 returns 0 topics, so page goes back to 2, a toast is
                        // shown and the footer is removed.
                        if (result.size() == 0) {
                            // an empty (or failed) page is asked for again at the next last-item event
                            PrefectureFragment.this.page--;
                            Util.showTextToast(context, "已经是最后一条数据了...");
                            //删除底部加载条目
                            mPrefectureListView.getRefreshableView().removeFooterView(lv_footer_loadding);
                        }
                    }
                } else if (page == 1) {
                    // A failed refresh only stops the pull indicator; the old topics stay on
                    // screen.
                    mPrefectureListView.onRefreshComplete();
                } else {
                    // the failed page is asked for again at the next last-item event
                    PrefectureFragment.this.page--;
                }
            }
        }.execute();
    }

    private void setListener() {

        //设置ListView的刷新监听器
        mPrefectureListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            //下拉刷新  下拉刷新的时候，重新获取服务器端的数据(Page==1)，刷新列表
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新数据
                page = 1;
                // Page 1 always takes the replace branch in update rather than the append branch.
                update(page);
            }

        });

        //设置ListView底部看见的监听器
        mPrefectureListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            //底部可见   如果当前列表数量%10 == 0 重新获取 page+1 数据 进行刷新
            @Override
            public void onLastItemVisible() {
                //底部可见，加载更多
                if (!isLoading) {
                    // A count that is a multiple of 10 is taken to mean full pages, so more may
                    // follow. Example: 20 topics moves page to 3 and requests it, while 25 shows
                    // the end toast and drops the footer. A count of 0 also passes this check.
                    if (listViewAdapte.getCount() % 10 == 0) {
                        page++;
                        update(page);
                        // Makes sure the list is shown while the next page loads.
                        mPrefectureListView.setVisibility(View.VISIBLE);
                    } else {
                        Util.showTextToast(context, "已经是最后一条数据了...");
                        //删除底部加载条目
                        mPrefectureListView.getRefreshableView().removeFooterView(lv_footer_loadding);
                    }
                }
            }
        });
        mPrefectureListView.setScrollingWhileRefreshingEnabled(true);
        // Only pull-down is enabled; loading more depends on the last-item listener instead of a
        // pull from the end.
        mPrefectureListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //设置ListView条目的点击事件
        mPrefectureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //先检查当前网络状态
                if (!NetworkImpl.isNetWorkConneted(getActivity())){
                    //若未连接网络，则提示用户
                    Toast.makeText(context,"网络连接错误，请检检查当前网络状态！" , Toast.LENGTH_SHORT).show();
                } else if (position <= forumTopics.size()) {
                    //有网络连接，则打开帖子页面
                    Intent intent = new Intent(getContext(), BBSWebActivity.class);
                    // The inner ListView counts the pull-to-refresh header as position 0, so the
                    // topic index is one less than the clicked position; the loading footer
                    // after the last topic opens nothing.
                    intent.putExtra("id", forumTopics.get(position - 1).getTid());
                    // Passed with the topic id so BBSWebActivity knows which kind of page to open.
                    intent.putExtra("type","myPostings");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 论坛列表的适配器类
     */
    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the current field every time, so after the field is replaced the adapter shows
            // the new list once notifyDataSetChanged is called.
            return forumTopics.size();
        }

        @Override
        public Object getItem(int position) {
            return forumTopics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; no stable ids come from the topics.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated only when the ListView has no recycled view to hand over; a
            // recycled view already carries its holder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.prefecture_listview_item, null, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.content_tv.setText(forumTopics.get(position).getSubject());
            viewHolder.module_tv.setText(forumTopics.get(position).getName());
            // The dateline string is parsed as seconds and multiplied by 1000 for Date, which
            // takes milliseconds. Example: "60" gives Date(60000), one minute after the epoch. A
            // string that is not a number makes parseLong throw NumberFormatException.
            viewHolder.time_tv.setText(RelativeDateFormat.format(new Date(Long.parseLong(forumTopics.get(position).getDateline())*1000)));
            viewHolder.name_tv.setText(forumTopics.get(position).getAuthor());
            // The reply count is shown after a fixed label.
            viewHolder.feedback_tv.setText("回复：" + forumTopics.get(position).getReplies());
            return convertView;
        }


        /**
         * Holds the five TextViews of one row, so findViewById runs once per inflated row and not
         * on every getView call.
         */
        public class ViewHolder {
            private TextView content_tv;
            private TextView module_tv;
            private TextView time_tv;
            private TextView name_tv;
            private TextView feedback_tv;

            public ViewHolder(View itemView) {
                content_tv = (TextView) itemView.findViewById(R.id.content_tv);
                module_tv = (TextView) itemView.findViewById(R.id.module_tv);
                time_tv = (TextView) itemView.findViewById(R.id.time_tv);
                name_tv = (TextView) itemView.findViewById(R.id.name_tv);
                feedback_tv = (TextView) itemView.findViewById(R.id.feedback_tv);

            }
        }
    }

    //这两个方法用来显示和隐藏加载界面
    public void dismissloadding() {
        // Swaps the GIF back out for the list; this is called after page 1 returns, whether or not
        // it succeeded.
        loading.setVisibility(View.GONE);
        mPrefectureListView.setVisibility(View.VISIBLE);
    }

    public void showloadding() {
        // Hides the list while the first page loads, so only the GIF is visible.
        mPrefectureListView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

}
