/*
 * Shows the user's collected news items in a swipeable list and lets them remove one or open its
 * details. Every onStart runs getData, which posts the user id on a background thread and parses
 * the reply into mustList. Then, on the main thread, it reveals the list and builds an
 * InfromationAdapter sized to it. Swiping a row offers one menu action that posts a removal
 * request and, on success, calls getData again to reload. The adapter and both click listeners
 * read rows from the shared mustList, so it must be loaded before they run.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.MyCollectZixun;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.swipelistview.SwipeMenu;
import com.brimetia.box.swipelistview.SwipeMenuCreator;
import com.brimetia.box.swipelistview.SwipeMenuItem;
import com.brimetia.box.swipelistview.SwipeMenuListView;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.JsonUtil;
import com.brimetia.box.util.SharePrefUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CollectInfromationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CollectInfromationFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private SwipeMenuListView mCollectInfromationLV;
    private InfromationAdapter adapter;
    private Context context;
    private GifImageView loading;

    private TextView noContent;
    private List<MyCollectZixun.CollectListBean> mustList;

    public CollectInfromationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CollectInfromationFragment.
     */
    public static CollectInfromationFragment newInstance(String param1, String param2) {
        CollectInfromationFragment fragment = new CollectInfromationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument newInstance sets an empty Bundle, so this branch still runs but both
        // params come out null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collect_infromation, container, false);
        // Kept for the toasts shown in onPostExecute of the removal task.
        context = getActivity();
        initView(view);
        return view;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 80 dp at density 1.5 gives
     * 120.5, stored as 120.
     */
    public int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initView(View view) {
        mCollectInfromationLV = (SwipeMenuListView) view.findViewById(R.id.collect_infromation_listview);



        loading = (GifImageView) view.findViewById(R.id.loading);
        noContent = (TextView) view.findViewById(R.id.noContent);

        // Hidden until getData's first result arrives; the loading view stays visible until then.
        mCollectInfromationLV.setVisibility(View.INVISIBLE);
        noContent.setVisibility(View.INVISIBLE);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(R.color.delete_bg);
                // 80 dp wide, converted through dp2px for the current screen density.
                deleteItem.setWidth(dp2px(getActivity(), 80));
                deleteItem.setTitle("取消收藏");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(R.color.white);
                menu.addMenuItem(deleteItem);


            }
        };

        mCollectInfromationLV.setMenuCreator(creator);
        mCollectInfromationLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
                // Only one menu item is created, so index 0 is always the removal action.
                switch (index) {
                    case 0:

                        //取消关注
                        final String newsid = mustList.get(position).getId();
                        // Falls back to the id on UserInfoService.userinfo when no user_id is
                        // stored in preferences.
                        final String userid = SharePrefUtil.getString(getActivity(), "user_id", UserInfoService.userinfo.getId());
                        // The request is only sent when both ids are non-null and non-empty;
                        // otherwise the swipe action does nothing.
                        if (newsid != null && userid != null && !"".equals(newsid) && !"".equals(userid)) {
                            // Network work runs in doInBackground, while the toasts and the reload
                            // run in onPostExecute on the main thread.
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    GetDataImpl util = GetDataImpl.getInstance(getActivity());
                                    //连接网络，保持连接惨，获取输入流
                                    JSONObject jsonObject = null;
                                    Boolean result = false;
                                    try {
                                        // The request body is a JSON object with newsid and
                                        // userid; the reply stream is read into a string and
                                        // parsed.
                                        InputStream is = util.doRequest("http://app.gamebox.example/Collect/removeCollect", new JSONObject().put("newsid", newsid).put("userid", userid).toString());
                                        //把输入流还原成字符串
                                        String content = util.parseIs2Str(is);
                                        jsonObject = new JSONObject(content);

                                        // Boolean.valueOf yields true only for the text "true" in
                                        // any letter case; any other value, a missing key or a
                                        // parse failure caught below leaves the result false.
                                        result = Boolean.valueOf(jsonObject.getString("result"));
                                        jsonObject.getString("msg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Boolean aBoolean) {
                                    super.onPostExecute(aBoolean);
                                    if (aBoolean) {
                                        Toast.makeText(context, "成功取消关注", Toast.LENGTH_SHORT).show();
                                        // Reloads the whole list from the server rather than
                                        // dropping the row locally, so the adapter is rebuilt with
                                        // the new count.
                                        getData();
                                    } else {
                                        Toast.makeText(context, "取消关注失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }.execute();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        mCollectInfromationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id of the clicked row is passed as the "newsid" extra to the details screen.
                inent.putExtra("newsid", mustList.get(i).getId());
                startActivity(inent);

            }
        });

    }
    public void getData() {
        // Unlike the removal path, no fallback id is used here; a missing preference sends a null
        // userid.
        final String user_id = SharePrefUtil.getString(getActivity(), "user_id", null);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                GetDataImpl util = GetDataImpl.getInstance(getActivity());
                //连接网络，保持连接惨，获取输入流
                try {
                    InputStream is = util.doRequest("http://app.gamebox.example/Collect/getIndexData", new JSONObject().put("userid", user_id).toString());
                    //把输入流还原成字符串
                    String content = util.parseIs2Str(is);
                    MyCollectZixun info = JsonUtil.getInfo(content, MyCollectZixun.class);
                    if (info != null) {
                        // Set on the worker thread and read in onPostExecute on the main thread;
                        // if parsing yields nothing, the previous list is kept.
                        mustList = info.getCollectList();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null list means nothing has loaded yet, so the loading view stays and the list
                // remains hidden.
                if (mustList != null) {
                    mCollectInfromationLV.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);

                    // An empty list still gets an adapter with zero rows, shown alongside the
                    // no-content message.
                    if (mustList.size() == 0) noContent.setVisibility(View.VISIBLE);
                    // The adapter stores only the count; rows are read from mustList by position
                    // in getView.
                    adapter = new InfromationAdapter(mustList.size(), R.layout.newgame_infromation_listview_item);
                    mCollectInfromationLV.setAdapter(adapter);
                }

            }
        }.execute();
    }
    public static CollectInfromationFragment newInstance() {
        Bundle args = new Bundle();
        CollectInfromationFragment fragment = new CollectInfromationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen refreshes the list.
        getData();
    }

    public class InfromationAdapter extends BaseAdapter {

        private int size;
        private int rLayout;

        public InfromationAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }


        /**
         * The count is a snapshot taken at construction; a new adapter is built on each reload.
         */
        public int getCount() {
            return size;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored as the tag, which skips the findViewById
            // lookups.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            if (mustList.get(position) != null)
                holder.title.setText(mustList.get(position).getTitle());
            if (mustList.get(position).getPubtime() != null) {
                String pubtime = mustList.get(position).getPubtime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


                // pubtime holds seconds as text; multiplying by 1000 turns it into milliseconds
                // for Date, which is then formatted as year-month-day. For example, "3600" becomes
                // 3600000 ms.
                String time = simpleDateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
                // The read count and the date share one line, separated by three spaces.
                holder.date.setText("阅读:" + mustList.get(position).getReadcount() + "   " + time);

            }
            // The image name is appended to a fixed server path, resized to 87 by 53 dp, and
            // replaced by a fallback drawable if loading fails.
            Picasso.with(getActivity()).load("http://www.gamebox.example/upfiles/image/" + mustList.get(position).getPic())
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .resize(DimensionUtil.dip2px(getActivity(), 87), DimensionUtil.dip2px(getActivity(), 53))
                    .into(holder.icon);

            return view;
        }

        /**
         * Holds the three row views, found once for each inflated row.
         */
        public class ViewHolder {
            private ImageView icon;
            private TextView title;
            private TextView date;

            public ViewHolder(View view) {
                this.title = (TextView) view.findViewById(R.id.detail_tv);
                this.icon = (ImageView) view.findViewById(R.id.icon_iv);
                this.date = (TextView) view.findViewById(R.id.date_tv);
            }
        }
    }


}
