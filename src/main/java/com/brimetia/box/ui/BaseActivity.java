package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brimetia.box.util.AppManager;
import com.brimetia.box.util.DialogUtil;

/**
 * Activity基类
 *
 * Subclasses call setContentView before super.onCreate, so the views exist when initUI looks
 * them up. The support FragmentActivity gives the main screen getSupportFragmentManager.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected View content;                                 //内容View
	protected View loading;                                 //加载中..
	protected View iv_loading;                              //加载中的转圈图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加AppManager
		AppManager.getInstance().addActivity(this);
		//初始化UI
		initUI();
		//初始化数据
		initData();
	}

	/**
	 * 初始化UI
	 */
	protected abstract void initUI();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 隐藏加载中..,显示内容
	 */
	public void dismissloadding() {
		if (iv_loading != null) {
			iv_loading.clearAnimation();
		}
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载中..，隐藏内容
	 */
	public void showloadding() {
		if (content != null) {
			content.setVisibility(View.GONE);
		}
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		if (iv_loading != null) {
			iv_loading.startAnimation(DialogUtil.rotaAnimation());
		}
	}
}
