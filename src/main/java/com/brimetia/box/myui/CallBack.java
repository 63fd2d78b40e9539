/*
 * Declares one no-argument callback, doEvent, for a caller to run an action.
 */
package com.brimetia.box.myui;

public interface CallBack {
	public void doEvent();
}
