package com.brimetia.box.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util30.Constants30;

/**
 * 论坛页面：帖子（type "myPostings"，id 为 tid）或版块（type "myGroup"，id 为 fid）。
 * A logged-in user whose forum session is not open yet goes through URL_BBS_LOGIN, which opens
 * the session and forwards to the page. The login popup reloads {@link #wv} after a login.
 */
public class BBSWebActivity extends Activity implements View.OnClickListener {

	/** 当前显示的论坛页面，登录弹窗登录成功后重新加载它 */
	public static WebView wv;

	private WebView webView;
	private TextView tv_title;
	private String id;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_web);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		tv_title = (TextView) findViewById(R.id.bbs_web_title);
		findViewById(R.id.iv_back_icon).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.bbs_web_wv);
		initWebView();
		wv = webView;
		if (!NetworkImpl.isNetWorkConneted(this)) {
			Toast.makeText(this, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
		}
		webView.loadUrl(pageUrl());
	}

	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tv_title.setText(title);
			}
		});
	}

	/**
	 * The page for id and type; through the forum login forward while the user is logged in
	 * and the forum session is not yet open.
	 */
	private String pageUrl() {
		if (UserInfoService.isLogin && UserInfoService.userinfo != null && !UserInfoService.loginBBS) {
			UserInfoService.loginBBS = true;
			return forwardUrl();
		}
		if ("myGroup".equals(type)) {
			return Constants30.URL_PREFECTURE_CONTENT + id;
		}
		return Constants30.URL_FORUM_CONTENT + id;
	}

	private String forwardUrl() {
		return Constants30.URL_BBS_LOGIN + "?username=" + Uri.encode(UserInfoService.userinfo.getUsername())
				+ "&view=" + type + "&data=" + id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_icon:
			finish();
			overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (wv == webView) {
			wv = null;
		}
		webView.destroy();
		super.onDestroy();
	}
}
