/*
 * Pages through a fragment list supplied by the caller, one page per entry, and reSetFragments
 * swaps in a new list.
 */
package com.brimetia.box.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public class HomeSortFragmentAdapter extends FragmentPagerAdapter {
	@SuppressWarnings("unused")
	private View.OnClickListener onclick;
	@SuppressWarnings("unused")
	private Context ctx;
	private List<Fragment> sort_fragments=null;
	public HomeSortFragmentAdapter(FragmentManager fm,List<Fragment> sort_fragments) {
		super(fm);
		this.sort_fragments=sort_fragments;
	}
	public HomeSortFragmentAdapter(Context ctx,final View.OnClickListener onclick,FragmentManager fm,List<Fragment> sort_fragments) {
		super(fm);
		this.sort_fragments=sort_fragments;
		this.ctx=ctx;
		this.onclick=onclick;
	}

	@Override
	public Fragment getItem(int position) {
		return (sort_fragments.get(position));
	}

	@Override
	public int getCount() {
		// A null list gives zero pages. getItem has no such guard, so the pager must only ask for
		// positions below this count.
		return sort_fragments==null?0:sort_fragments.size();
	}
	
	/**
	 * Empties the old list in place before switching, so any other holder of that list sees it
	 * cleared. The old list must be non-null, and the new one must be a different list or it is
	 * emptied too.
	 */
	public void reSetFragments(List<Fragment> sort_fFragments){
		sort_fragments.clear();
		sort_fragments=null;
		this.sort_fragments=sort_fFragments;
	}

}
