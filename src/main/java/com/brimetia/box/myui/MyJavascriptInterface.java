/*
 * Bridges calls from the JavaScript of an H5 page to native actions: toasts, clipboard copy, a
 * progress dialog, login and phone-binding prompts, opening an activity by name, reloading the
 * page, and APK download, launch or install. Each @JavascriptInterface method only posts a message
 * to MessageHandler, whose handleMessage does the work on the thread of the looper given to the
 * constructor. Every page load goes through signUrl, which adds the current username, a login time
 * in seconds, the agent id and an MD5 signature to h5_url. download first checks the target path,
 * then reads the remote size off the UI thread before it decides between launch, install and a new
 * download.
 */
package com.brimetia.box.myui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.ui.MyApplication;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.Md5Util;
import com.brimetia.box.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

public class MyJavascriptInterface implements CallBack {

    private Activity activity;
    /**
     * Every bridge call goes through this handler, so all UI work runs in order on its looper.
     */
    private final MessageHandler messageHandler;
    private Context context;
    //下载管理器
    private DownloadManager downloadManager;
    private WebView webView;
    private ShowLoginPopupwindow loginPopupwindow;
    /**
     * Base page address; signUrl appends its own query, starting with '?', each time the page is
     * loaded.
     */
    private String h5_url;


    /**
     * The looper should belong to the UI thread, since the handler shows toasts and dialogs and
     * drives the WebView.
     */
    public MyJavascriptInterface(Context context, Activity activity, Looper looper, WebView webView, String h5_url) {
        this.context = context;
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(context);
        }
        this.activity = activity;
        messageHandler = new MessageHandler(looper);
        this.webView = webView;
        this.h5_url = h5_url;
    }


    /**
     * Callback handed to the login popup in login(); it reloads the page with a fresh signature so
     * the page sees the current user.
     */
    @Override
    public void doEvent() {
        webView.loadUrl(signUrl(h5_url));
    }


    /**
     * js的handler
     */
    public class MessageHandler extends Handler {
        /**
         * Values of Message.what, one per bridge method; download data travels in the message
         * Bundle, the others in msg.obj.
         */
        public static final int WM_DOWNLOAD = 0;
        public static final int WM_LOGIN = 1;
        public static final int WM_BIND_MOBILE = 2;
        public static final int WM_TOAST = 3;
        public static final int WM_COPY = 4;
        public static final int WM_SHOW_DIALOG = 5;
        public static final int WM_DISMISS_DIALOG = 6;
        public static final int WM_REFRESH = 7;
        public static final int WM_GOTO_ACTIVITY = 8;


        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the handler's looper; unknown what values fall through the switch and are
         * ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case WM_DOWNLOAD:
                    download(bundle.getString("gameid"), bundle.getString("url"), bundle.getString("fileName"), bundle.getString("imageurl"), bundle.getString("baoming"));
                    break;
                case WM_LOGIN:
                    login();
                    break;
                case WM_BIND_MOBILE:
                    bind();
                    break;
                case WM_TOAST:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case WM_COPY:
                    // android.text.ClipboardManager holds plain text only, so the copied code is
                    // stored as a string.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText((String) msg.obj);
                    Util.showTextToast(context, "复制成功！请粘贴到指定地方");
                    break;
                case WM_SHOW_DIALOG:
                    DialogUtil.showDialog(activity,(String)msg.obj,false);
                    break;
                case WM_DISMISS_DIALOG:
                    DialogUtil.dismissDialog();
                    break;
                case WM_REFRESH:
                    // Builds a new signature and timestamp, so a refresh always sends a current
                    // login time.
                    webView.loadUrl(signUrl(h5_url));
                    break;
                case WM_GOTO_ACTIVITY:
                    try {
                        Class<?> cls;
                        // The name is tried in the ui package first and only then in ui30, so a
                        // class in ui wins when both exist; for "Foo", com.brimetia.box.ui.Foo is
                        // tried before com.brimetia.box.ui30.Foo.
                        try {
                            cls = Class.forName("com.brimetia.box.ui."+msg.obj);
                        } catch (ClassNotFoundException e) {
                            cls = Class.forName("com.brimetia.box.ui30."+msg.obj);
                        }
                        Intent intent = new Intent(activity, cls);
                        // NEW_TASK is added so the start also works when the handler's context is
                        // not the top activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        // When neither package has the class, the host activity is closed instead
                        // of starting anything.
                        activity.finish();
                    }
                    break;
            }
        }
    }


    /**
     * JavaScript calls these methods on a WebView worker thread, not the UI thread, which is why
     * each one only posts a message.
     */
    @JavascriptInterface
    public void showToast(String msg) {
        messageHandler.obtainMessage(MessageHandler.WM_TOAST, msg).sendToTarget();
    }


    @JavascriptInterface
    public void userLogin() {
        // The string sent as obj is not read by the handler; only the what code matters.
        messageHandler.obtainMessage(MessageHandler.WM_LOGIN, "userLogin").sendToTarget();
    }

    @JavascriptInterface
    public void bindMobile() {
        messageHandler.obtainMessage(MessageHandler.WM_BIND_MOBILE, "bindMobile").sendToTarget();
    }


    @JavascriptInterface
    public void copyToClipboard(String code) {
        messageHandler.obtainMessage(MessageHandler.WM_COPY, code).sendToTarget();
    }

    @JavascriptInterface
    public void showDialog(String message) {
        messageHandler.obtainMessage(MessageHandler.WM_SHOW_DIALOG, message).sendToTarget();
    }


    @JavascriptInterface
    public void dismissDialog(){
        // The empty obj is ignored, as it is for refresh.
        messageHandler.obtainMessage(MessageHandler.WM_DISMISS_DIALOG, "").sendToTarget();
    }

    @JavascriptInterface
    public void refresh(){
        messageHandler.obtainMessage(MessageHandler.WM_REFRESH, "").sendToTarget();
    }


    @JavascriptInterface
    public void gotoActivity(String activityName){
        // Takes a simple class name, which handleMessage resolves against two packages.
        messageHandler.obtainMessage(MessageHandler.WM_GOTO_ACTIVITY, activityName).sendToTarget();
    }

    /**
     * 添加下载
     *
     * @param gameid   游戏id
     * @param url      url
     * @param fileName 游戏名字
     * @param imageurl 图片网址
     * @param baoming  包名
     */
    @JavascriptInterface
    public void addDownload(String gameid, String url, String fileName, String imageurl, String baoming) {

        // The five strings do not fit in obj, so they go in the message's Bundle under the keys
        // that handleMessage reads back.
        Message message = new Message();
        message.what = MessageHandler.WM_DOWNLOAD;
        Bundle data = message.getData();
        data.putString("gameid", gameid);
        data.putString("url", url);
        data.putString("fileName", fileName);
        data.putString("imageurl", imageurl);
        data.putString("baoming", baoming);
        messageHandler.sendMessage(message);
    }


    /**
     * 给链接加签名和用户信息
     *
     * @param url
     * @return
     */
    private String signUrl(String url) {
        //先拼接待签名的字符串
        String appkey = "YOUR_APP_KEY";
        // Dropping the last three digits turns milliseconds into seconds: 1234567890 ms becomes
        // "1234567".
        String time = String.valueOf(System.currentTimeMillis());
        time = time.substring(0, time.length() - 3);
        // With no user object or no name, the field is sent empty and the signature is still
        // computed.
        String username = "";
        if (UserInfoService.userinfo != null) {
            if (UserInfoService.userinfo.getUsername() != null)
                username = UserInfoService.userinfo.getUsername();
        }

        // Field order and values here define the MD5 input; the app key is part of the hash but is
        // left out of the returned query.
        String string = "username=" + username + "&appkey=" + appkey + "&logintime=" + time + "&agent=" + MyApplication.agentId;


        //md5签名
        String md5 = Md5Util.md5(string);
        // The returned query has the same username, time and agent as the hashed string, so the
        // signature matches these values.
        return url + "?username=" + username + "&logintime=" + time + "&sign=" + md5 + "&agent=" + MyApplication.agentId;

    }


    /**
     * Does nothing when a user is already logged in.
     */
    private void login() {
        View root = activity.findViewById(R.id.h5_content);

        if (!UserInfoService.isLogin) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            // The first call only constructs the popup with this object as its callback; later
            // calls reuse it, show it centred and dim the window.
            if (loginPopupwindow == null) {
                loginPopupwindow = new ShowLoginPopupwindow(activity, root, this);
            } else {
                loginPopupwindow.showAtLocation(root, Gravity.CENTER, 0, 0);

                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // An alpha of 0.6 dims the whole activity window behind the popup.
                layoutParams.alpha = 0.6f;
                window.setAttributes(layoutParams);
            }
        }
    }


    private void download(String gameid, final String url, final String fileName, String imageurl, final String baoming) {
        // The path is built from the page-supplied file name, so it has to pass the folder check
        // below before any use.
        final File file = new File(MyApplication.apkdownload_path + fileName + ".apk");
        // If the name climbs out of the download folder, for example with "../", the request is
        // dropped silently.
        if (!isInsideFolder(MyApplication.apkdownload_path, file)) {
            return;
        }

        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    URL startURL = new URL(url);
                    URLConnection connection = startURL.openConnection();  //得到连接

                    // getContentLength is -1 when the server sends no length; an exception instead
                    // leads to null.
                    long contentLength = connection.getContentLength();   //获取文件长度
                    return contentLength;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Long contentLength) {
                super.onPostExecute(contentLength);
                // Runs on the UI thread after the size lookup; it reloads the signed page before
                // acting on the download.
                webView.loadUrl(signUrl(h5_url));

                // An app already installed under this package name is launched instead of
                // downloaded again.
                boolean isInstalled = Util.isInstall(context, baoming);
                if (isInstalled) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(baoming);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else if (file.exists() && contentLength != null && contentLength == file.length()) {
                    //进行文件安装
                    Intent intent_install = new Intent();
                    // Reached only when the file exists and matches the remote size; a
                    // 1048576-byte file with a 1048576 length is installed, while a 500000-byte
                    // partial file or a -1 length goes on to the download branch.
                    intent_install.setAction(Intent.ACTION_VIEW);
                    intent_install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    activity.startActivity(intent_install);

                } else {
                    try {
                        // Target path is rebuilt the same way as file above, so the download lands
                        // where the size check looked.
                        downloadManager.addNewDownload(gameid, url, fileName, MyApplication.apkdownload_path + fileName + ".apk", true, true, imageurl, baoming,null);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();


    }


    /**
     * Compares canonical paths, which resolve "..", ".", and symbolic links, so the test is on the
     * real location and not on the spelling.
     */
    private static boolean isInsideFolder(String base, File file) {
        try {
            String basePath = new File(base).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/apk2/x.apk from matching a base
            // of /data/apk.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so download returns without
            // acting.
            return false;
        }
    }


    /**
     * 绑定
     */
    public void bind() {
        // Reached only from WM_BIND_MOBILE in handleMessage.
        new BindMobile(activity);

    }
}
