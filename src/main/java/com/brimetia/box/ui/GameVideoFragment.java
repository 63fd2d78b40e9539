/*
 * Lists the videos of one game, taken from the fragment arguments, and opens the tapped video in
 * VedioActivity. onCreateView reads a parcelable list stored under "data" and either swaps in a
 * no-content view when it is empty or attaches VedioAdapter and a click listener to the list. The
 * adapter and the listener both index into that same list, and a tap checks connectivity before
 * starting the player screen.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.GameDetail;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.NetworkImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GameVideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GameVideoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set to the host activity in onCreateView and used for the network-error toast.
     */
    private Context context;

    private String mParam1;
    private String mParam2;

    private ListView gameDetailVideoLv;
    private List<GameDetail.DataBean.VideoBean> videolistBeanList;
    private VedioAdapter vedioAdapter;

    public GameVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GameVideoFragment.
     */
    public static GameVideoFragment newInstance(String param1, String param2) {
        // Only param1 and param2 go into this bundle; the "data" list that onCreateView reads has
        // to be added to the arguments separately.
        GameVideoFragment fragment = new GameVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_video, container, false);
        context = getActivity();
        gameDetailVideoLv = (ListView) view.findViewById(R.id.game_detail_video_listview);

        // getArguments must be non-null and hold a list under "data"; if the list is missing, the
        // size() call below throws.
        videolistBeanList = getArguments().getParcelableArrayList("data");
        if (videolistBeanList.size() == 0) {
            // An empty list replaces the whole inflated layout, list view included, with the
            // no-content view; it is inflated without a parent, so no container layout parameters
            // are applied to its root.
            view = inflater.inflate(R.layout.nocontent, null);
            TextView textView = (TextView) view.findViewById(R.id.content_tv);
            textView.setText("暂时没有视频");
        } else {
            // The row count is fixed at the list's size now; the adapter does not follow later
            // changes to the list.
            vedioAdapter = new VedioAdapter(videolistBeanList.size(), R.layout.vedio_recommend_item);
            gameDetailVideoLv.setAdapter(vedioAdapter);
            gameDetailVideoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                        Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();

                    } else {
                        Intent video_intent = new Intent(getActivity(), VedioActivity.class);
                        // i indexes videolistBeanList directly since the list has no header or
                        // footer rows.
                        video_intent.putExtra("video_id", videolistBeanList.get(i).getId());
                        startActivity(video_intent);

                    }
                }


            });
        }
        return view;
    }


    // 游戏视频
    public class VedioAdapter extends BaseAdapter {
        /**
         * Row count fixed at construction and returned by getCount.
         */
        private int size;

        private int rLayout;

        public VedioAdapter(int size, int Layout) {
            this.size = size;
            rLayout = Layout;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh; convertView is not reused.
            View view = LayoutInflater.from(GameVideoFragment.this.getActivity()).inflate(rLayout, null, false);

            TextView title = (TextView) view.findViewById(R.id.vedio_title);
            TextView playcount = (TextView) view.findViewById(R.id.vedio_playcount);
            TextView date = (TextView) view.findViewById(R.id.vedio_date);
            ImageView icon = (ImageView) view.findViewById(R.id.vedio_iv);

            title.setText(videolistBeanList.get(position).getTitle());
            playcount.setText(videolistBeanList.get(position).getPalycount());


            String pubtime = videolistBeanList.get(position).getPubtime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
            // pubtime holds seconds; multiplying by 1000 gives milliseconds, e.g. "3600" becomes
            // 3600000, and only month and day are shown. A non-numeric value makes parseLong
            // throw.
            String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
            date.setText(time);

            // Decoded as RGB_565, two bytes per pixel instead of four, and resized to 165 by 90 dp
            // converted to pixels for the screen density; the user header drawable shows if the
            // load fails.
            Picasso.with(GameVideoFragment.this.getActivity()).load("http://www.gamebox.example/upfiles/image/" + videolistBeanList.get(position).getScreenshot())
                    .config(Bitmap.Config.RGB_565)
                    .error(GameVideoFragment.this.getResources().getDrawable(R.drawable.ttw_user_header))
                    .resize(DimensionUtil.dip2px(GameVideoFragment.this.getActivity(), 165), DimensionUtil.dip2px(GameVideoFragment.this.getActivity(), 90))
                    .into(icon);

            return view;
        }
    }

}
