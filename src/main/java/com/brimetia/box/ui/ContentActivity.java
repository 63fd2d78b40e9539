/*
 * Hosts the app's main screen, where a bottom row of radio buttons switches among four fragments
 * stacked in one container; each fragment is added the first time its tab is chosen and is only
 * shown or hidden after that. Creation sets up push messaging, restores a saved login into
 * UserInfoService, reads or caches an agent id on external storage, turns Logger debug output on
 * or off by a marker file and forwards push launch extras. When the device is online and auto
 * update is enabled, it asks the server for a newer version. The update flow keeps the server
 * reply in newUrl, which checkupdate, showUpdateDialog and the click listener all share.
 * Destroying the activity stops unfinished downloads and clears web cookies.
 */
package com.brimetia.box.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.NewVersion;
import com.brimetia.box.entity.UserLogin;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.myui.UpdateNewVersion;
import com.brimetia.box.util.AppManager;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.FileHelper;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadState;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContentActivity extends BaseActivity {
    /**
     * Used as the Logger tag in onEtFocusChange.
     */
    private static final String TAG = "HomeActivity";


    public static final String ACTION_DOWNLOAD_COUNT = "com.ttw.game.action_download_count";

    /**
     * The annotated view fields stay null until x.view().inject(this) runs in onCreate after
     * setContentView.
     */
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.iv_setting)
    private ImageView iv_setting;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.rg_nav)
    private RadioGroup rg_nav;
    @ViewInject(R.id.rb_home)
    private RadioButton rb_home;
    @ViewInject(R.id.rb_rank)
    private RadioButton rb_rank;
    @ViewInject(R.id.rb_download)
    private RadioButton rb_download;
    /**
     * Anchor view for the login popup shown from the settings icon.
     */
    @ViewInject(R.id.re)
    private RelativeLayout re;
    @ViewInject(R.id.rb_jifen)
    private RadioButton rb_jifen;



    /**
     * Assigned in initUi from the preferences file named by the boxapk_name string.
     */
    private SharedPreferences sp;
    private FragmentManager fm;
    /**
     * fm and ft are replaced by every show method, so each tab switch works on a fresh
     * transaction.
     */
    private FragmentTransaction ft;
    /**
     * The four tab fragments are created lazily and then reused; null means that tab has never
     * been shown.
     */
    private HomeContentFragment homeContentFragment;
    private CommunityFragment communityFragment;
    private DiscoveryFragment discoveryFragment;
    private NetErrorFragment nf;
    private String filename;
    private MineCenterFragment mineCenterFragment;
    LayoutInflater mInflater;
    ImageView iv_today_img;
    private ListView home_today_list;
    private Dialog dialog_update;
    /**
     * Id of the tab that was checked last, so setCheckBg knows which icon to reset; initUi sets it
     * to rb_home before the first check.
     */
    private int pre_nav_id;
    private View view_now;
    /**
     * Last server version reply; written on the background thread in checkupdate and read later by
     * showUpdateDialog and the update buttons.
     */
    private NewVersion newUrl;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    long firstTime = 0L;
    /**
     * Created on the first settings tap while logged out, then reused.
     */
    private ShowLoginPopupwindow loginPopupwindow;
    private NavOnCheckChangeListener navCheckChangeListener;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // JPush is initialised with this activity before permissions are requested through it.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);      // 初始化 JPush
        JPushInterface.requestPermission(this);


        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // ADJUST_NOTHING stops the layout from resizing or panning when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(R.layout.ttw_home);
        // Injection must come after setContentView, because it looks the annotated views up in the
        // inflated layout; every later step uses those fields.
        x.view().inject(this);

        mInflater = LayoutInflater.from(this);
        // Login state is restored before the UI and click handlers can read
        // UserInfoService.isLogin.
        initUser();
        initUi();
        // The agent id is kept in a static field on MyApplication; it is an empty string when no
        // SD card is present.
        MyApplication.agentId = getAgentid();

        log();

        // Runs after initUi, so the icons it sets replace those left by the first tab check.
        setBottomImage();

        // Forwards a push launch to MessageActivity; see intentMessage.
        intentMessage();
        //判断是否开启自动更新
        if (NetworkImpl.isNetWorkConneted(this)) {
            // An unset preference counts as true, so automatic update checks are on by default.
            if (SharePrefUtil.getBoolean(this, "is_auto_update", true)) {
                checkupdate();
            }
        }

    }

    /**
     * Gives every tab button a 25dp top icon; setCompoundDrawables draws a drawable at its current
     * bounds, so setBounds must be called first. The rank, score and mine icons are the same
     * drawables setCheckBg restores when those tabs lose selection.
     */
    private void setBottomImage() {
        Drawable drawable_home = getResources().getDrawable(R.drawable.bottommav_03);
        drawable_home.setBounds(0, 0, DimensionUtil.dip2px(this, 25), DimensionUtil.dip2px(this, 25));
        rb_home.setCompoundDrawables(null, drawable_home, null, null);

        Drawable drawable_community = getResources().getDrawable(R.drawable.bottommav_05);
        drawable_community.setBounds(0, 0, DimensionUtil.dip2px(this, 25), DimensionUtil.dip2px(this, 25));
        rb_rank.setCompoundDrawables(null, drawable_community, null, null);

        Drawable drawable_discovery = getResources().getDrawable(R.drawable.bottommav_07);
        drawable_discovery.setBounds(0, 0, DimensionUtil.dip2px(this, 25), DimensionUtil.dip2px(this, 25));
        rb_jifen.setCompoundDrawables(null, drawable_discovery, null, null);

        Drawable drawable_mine = getResources().getDrawable(R.drawable.bottommav_09);
        drawable_mine.setBounds(0, 0, DimensionUtil.dip2px(this, 25), DimensionUtil.dip2px(this, 25));
        rb_download.setCompoundDrawables(null, drawable_mine, null, null);
    }

    /**
     * Only whether the marker file exists at the external storage root matters; its contents are
     * never read.
     */
    private void log() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "brimetia_log.txt");
        if (file.exists()) {
            Logger.isDebug = true;
        } else {
            Logger.isDebug = false;
        }
    }

    /**
     * Left empty; the screen is built by initUi and the other steps of onCreate.
     */
    @Override
    protected void initUI() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Returns the agent id cached in a file on the SD card. If the file is missing or empty, it
     * fetches the id through GetDataImpl and writes it to the file. For example, on the first run
     * the id is fetched and written, and on later runs it is read back. Without an SD card it
     * returns an empty string and caches nothing.
     */
    private String getAgentid() {

        FileHelper helper = new FileHelper(getApplicationContext());
        String s = "";
        if (helper.hasSD()) {
            // A null or empty read both count as "no cached id".
            if (helper.readSDFile("appbox_agentid.txt") == null || helper.readSDFile("appbox_agentid.txt").equals("")) {
                s = GetDataImpl.getAgentId(this);
                try {
                    // The file is created before it is written; if either step throws, the error
                    // is printed and the fetched id is still returned.
                    helper.createSDFile("appbox_agentid.txt");
                    helper.writeSDFile(s, "appbox_agentid.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                s = helper.readSDFile("appbox_agentid.txt");
            }
        }
        return s;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When the isLogin flag is saved, rebuilds the user from preferences and marks UserInfoService
     * as logged in. A missing key becomes an empty string. When the flag is false, UserInfoService
     * is left unchanged.
     */
    private void initUser() {
        Boolean isLogin = SharePrefUtil.getBoolean(this, "isLogin", false);
        if (isLogin) {
            String password = SharePrefUtil.getString(this, "login_pwd", "");
            String username = SharePrefUtil.getString(this, "login_username2", "");
            String image_path = SharePrefUtil.getString(this, "internet_image", "");
            String user_id = SharePrefUtil.getString(this, "user_id", "");
            UserLogin.DataBean userInfo = new UserLogin.DataBean();
            userInfo.setUsername(username);
            userInfo.setPic(image_path);
            userInfo.setId(user_id);
            UserInfoService.isLogin = true;
            UserInfoService.userinfo = userInfo;

        }
    }

    /**
     * Adds the mine center fragment first, then checks the home tab. When that changes the checked
     * state, the listener calls showHome, which adds the home fragment and hides mine center, so
     * the screen opens on home with two fragments attached.
     */
    private void initUi() {
        showMineCenter();
        sp = getSharedPreferences(getString(R.string.boxapk_name), MODE_PRIVATE);
        // Set before the listener is registered, so the first check resets the home icon through
        // setCheckBg and then highlights it again.
        pre_nav_id = R.id.rb_home;
        rg_nav.setOnCheckedChangeListener(new NavOnCheckChangeListener());
        // The local variable shadows the injected field and assumes the first child of the group
        // is the home button.
        RadioButton rb_home = (RadioButton) rg_nav.getChildAt(0);
        rb_home.setChecked(true);

    }

    /**
     * 显示主页的fragment界面
     */
    public void showHome() {
        // Each show method runs one transaction. It adds the target fragment under its tag on
        // first use, or shows it if it already exists. It hides whichever of the other three have
        // been created, so exactly one created fragment stays visible.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (homeContentFragment == null) {
            homeContentFragment = new HomeContentFragment();
            ft.add(R.id.fl_home_cut, homeContentFragment, "home");
            if (communityFragment != null) {
                ft.hide(communityFragment);
            }
            if (discoveryFragment != null) {
                ft.hide(discoveryFragment);
            }
            if (mineCenterFragment != null) {
                ft.hide(mineCenterFragment);
            }
        } else {

            ft.show(homeContentFragment);
            if (communityFragment != null) {
                ft.hide(communityFragment);
            }
            if (discoveryFragment != null) {
                ft.hide(discoveryFragment);
            }
            if (mineCenterFragment != null) {
                ft.hide(mineCenterFragment);
            }
        }
        // commit schedules the transaction; it is applied later on the main thread, not during
        // this call.
        ft.commit();
    }


    /**
     * Same add-or-show pattern for the tab tagged "community". For example, the first switch from
     * home adds it and hides home and mine center; discovery is skipped while it is still null.
     */
    private void showRank() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (communityFragment == null) {
            communityFragment = new CommunityFragment();  //论坛
            ft.add(R.id.fl_home_cut, communityFragment, "community");
            if (homeContentFragment != null) {
                ft.hide(homeContentFragment);
            }
            if (discoveryFragment != null) {
                ft.hide(discoveryFragment);
            }
            if (mineCenterFragment != null) {
                ft.hide(mineCenterFragment);
            }
        } else {
            ft.show(communityFragment);
            if (homeContentFragment != null) {
                ft.hide(homeContentFragment);
            }
            if (discoveryFragment != null) {
                ft.hide(discoveryFragment);
            }
            if (mineCenterFragment != null) {
                ft.hide(mineCenterFragment);
            }
        }
        ft.commit();
    }


    /**
     * Same pattern for the tab tagged "discovery"; unlike showRank, it is public.
     */
    public void showScoreSort() {

        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (discoveryFragment == null) {

            discoveryFragment = new DiscoveryFragment();  //积分

            ft.add(R.id.fl_home_cut, discoveryFragment, "discovery");
            if (homeContentFragment != null) {
                ft.hide(homeContentFragment);
            }
            if (communityFragment != null) {
                ft.hide(communityFragment);
            }
            if (mineCenterFragment != null) {
                ft.hide(mineCenterFragment);
            }
        } else {
            ft.show(discoveryFragment);
            if (homeContentFragment != null) {
                ft.hide(homeContentFragment);
            }
            if (communityFragment != null) {
                ft.hide(communityFragment);
            }
            if (mineCenterFragment != null) {
                ft.hide(mineCenterFragment);
            }
        }
        ft.commit();
    }


    /**
     * initUi calls this before any other fragment exists, so on that first call every hide is
     * skipped and only the add runs.
     */
    private void showMineCenter() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (mineCenterFragment == null) {
            mineCenterFragment = new MineCenterFragment();
            ft.add(R.id.fl_home_cut, mineCenterFragment, "minecenter");
            if (homeContentFragment != null) {
                ft.hide(homeContentFragment);
            }
            if (communityFragment != null) {
                ft.hide(communityFragment);
            }
            if (discoveryFragment != null) {
                ft.hide(discoveryFragment);
            }
        } else {
            ft.show(mineCenterFragment);
            if (homeContentFragment != null) {
                ft.hide(homeContentFragment);
            }
            if (communityFragment != null) {
                ft.hide(communityFragment);
            }
            if (discoveryFragment != null) {
                ft.hide(discoveryFragment);
            }
        }
        ft.commit();
    }


    /**
     * Exits to the launcher on a second back press within 2000 ms. Because firstTime starts at 0,
     * the first press always shows the toast. A second press 1500 ms later exits, while one 2500
     * ms later shows the toast again and restarts the window. Returning true keeps the default
     * back handling from finishing the activity; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime < 2000) {
                    // Clears the AppManager activity stack before sending the home intent, so only
                    // the launcher is left in front.
                    AppManager.getInstance().clearStack();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplication(), "再按一下退出应用程序", Toast.LENGTH_SHORT).show();
                    firstTime = System.currentTimeMillis();
                }
                return true;

        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception while stopping downloads is only printed, so the cookie clearing below
        // still runs.
        try {
            // 关闭当前程序的所有下载任务
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            List<DownloadInfo> downloadInfoList = downloadManager
                    .getDownloadInfoList();
            for (int i = 0; i < downloadInfoList.size(); i++) {
                // Finished downloads are skipped; every other state is stopped.
                if (downloadInfoList.get(i).getState() != DownloadState.FINISHED) {
                    DownloadInfo downloadInfo = downloadInfoList.get(i);

                    downloadManager.stopDownload(downloadInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // clear cookie
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        // Marks the forum session as logged out, since its cookies were just removed.
        UserInfoService.loginBBS = false;

    }

    /**
     * 检查更新
     */
    public void checkupdate() {
        // Fetches version info off the main thread with the current version name. The reply is
        // stored in newUrl as well as returned. An IllegalStateException yields null, and null
        // means no dialog. onPostExecute runs on the main thread and shows the dialog only when
        // the reply carries a non-empty url.
        new AsyncTask<Void, Void, NewVersion>() {
            @Override
            protected NewVersion doInBackground(Void... params) {
                try {
                    // Appending "" turns the version name into a String before the call.
                    newUrl = GetDataImpl.getInstance(ContentActivity.this).getNewUrl(Util.getVersionName(ContentActivity.this) + "");
                    return newUrl;
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(NewVersion result) {
                super.onPostExecute(result);
                if (result != null) {
                    String url = result.getData().getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        showUpdateDialog(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // System.gc only asks the VM to collect; it does not guarantee a collection at each start.
        System.gc();
    }

    /**
     * Builds the update dialog and tags the "update now" button with the download url. An isforce
     * value of "1" disables back and outside-tap cancelling, so the user has to press one of the
     * two buttons. The flag is read from newUrl, which checkupdate set to the same object passed
     * in here.
     */
    public void showUpdateDialog(NewVersion url) {
        dialog_update = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.ttw_update_dialog, null);
        view.findViewById(R.id.btn_update_next).setOnClickListener(onclick);


        view_now = view.findViewById(R.id.btn_update_now);
        view_now.setTag(url.getData().getUrl());
        view_now.setOnClickListener(onclick);

        if (newUrl.getData().getIsforce().equals("1")) {
            dialog_update.setCanceledOnTouchOutside(false);
            dialog_update.setCancelable(false);
        } else {
            dialog_update.setCanceledOnTouchOutside(true);
            dialog_update.setCancelable(true);
        }
        dialog_update.setContentView(view);
        dialog_update.show();
    }

    /**
     * Handles both update dialog buttons. "Next" dismisses the dialog and, for a forced update,
     * also finishes the activity. "Now" reuses or downloads the APK.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_update_next:
                    if (dialog_update != null) {
                        if (dialog_update.isShowing()) {
                            dialog_update.dismiss();
                        }
                    }
                    if (newUrl.getData().getIsforce().equals("1")) {
                        finish();
                    }
                    break;
                case R.id.btn_update_now:
                    // 准备异步更新
                    final String url = newUrl.getData().getUrl();
                    // The file name is the text after the last slash, so a url ending in
                    // "/app.apk" gives "app.apk". A url without a slash gives lastIndexOf -1, so
                    // the whole url becomes the name.
                    int idx = url.lastIndexOf("/");
                    String filename = url.substring(idx + 1);
                    final File file = new File(Environment.getExternalStorageDirectory()
                            .getPath(), filename);
                    new AsyncTask<Void, Void, Long>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            DialogUtil.showDialog(ContentActivity.this, "准备更新中...", false,
                                    this);

                        }

                        @Override
                        protected Long doInBackground(Void... params) {
                            // Opens a connection only to read the server's content length.
                            // getContentLength returns -1 when the length is unknown, and
                            // malformed urls or IO errors return null.
                            URL mUrl = null;
                            try {
                                mUrl = new URL(url);
                                URLConnection urlConn = mUrl.openConnection();
                                long size = urlConn.getContentLength();
                                return size;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Long result) {
                            super.onPostExecute(result);
                            DialogUtil.dismissDialog();
                            // A local APK is installed only if its size equals the server length
                            // and its signatures match this app's. For example, with a server
                            // length of 5,000,000, a local file of 5,000,000 bytes is reused,
                            // while a partial file of 3,000,000 bytes is deleted and downloaded
                            // again. A null or -1 length never matches, so it always leads to a
                            // fresh download.
                            if (result != null && file.exists() && file.length() == result
                                    && hasSameSignatures(file)) {
                                Intent intent_install = new Intent();
                                intent_install.setAction(Intent.ACTION_VIEW);
                                // A file Uri with the package-archive MIME type hands the APK to
                                // the system installer.
                                intent_install.setDataAndType(Uri.fromFile(file),
                                        "application/vnd.android.package-archive");
                                startActivity(intent_install);
                            } else {
                                if (file.exists()) {
                                    // A stale or mismatched file is deleted before
                                    // UpdateNewVersion starts a new download of the same url.
                                    file.delete();
                                }
                                UpdateNewVersion udv = new UpdateNewVersion(ContentActivity.this, new Handler());
                                udv.downNewApk(url);
                            }

                        }
                    }.execute();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true only when the APK's signatures equal those of the installed app. Arrays.equals
     * compares element by element, so both count and order must match. An archive that cannot be
     * parsed, an archive without signatures, missing own signatures, or a NameNotFoundException
     * all give false.
     */
    private boolean hasSameSignatures(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 导航栏的点击事件
     *
     */
    public class NavOnCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Resets the previously checked tab through setCheckBg, then gives the newly checked tab
         * its selected icon, blue text and fragment. An id not listed only updates pre_nav_id.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Reset comes before highlight, so when the old and new ids are the same, as on the
            // first home check, the tab still ends up highlighted.
            setCheckBg(checkedId);
            switch (checkedId) {
                case R.id.rb_home:
                    Drawable drawable_home = getResources().getDrawable(R.drawable.bottommav_03);
                    drawable_home.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_home.setCompoundDrawables(null, drawable_home, null, null);
                    rb_home.setTextColor(getResources().getColor(R.color.bule));
                    showHome();
                    break;
                case R.id.rb_rank:
                    Drawable dr_rank = getResources().getDrawable(R.drawable.bottommav_06_02);
                    dr_rank.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_rank.setCompoundDrawables(null, dr_rank, null, null);
                    rb_rank.setTextColor(getResources().getColor(R.color.bule));
                    showRank();
                    break;

                case R.id.rb_jifen:
                    Drawable dr_game = getResources().getDrawable(R.drawable.bottommav_08_02);
                    dr_game.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_jifen.setCompoundDrawables(null, dr_game, null, null);
                    rb_jifen.setTextColor(getResources().getColor(R.color.bule));
                    showScoreSort();
                    break;
                case R.id.rb_download:
                    Drawable dr_download = getResources().getDrawable(R.drawable.bottomnav_09);
                    dr_download.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_download.setCompoundDrawables(null, dr_download, null, null);
                    rb_download.setTextColor(getResources().getColor(R.color.bule));
                    showMineCenter();
                    break;
            }


        }


        /**
         * Restores the default icon and the bottomnav_text color of the tab stored in pre_nav_id,
         * then records id as the new previous tab. An unknown previous id resets nothing.
         */
        public void setCheckBg(int id) {
            switch (pre_nav_id) {
                case R.id.rb_home:
                    Drawable drawable_home = getResources().getDrawable(R.drawable.bottomnav_03);
                    drawable_home.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_home.setCompoundDrawables(null, drawable_home, null, null);
                    rb_home.setTextColor(getResources().getColor(R.color.bottomnav_text));
                    break;

                case R.id.rb_rank:
                    Drawable dr_rank = getResources().getDrawable(R.drawable.bottommav_05);
                    dr_rank.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_rank.setCompoundDrawables(null, dr_rank, null, null);
                    rb_rank.setTextColor(getResources().getColor(R.color.bottomnav_text));
                    break;
                case R.id.rb_jifen:
                    Drawable dr_game = getResources().getDrawable(R.drawable.bottommav_07);
                    dr_game.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_jifen.setCompoundDrawables(null, dr_game, null, null);
                    rb_jifen.setTextColor(getResources().getColor(R.color.bottomnav_text));
                    break;
                case R.id.rb_download:
                    Drawable dr_download = getResources().getDrawable(R.drawable.bottommav_09);
                    dr_download.setBounds(0, 0, DimensionUtil.dip2px(ContentActivity.this, 25), DimensionUtil.dip2px(ContentActivity.this, 25));
                    rb_download.setCompoundDrawables(null, dr_download, null, null);
                    rb_download.setTextColor(getResources().getColor(R.color.bottomnav_text));
                    break;

                default:
                    break;
            }


            pre_nav_id = id;
        }


    }


    /**
     * Bound through xUtils injection to the search icon, the search field and the settings icon.
     * Both search views open SearchActivity with the same transition. Settings opens the user
     * center when logged in; otherwise it uses the login popup.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.iv_search, R.id.et_search, R.id.iv_setting})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_search:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.inanimation, R.anim.outanimation);
                break;
            case R.id.et_search:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.inanimation, R.anim.outanimation);
                break;
            case R.id.iv_setting:
                if (UserInfoService.isLogin) {
                    Intent intent_user = new Intent(this, UserCenterActivity.class);
                    startActivity(intent_user);
                    overridePendingTransition(R.anim.act_in, R.anim.act_out);
                } else {
                    // The first logged-out tap only constructs the popup. Later taps show it
                    // centered and dim the activity window to alpha 0.6.
                    if (loginPopupwindow == null) {
                        loginPopupwindow = new ShowLoginPopupwindow(this, re);
                    } else {
                        loginPopupwindow.showAtLocation(re, Gravity.CENTER, 0, 0);
                        Window window = getWindow();

                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 0.6f;
                        window.setAttributes(lp);
                    }
                }

                break;

        }
    }

    /**
     * Gaining focus on the search field also opens SearchActivity; losing focus is only logged.
     */
    @Event(value = R.id.et_search, type = View.OnFocusChangeListener.class)
    private void onEtFocusChange(View v, boolean hasFocus) {
        Logger.msg(TAG, "hasFocus:" + hasFocus);
        if (hasFocus) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.inanimation, R.anim.outanimation);
        }
    }

    /**
     * 接收推送消息
     */
    private void intentMessage() {
        // A "type" extra of 0, or no extra at all, does nothing. Any other value, for example 2,
        // opens MessageActivity with that same type.
        int type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("type", getIntent().getIntExtra("type", 0));
            startActivity(intent);
        }
    }
}
