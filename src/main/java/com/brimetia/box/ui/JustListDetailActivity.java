/*
 * Shows one collection of games. The list screen starts this activity with the collection's id,
 * name, description and icon name as extras. A background task fetches the entries for that id,
 * and the header and a ranked list are filled in only when the fetch succeeds. The header stays
 * invisible and a loading animation plays until the fetch ends, whatever its outcome. Each row
 * shows a game's name, a summary line, a five-star rating and a logo, and has a download button
 * that hands the game to the shared download manager, while tapping a row opens that game's detail
 * screen.
 */
package com.brimetia.box.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.JustPlaygameDetail;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;

import java.io.File;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

import pl.droidsonroids.gif.GifImageView;

public class JustListDetailActivity extends AppCompatActivity {


    private ImageView back;
    private TextView toolbarTitle;
    private ScrollView content;
    private ImageView icon;
    private TextView title;
    private TextView dsc;
    private ListView listView;
    private GifImageView loading;
    /**
     * Response of the fetch. It is written on the background thread in doInBackground and read
     * only in onPostExecute, which runs on the UI thread after doInBackground has returned.
     */
    private JustPlaygameDetail justPlayDetail;
    /**
     * Entries of the response. This is null until a successful fetch, so before then the list has
     * no adapter and no rows to tap. Both the row binding and the click listener index into it by
     * row position.
     */
    private List<JustPlaygameDetail.DataBean> mustDetails;
    private RankingAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_list_detail);
        initView();
        // initView must run first, because initdata reads content and loading and setupListener
        // attaches to back and listView.
        initdata();
        setupListener();
    }

    private void setupListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows only exist once mustDetails is set, so position always indexes an entry
                // loaded by the fetch.
                Intent intent_detail = new Intent(JustListDetailActivity.this, GamedetailsActivity.class);

                intent_detail.putExtra("gamedetail_gameid", mustDetails.get(position).getId());

                intent_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent_detail);
                // This must follow startActivity so the act_in and act_out animations replace the
                // default transition for this start.
                overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }
        });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        toolbarTitle = (TextView) findViewById(R.id.tv_game_name);
        icon = (ImageView) findViewById(R.id.justplay_icon);
        title = (TextView) findViewById(R.id.justplay_title);
        dsc = (TextView) findViewById(R.id.justplay_dsc);
        listView = (ListView) findViewById(R.id.justplay_detail_listview);
        loading = (GifImageView) findViewById(R.id.loading);
        content = (ScrollView) findViewById(R.id.content);
        // Scrolls the content to 20 pixels from the top as soon as the views are looked up, before
        // any data has been loaded into them.
        content.smoothScrollTo(0, 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁后换成空布局
        setContentView(R.layout.empty_layout);
    }

    /**
     * File.getName keeps only the part after the last path separator, so a game name such as "a/b"
     * yields "b.apk" rather than a nested path.
     */
    private static String apkFileName(String name) {
        return new File(name + ".apk").getName();
    }

    private void initdata() {
        Intent intent = getIntent();
        // These extras are set by the list screen; a missing extra reads as null, and a null id is
        // still passed on to the fetch.
        final String name = intent.getStringExtra("name");
        final String dsc = intent.getStringExtra("dsc");
        final String icons = intent.getStringExtra("icon");
        final String id = intent.getStringExtra("id");
        // INVISIBLE, unlike GONE, keeps the header's layout space while the loading animation
        // plays.
        content.setVisibility(View.INVISIBLE);

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread, so the response is only stored in the field here and no
                // view is touched.
                justPlayDetail = GetDataImpl.getInstance(JustListDetailActivity.this).getJustPlayDetail(id);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The views are revealed and the loading animation removed before any check, so a
                // failed fetch ends with the page shown and a toast rather than a spinner.
                content.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                if (justPlayDetail == null) {
                    Toast.makeText(JustListDetailActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = justPlayDetail.getCode();
                // Only a code of exactly "1" counts as success; a null code also fails this test.
                if (!"1".equals(code)) {
                    Toast.makeText(JustListDetailActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                mustDetails = justPlayDetail.getData();
                // A successful response with no data returns silently: there is no toast, the
                // header text and icon stay unset, and the list gets no adapter.
                if (mustDetails == null) {
                    return;
                }

                // RGB_565 stores each pixel in two bytes instead of four and has no alpha; the
                // default header drawable is shown if the image fails to load.
                Picasso.with(JustListDetailActivity.this).load("http://img.appbox.example/upfiles/image/" + icons)
                        .config(Bitmap.Config.RGB_565)
                        .error(getResources().getDrawable(R.drawable.ttw_user_header))
                        .into(icon);
                super.onPostExecute(aVoid);
                toolbarTitle.setText(name);//面包屑导航的名字
                title.setText(name);
                // The local dsc shadows the field of the same name, so the outer instance is named
                // explicitly to reach the TextView.
                JustListDetailActivity.this.dsc.setText(dsc);

                //刷新数据……
                adapter = new RankingAdapter(mustDetails.size());
                // The adapter is given the entry count at this moment and its getCount stays fixed
                // at that number; each row reads its data from mustDetails by position.
                listView.setAdapter(adapter);
            }
        };
        task.execute();
    }


    /**
     * Adapter for the ranked rows. Its count comes from the constructor, while each row's data is
     * read from the outer mustDetails, so both must describe the same list.
     */
    public class RankingAdapter extends BaseAdapter {

        private int size;

        public RankingAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return size;
        }

        /**
         * getItem returns null and getItemId returns the position, so clicks look up their data in
         * mustDetails by position instead.
         */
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
            ViewHold hold;
            // A row is inflated once and its ViewHold kept as the view's tag. Recycled rows reuse
            // that holder, so every field set below must be set again for every row.
            if (convertView == null) {
                convertView = LayoutInflater.from(JustListDetailActivity.this).inflate(R.layout.justplay_game_listview_item, null, false);
                hold = new ViewHold(convertView);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }

            hold.name.setText(mustDetails.get(position).getName());
            hold.introduce.setText(mustDetails.get(position).getTheme() + " | "
                    + mustDetails.get(position).getTeststatus() + " | "
                    + mustDetails.get(position).getPkgsize());
            try {
                // The remark is halved into a 0–5 star value, e.g. "7" becomes 3.5, which shows
                // four stars. A remark that is missing or cannot be parsed shows 4.0, also four
                // stars.
                hold.setupRatingBar((float) (Double.valueOf(mustDetails.get(position).getRemark()) / 2));
            } catch (NumberFormatException | NullPointerException e) {
                hold.setupRatingBar((float) (4.0));
                // Double.valueOf throws NullPointerException for a null remark and
                // NumberFormatException for other text. The message is logged under
                // GamedetailsActivity, and the row then goes on to load its logo.
                Logger.e(GamedetailsActivity.class, e.getMessage());
            }


            Picasso.with(JustListDetailActivity.this)
                    .load("http://img.appbox.example/upfiles/image/" + mustDetails.get(position).getLogo())
                    .config(Bitmap.Config.RGB_565)
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .into(hold.icon);

            // A new listener is set on every bind, so a recycled button downloads the entry at its
            // current position rather than the one it was first built for.
            hold.download.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View v) {
                    // Only an exactly empty link is turned away with a toast; any other value,
                    // null included, goes on to the download manager.
                    if ("".equals(mustDetails.get(position).getExtlink())) {
                        Toast.makeText(JustListDetailActivity.this, "暂无游戏！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        try {
                            // Passes the game id, its link, its name as the label, the target file
                            // under the app's apk folder, two true flags, the logo name, the
                            // package name and a null. A DbException from the manager is only
                            // printed.
                            DownloadManager.getInstance(JustListDetailActivity.this).addNewDownload(
                                    mustDetails.get(position).getId(),
                                    mustDetails.get(position).getExtlink(), mustDetails.get(position).getName(),
                                    MyApplication.apkdownload_path + apkFileName(mustDetails.get(position).getName())
                                    , true, true, mustDetails.get(position).getLogo(),
                                    mustDetails.get(position).getPname(), null
                            );
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            return convertView;
        }

        /**
         * Holds the views of one row, looked up once when the row is inflated.
         */
        private class ViewHold {
            private ImageView icon;
            private TextView introduce;
            private TextView name;
            private TextView download;
            private ImageView star1;
            private ImageView star2;
            private ImageView star3;
            private ImageView star4;
            private ImageView star5;

            public ViewHold(View convertView) {
                icon = (ImageView) convertView.findViewById(R.id.icon_iv);
                introduce = (TextView) convertView.findViewById(R.id.introduce_tv);
                name = (TextView) convertView.findViewById(R.id.name_tv);
                download = (TextView) convertView.findViewById(R.id.download_tv);
                star1 = (ImageView) convertView.findViewById(R.id.star_one);
                star2 = (ImageView) convertView.findViewById(R.id.star_two);
                star3 = (ImageView) convertView.findViewById(R.id.star_three);
                star4 = (ImageView) convertView.findViewById(R.id.star_four);
                star5 = (ImageView) convertView.findViewById(R.id.star_five);
            }


            /**
             * Picks a band by rating: 0 to 1 gives the first star other_32, above 1 up to 2 gives
             * the first two, and so on up to five. The remaining stars get other_44. A rating of 0
             * still falls in the first band, and 3.5 falls in the band above 3 up to 4. Values
             * below 0, above 5 or NaN match no branch and leave all five images as they were.
             */
            private void setupRatingBar(float rating) {
                if (rating>=0 && rating<=1){

                    star1.setImageResource(R.drawable.other_32);
                    star2.setImageResource(R.drawable.other_44);
                    star3.setImageResource(R.drawable.other_44);
                    star4.setImageResource(R.drawable.other_44);
                    star5.setImageResource(R.drawable.other_44);

                }else if (rating>1&& rating<=2){
                    star1.setImageResource(R.drawable.other_32);
                    star2.setImageResource(R.drawable.other_32);
                    star3.setImageResource(R.drawable.other_44);
                    star4.setImageResource(R.drawable.other_44);
                    star5.setImageResource(R.drawable.other_44);

                }else if (rating>2&& rating<=3){

                    star1.setImageResource(R.drawable.other_32);
                    star2.setImageResource(R.drawable.other_32);
                    star3.setImageResource(R.drawable.other_32);
                    star4.setImageResource(R.drawable.other_44);
                    star5.setImageResource(R.drawable.other_44);

                }else if (rating>3&& rating<=4){

                    star1.setImageResource(R.drawable.other_32);
                    star2.setImageResource(R.drawable.other_32);
                    star3.setImageResource(R.drawable.other_32);
                    star4.setImageResource(R.drawable.other_32);
                    star5.setImageResource(R.drawable.other_44);

                }else if (rating>4&& rating<=5){

                    star1.setImageResource(R.drawable.other_32);
                    star2.setImageResource(R.drawable.other_32);
                    star3.setImageResource(R.drawable.other_32);
                    star4.setImageResource(R.drawable.other_32);
                    star5.setImageResource(R.drawable.other_32);

                }

            }
        }
    }

}
