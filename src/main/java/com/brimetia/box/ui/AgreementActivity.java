package com.brimetia.box.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.util30.Constants30;

/**
 * 用户协议：注册页的协议链接打开它，显示服务器上的协议页面。
 * AboutUsActivity shows its own page the same way through pageTitle and pageUrl.
 */
public class AgreementActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		((TextView) findViewById(R.id.agreement_title)).setText(pageTitle());
		findViewById(R.id.iv_back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.agreement_wv);
		// Links open inside this page instead of an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(pageUrl());
	}

	protected String pageTitle() {
		return "用户协议";
	}

	protected String pageUrl() {
		return Constants30.URL_XIEYI;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
