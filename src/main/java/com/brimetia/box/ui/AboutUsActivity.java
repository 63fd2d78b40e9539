package com.brimetia.box.ui;

import com.brimetia.box.util30.Constants30;

/**
 * 关于我们："我的"页面的关于我们打开它，显示服务器上的介绍页面（页面框架同用户协议）。
 */
public class AboutUsActivity extends AgreementActivity {

	@Override
	protected String pageTitle() {
		return "关于我们";
	}

	@Override
	protected String pageUrl() {
		return Constants30.URL_ABOUT_US;
	}
}
