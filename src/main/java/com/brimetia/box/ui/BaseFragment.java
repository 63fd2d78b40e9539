package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 *
 * onCreateView builds the page with initView and then loads it with initData, so initData can
 * already use content and loading, which initView sets.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View content;                                 //内容View
	protected View loading;                                 //加载中..

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater);
		initData(savedInstanceState);
		return view;
	}

	/**
	 * 初始化View
	 */
	protected abstract View initView(LayoutInflater inflater);

	/**
	 * 初始化数据
	 */
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * 隐藏加载中..,显示内容
	 */
	public void dismissloadding() {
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
	}
}
