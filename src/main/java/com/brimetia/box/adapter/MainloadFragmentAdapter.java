/*
 * Supplies pager pages from a page count given to the constructor. With a network connection, each
 * page is a new MainLoadFragment whose position is passed under FRAGMENT_MARK. Otherwise the page
 * is a NetErrorFragment that holds the constructor's click listener.
 */
package com.brimetia.box.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.brimetia.box.ui.MainLoadFragment;
import com.brimetia.box.ui.NetErrorFragment;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;

public class MainloadFragmentAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "MainloadFragmentAdapter";
	
	private int count=0;
	private Context ctx;
	private View.OnClickListener onclick;
	/**
	 * Same key string as DownloadMFragmentAdapter.FRAGMENT_MARK, so a fragment reading either
	 * constant gets the same position.
	 */
	public static String FRAGMENT_MARK="download_fragment_mark";
	public MainloadFragmentAdapter(FragmentManager fm,int count,Context ctx,final View.OnClickListener onclick) {
		super(fm);
		this.count=count;
		this.ctx=ctx;
		this.onclick=onclick;
	}
	/**
	 * Leaves count at 0 and ctx and onclick null, so the pager gets no pages.
	 */
	public MainloadFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		Logger.msg(TAG, "getItem_____:"+position);
		Fragment fg = null;
		// The bundle is built for every position but is attached only on the connected path.
		Bundle bundle_mark = new Bundle();
		bundle_mark.putInt(FRAGMENT_MARK, position);
		if(NetworkImpl.isNetWorkConneted(ctx)){
			fg = new MainLoadFragment();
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
