/*
 * Groups a type label with its list of games. gameid is set directly, not by either constructor.
 */
package com.brimetia.box.entity;

import java.util.List;

public class GameInfo {
	public String type;
	public List<JustPalyGames> game;
	public String gameid;
	public GameInfo(String type, List<JustPalyGames> game) {
		this.type = type;
		this.game = game;
	}
	public GameInfo() {
		super();
	}
	
	
}
