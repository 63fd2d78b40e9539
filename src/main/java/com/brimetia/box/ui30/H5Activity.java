/*
 * Shows the page named by the "h5_url" extra in a WebView created at runtime, with the "title"
 * extra as its heading. Before loading, the page URL gets a query string carrying the current
 * username, a timestamp in seconds, the agent id and an MD5 signature over those fields plus an
 * app key. The page can reach a JavaScript bridge under the name AndroidFunction. The web client
 * keeps same-host links inside the WebView and hands every other link to an external viewer.
 */
package com.brimetia.box.ui30;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.myui.MyJavascriptInterface;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.ui.MyApplication;
import com.brimetia.box.util.Md5Util;

public class H5Activity extends Activity {

    private MyWebViewClient myWebViewClient;
    private LinearLayout webViewll;
    private WebView webview;
    private String webTitle;
    private TextView h5Title;
    private ShowLoginPopupwindow loginPopupwindow;
    private MyJavascriptInterface myJavascriptInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        webViewll = (LinearLayout) findViewById(R.id.webview);
        // The WebView is built from the application context and attached to the container later;
        // onDestroy destroys it and empties the container.
        webview = new WebView(getApplicationContext());
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        h5Title = (TextView) findViewById(R.id.title_tv);
        String h5_url = getIntent().getStringExtra("h5_url");
        h5Title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // JavaScript is switched on here, and the bridge is added next, both before loadUrl; a
        // bridge added with addJavascriptInterface only appears in pages loaded after the call.
        settingWebview();
        myJavascriptInterface = new MyJavascriptInterface(getApplicationContext(), this, Looper.myLooper(), webview, h5_url);
        webview.addJavascriptInterface(myJavascriptInterface, "AndroidFunction");
        webViewll.addView(webview);
        // signUrl appends its own "?", so h5_url is expected to carry no query string.
        String url = signUrl(h5_url);
        webview.loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        myWebViewClient = null;
        webview.destroy();
        webViewll.removeAllViews();
    }

    // 拼接带签名的登录参数
    private String signUrl(String url) {
        String appkey = "YOUR_APP_KEY";
        String time = String.valueOf(System.currentTimeMillis());
        // Dropping the last three digits turns milliseconds into whole seconds, e.g.
        // "1000000000999" becomes "1000000000".
        String timeStr = time.substring(0, time.length() - 3);
        String username;
        // With no user, or a user without a username, the URL and the signature both carry an
        // empty username.
        if (UserInfoService.userinfo != null) {
            if (UserInfoService.userinfo.getUsername() != null) {
                username = UserInfoService.userinfo.getUsername();
            } else {
                username = "";
            }
        } else {
            username = "";
        }
        // The appkey goes only into the hashed string and never into the URL. The receiver must
        // rebuild the fields in this exact order (username, appkey, logintime, agent) to check the
        // sign.
        String sign = "username=" + username + "&appkey=" + appkey + "&logintime=" + timeStr + "&agent=" + MyApplication.agentId;
        sign = Md5Util.md5(sign);
        return url + "?username=" + username + "&logintime=" + timeStr + "&sign=" + sign + "&agent=" + MyApplication.agentId;
    }

    public void settingWebview() {
        WebSettings webSettings = webview.getSettings();
        webview.requestFocusFromTouch();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        myWebViewClient = new MyWebViewClient();
        webview.setWebViewClient(myWebViewClient);
    }

    class MyWebViewClient extends WebViewClient {
        // 只在本页的站点内跳转（保留 AndroidFunction），其他网址交给浏览器打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hosts are compared with the starting URL's host. A URI without a host, such as a
            // tel: link, gives null, never matches, and goes to ACTION_VIEW.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("h5_url")).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    // If no app can handle the link, the exception is only printed and the
                    // navigation is dropped.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true stops the WebView's own navigation, so same-host pages load only
            // through the explicit loadUrl above.
            return true;
        }
    }

}
