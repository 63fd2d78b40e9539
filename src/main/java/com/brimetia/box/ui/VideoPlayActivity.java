/*
 * Full-screen web player: it loads the appurl extra into a WebView created in code and added to
 * the webview container. The WebView stays hidden behind a progress bar until a page finishes
 * loading. Links are kept inside the WebView, and the back key walks its history before leaving
 * the screen. The WebView is destroyed along with the activity.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimetia.box.R;

public class VideoPlayActivity extends Activity {

    private ImageView back;
    private WebView webView;
    private RelativeLayout webViewll;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        webViewll = (RelativeLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The WebView is built with the application context and added to the container below,
        // rather than being declared in the layout.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        back = (ImageView) findViewById(R.id.iv_back_icon);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new webViewClient ());
        webView.setWebChromeClient(new WebChromeClient());
        String appurl = getIntent().getStringExtra("appurl");
        // It stays hidden, with only the progress bar visible, until onPageFinished shows it.
        webView.setVisibility(View.GONE);
        webViewll.addView(webView);
        webView.loadUrl(appurl);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    //重写WebViewClient，在该类中处理网页跳转过程中的各种状态
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在本WebView中加载跳转的网页
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs after every page load. After the first one, later calls leave the views
            // unchanged.
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    //WebView改变返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history while it can. Once the history is exhausted,
        // the default handling closes the activity.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and then removed from the container, so the layout no longer
        // holds it.
        webView.destroy();
        webViewll.removeAllViews();
    }
}
