/*
 * Supplies the score-store pager's pages from a page count given to the constructor. With a
 * network connection, position 0 is a new ScoreStoreFragment and position 1 a
 * ScoreStoreConversionFragment. Without one, each position gets a NetErrorFragment that holds the
 * constructor's click listener.
 */
package com.brimetia.box.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.brimetia.box.ui.NetErrorFragment;
import com.brimetia.box.ui.ScoreStoreConversionFragment;
import com.brimetia.box.ui.ScoreStoreFragment;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.NetworkImpl;

public class ScoreStoreFragmentAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = "ScoreStoreFragmentAdapter";

	private Context ctx;
	private int count;
	private View.OnClickListener onclick;
	
	/**
	 * Leaves count at 0 and ctx null, so the pager gets no pages.
	 */
	public ScoreStoreFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ScoreStoreFragmentAdapter(FragmentManager fm,Context ctx,int count,final View.OnClickListener onclick) {
		super(fm);
		this.ctx = ctx;
		this.count = count;
		this.onclick = onclick;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fg = null;
		if(NetworkImpl.isNetWorkConneted(ctx)){
			Logger.msg(TAG, "network connet is normal,so show ScoreStoreFragment");
			// Online, only positions 0 and 1 get a page and any other returns null, so the count
			// should be at most 2.
			if(0 == position){
				fg = new ScoreStoreFragment();
			}else if(1 == position){
				fg = new ScoreStoreConversionFragment();
			}
		}else{
			Logger.msg(TAG, "network connet is error,so show netErrorFragment");
			fg = new NetErrorFragment(onclick);
		}
		return fg;
	}

	@Override
	public int getCount() {
		return count;
	}

}
