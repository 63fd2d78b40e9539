/*
 * Keeps a process-wide stack of activities so the app can close the top one or all of them; every
 * method is synchronized on the single instance. Finished or destroyed activities are pruned
 * lazily before adding or closing.
 */
package com.brimetia.box.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈顶（顺便去掉已关闭的）
	 */
	public synchronized void addActivity(Activity activity) {
		removeFinished();
		activityStack.add(activity);
	}

	/**
	 * 关闭当前（栈顶）Activity
	 */
	public synchronized void closeCurrentActivity() {
		removeFinished();
		if (!activityStack.isEmpty()) {
			// Pruning first makes pop reach a live activity rather than one already closing.
			activityStack.pop().finish();
		}
	}

	/**
	 * 关闭栈中所有 Activity
	 */
	public synchronized void clearStack() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, since removing inside the for-each would throw
		// ConcurrentModificationException.
		activityStack.clear();
	}

	private void removeFinished() {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.isFinishing() || activity.isDestroyed()) {
				it.remove();
			}
		}
	}
}
