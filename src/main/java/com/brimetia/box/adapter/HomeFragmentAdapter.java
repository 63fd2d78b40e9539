/*
 * Builds home pages for a pager: positions 0 to 2 each get a new HomeFragment with its position
 * stored under FRAGMENT_MARK. The page count comes from the constructor.
 */
package com.brimetia.box.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.brimetia.box.ui.HomeFragment;
import com.brimetia.box.util.Logger;

public class HomeFragmentAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "HomeFragmentAdapter";
	
	private int count=0;
	private Context ctx;
	private View.OnClickListener onclick;
	public static String FRAGMENT_MARK="fragment_mark";
	public HomeFragmentAdapter(FragmentManager fm,int count,Context ctx,final View.OnClickListener onclick) {
		super(fm);
		this.count=count;
		this.ctx=ctx;
		this.onclick=onclick;
	}
	/**
	 * Leaves count at 0, so the pager gets no pages from this adapter.
	 */
	public HomeFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		Logger.msg(TAG, "getItem_____:"+position);
		Fragment fg = null;
		switch (position) {
		case 0:
		case 1:
		case 2:
			Bundle bundle_mark = new Bundle();
			bundle_mark.putInt(FRAGMENT_MARK, position);
			fg = new HomeFragment();
			fg.setArguments(bundle_mark);
			break;
		// Any position past 2 yields null, so the count passed in must stay at 3 or less.
		default:
			break;
		}
		return fg;
	}

	@Override
	public int getCount() {
		return count;
	}

}
