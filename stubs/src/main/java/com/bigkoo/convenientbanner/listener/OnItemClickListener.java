/*
 * Replacement for the banner library the app uses (com.bigkoo.convenientbanner): told the
 * position, in the data list, of the banner page that was clicked.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

	void onItemClick(int position);
}
