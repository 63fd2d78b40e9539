/*
 * List adapter that returns one inflated row per GameMainload without binding any data to it.
 */
package com.brimetia.box.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brimetia.box.R;
import com.brimetia.box.entity.GameMainload;

import java.util.List;

public class MainloadTableStarttingAdapter extends BaseAdapter{
	List<GameMainload> gms;
	LayoutInflater inflater;
	public MainloadTableStarttingAdapter(LayoutInflater inflater,List<GameMainload> gms){
		this.gms=gms;
		this.inflater = inflater;
	}
	public int getCount() {
		return gms==null?0:gms.size();
	}
	public Object getItem(int position) {
		// Unlike getCount, this has no null check, so it requires a non-null list.
		return gms.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.ttw_mainloadtable_listitem, null);
			// The divider is hidden only for a view first inflated at position 0, and reused views
			// are returned untouched.
			if(position==0){
				convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
