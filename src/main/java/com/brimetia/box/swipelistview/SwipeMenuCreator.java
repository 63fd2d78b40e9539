package com.brimetia.box.swipelistview;

/**
 * Fills the menu of a row of a SwipeMenuListView; called once for each row view it builds.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
