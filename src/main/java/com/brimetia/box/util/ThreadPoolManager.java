/*
 * Runs background Runnables on one shared pool of at most three threads.
 */
package com.brimetia.box.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 3;
	private static ThreadPoolManager instance;
	private final ThreadPoolExecutor executor;

	private ThreadPoolManager() {
		// Core equals max and the queue is unbounded, so extra tasks wait in order rather than
		// adding threads or being rejected. With core timeout allowed, threads idle for 60 s end.
		executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		if (task != null) {
			executor.execute(task);
		}
	}
}
