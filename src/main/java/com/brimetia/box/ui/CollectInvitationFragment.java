/*
 * Shows the signed-in user's collected forum posts in a swipe list, where swiping a row offers an
 * action that removes the post from the collection. When the view is built, initData loads the
 * list on a background AsyncTask and stores it in the myforums field. The adapter, the row click
 * handler and the swipe handler all index that field by list position. A row click opens
 * BBSWebActivity for that post. The swipe item sends a delete request, and when the server answers
 * with code "1", updateData reloads the list into the same field and refreshes the existing
 * adapter.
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
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.MyForum;
import com.brimetia.box.swipelistview.SwipeMenu;
import com.brimetia.box.swipelistview.SwipeMenuCreator;
import com.brimetia.box.swipelistview.SwipeMenuItem;
import com.brimetia.box.swipelistview.SwipeMenuListView;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.RelativeDateFormat;
import com.brimetia.box.util.Util;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CollectInvitationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CollectInvitationFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Together with ARG_PARAM1, this is a Bundle key that newInstance(String, String) writes and
     * onCreate reads back.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private SwipeMenuListView mCollectInvitationLV;
    private CollectInvitationAdapter invitationAdapter;
    /**
     * The list shown by the adapter. initData and updateData replace it as a whole on the main
     * thread, and getView, the row click and the swipe delete all index it by position, so those
     * positions match the adapter's rows.
     */
    private List<MyForum> myforums;
    /**
     * Animated indicator shown while the first load runs and hidden once it ends, whether the load
     * succeeded or not.
     */
    private GifImageView loading;
    /**
     * Empty-state label, made visible when a load returns an empty list.
     */
    private TextView noContent;
    private Context context;

    public CollectInvitationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CollectInvitationFragment.
     */
    public static CollectInvitationFragment newInstance(String param1, String param2) {
        // The arguments go through setArguments so the system can restore them when it recreates
        // the fragment; onCreate copies them into mParam1 and mParam2.
        CollectInvitationFragment fragment = new CollectInvitationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set a Bundle, so this check only matters for an instance built with the
        // constructor directly; with the no-argument newInstance, both strings come back null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collect_invitation, container, false);
        // The context is kept for the toasts shown from the AsyncTask callbacks.
        context = getActivity();
        mCollectInvitationLV = (SwipeMenuListView)view.findViewById(R.id.collect_invitation_listview);
        loading = (GifImageView) view.findViewById(R.id.loading);
        noContent = (TextView) view.findViewById(R.id.noContent);

        // The listeners are installed right away but can only fire on rows, and rows exist only
        // after the load fills myforums and attaches the adapter.
        initData();
        setupListener();

        return view;
    }

    /**
     * Creates the fragment with an empty argument Bundle, so onCreate leaves mParam1 and mParam2
     * null.
     */
    public static CollectInvitationFragment newInstance() {
        Bundle args = new Bundle();
        CollectInvitationFragment fragment = new CollectInvitationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        // The indicator stays up until onPostExecute hides it in either branch.
        loading.setVisibility(View.VISIBLE);
        new AsyncTask<Void,Void,List<MyForum>>(){

            @Override
            protected List<MyForum> doInBackground(Void... params) {
                List<MyForum> myforums = null;
                try {
                    // Runs off the main thread and needs UserInfoService.userinfo to be set. An
                    // IllegalStateException is logged and becomes a null result, which
                    // onPostExecute treats as a failure.
                    myforums = GetDataImpl.getInstance(getContext()).getCollectInvitationList(UserInfoService.userinfo.getId());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return myforums;
            }

            @Override
            protected void onPostExecute(List<MyForum> myforums) {
                super.onPostExecute(myforums);
                if (myforums != null) {
                    // The field is assigned before the adapter is created because the adapter's
                    // getCount and getView read this field directly.
                    CollectInvitationFragment.this.myforums = myforums;
                    // An empty list still gets an adapter, with zero rows; only the empty-state
                    // label tells the user there is nothing to show.
                    if(myforums.size() == 0) {
                        noContent.setVisibility(View.VISIBLE);
                    }
                    mCollectInvitationLV.setVisibility(View.VISIBLE);
                    invitationAdapter = new CollectInvitationAdapter();
                    mCollectInvitationLV.setAdapter(invitationAdapter);
                    loading.setVisibility(View.GONE);
                } else {
                    // On failure no adapter is attached, so the list has no rows and neither
                    // handler ever receives a position.
                    loading.setVisibility(View.GONE);
                    Util.showTextToast(context, "数据请求失败，请稍后重试！");
                }
            }
        }.execute();
    }

    private void setupListener() {
        mCollectInvitationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes myforums, the same list the adapter draws from. The post id
                // and the type "myPostings" are passed as extras.
                Intent intent = new Intent(getContext(), BBSWebActivity.class)
                        .putExtra("id", myforums.get(position).getId()).putExtra("type", "myPostings");
                startActivity(intent);
            }
        });
        // Every row gets the same single-item menu, so the item added here always arrives as index
        // 0 in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(R.color.delete_bg);
                // set item width
                deleteItem.setWidth(dp2px(getActivity(), 80));
                // set item title
                deleteItem.setTitle("取消收藏");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(R.color.white);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // Continuing the dp2px example, the 80 dp item width is 240 px at density 3.0.
        mCollectInvitationLV.setMenuCreator(creator);

        // listener item click event
        mCollectInvitationLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // These hold the parsed response fields so the background step can hand them to
            // onPostExecute.
            String code,msg,data;

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        final String id = myforums.get(position).getId();
                        final String userid = UserInfoService.userinfo.getId();
                        final GetDataImpl instance = GetDataImpl.getInstance(getActivity());
                        // The request is only sent when both ids are present and non-empty;
                        // otherwise the swipe does nothing.
                        if( id!=null && userid != null && !"".equals(id) && !"".equals(userid)) {
                            new AsyncTask<Void,Void,Boolean>(){
                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    // The post id and the user id go into the query string as id
                                    // and uid.
                                    String url = "http://bbs.example/BBS/delMyXYForumData?id=" + id + "&uid=" + userid;
                                    InputStream is = instance.doRequest(url,null);
                                    String json = instance.parseIs2Str(is);
                                    // A null stream, or a body of "null" or empty, skips parsing
                                    // and leaves code, msg and data as they were. JSON keys that
                                    // are absent or null become empty strings.
                                    if(is != null && !"null".equals(json) && !"".equals(json)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            code = jsonObject.isNull("code") ? "" : jsonObject.getString("code");
                                            msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
                                            data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // onPostExecute ignores this Boolean and decides from code
                                    // instead.
                                    return false;
                                }

                                @Override
                                protected void onPostExecute(Boolean aBoolean) {
                                    super.onPostExecute(aBoolean);
                                    // Only code "1" triggers a reload through updateData; in both
                                    // branches the server's msg is shown.
                                    if("1".equals(code)) {
                                        Util.showTextToast(context,msg);
                                        updateData();
                                    }else {
                                        Util.showTextToast(context,msg);
                                    }
                                }
                            }.execute();
                        }

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Reloads the list after a delete. Unlike initData, it does not touch the loading indicator or
     * show a failure toast, and it reuses the existing adapter. That adapter exists because a
     * delete needs a swiped row, and rows appear only after initData has attached it.
     */
    private void updateData() {
        new AsyncTask<Void,Void,List<MyForum>>(){

            @Override
            protected List<MyForum> doInBackground(Void... params) {
                List<MyForum> myforums = null;
                try {
                    myforums = GetDataImpl.getInstance(getContext()).getCollectInvitationList(UserInfoService.userinfo.getId());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return myforums;
            }

            @Override
            protected void onPostExecute(List<MyForum> myforums) {
                super.onPostExecute(myforums);
                // A null result leaves the old list and its rows on screen.
                if (myforums != null) {
                    CollectInvitationFragment.this.myforums = myforums;
                    if(myforums.size() == 0) {
                        noContent.setVisibility(View.VISIBLE);
                    }
                    mCollectInvitationLV.setVisibility(View.VISIBLE);
                    // Because the adapter reads the field on every call, swapping the list and
                    // notifying makes it re-read the new size and rows.
                    invitationAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    public int dp2px(Context context, float dipValue) {
        // Scales by screen density and adds 0.5 before truncating, so the result rounds to the
        // nearest pixel: 13 dp at density 1.5 gives 19.5 + 0.5 = 20 px.
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }

    public class CollectInvitationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myforums.size();
        }

        @Override
        public Object getItem(int position) {
            return myforums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder stored in its tag, which skips the findViewById
            // calls; a new row is inflated and tagged once.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.collect_invitation_listview_item,null,false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title_tv.setText(myforums.get(position).getTitle());
            // The dateline holds whole seconds as a string. It is parsed to a long and multiplied
            // by 1000 for the millisecond Date constructor, so "1500000000" becomes 1500000000000
            // ms before RelativeDateFormat formats it. A non-numeric string makes parseLong throw.
            viewHolder.time_tv.setText(RelativeDateFormat.format(new Date(Long.parseLong(myforums.get(position).getDateline()) * 1000)));

            return convertView;
        }

        /**
         * Holds a row's three TextViews, looked up once when the row is inflated.
         */
        public class ViewHolder {
            private TextView title_tv;
            private TextView sorted_tv;
            private TextView time_tv;

            public ViewHolder(View view) {
                title_tv = (TextView) view.findViewById(R.id.title_tv);
                sorted_tv = (TextView) view.findViewById(R.id.sorted_tv);
                time_tv = (TextView) view.findViewById(R.id.time_tv);
            }
        }
    }


}
