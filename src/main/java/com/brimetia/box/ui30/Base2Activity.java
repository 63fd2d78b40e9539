/*
 * Base for screens that register with AppManager and then call initUI before initData. Those hooks
 * look up views, so a subclass must set its layout before calling super.onCreate. It also switches
 * between a content view and a loading view, and starts other screens with a shared extra key and
 * a fixed transition.
 */
package com.brimetia.box.ui30;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.util.AppManager;

/**
 * 
 * Activity基类
 * 
 *
 */
public abstract class Base2Activity extends Activity {

	/**
	 * Subclasses must assign content and loading before dismissloadding or showloadding runs,
	 * since both methods dereference them.
	 */
	protected View content;                                 //内容View
	protected View loading;                                 //加载中..

	protected View iv_loading;

	protected TextView tv_download_count;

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
		content.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}

	/**
	 * 显示加载中..，隐藏内容
	 */
	public void showloadding() {
		content.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭当前Activity
	 */
	protected void closeCurrent(){
		AppManager.getInstance().closeCurrentActivity();
	}

	/**
	 * 跳转页面
	 * @param clazz 页面
	 * @param bundle 跳转参数
	 */
	public void gotoActivity(Class clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		// With a null bundle no extra is added; receivers read it back with
		// getBundleExtra("gotoParam").
		if (bundle != null)
			intent.putExtra("gotoParam", bundle);
		startActivity(intent);
		
		overridePendingTransition(R.anim.act_back_in_out, R.anim.act_back_out_in);
	}
}
