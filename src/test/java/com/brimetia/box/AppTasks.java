/*
 * Test helper: waits for the app's background work on a loaded machine, where one Backend.settle()
 * can end before a request has come back.
 */
package com.brimetia.box;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

public final class AppTasks {

	private AppTasks() {
	}

	/** Settles until no AsyncTask of the app runs or waits (at most 20 rounds). */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 20; i++) {
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			Backend.settle();
			if (!busy) {
				return;
			}
		}
	}

	/** Settles until done holds (work on the app's own threads), at most 20 rounds. */
	public static void settleUntil(BooleanSupplier done) {
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			settle();
		}
	}
}
