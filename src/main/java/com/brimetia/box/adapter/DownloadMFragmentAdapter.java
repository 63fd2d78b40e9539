/*
 * Supplies a pager's pages from a page count given to the constructor. When the network check
 * reports a connection, each page is a new DownloadFragment told its position through the
 * FRAGMENT_MARK argument; otherwise the page is a NetErrorFragment that holds the constructor's
 * click listener.
 */
package com.brimetia.box.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.brimetia.box.ui.DownloadFragment;
import com.brimetia.box.ui.NetErrorFragment;
import com.brimetia.box.util.NetworkImpl;

public class DownloadMFragmentAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "DownloadMFragmentAdapter";
	
	private int count=0;
	private Context ctx;
	public static String FRAGMENT_MARK="download_fragment_mark";
	private View.OnClickListener onclick;
	public DownloadMFragmentAdapter(FragmentManager fm,int count,Context ctx,final View.OnClickListener onclick) {
		super(fm);
		this.count=count;
		this.ctx=ctx;
		this.onclick=onclick;
	}
	/**
	 * Leaves ctx and onclick null, and getItem passes that null ctx to the network check.
	 */
	public DownloadMFragmentAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count=count;
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fg = null;
		// The check runs on every call, so pages built at different times can differ: some
		// download pages and some error pages.
		if(NetworkImpl.isNetWorkConneted(ctx)){
			fg = new DownloadFragment();
			Bundle bundle_mark = new Bundle();
			bundle_mark.putInt(FRAGMENT_MARK, position);
			fg.setArguments(bundle_mark);
		}else{
			fg = new NetErrorFragment(onclick);
		}
		return fg;
	}

	@Override
	public int getCount() {
		return count;
	}

}
