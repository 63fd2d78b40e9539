/*
 * Shows a game's introduction page: its description, one row of screenshots and a grid of hot
 * games, all read from a GameBean in the fragment arguments. onCreateView finds the views,
 * initData fills them, then setupListener wires the text toggle. Tapping the description or its
 * label animates the text height from a worker thread, which writes the shared setheight field and
 * posts messages that the handler applies; isUp flips only when a run ends. Screenshot taps open
 * an image viewer, hot-game taps open that game's page, and each hot-game row can queue an APK
 * download.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.GameDetail;
import com.brimetia.box.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

public class GameIntroduceFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    protected static final String TAG = "GameDetailActivity";
    private View view;
    private String mParam1;
    private String mParam2;
    private TextView tv_game_introduce;
    private TextView iv_down;
    private ImageView iv_more;
    /**
     * True while the description is shown at full height; set only by the handler on the final
     * message of an animation run.
     */
    private boolean isUp = false;
    private List<Bitmap> drawableList = new ArrayList<Bitmap>();
    private List<String> pic;
    private GridView gv_pic;
    private ScrollView scrollView;
    private HorizontalScrollView hsv;
    private ImageAdapter mAdapter;
    private List<Bitmap> img_bitmap;
    private Context context;
    /**
     * Full text height in pixels (line height times line count), recomputed on every toggle tap
     * and read by both animation threads.
     */
    private int height;
    /**
     * Height the handler applies next; written by the worker threads and read by the handler when
     * each message is processed.
     */
    private int setheight;

    private GridView mGridViewOurLike;
    /**
     * Hot games shown in mGridViewOurLike; row positions in both the click listener and the
     * adapter index straight into this list.
     */
    private List<GameDetail.DataBean.GameBean.HotGamesBean> gdourlike;
    private DownloadManager downloadManager;


    public GameIntroduceFragment() {
    }

    /**
     * Stores the two strings under the param keys; initData still needs a GameBean under the key
     * data, which the caller must add to the same argument bundle.
     */
    public static GameIntroduceFragment newInstance(String param1, String param2) {
        GameIntroduceFragment fragment = new GameIntroduceFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The three steps below run in order because initData and setupListener use the views that
        // initView looks up.
        view = inflater.inflate(R.layout.fragment_game_introduce, container, false);
        context = getActivity();
        initView(view);
        initData();
        setupListener();

        return view;
    }

    private GameDetail.DataBean.GameBean gd;

    private void initData() {

        // Reads the GameBean stored under the key data; with no such entry data is null and the
        // next line throws.
        GameDetail.DataBean.GameBean data = getArguments().getParcelable("data");
        pic = data.getPic();
        gd = data;
        mAdapter = new ImageAdapter();

        gv_pic.setAdapter(mAdapter);
        tv_game_introduce.setText(gd.getDescdetail());
        gdourlike = gd.getHotGames();
        // Width is the screenshot count times one column plus its 10 pixel gap; if dip2px returns
        // 216 for 108 and there are 5 screenshots, the grid is 5 * (216 + 10) = 1130 pixels wide.
        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(mAdapter.getCount()
                * (DimensionUtil.dip2px(getActivity(),108) + 10),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Changes the height and width to the specified *pixels*
        gv_pic.setLayoutParams(params);
        gv_pic.setColumnWidth(DimensionUtil.dip2px(getActivity(),108));
        gv_pic.setHorizontalSpacing(10);
        gv_pic.setStretchMode(GridView.NO_STRETCH);
        // One column per screenshot keeps every image in a single row, matching the width set
        // above.
        gv_pic.setNumColumns(mAdapter.getCount());
        mGridViewOurLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),GamedetailsActivity.class);
                hotGamesBean = gdourlike.get(i);
                intent.putExtra("gamedetail_gameid",hotGamesBean.getId());
                startActivity(intent);
                // Finishing this activity after starting the new detail page means the opened game
                // replaces the current one in the back stack.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
            }
        });
        // doInBackground does nothing, so onPostExecute simply runs the following adapter and
        // listener setup later on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {


                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The adapter's count is fixed here from the list size; later changes to gdourlike
                // do not change how many rows it reports.
                mgdOurLikeAdapter = new HotRecommendGridViewAdapter(gdourlike.size(), R.layout.newgame_hot_recommend_gridview_item);
                mGridViewOurLike.setAdapter(mgdOurLikeAdapter);

                mAdapter.notifyDataSetChanged();
                gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent_img_detial = new Intent(getActivity(), ImageDialogActivity.class);
                        intent_img_detial.putExtra("position", position);
                        // Up to six screenshot addresses are passed under keys jietu1 to jietu6,
                        // each the image path prefix plus the file name; any screenshots past the
                        // sixth are not sent, while position is passed as tapped.
                        if (gd.getPic().size() >= 1) {
                            intent_img_detial.putExtra("jietu1", "http://cdn.example/upfiles/image/" + gd.getPic().get(0));
                        }
                        if (gd.getPic().size() >= 2) {
                            intent_img_detial.putExtra("jietu2", "http://cdn.example/upfiles/image/" + gd.getPic().get(1));
                        }
                        if (gd.getPic().size() >= 3) {
                            intent_img_detial.putExtra("jietu3", "http://cdn.example/upfiles/image/" + gd.getPic().get(2));
                        }
                        if (gd.getPic().size() >= 4) {
                            intent_img_detial.putExtra("jietu4", "http://cdn.example/upfiles/image/" + gd.getPic().get(3));
                        }
                        if (gd.getPic().size() >= 5) {
                            intent_img_detial.putExtra("jietu5", "http://cdn.example/upfiles/image/" + gd.getPic().get(4));
                        }
                        if (gd.getPic().size() >= 6) {
                            intent_img_detial.putExtra("jietu6", "http://cdn.example/upfiles/image/" + gd.getPic().get(5));
                        }

                        startActivity(intent_img_detial);
                    }

                });
            }
        }.execute();
    }

    private HotRecommendGridViewAdapter mgdOurLikeAdapter;
    private GameDetail.DataBean.GameBean.HotGamesBean hotGamesBean;

    /**
     * Turns a name into an APK file name by replacing forward and back slashes with underscores
     * and appending .apk, so a/b becomes a_b.apk and a null name becomes null.apk.
     */
    private static String apkFileName(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_') + ".apk";
    }

    private void setupListener() {
        // The label and the description text both toggle the same expand or collapse action.
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sliderOrUp();
            }
        });
        tv_game_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sliderOrUp();
            }
        });

    }

    private void initView(View view) {
        gv_pic = (GridView) view.findViewById(R.id.gv_pics);
        mGridViewOurLike = (GridView) view.findViewById(R.id.gv_our_like);
        tv_game_introduce = (TextView) view.findViewById(R.id.tv_game_introduce);
        iv_down = (TextView) view.findViewById(R.id.iv_down);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        scrollView = (ScrollView) view.findViewById(R.id.sv_content);
        scrollView.smoothScrollTo(0, 20);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 展开或者收起文本
     */
    private void sliderOrUp() {
        // Collapsed height is four lines; with a 40 pixel line height and 10 lines, height is 400,
        // setheight 160 and subH 240.
        height = tv_game_introduce.getLineHeight() * tv_game_introduce.getLineCount();
        setheight = tv_game_introduce.getLineHeight() * 4;
        int subH = height - tv_game_introduce.getLineHeight() * 4;
        // isUp true means expanded, so this branch collapses; the arrow image changes at once,
        // while isUp itself changes only when the animation's last message is handled.
        if (isUp) {
            upSlider();
            iv_down.setText("查看更多");
            iv_more.setImageResource(R.drawable.jtx);
        } else {
            downSlider();
            // A text of four lines or fewer has nothing hidden: downSlider runs no steps, isUp
            // stays false and only the prompt is shown.
            if (subH <= 0) {
                Toast.makeText(context, "没有更多内容了！", Toast.LENGTH_SHORT).show();
                iv_down.setText("查看更多");
            } else {
                iv_more.setImageResource(R.drawable.jtx_up);
            }
        }
    }

    /**
     * 展开文本
     */
    private void downSlider() {


        new Thread() {
            @Override
            public void run() {
                setheight = tv_game_introduce.getLineHeight() * 4;
                int subH = height - tv_game_introduce.getLineHeight() * 4;
                if (subH > 0) {
                    // Grows the height by 4 pixels per step for subH / 4 steps, sleeping 1 ms
                    // between them; with subH 240 that is 60 steps from 160 toward 400, and the
                    // last step posts UI_EFFECT_lAST instead of UI_EFFECT.
                    for (int i = 0; i < subH / 4; i++) {
                        setheight = setheight + 4;
                        if (i == subH / 4 - 1) {
                            handler.sendEmptyMessage(UI_EFFECT_lAST);
                        } else {
                            handler.sendEmptyMessage(UI_EFFECT);
                        }

                        try {
                            sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }


            }
        }.start();
    }


    /**
     * Message codes: UI_EFFECT applies the current setheight to the description, UI_EFFECT_lAST
     * flips isUp to end a run.
     */
    private static final int UI_EFFECT = 10;
    private static final int UI_EFFECT_lAST = 11;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and can change the description's layout.
     */
    private Handler handler = new Handler() {
        private RelativeLayout.LayoutParams lp;

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UI_EFFECT:
                    // The description's layout parameters are cast to RelativeLayout.LayoutParams,
                    // so its parent in the layout has to be a RelativeLayout.
                    lp = (RelativeLayout.LayoutParams) tv_game_introduce.getLayoutParams();
                    lp.height = setheight;
                    tv_game_introduce.setLayoutParams(lp);
                    break;
                case UI_EFFECT_lAST:
                    isUp = !isUp;
                    break;
            }
        }

        ;
    };

    /***
     * 收起文本
     */
    private void upSlider() {
        new Thread() {
            @Override
            public void run() {

                // Starts from the full height and shrinks by 4 pixels per step for subH / 4 steps;
                // with height 400 and subH 240 it moves toward 160 over 60 steps, ending with
                // UI_EFFECT_lAST.
                setheight = height;
                int subH = height - tv_game_introduce.getLineHeight() * 4;

                for (int i = 0; i < subH / 4; i++) {
                    setheight = setheight - 4;
                    if (i == subH / 4 - 1) {
                        handler.sendEmptyMessage(UI_EFFECT_lAST);
                    } else {
                        handler.sendEmptyMessage(UI_EFFECT);
                    }
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        }.start();

    }

    private class ImageAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // One cell per screenshot name; pic is set in initData before this adapter is
            // attached.
            return pic.size();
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

            ImageView v;
            // A recycled convertView is reused as is; only new cells get the fixed 108 by 185 size
            // and FIT_XY scaling.
            if (convertView == null) {
                v = new ImageView(getActivity());

                v.setLayoutParams(new AbsListView.LayoutParams(DimensionUtil.dip2px(getActivity(),108), DimensionUtil.dip2px(getActivity(),185)));
                v.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                v = (ImageView) convertView;
            }

            // Loads the screenshot at the cell's size in RGB_565, which uses two bytes per pixel
            // instead of four, and shows the default image if loading fails.
            Picasso
                    .with(getActivity())
                    .load("http://cdn.example/upfiles/image/" + pic.get(position))
                    .error(R.drawable.ttw_defalut_big)
                    .config(Bitmap.Config.RGB_565)
                    .resize(DimensionUtil.dip2px(getActivity(),108),DimensionUtil.dip2px(getActivity(),185))
                    .into(v);
            return v;
        }

    }

    /**
     * Builds one hot-game row per position from gdourlike, with the row layout and the count given
     * at construction.
     */
    public class HotRecommendGridViewAdapter extends BaseAdapter {
        private int size;
        private int rLayout;


        public HotRecommendGridViewAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;

        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row and ignores the recycled view, so no view state
            // carries over between positions.
            View rowView = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
            ImageView isGift = (ImageView) rowView.findViewById(R.id.isgift_exit_iv);
            TextView name = (TextView) rowView.findViewById(R.id.name_tv);
            TextView count = (TextView) rowView.findViewById(R.id.count_tv);
            RelativeLayout download = (RelativeLayout) rowView.findViewById(R.id.download_rl);
            ImageView icon = (ImageView) rowView.findViewById(R.id.icon_iv);
            name.setText(gdourlike.get(i).getName());
            count.setText(gdourlike.get(i).getTheme() + "|" + gdourlike.get(i).getPkgsize());
            // The gift marker is hidden on every row.
            isGift.setVisibility(View.GONE);
            Picasso
                    .with(getActivity())
                    .load("http://cdn.example/upfiles/image/" + gdourlike.get(i).getLogo())
                    .config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .into(icon);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty external link means there is nothing to download, so only a prompt
                    // is shown.
                    if ("".equals(gdourlike.get(i).getExtlink())) {
                        Toast.makeText(context, "暂无游戏！", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Queues the download with the game's id, link and name, saving to
                            // MyApplication.apkdownload_path plus the name from apkFileName; a
                            // DbException is only printed.
                            DownloadManager.getInstance(getActivity()).addNewDownload(gdourlike.get(i).getId(), gdourlike.get(i).getExtlink(),
                                    gdourlike.get(i).getName(),
                                    MyApplication.apkdownload_path + apkFileName(gdourlike.get(i).getName()),
                                    true, true, gdourlike.get(i).getLogo(),gdourlike.get(i).getPname(), null);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return rowView;
        }
    }
}
