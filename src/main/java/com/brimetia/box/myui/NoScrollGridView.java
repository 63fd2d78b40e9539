package com.brimetia.box.myui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of each group in the community page's expandable list: like MyGridView, as tall as
 * all its rows, so the list around it does the scrolling.
 */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
