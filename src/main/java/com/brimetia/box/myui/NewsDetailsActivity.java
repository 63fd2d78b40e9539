/*
 * Shows one news article in a WebView built in code, with a back button and a favourite toggle in
 * the header. When the device is offline, only an error layout is set and no views or fields are
 * initialised, which is why the lifecycle methods check for null. The favourite state is read from
 * the backend by isCollect and changed by add or remove requests, each run in an AsyncTask that
 * sends the current mNewsID and the stored user id as JSON. collectState and the icon are only
 * updated in onPostExecute, on the UI thread. The page's JavaScript can switch articles through
 * gotourl, which updates mNewsID, refreshes the favourite state and loads the new page via mHandle
 * on the UI thread.
 */
package com.brimetia.box.myui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.NewsDetail;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.SharePrefUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 新闻详情页
 */
public class NewsDetailsActivity extends Activity {

    LayoutInflater mInflater;

    NewsDetail newsdetail;

    /**
     * Id of the article on screen; set from the intent, replaced by gotourl, and read by every
     * background favourite request.
     */
    String mNewsID = "";

    /**
     * Null when the offline layout was used, because it is only created in the online branch of
     * onCreate.
     */
    WebView webview;

    //webviewll
    private LinearLayout webViewll;

    //收藏的图片
    private ImageView addFocus;

    //放标题loading和content
    private RelativeLayout tip, content;
    //加载中动画
    private GifImageView loading;

    //暂时放收藏的是0还是1;
    private int collectState;

    //用户登录popwindow
    private ShowLoginPopupwindow loginPopupwindow;


    /**
     * Everything below, including listeners, the WebView and the favourite lookup, is only set up
     * when a network connection is found.
     */
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //先检测网络状态
        if (!NetworkImpl.isNetWorkConneted(this)) {
            // The error layout has none of the views used later, so nothing else is initialised on
            // this path.
            setContentView(R.layout.loadingerror);
        } else {
            setContentView(R.layout.news_details);

            //返回退出页面
            ImageView imgback = (ImageView) findViewById(R.id.iv_back_icon);
            addFocus = (ImageView) findViewById(R.id.focus_iv);

            tip = (RelativeLayout) findViewById(R.id.tip);
            loading = (GifImageView) findViewById(R.id.loading);
            content = (RelativeLayout) findViewById(R.id.content);

            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailsActivity.this.finish();
                    overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);

                }
            });

            // The article area stays hidden until the first page finishes loading.
            content.setVisibility(View.INVISIBLE);
            mNewsID = getIntent().getStringExtra("newsid");
            // Called after mNewsID is set, so the lookup uses the intent's id; if no user is
            // logged in it does nothing, and the icon and collectState keep their defaults.
            isCollect();

            addFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A value of 1 means collected, so a tap removes the favourite; this branch
                    // does not check the login state first.
                    if (collectState == 1) {
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                DialogUtil.showDialog(NewsDetailsActivity.this, "操作中...", false, this);
                            }

                            @Override
                            protected Boolean doInBackground(Void... voids) {
                                boolean res = false;

                                GetDataImpl instance = GetDataImpl.getInstance(NewsDetailsActivity.this);
                                try {
                                    // The user id comes from shared preferences; if it is absent,
                                    // org.json drops the userid key rather than storing null.
                                    InputStream is = instance.doRequest("http://app.newsportal.example/Collect/removeCollect", new JSONObject().put("newsid", mNewsID).put("userid", SharePrefUtil.getString(NewsDetailsActivity.this, "user_id", null)).toString());
                                    String json = instance.parseIs2Str(is);
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Boolean.valueOf is true only for "true", ignoring case; any
                                    // other value, a missing key or a parse failure leaves res
                                    // false.
                                    res = Boolean.valueOf(jsonObject.getString("result"));
                                    // res is already set, so a missing msg key only raises an
                                    // exception that is caught, and the result is kept.
                                    jsonObject.getString("msg");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                return res;
                            }

                            @Override
                            protected void onPostExecute(Boolean bool) {
                                super.onPostExecute(bool);
                                DialogUtil.dismissDialog();
                                // Unboxing cannot fail here, because doInBackground always returns
                                // a primitive false or true.
                                if (bool) {
                                    Toast.makeText(NewsDetailsActivity.this, "成功取消关注", Toast.LENGTH_SHORT).show();
                                    // other_34 is the not-collected icon and other_35 the
                                    // collected one; collectState is kept in step with the icon.
                                    addFocus.setImageResource(R.drawable.other_34);
                                    collectState = 0;
                                } else {
                                    Toast.makeText(NewsDetailsActivity.this, "取消关注失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    } else {
                        // Adding a favourite needs a login; removing does not.
                        if (UserInfoService.isLogin) {
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    DialogUtil.showDialog(NewsDetailsActivity.this, "操作中...", false, this);
                                }

                                @Override
                                protected Boolean doInBackground(Void... voids) {
                                    boolean res = false;

                                    //添加关注
                                    GetDataImpl instance = GetDataImpl.getInstance(NewsDetailsActivity.this);
                                    try {
                                        // Same request shape as the removal, with the add
                                        // endpoint; the result is read the same way.
                                        InputStream is = instance.doRequest("http://app.newsportal.example/Collect/addCollect", new JSONObject().put("newsid", mNewsID).put("userid", SharePrefUtil.getString(NewsDetailsActivity.this, "user_id", null)).toString());
                                        String json = instance.parseIs2Str(is);
                                        JSONObject jsonObject = new JSONObject(json);
                                        res = Boolean.valueOf(jsonObject.getString("result"));
                                        jsonObject.getString("msg");


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                    return res;
                                }

                                @Override
                                protected void onPostExecute(Boolean bool) {
                                    super.onPostExecute(bool);
                                    DialogUtil.dismissDialog();

                                    if (bool) {
                                        Toast.makeText(NewsDetailsActivity.this, "收藏成功，请在我的收藏中查看", Toast.LENGTH_SHORT).show();
                                        addFocus.setImageResource(R.drawable.other_35);
                                        collectState = 1;
                                    } else {
                                        Toast.makeText(NewsDetailsActivity.this, "收藏失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        } else {
                            // Same popup pattern as in MyJavascriptInterface.login: the first tap
                            // only constructs it, and later taps show it centred over tip and dim
                            // the window.
                            Toast.makeText(NewsDetailsActivity.this, "请先登录", Toast.LENGTH_SHORT).show();

                            if (loginPopupwindow == null) {
                                loginPopupwindow = new ShowLoginPopupwindow(NewsDetailsActivity.this, tip);

                            } else {
                                loginPopupwindow.showAtLocation(tip, Gravity.CENTER, 0, 0);

                                Window window = NewsDetailsActivity.this.getWindow();
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                // 0.6 alpha dims the activity window behind the popup.
                                layoutParams.alpha = 0.6f;
                                window.setAttributes(layoutParams);
                            }
                        }
                    }
                }
            });


            mInflater = LayoutInflater.from(this);

            // A full article address from the intent takes priority over building one from the id.
            mNewsUrl = getIntent().getStringExtra("newsurl");
            webViewll = (LinearLayout) findViewById(R.id.webview);

            // Made in code and added to webViewll, so onDestroy can detach it before destroying
            // it.
            webview = new WebView(this);
            webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A scale of 1 together with wide viewport and overview mode lets the page start
            // fitted to the screen width.
            webview.setInitialScale(1);
            webview.getSettings().setJavaScriptEnabled(true);
            WebSettings webSettings = webview.getSettings();
            // webSettings and settings are the same WebSettings object; settings is final so the
            // WebViewClient below can use it.
            final WebSettings settings = webview.getSettings();
            webview.setDownloadListener(webViewDownLoadListener);

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loading.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    // Network images are blocked while a page loads, so text renders first;
                    // onPageFinished lifts the block.
                    settings.setBlockNetworkImage(true);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loading.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    settings.setBlockNetworkImage(false);
                    // Turns on automatic image loading if it was off, so blocked images are
                    // fetched once the page is done.
                    if (!settings.getLoadsImagesAutomatically()) {
                        settings.setLoadsImagesAutomatically(true);
                    }
                }
            });
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            // Exposed to the page as window.AppNewsDetailActivity.
            webview.addJavascriptInterface(new Object() {
                // JS中调用window.AppNewsDetailActivity.gotourl(id)加载对应的新闻
                @JavascriptInterface
                public void gotourl(String newsid) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("newsid", newsid);
                    // Runs on a WebView worker thread; mNewsID changes here before isCollect reads
                    // it, so the favourite lookup checks the new article.
                    mNewsID = newsid;
                    isCollect();
                    message.setData(bundle);
                    // The page load is handed to mHandle, because WebView methods must be called
                    // on the UI thread.
                    mHandle.sendMessage(message);

                }
            }, "AppNewsDetailActivity");
            webViewll.addView(webview);
            // An empty or missing newsurl extra falls back to the details page for mNewsID.
            if (!TextUtils.isEmpty(mNewsUrl)) {

                webview.loadUrl(mNewsUrl);
            } else {
                webview.loadUrl("http://app.newsportal.example/News/newsDetails/?id=" + mNewsID);
            }


        }

    }

    /**
     * Assigned in onCreate; it stays empty when the intent has no newsurl.
     */
    String mNewsUrl = "";

    /**
     * Forwards the lifecycle to the WebView; the null check covers the offline path.
     */
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }
    }


    /**
     * The WebView is removed from its parent before destroy() is called on it.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (webViewll != null) {
            webViewll.removeAllViews();
        }
        if (webview != null) {
            webview.destroy();
        }

    }

    /**
     * Same prefix as the fallback in onCreate; gotourl loads use it with the id from the page.
     */
    final String URL_NEWSDETAIL = "http://app.newsportal.example/News/newsDetails/?id=";
    /**
     * Made when the activity object is created, so its handleMessage runs on the UI thread, where
     * the WebView can be used.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String id = msg.getData().getString("newsid");

            webview.loadUrl(URL_NEWSDETAIL + id);


        }
    };

    /**
     * The MIME type, length and headers are ignored; only the URL is handed to an ACTION_VIEW
     * intent.
     */
    private DownloadListener webViewDownLoadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

            //调用如上方法，下载是通过手机上安装的其他程序完成
        }
    };


    /**
     * 是否是收藏的新闻
     */
    private void isCollect() {
        // Runs only for a logged-in user; otherwise collectState and the icon stay as they were.
        boolean login = UserInfoService.isLogin;
        if (login) {
            new AsyncTask<Void, Void, Integer>() {
                public String json;

                @Override
                protected Integer doInBackground(Void... voids) {

                    int count = 0;
                    GetDataImpl instance = GetDataImpl.getInstance(NewsDetailsActivity.this);
                    try {
                        // Same JSON body as the add and remove requests, sent to the isCollect
                        // endpoint.
                        InputStream is = instance.doRequest("http://app.newsportal.example/Collect/isCollect", new JSONObject().put("newsid", mNewsID).put("userid", SharePrefUtil.getString(NewsDetailsActivity.this, "user_id", null)).toString());
                        json = instance.parseIs2Str(is);
                        JSONObject jsonObject = new JSONObject(json);
                        // Any failure leaves count at 0, so the icon shows not collected; a count
                        // of "2" or any other non-zero value shows collected.
                        count = Integer.valueOf(jsonObject.getString("count"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return count;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    // Runs on the UI thread, so setting the icon and collectState here matches
                    // what the click handler reads.
                    if (integer == 0) {
                        addFocus.setImageResource(R.drawable.other_34);
                        collectState = 0;
                    } else {
                        addFocus.setImageResource(R.drawable.other_35);
                        collectState = 1;
                    }
                }
            }.execute();
        }
    }


}
