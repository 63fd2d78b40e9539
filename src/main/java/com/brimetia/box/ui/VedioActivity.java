/*
 * Video detail screen. It reads video_id from the intent, shows a loading animation, and fetches
 * the detail JSON on a background thread, parsing it into VideoDetail. The result is written to
 * recommendVideo and read back in onPostExecute, which fills in the title, description, author
 * with date, screenshot and the recommended list. If the data is missing, it shows a toast and
 * finishes. Tapping the screenshot opens VideoPlayActivity with the video's appurl. Tapping a
 * recommendation opens this screen again for that id and closes the current one.
 */
package com.brimetia.box.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.VideoDetail;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.JsonUtil;
import com.brimetia.box.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class VedioActivity extends AppCompatActivity {

    private ImageView video_pic;
    private TextView videoTitle;
    private TextView videoDsc;
    private ListView recommendVideoListView;
    private String vedio_id;
    /**
     * Written only in doInBackground and read in onPostExecute. AsyncTask runs these in order, so
     * the UI thread sees the parsed value.
     */
    private VideoDetail recommendVideo;
    private List<VideoDetail.OtherBean> recommendVideoList;
    private GifImageView loading;
    private LinearLayout content;
    private TextView videoAuther;
    private ImageView back;
    private VedioAdapter vedioAdapter;
    private VideoDetail.OneBean oneBean;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio);
        video_pic = (ImageView) findViewById(R.id.video_pic);
        videoTitle = (TextView) findViewById(R.id.video_title);
        videoDsc = (TextView) findViewById(R.id.video_dsc);
        recommendVideoListView = (ListView) findViewById(R.id.recommend_video_listview);
        back = (ImageView) findViewById(R.id.iv_back_icon);
        videoAuther = (TextView) findViewById(R.id.video_auther);
        content = (LinearLayout) findViewById(R.id.content);
        loading = (GifImageView) findViewById(R.id.loading);
        initData();
        setuplistener();
    }

    private void setuplistener() {
        //推荐列表点击事件
        recommendVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A fresh VedioActivity is started with the chosen id and this one finishes. The
                // back stack therefore holds one detail screen instead of a growing chain.
                Intent intent = new Intent(VedioActivity.this, VedioActivity.class);
                intent.putExtra("video_id",recommendVideoList.get(position).getId());
                startActivity(intent);
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The loading animation and the content are always toggled together, opposite to each other.
     */
    public void dismissloadding(){
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }
    public void showloadding(){
        loading.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE); }

    private void initData() {
        vedio_id = getIntent().getStringExtra("video_id");
        showloadding();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    GetDataImpl instance = GetDataImpl.getInstance(VedioActivity.this);
                    // The id from the intent is appended directly to the query string.
                    InputStream inputStream = instance.doRequest("http://app.videobox.example/video/getDetails?id=" + vedio_id, null);
                    String s = instance.parseIs2Str(inputStream);
                    // If parsing throws JsonParseException it is caught here, recommendVideo stays
                    // null, and onPostExecute takes the failure branch.
                    recommendVideo = JsonUtil.getInfo(s, VideoDetail.class);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (JsonParseException ex) {
                    ex.getMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissloadding();
                // Only getOther is checked before the screen is filled. The first element of
                // getOne supplies the main video.
                if (recommendVideo != null && (recommendVideo.getOther() != null )) {
                    recommendVideoList = recommendVideo.getOther();
                    List<VideoDetail.OneBean> one = recommendVideo.getOne();
                    oneBean = one.get(0);
                    videoTitle.setText(oneBean.getTitle());
                    videoDsc.setText(oneBean.getDsc());
                    String pubtime = oneBean.getPubtime();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // pubtime is a string of seconds since the epoch. It is multiplied by 1000 to
                    // get milliseconds for Date. Example: "1500000000" becomes 1500000000000 ms,
                    // formatted as yyyy-MM-dd in the device's default time zone.
                    String s = formatter.format(new Date(Long.parseLong(pubtime)*1000));
                    videoAuther.setText(oneBean.getAuthor()+"  "+s);
                    Picasso.with(VedioActivity.this).load("http://www.videobox.example/upfiles/image/"+oneBean.getScreenshot())
                            .into(video_pic);
                    video_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(VedioActivity.this, VideoPlayActivity.class);
                            intent.putExtra("appurl",oneBean.getAppurl());
                            startActivity(intent);
                        }
                    });
                    // The count is fixed from the list size at this moment. Rows read
                    // recommendVideoList by position.
                    vedioAdapter = new VedioAdapter(recommendVideoList.size(), R.layout.vedio_recommend_item);
                    recommendVideoListView.setAdapter(vedioAdapter);
                } else {
                    Util.showTextToast(getApplicationContext(),"数据请求失败，请稍后重试！");
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Adapter over recommendVideoList with a count fixed at construction. Every getView inflates a
     * new row from rLayout and fills it from the list entry at that position. getItem always
     * returns null, and the item id is just the position.
     */
    public class VedioAdapter extends BaseAdapter{

        private int size;
        private int rLayout;

        public VedioAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;
        }

        @Override
        public int getCount() {
            return this.size;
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
            view = LayoutInflater.from(VedioActivity.this).inflate(rLayout, null, false);
            TextView videoTitle = (TextView) view.findViewById(R.id.vedio_title);
            TextView videoPlayCount = (TextView) view.findViewById(R.id.vedio_playcount);
            TextView videoDate = (TextView) view.findViewById(R.id.vedio_date);
            ImageView videoImage = (ImageView) view.findViewById(R.id.vedio_iv);

            videoTitle.setText(recommendVideoList.get(i).getTitle());
            videoPlayCount.setText(recommendVideoList.get(i).getPalycount());
            String pubtime = recommendVideoList.get(i).getPubtime();
            // List rows show only month and day, using the same seconds-to-milliseconds conversion
            // as the header.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
            String s = formatter.format(new Date(Long.parseLong(pubtime)*1000));
            videoDate.setText(s);
            String url = "http://www.videobox.example/upfiles/image/"+recommendVideoList.get(i).getScreenshot();
            // If the screenshot fails to load, the ttw_user_header drawable is shown in its place.
            Picasso.with(VedioActivity.this).load(url).error(getResources().getDrawable(R.drawable.ttw_user_header)).into(videoImage);

            return view;
        }
    }
}
