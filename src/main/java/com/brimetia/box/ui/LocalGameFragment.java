/*
 * Lists the user-installed apps, sends their package names and version codes to an update service
 * in a background task, and shows the returned games that the download manager does not already
 * hold. onStart runs getAllAppNames before initData, so brimeTia is filled before the task reads
 * it, and it does both only when the network is connected. Results go into the static updateitems
 * list, which the adapter reads directly, so row positions are indices into that shared list. Each
 * row has an open or update button plus links to GamedetailsActivity. Tapping a row toggles its
 * detail strip and collapses the others that are on screen.
 */
package com.brimetia.box.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.entity.PackInfo;
import com.brimetia.box.entity.Updategames;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

/**
 * Holds the list view and its adapter, the empty-result tip, and the package list sent to the
 * update service.
 */
public class LocalGameFragment extends Fragment{

    private ListView localGames;
    private LocalGameAdapter adapter;
    private DownloadManager downloadManger;
    /**
     * Non-system installed packages with their version codes, filled by getAllAppNames and read in
     * doInBackground off the main thread.
     */
    private List<PackInfo> brimeTia = new ArrayList<>();
    private String TAG = "LocalGameFragment";
    private List<String> ids = new ArrayList<>();
    /**
     * This list is static, so every instance of this fragment and its adapter share it. The
     * background task replaces it only on the main thread, in onPostExecute.
     */
    public static List<Updategames.UpdateListBean> updateitems = new ArrayList<>();
    private TextView tip;

    public static LocalGameFragment newInstance(){
        Bundle args = new Bundle();
        LocalGameFragment fragment = new LocalGameFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //创建视图并进行其他初始化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_game,container,false);
        initView(view);
        setupListener();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Without a connection nothing is reloaded, so the list keeps whatever adapter and rows it
        // already had, or none on a first start.
        if (NetworkImpl.isNetWorkConneted(getActivity())){
            // Cleared before the rescan; otherwise each start would append a second copy of every
            // installed package.
            brimeTia.clear();
            getAllAppNames();
            initData();
        }
    }

    private void setupListener() {
        localGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                View detailRow = view.findViewById(R.id.ll);
                // R.id.ll is the row's detail strip; opening it closes the rest, while tapping an
                // open one just closes it.
                if (detailRow.getVisibility() == View.GONE){
                    detailRow.setVisibility(View.VISIBLE);
                    for (int j=0;j<updateitems.size();j++){
                       if (i!=j){
                           // getChildAt takes an index among the visible children, so the adapter
                           // position is shifted by the first visible position. For example, with
                           // row 3 at the top, position 5 is child 2. Rows scrolled off screen
                           // return null and are skipped.
                           View itemView = adapterView.getChildAt(j - adapterView.getFirstVisiblePosition());
                           if (itemView !=null){
                               View  otherDetailRow = itemView.findViewById(R.id.ll);
                               otherDetailRow.setVisibility(View.GONE);
                           }
                       }
                    }
                }else {
                    detailRow.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // The same manager filters results in the background and queues downloads from the update
        // button.
        downloadManger = DownloadManager.getInstance(getActivity().getApplicationContext());
        // The application context outlives this fragment, so the background task can keep using it
        // after the user leaves.
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void,Void,Void>(){
            // Filled off the main thread; onPostExecute hands it to the shared list.
            private List<Updategames.UpdateListBean> items;

            @Override
            protected Void doInBackground(Void... voids) {
                JSONArray jsonArray = new JSONArray();
                StringBuffer packageNames = new StringBuffer();

                StringBuffer versionCodes = new StringBuffer();

                // Builds two parallel comma-joined strings with no trailing comma. Packages a
                // (code 1) and b (code 7) give "a,b" and "1,7"; an empty list gives two empty
                // strings.
                for (int i=0;i<brimeTia.size();i++){
                    if (i==brimeTia.size()-1){
                        packageNames.append(brimeTia.get(i).getPackageName());
                        versionCodes.append(brimeTia.get(i).getVersionCode());
                    }else {
                        packageNames.append(brimeTia.get(i).getPackageName()+",");
                        versionCodes.append(brimeTia.get(i).getVersionCode()+",");
                    }

                }
                // The request body is one JSON object whose two fields are plain strings, not JSON
                // arrays.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("packageNames",packageNames.toString());
                    jsonObj.put("versionCodes",versionCodes.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items = GetDataImpl.getInstance(context).getUpdateItems(context,jsonObj.toString());

                // A null result is treated as no updates, so the tip is shown rather than a crash
                // later on size().
                if (items==null){
                    items=new ArrayList<>();
                }
                // 去掉已在下载列表中的游戏
                for (int i = 0; i< items.size(); i++){
                    String extlink = items.get(i).getExtlink();
                    if (downloadManger.getDownloadInfo(extlink) != null){
                        items.remove(i);
                        i--;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The user has left the screen: nothing is shown or kept.
                if (getActivity() == null){
                    return;
                }
                updateitems = items;
                try{
                    // An empty result shows the tip but still sets a zero-row adapter, which
                    // clears rows from an earlier load.
                    if (updateitems.size()==0){
                        tip.setVisibility(View.VISIBLE);
                    }else{
                        tip.setVisibility(View.GONE);

                    }
                    // A fresh adapter is set on every load instead of notifying the old one, so
                    // the list rebinds every row from the new data.
                    adapter = new LocalGameAdapter();
                    localGames.setAdapter(adapter);
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    //初始化视图
    private void initView(View view) {
        localGames = (ListView) view.findViewById(R.id.local_games_lv);
        tip = (TextView) view.findViewById(R.id.tip);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void getAllAppNames(){
        // GET_UNINSTALLED_PACKAGES also returns packages that were removed but whose data was
        // kept.
        List<PackageInfo> packages = getActivity().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packages) {
            packageInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();//应用程序名称
            PackInfo info = new PackInfo();
            String packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            info.setPackageName(packageName);
            // Stored as a string so it can be appended directly to the comma-joined request field.
            info.setVersionCode(String.valueOf(versionCode));
            // Only apps without the system flag are offered to the update service.
            if (!isSystemApp(packageInfo)) {
                brimeTia.add(info);
            }

        }
    }

    public boolean isSystemApp(PackageInfo pInfo) {
        // True when the FLAG_SYSTEM bit is set in the application flags.
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Reads the static updateitems on every call, so any change to that list must be followed by
     * notifyDataSetChanged or a new adapter.
     */
    private class LocalGameAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return updateitems.size();
        }

        @Override
        public Object getItem(int i) {
            return updateitems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Rows are recycled; the holder stored in the view's tag saves repeating findViewById
            // on every bind.
            if (view==null){
                view = getActivity().getLayoutInflater().inflate(R.layout.ttw_mygame_listitem_new,null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            // The logo value is a file name appended to a fixed image path. Picasso loads it
            // asynchronously and replaces any earlier request aimed at the same recycled
            // ImageView.
            Picasso.with(getActivity()).load("http://www.sample-host.example/upfiles/image/"+updateitems.get(i).getLogo()).into(holder.icon);
            holder.gameName.setText(updateitems.get(i).getGname());
            holder.packageName.setText("");
            // An empty version code gives a button that launches the installed game. Any other
            // value gives a button that queues its download.
            if (updateitems.get(i).getVercode().equals("")){
                holder.open.setText("打 开");
                holder.open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The package is read from the list at click time. If the game is no
                        // longer installed, the scan and the load run again.
                        if (Util.isAppInstalled(getActivity(),updateitems.get(i).getName())){
                            openApp(updateitems.get(i).getName());
                        }else {
                            getAllAppNames();
                            initData();
                        }
                    }
                });
            }else{
                holder.open.setText("更 新");
                holder.open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The download is saved to the apk download path as the game name plus
                            // ".apk", using the game's id, link, logo and package name.
                            downloadManger.addNewDownload(updateitems.get(i).getId(), updateitems.get(i).getExtlink(), updateitems.get(i).getGname()
                                    , MyApplication.apkdownload_path + updateitems.get(i).getGname() + ".apk", true, true, updateitems.get(i).getLogo(), updateitems.get(i).getName(), null);
                            // The row is removed by the position captured at bind time, and the
                            // adapter is notified so later rows rebind with their shifted indices.
                            // If addNewDownload throws DbException, the game stays in the list.
                            updateitems.remove(i);
                            adapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Collapsed on every bind so a recycled view never keeps another row's expanded strip.
            holder.linearLayout.setVisibility(View.GONE);
            // Captured once, so the detail links open the game bound now, while the open and
            // update listeners read updateitems again when clicked.
            final Updategames.UpdateListBean updateItem = updateitems.get(i);
            // Each link opens GamedetailsActivity with the game id and a flag naming the section:
            // about, gift, info, video or plan.
            holder.tv_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GamedetailsActivity.class);
                    intent.putExtra("gamedetail_gameid",updateItem.getId());
                    intent.putExtra("flag","about");
                    getActivity().startActivity(intent);
                }
            });
            holder.tv_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),GamedetailsActivity.class);
                    intent.putExtra("gamedetail_gameid",updateItem.getId());
                    intent.putExtra("flag","gift");
                    startActivity(intent);
                }
            });
            holder.tv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),GamedetailsActivity.class);
                    intent.putExtra("gamedetail_gameid",updateItem.getId());
                    intent.putExtra("flag","info");
                    startActivity(intent);
                }
            });
            holder.tv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),GamedetailsActivity.class);
                    intent.putExtra("gamedetail_gameid",updateItem.getId());
                    intent.putExtra("flag","video");
                    startActivity(intent);
                }
            });
            holder.tv_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),GamedetailsActivity.class);
                    intent.putExtra("gamedetail_gameid",updateItem.getId());
                    intent.putExtra("flag","plan");
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Caches the views of one inflated row, looked up once when the row is created.
         */
        class ViewHolder {

            private RelativeLayout topRl;
            private ImageView icon;
            private TextView gameName;
            private TextView packageName;
            private TextView open;
            private LinearLayout linearLayout;
            private TextView tv_about;
            private TextView tv_gift;
            private TextView tv_info;
            private TextView tv_video;
            private TextView tv_plan;

            public ViewHolder(View itemView) {
                icon = (ImageView) itemView.findViewById(R.id.iv_game_icon);
                gameName = (TextView) itemView.findViewById(R.id.tv_game_name);
                packageName = (TextView) itemView.findViewById(R.id.tv_game_detail);
                open = (TextView) itemView.findViewById(R.id.tv_download);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.ll);
                tv_about = (TextView) itemView.findViewById(R.id.tv_about);
                tv_gift = (TextView) itemView.findViewById(R.id.tv_gift);
                tv_info = (TextView) itemView.findViewById(R.id.tv_info);
                tv_video = (TextView) itemView.findViewById(R.id.tv_video);
                tv_plan = (TextView) itemView.findViewById(R.id.tv_plan);
                topRl = (RelativeLayout) itemView.findViewById(R.id.top_rl);
            }
        }

        /**
         * Launches the launcher activity of the installed game with this package name.
         */
        private void openApp(String packageName) {
            // 获取应用的包信息
            PackageInfo pi = null;
            try {
                pi = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        /*
         * 通过获得启动activity的意图，并用该意图启动对应的activity
         */
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);

            // If the package has several launcher activities, the first one returned is started;
            // with none, nothing happens.
            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();

            if (ri != null) {

                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                // Required because the game starts in its own task, apart from this app's back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

}
