/*
 * Shows forum zones in two sections inside a pull-to-refresh scroll view: a grid of the zones
 * under the map key "fflist", and an expandable list with one group for every other key. initData
 * runs once from onCreateView and fetches the map on a background task. It builds one group header
 * view into parents and one key into fnames per group, in map order; update does the same on a
 * pull but reuses headers by position. Both adapters read allPrefecture, fnames and parents
 * directly, so index g of parents and of fnames must describe the same group. Tapping a zone opens
 * BBSWebActivity with its fid.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.Prefecture;
import com.brimetia.box.myui.MyGridView;
import com.brimetia.box.myui.NoScrollGridView;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class RecommendFragment extends Fragment  {
    private MyGridView mRecommendedGV;//已关注
    private ExpandableListView mRecommendELV;//所有
    private TextView recommended_tv; //已关注专区
    private TextView recommend_all_tv;//所有专区
    private Context context;
    private GifImageView loading;
    private PullToRefreshScrollView community_recommended; // 下拉刷新
    /**
     * Null until a load returns data. The key "fflist" holds the zones shown in the followed grid;
     * every other key names a group of zones for the expandable list.
     */
    private LinkedHashMap<String, List<Prefecture>> allPrefecture;
    private RecommendElvAdapter elvAdapter;
    private RecommendGridViewAdapter mRecommendedGridViewAdapter;
    /**
     * Group header views, one per non-"fflist" key, in map iteration order. Each keeps its title
     * TextView as its plain tag and its arrow ImageView under the tag R.id.iv_jiantou, so later
     * code can reach both without findViewById.
     */
    private List<View> parents = new ArrayList<>();
    /**
     * Group keys at the same indexes as parents; the list adapter uses them to look up each
     * group's zone list in allPrefecture.
     */
    private List<String> fnames = new ArrayList<>();
    private List<View> childs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_recommend, container,
                false);
        // Kept for the toast in the grid click listener.
        context = getActivity();
        community_recommended = (PullToRefreshScrollView) view
                .findViewById(R.id.community_recommended);
        loading = (GifImageView) view.findViewById(R.id.loading);
        mRecommendedGV = (MyGridView) view.findViewById(R.id.community_recommended_gridview);
        mRecommendELV = (ExpandableListView) view.findViewById(R.id.recommend_all_elv);
        recommended_tv = (TextView) view.findViewById(R.id.recommended_tv);
        recommend_all_tv = (TextView) view.findViewById(R.id.recommend_all_tv);
        //加载数据
        initData();
        //添加监听器
        setupListener();
        return view;
    }

    private void setupListener() {
        //GroupView的点击事件
        mRecommendELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            /**
             * 手动展开或收起分组，返回true表示点击已处理
             */
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true below stops ExpandableListView's default handling, so this toggle
                // is the only thing that opens or closes a group; the expand and collapse
                // listeners then update the arrow.
                if (parent.isGroupExpanded(groupPosition)){
                    parent.collapseGroup(groupPosition);
                } else {
                    // The false argument expands without animation.
                    parent.expandGroup(groupPosition,false);
                }
                return true;
            }
        });
        //已关注的分区条目的点击事件
        mRecommendedGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no connection only a toast is shown and nothing is opened.
                if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                    Toast.makeText(
                            context,
                            "网络连接错误，请检检查当前网络状态！",
                            Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = new Intent(getContext(), BBSWebActivity.class);
                    // position indexes the "fflist" list because the grid adapter was built from
                    // that same list.
                    intent.putExtra("id", allPrefecture.get("fflist").get(position).getFid());
                    intent.putExtra("type", "myGroup");
                    startActivity(intent);
                }
            }
        });
        // 下拉刷新
        community_recommended.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //请求网络刷新数据
                update();
            }
        });

        //设置即使正在刷新也允许滚动
        community_recommended.setScrollingWhileRefreshingEnabled(true);
        //设置下拉刷新的模式：拉下来刷新
        community_recommended.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //展开时，修改箭头状态
        mRecommendELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group position g maps to parents[g], so this fetches the arrow stored when the
                // header was inflated; jiantou1 marks an expanded group and jiantou2 a collapsed
                // one.
                ImageView imageView = (ImageView) parents.get(groupPosition).getTag(R.id.iv_jiantou);
                imageView.setImageResource(R.drawable.jiantou1);
            }
        });
        //合并时，修改箭头状态
        mRecommendELV.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ImageView imageView = (ImageView) parents.get(groupPosition).getTag(R.id.iv_jiantou);
                imageView.setImageResource(R.drawable.jiantou2);
            }
        });
    }

    private void initData() {
        // The scroll view stays hidden until onPostExecute calls dismissloadding.
        showloadding();
        new AsyncTask<Void, Void, LinkedHashMap<String, List<Prefecture>>>() {

            @Override
            protected LinkedHashMap<String, List<Prefecture>> doInBackground(Void... voids) {
                LinkedHashMap<String, List<Prefecture>> prefectureList = null;
                try {
                    //获取传递给接口的uid
                    String uid = "";
                    // A user who is not logged in is sent as an empty uid.
                    if (UserInfoService.isLogin) {
                        uid = UserInfoService.userinfo.getId();
                    }
                    // Runs off the UI thread; only IllegalStateException is caught here, and it
                    // leaves the result null.
                    prefectureList = GetDataImpl.getInstance(getContext()).getPrefectureList(getContext(), uid);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Null tells onPostExecute that no data came back.
                return prefectureList;
            }

            @Override
            protected void onPostExecute(LinkedHashMap<String, List<Prefecture>> prefectureList) {
                super.onPostExecute(prefectureList);
                //防止遍历在数据为空时发生错误
                if (prefectureList != null) {
                    try {
                        allPrefecture = prefectureList;
                        // LinkedHashMap iterates in insertion order, so groups appear in the order
                        // the map was filled.
                        Iterator iter = allPrefecture.entrySet().iterator();
                        int count = 0;
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            // "fflist" feeds the followed grid, not the group list.
                            if (!key.equals("fflist")) {
                                fnames.add(key);
                                View parent = LayoutInflater.from(getActivity()).inflate(R.layout.parent_item, null);
                                TextView tv = (TextView) parent.findViewById(R.id.title_tv);
                                ImageView iv = (ImageView) parent.findViewById(R.id.iv_jiantou);
                                // A key "A" with 3 zones gets the title "A(3)".
                                tv.setText(key + "(" + allPrefecture.get(key).size() + ")");
                                parent.setTag(tv);//保存子控件
                                parent.setTag(R.id.iv_jiantou, iv);
                                parents.add(parent);
                                // Only group sizes are summed, so zones under "fflist" are not
                                // part of the all-zones total; groups of 3 and 5 give "所有专区（8)".
                                count += allPrefecture.get(key).size();
                            }
                        }
                        // Without "fflist" the grid gets no adapter and only the header count
                        // reads 0.
                        if (allPrefecture.containsKey("fflist")) {
                            mRecommendedGridViewAdapter = new RecommendGridViewAdapter(allPrefecture.get("fflist"));
                            mRecommendedGV.setAdapter(mRecommendedGridViewAdapter);
                            mRecommendedGV.setVisibility(View.VISIBLE);
                            recommended_tv.setText("已关注专区（" + allPrefecture.get("fflist").size() + ")");
                        } else {
                            recommended_tv.setText("已关注专区（0)");
                        }
                        // Attached only after parents and fnames are filled, since the adapter
                        // reads their sizes.
                        elvAdapter = new RecommendElvAdapter();
                        mRecommendELV.setAdapter(elvAdapter);
                        recommend_all_tv.setText("所有专区（" + count + ")");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // also after a failed load, so that a pull can load the zones again
                dismissloadding();
            }
        }.execute();
    }

    /**
     * 下拉刷新
     */
    private void update() {
        // Same fetch as initData, but without the loading animation. The pull-to-refresh header
        // shows progress, and onRefreshComplete ends it whether or not data came back.
        new AsyncTask<Void, Void, LinkedHashMap<String, List<Prefecture>>>() {

            @Override
            protected LinkedHashMap<String, List<Prefecture>> doInBackground(Void... voids) {
                LinkedHashMap<String, List<Prefecture>> prefectureList = null;
                try {
                    //获取传递给接口的uid
                    String uid = "";
                    if (UserInfoService.isLogin) {
                        uid = UserInfoService.userinfo.getId();
                    }
                    prefectureList = GetDataImpl.getInstance(getContext()).getPrefectureList(getContext(), uid);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return prefectureList;
            }

            @Override
            protected void onPostExecute(LinkedHashMap<String, List<Prefecture>> prefectureList) {
                super.onPostExecute(prefectureList);
                //防止遍历在数据为空时发生错误
                if (prefectureList != null) {
                    // fnames is rebuilt from scratch while parents is reused by index.
                    fnames.clear();
                    allPrefecture = null;
                    allPrefecture = prefectureList;
                    Iterator iter = allPrefecture.entrySet().iterator();
                    int count = 0; // 统计所有的分区个数
                    int i = 0;
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        if (!key.equals("fflist")) {
                            fnames.add(key);
                            // Header i is reused while one exists, and only its title changes. For
                            // example, 4 old headers and 6 new keys relabel 4 headers and inflate
                            // 2. A reused header keeps its current arrow image.
                            if (i < parents.size()) {
                                // The plain tag is the title TextView stored when the header was
                                // inflated.
                                TextView tv = (TextView) parents.get(i).getTag();
                                tv.setText(key + "(" + allPrefecture.get(key).size() + ")");
                            } else {
                                View parent = LayoutInflater.from(getActivity()).inflate(R.layout.parent_item, null);
                                TextView tv = (TextView) parent.findViewById(R.id.title_tv);
                                ImageView iv = (ImageView) parent.findViewById(R.id.iv_jiantou);
                                tv.setText(key + "(" + allPrefecture.get(key).size() + ")");
                                parent.setTag(tv);//保存子控件
                                parent.setTag(R.id.iv_jiantou, iv);
                                parents.add(parent);
                            }
                            i++;
                            count += allPrefecture.get(key).size();
                        }
                    }
                    // Drops surplus headers so parents matches fnames again. With 6 old headers
                    // and 4 new keys, i ends at 4 and headers 4 and 5 are removed.
                    parents.subList(i, parents.size()).clear();
                    if (allPrefecture.containsKey("fflist")) {
                        // If the first load had no "fflist" or failed, the grid adapter is created
                        // here; the update call then sets the same list again and notifies.
                        if (mRecommendedGridViewAdapter == null) mRecommendedGV.setAdapter(mRecommendedGridViewAdapter = new RecommendGridViewAdapter(allPrefecture.get("fflist")));
                        mRecommendedGridViewAdapter.update(allPrefecture.get("fflist"));
                        recommended_tv.setText("已关注专区（" + allPrefecture.get("fflist").size() + ")");
                    } else {
                        recommended_tv.setText("已关注专区（0)");
                    }
                    // Created here when initData never set one. notifyDataSetChanged makes the
                    // list re-read the group count and rebuild child views from the new data.
                    if (elvAdapter == null) mRecommendELV.setAdapter(elvAdapter = new RecommendElvAdapter());
                    elvAdapter.notifyDataSetChanged();
                    recommend_all_tv.setText("所有专区（" + count + ")");
                }
                community_recommended.onRefreshComplete();

            }
        }.execute();
    }

    /**
     * 关闭加载
     */
    public void dismissloadding() {
        // Reverses showloadding by swapping the animation back for the content.
        loading.setVisibility(View.GONE);
        community_recommended.setVisibility(View.VISIBLE);
    }

    /**
     * 打开加载
     */
    public void showloadding() {
        community_recommended.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public RecommendFragment() {
    }
    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static RecommendFragment newInstance() {
        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 所有专区列表Adapter
     */
    private class RecommendElvAdapter extends BaseExpandableListAdapter {
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            // The group count follows parents, so it is 0 until a load builds headers.
            return parents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group has exactly one child: a grid holding all of that group's zones.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's whole zone list, whatever childPosition is.
            return allPrefecture.get(fnames.get(groupPosition));
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when groups change, so they are not stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is ignored and the prebuilt header from parents is returned, so its tags
            // and arrow image carry across redraws.
            return parents.get(groupPosition);
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new child view and grid adapter are made on every call, with no recycling.
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.child_item, null);
            NoScrollGridView childGridView = (NoScrollGridView) child.findViewById(R.id.community_recommended_child_gridview);
            // Built from the current allPrefecture on each call, so after update the grid shows
            // the new data.
            RecommendGridViewAdapter adapter = new RecommendGridViewAdapter(allPrefecture.get(fnames.get(groupPosition)));
            childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getContext(), BBSWebActivity.class);
                    // The zone is looked up at click time through the current fnames, and i
                    // indexes the same list the grid adapter shows.
                    intent.putExtra("id", allPrefecture.get(fnames.get(groupPosition)).get(i).getFid());
                    intent.putExtra("type", "myGroup");
                    startActivity(intent);
                }
            });
            childGridView.setAdapter(adapter);
            return child;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            // Always reports non-empty, even with zero groups.
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // Every combined id is 0, whatever group or child it is asked for.
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    }

    /**
     * 专区的GridViewAdapter
     */
    public class RecommendGridViewAdapter extends BaseAdapter {
        /**
         * The caller's list is held, not copied, and getCount reads its size, so it must not be
         * null.
         */
        private List<Prefecture> list;

        public RecommendGridViewAdapter(List<Prefecture> list) {
            this.list = list;
        }

        /**
         * 刷新数据
         *
         * @param list
         */
        public void update(List<Prefecture> list){
            // Swaps in the new list and tells the grid to redraw.
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new cell is inflated only when the grid has no recycled one; its subviews are
            // looked up once and cached in a ViewHolder tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.community_gridview_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //设置数据
            viewHolder.count_tv.setText("发帖数：" + list.get(i).getPosts());
            viewHolder.name_tv.setText(list.get(i).getName());
            // Picasso loads the icon in the background from the server path joined with
            // getIconUrl(), and shows gicon_default if the load fails.
            Picasso.with(getContext())
                    .load("http://bbs.forum.example/data/attachment/common/" + list.get(i).getIconUrl())
                    .error(getContext().getResources().getDrawable(R.drawable.gicon_default))
                    .into(viewHolder.icon_iv);

            return view;
        }

        /**
         * Holds a cell's three subviews so getView does not search for them on each bind.
         */
        public class ViewHolder {
            private ImageView icon_iv;
            private TextView name_tv;
            private TextView count_tv;

            public ViewHolder(View view) {
                name_tv = (TextView) view.findViewById(R.id.name_tv);
                count_tv = (TextView) view.findViewById(R.id.count_tv);
                icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            }
        }
    }
}
