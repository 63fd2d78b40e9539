/*
 * Lists the collections of games. A background task fetches the list when the screen is created,
 * and a loading animation shows until it ends. On success each collection is shown as a banner
 * image with its title and description. Tapping a row opens the collection's detail screen and
 * passes its id, name, description and picture name under the extra keys that screen reads. Fields
 * marked with ViewInject are filled by xUtils when injection runs in onCreate.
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
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.JustPlayGames;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.GetDataImpl;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pl.droidsonroids.gif.GifImageView;

public class JustplaygamesActivity extends AppCompatActivity implements View.OnClickListener {


    @ViewInject(R.id.lv_justpalygames)
    private ListView justPlayLv;
    /**
     * Response of the fetch. It is written off the UI thread and read in onPostExecute after the
     * fetch has finished.
     */
    private JustPlayGames justPlayList;
    /**
     * Entries shown by the adapter. They are assigned only when the fetch returns code "1", and
     * the adapter is created only after that, so getCount and the click listener read this field
     * after it is set.
     */
    private List<JustPlayGames.DataBean> justPlayGamesList;
    private JustPlayAdapter justPlayAdapter;

    @ViewInject(R.id.loading)
    GifImageView loading;

    @ViewInject(R.id.iv_back)
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_justplaygames);
        // Injection must follow setContentView so the annotated views exist. It must also come
        // before initview and setupListener, which use loading, back and justPlayLv.
        x.view().inject(this);
        initview();

        setupListener();
    }

    private void setupListener() {
        // The activity itself handles the back click through onClick below.
        back.setOnClickListener(this);
        justPlayLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JustplaygamesActivity.this, JustListDetailActivity.class);
                // These key names must match the extras read by JustListDetailActivity: id, name,
                // dsc and icon.
                intent.putExtra("id", justPlayGamesList.get(position).getId());
                intent.putExtra("name", justPlayGamesList.get(position).getName());
                intent.putExtra("dsc", justPlayGamesList.get(position).getDescribe());
                intent.putExtra("icon", justPlayGamesList.get(position).getPic());
                startActivity(intent);
            }
        });
    }

    private void initview() {
        // The loading animation is made visible before the task starts and is hidden on every
        // outcome in onPostExecute.
        loading.setVisibility(View.VISIBLE);

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                justPlayList = GetDataImpl.getInstance(JustplaygamesActivity.this).getJustPlayList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                loading.setVisibility(View.GONE);

                // A null response, or any code other than "1", shows a failure toast and leaves
                // the list without an adapter.
                if (justPlayList == null) {
                    Toast.makeText(JustplaygamesActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;

                }
                String code = justPlayList.getCode();
                if (!"1".equals(code)) {
                    Toast.makeText(JustplaygamesActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                justPlayGamesList = justPlayList.getData();

                //更新数据……
                justPlayAdapter = new JustPlayAdapter();
                // The adapter is set only on success, and it reads justPlayGamesList anew for
                // every count and every row.
                justPlayLv.setAdapter(justPlayAdapter);


            }
        };
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键设置监听，点击返回上个页面
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁后换成空布局
        setContentView(R.layout.empty_layout);
    }

    private class JustPlayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return justPlayGamesList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Every row reports id 0 and getItem returns null, so the click listener looks up its data
         * by position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(JustplaygamesActivity.this).inflate(R.layout.just_playgame_listview_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dsc.setText(justPlayGamesList.get(position).getDescribe());
            holder.title.setText(justPlayGamesList.get(position).getName());
            // The banner is decoded at 340 by 140 dp, converted to pixels for this screen's
            // density, in RGB_565. The default header drawable is shown if loading fails.
            Picasso.with(JustplaygamesActivity.this)
                    .load("http://img.appbox.example/upfiles/image/" + justPlayGamesList.get(position).getPic())
                    .error(getResources().getDrawable(R.drawable.ttw_user_header))
                    .config(Bitmap.Config.RGB_565)
                    .resize(DimensionUtil.dip2px(JustplaygamesActivity.this, 340), DimensionUtil.dip2px(JustplaygamesActivity.this, 140))
                    .into(holder.icon);
            return convertView;
        }

        class ViewHolder {
            private ImageView icon;
            private TextView dsc;
            private TextView title;

            public ViewHolder(View itemView) {
                icon = (ImageView) itemView.findViewById(R.id.justplay_icon);
                dsc = (TextView) itemView.findViewById(R.id.justplay_dsc);
                title = (TextView) itemView.findViewById(R.id.justplay_title);
            }

        }
    }


}
