/*
 * Gives list adapters a shared backing list, context and inflater, and answers count, item and id
 * from that list, so subclasses only have to build rows. A null list shows as an empty list.
 */
package com.brimetia.box.adapter30;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表 Adapter 基类：数据为 List，子类只需实现 getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected List data;
	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseAdapter() {
		super();
	}

	public MyBaseAdapter(List data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same item only while the list order
		// stays unchanged.
		return position;
	}
}
