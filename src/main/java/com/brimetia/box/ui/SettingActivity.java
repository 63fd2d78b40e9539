/*
 * Runs the settings screen: it shows the app version and cache size, stores three on/off
 * preferences through SharePrefUtil, and offers password change, logout, cache clearing and a
 * manual update check. onCreate must call initView, initData and setupListener in that order.
 * initData writes to the views that initView looked up and creates view_dialog. setupListener adds
 * change listeners only after the switches already show their stored values. An update goes from
 * checkupdate to showUpdateDialog to the onclick listener, which reuses a matching downloaded APK
 * or starts a new download; the url field carries the address between these steps.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.kyleduo.switchbutton.SwitchButton;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.NewVersion;
import com.brimetia.box.myui.UpdateNewVersion;
import com.brimetia.box.util.CleanCache;
import com.brimetia.box.util.DataCleanManager;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class SettingActivity extends Activity implements View.OnClickListener {


    private RelativeLayout changePsw;
    private RelativeLayout exit, checkUpdate, cleanCache;
    private ImageView back;
    private TextView cacheSize, version;
    /**
     * Download address from the last update check; checkupdate's onPostExecute sets it and the
     * onclick listener reads it, so it only has meaning after a result with a non-empty URL has
     * arrived.
     */
    private String url;
    /**
     * dialog_exit is built once and reused, while dialog_update is rebuilt on every
     * showUpdateDialog call.
     */
    private Dialog dialog_exit, dialog_update;
    /**
     * Exit-dialog layout inflated in initData; setupListener wires its cancel and confirm buttons
     * to this activity's onClick.
     */
    private View view_dialog;
    private SwitchButton push;
    private SwitchButton autoUpdate;
    private SwitchButton downloadOnMoblileData;
    private SharedPreferences sp;
    private boolean isDownloadOnMoblileData;
    private boolean isAutoUpdate;
    private boolean isPushMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // initView must come first so the later steps find their views. initData sets the switches
        // before setupListener adds their listeners, so restoring stored values does not save them
        // again, toggle push or show toasts.
        initView();
        initData();
        setupListener();

    }

    private void setupListener() {
        // These buttons belong to the view_dialog created in initData, which is why this method
        // has to run after it.
        view_dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view_dialog.findViewById(R.id.btn_sure).setOnClickListener(this);

        changePsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a logged-in user may change the password; this screen finishes once the
                // password screen starts, so backing out of that screen does not return here.
                if (UserInfoService.isLogin) {
                    Intent intent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                    startActivity(intent);
                    SettingActivity.this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), "您还没有登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfoService.isLogin) {
                    showDialog_exit();
                } else {
                    Toast.makeText(getApplicationContext(), "您还没有登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(this);

        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked before the background request starts, so an offline tap
                // only shows a toast.
                if (NetworkImpl.isNetWorkConneted(SettingActivity.this)) {
                    checkupdate();
                } else {
                    Toast.makeText(getApplicationContext(), "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
                }


            }
        });

        cleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing runs only after the user confirms; the negative button has a null
                // listener, which just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("提示").setMessage("确定要清理所有缓存吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CleanCache.clearAllCache(SettingActivity.this);
                                Toast.makeText(getApplicationContext(), "缓存清理成功", Toast.LENGTH_SHORT).show();
                                // The size label is recomputed after clearing; any failure is
                                // printed and the old text stays.
                                try {
                                    cacheSize.setText(CleanCache.getTotalCacheSize(SettingActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", null).create();
                builder.show();

            }
        });

        autoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stored under is_auto_update; initData reads the same key with a default of true.
                SharePrefUtil.saveBoolean(SettingActivity.this, "is_auto_update", b);

            }
        });

        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves the choice, then resumes or stops the push service to match it; only
                // turning it off warns the user.
                SharePrefUtil.saveBoolean(SettingActivity.this, "is_push_message", b);
                if (b) {
                    JPushInterface.resumePush(SettingActivity.this);
                } else {
                    JPushInterface.stopPush(SettingActivity.this);
                    Toast.makeText(SettingActivity.this, "已关闭消息通知，您将无法接收到最新的通知", Toast.LENGTH_SHORT).show();
                }

            }
        });
        downloadOnMoblileData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves the choice; only switching it off shows a reminder about mobile data use.
                SharePrefUtil.saveBoolean(SettingActivity.this, "is_download_on_moblile_data", b);
                if (!b) {
                    Toast.makeText(SettingActivity.this, "已关闭移动状态下载提醒，请注意您的流量", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs the version check off the UI thread behind a progress dialog. The background step sends
     * the current version name to getNewUrl and turns an IllegalStateException into a null result.
     * onPostExecute closes the dialog and picks one of three outcomes: null means the request
     * failed, an empty URL means the app is current, and any other URL is stored in url and
     * offered through showUpdateDialog.
     */
    public void checkupdate() {
        new AsyncTask<Void, Void, NewVersion>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtil.showDialog(SettingActivity.this, "检查更新中，请稍候...", false, this);
            }

            @Override
            protected NewVersion doInBackground(Void... params) {
                NewVersion newUrl = null;
                try {
                    // Appending an empty string turns whatever getVersionName returns into a
                    // String.
                    newUrl = GetDataImpl.getInstance(SettingActivity.this).getNewUrl(Util.getVersionName(SettingActivity.this) + "");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return newUrl;
            }

            @Override
            protected void onPostExecute(NewVersion result) {
                DialogUtil.dismissDialog();
                super.onPostExecute(result);
                if (result != null) {
                    // Kept in the field because the update dialog's click listener reads it later.
                    url = result.getData().getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        showUpdateDialog(result);
                    } else {
                        Toast.makeText(getApplicationContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "连接失败，请稍后重试...", Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();

    }

    /**
     * Builds a new update dialog on each call with two buttons that share the onclick listener;
     * the update-now button also carries the download URL as its tag.
     */
    public void showUpdateDialog(NewVersion version) {
        dialog_update = new Dialog(SettingActivity.this, R.style.customDialog);
        View v = LayoutInflater.from(SettingActivity.this).inflate(R.layout.ttw_update_dialog, null);
        v.findViewById(R.id.btn_update_next).setOnClickListener(onclick);
        View view_now = v.findViewById(R.id.btn_update_now);
        view_now.setTag(version.getData().getUrl());
        view_now.setOnClickListener(onclick);
        dialog_update.setContentView(v);

        dialog_update.show();
    }

    /**
     * Handles both update-dialog buttons. Update now closes the dialog, works out the local file
     * name, asks the server for the download size in the background, and then either installs the
     * existing file or downloads again.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_update_now:

                    dialog_update.dismiss();
                    // The file name is the text after the last slash, so a URL ending in
                    // /files/box-2.apk gives box-2.apk, and a URL with no slash gives idx -1 and
                    // uses the whole string.
                    int idx = url.lastIndexOf("/");
                    String filename = url.substring(idx + 1);

                    // The APK sits at the root of external storage, so an earlier download with
                    // the same file name is found again here.
                    final File file = new File(Environment.getExternalStorageDirectory().getPath(), filename);
                    new AsyncTask<Void, Void, Long>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            DialogUtil.showDialog(SettingActivity.this, "校验中...", false);
                        }

                        @Override
                        protected Long doInBackground(Void... params) {
                            try {
                                URL url1 = new URL(url);
                                URLConnection connection = url1.openConnection();
                                // getContentLength returns -1 when the server sends no length.
                                // That can never equal an existing file's length, so this case
                                // ends in a new download.
                                long length = connection.getContentLength();
                                return length;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A malformed URL or an I/O failure yields null, which also leads to a
                            // new download.
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Long contentLength) {
                            super.onPostExecute(contentLength);
                            // The condition below tests contentLength for null first; the later
                            // comparison unboxes it and would throw on null.
                            DialogUtil.dismissDialog();
                            // a downloaded apk is only reused when its size matches the remote one
                            // and it carries this app's package name and signing certificates
                            if (contentLength != null && file.exists() && file.length() == contentLength
                                    && isSignedLikeThisApp(file)) {
                                // Hands the checked file to the system installer through a file
                                // URI with the APK MIME type.
                                Intent intent_install = new Intent();
                                intent_install.setAction(Intent.ACTION_VIEW);
                                intent_install.setDataAndType(Uri.fromFile(file),
                                        "application/vnd.android.package-archive");
                                startActivity(intent_install);
                            } else {
                                // A mismatched or unchecked file is removed first, so the new
                                // download does not find a stale copy with the same name.
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The Handler is created inside onPostExecute, so it is bound to
                                // the main thread's looper.
                                UpdateNewVersion update = new UpdateNewVersion(SettingActivity.this,
                                        new Handler());

                                update.downNewApk(url);
                            }
                        }
                    }.execute();

                    break;
                case R.id.btn_update_next:
                    // The later-version button only closes the dialog, and only if it is still
                    // open.
                    if (dialog_update != null && dialog_update.isShowing()) {
                        dialog_update.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Checks that an APK file would install as an update of this app. The file must parse and
     * carry at least one signature. It must also declare this package name and have a signature
     * array equal to the installed app's, element by element and in the same order. A parse
     * failure or a missing installed package returns false instead of throwing.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Restores the three switches from stored flags, each true when never saved, and fills the
     * version and cache-size labels. A failure while reading the version or measuring the cache is
     * printed and leaves that label as laid out.
     */
    private void initData() {

        autoUpdate.setChecked(SharePrefUtil.getBoolean(this, "is_auto_update", true));
        push.setChecked(SharePrefUtil.getBoolean(this, "is_push_message", true));
        downloadOnMoblileData.setChecked(SharePrefUtil.getBoolean(this, "is_download_on_moblile_data", true));
        // sp opens the preferences file named by the boxapk_name string resource in private mode.
        sp = getSharedPreferences(getString(R.string.boxapk_name), MODE_PRIVATE);
        view_dialog = getLayoutInflater().inflate(R.layout.ttw_userlogin_exit_dialog, null);

        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionname = packageInfo.versionName;
            version.setText(versionname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File cacheDir = getCacheDir();
            String cache = cacheDir.getPath();
            // Only the app's internal cache directory is measured here; the clean-cache dialog
            // refreshes the label with CleanCache.getTotalCacheSize instead.
            cacheSize.setText(DataCleanManager.getCacheSize(cacheDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up every view the other methods use; each cast assumes the layout's id names a widget
     * of that type.
     */
    private void initView() {
        exit = (RelativeLayout) findViewById(R.id.exit_rl);
        changePsw = (RelativeLayout) findViewById(R.id.change_password_rl);
        back = (ImageView) findViewById(R.id.iv_back_icon);
        downloadOnMoblileData = (SwitchButton) findViewById(R.id.download_on_mobiledata_sb);
        push = (SwitchButton) findViewById(R.id.push_sb);
        autoUpdate = (SwitchButton) findViewById(R.id.auto_update_sb);
        version = (TextView) findViewById(R.id.version_tv);
        cacheSize = (TextView) findViewById(R.id.cache_size_tv);
        checkUpdate = (RelativeLayout) findViewById(R.id.update_rl);
        cleanCache = (RelativeLayout) findViewById(R.id.cache_rl);

    }

    /**
     * Creates the logout confirmation dialog on first use and reuses it afterwards. Back or an
     * outside touch can close it, and its buttons go to this activity's onClick.
     */
    public void showDialog_exit() {
        if (dialog_exit == null) {
            dialog_exit = new Dialog(this, R.style.customDialog);

            dialog_exit.setCancelable(true);
            dialog_exit.setCanceledOnTouchOutside(true);
            View view_dialog = getLayoutInflater().inflate(R.layout.ttw_userlogin_exit_dialog, null);
            view_dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
            view_dialog.findViewById(R.id.btn_sure).setOnClickListener(this);

            dialog_exit.setContentView(view_dialog);
        }
        dialog_exit.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back_icon:
                this.finish();
                // Called right after finish, so closing uses the back animations instead of the
                // default transition.
                overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
                break;
            case R.id.btn_sure:

                // Logout clears the in-memory login flag and user info, removes all WebView
                // cookies and flushes them with CookieSyncManager, and then saves isLogin.
                if (dialog_exit != null && dialog_exit.isShowing()) {
                    dialog_exit.dismiss();
                }
                UserInfoService.isLogin = false;
                UserInfoService.userinfo = null;
                CookieSyncManager syncManager = CookieSyncManager.createInstance(
                        SettingActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookie();// 移除
                cookieManager.removeAllCookie();
                syncManager.sync();
                UserInfoService.loginBBS = false;
                // The flag was cleared above, so the saved value is false.
                SharePrefUtil.saveBoolean(this, "isLogin", UserInfoService.isLogin);
                this.finish();
                // Uses the application context so the toast still shows after this activity
                // finishes.
                Toast.makeText(getApplication(), "退出登录成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_cancel:

                if (dialog_exit != null && dialog_exit.isShowing()) {
                    dialog_exit.dismiss();
                }

                break;

        }

    }

}
