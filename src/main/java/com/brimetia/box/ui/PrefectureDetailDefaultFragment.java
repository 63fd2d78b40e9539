/*
 * Adds only a factory to PreDetailFragment, handing each tab an empty Bundle.
 */
package com.brimetia.box.ui;

import android.os.Bundle;

/**
 * 版块详情的标签页（默认、最新、精华、热门）。PrefectureDetailsActivity passes no forum and no
 * arguments, so each tab shows the fixed page of PreDetailFragment.
 */
public class PrefectureDetailDefaultFragment extends PreDetailFragment {

	public static PrefectureDetailDefaultFragment newInstance() {
		// The empty Bundle means getArguments returns an object rather than null.
		PrefectureDetailDefaultFragment fragment = new PrefectureDetailDefaultFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
}
