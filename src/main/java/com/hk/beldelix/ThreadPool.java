/*
 * Runs submitted Runnable jobs on one shared, fixed-size thread pool that lives for the whole
 * process.
 */
package com.hk.beldelix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	@SuppressWarnings("unused")
	private static final int MAXIMUM_POOL_SIZE = 10;
	private static final int CORE_POOL_SIZE = 5;
	@SuppressWarnings("unused")
	private static final int KEEP_ALIVE = 10;
	@SuppressWarnings("unused")
	private static final String TAG = "ThreadPool";

	/**
	 * Pool size is available processors times CORE_POOL_SIZE, so four cores give 4 × 5 = 20
	 * threads, and extra jobs queue until one is free.
	 */
	private static final ExecutorService mExecutorService = Executors
			.newFixedThreadPool(Runtime.getRuntime().availableProcessors()
					* CORE_POOL_SIZE);

	public static void executeRunnable(Runnable runnable) {
		mExecutorService.execute(runnable);
	}

}
