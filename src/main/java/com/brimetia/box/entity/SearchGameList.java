/*
 * Holds the old search's found games. Since SearchgameBean maps no field, each element comes back
 * empty.
 */
package com.brimetia.box.entity;

import java.util.List;

/** Games found by the old search (index.php/search/searchGame). */
public class SearchGameList {
	private List<SearchgameBean> searchgame;

	public List<SearchgameBean> getSearchgame() {
		return searchgame;
	}

	/** No screen reads the found games yet, so no field is mapped. */
	public static class SearchgameBean {
	}
}
