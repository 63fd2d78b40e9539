package com.brimetia.box.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown beside one row when it is swiped open, in the order they were added; the index
 * of an item in this list is the index OnMenuItemClickListener receives.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
