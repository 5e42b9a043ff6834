package com.hk.downloader.webfiles;

import com.hk.beldelix.ThreadPool;

/**
 * The app's download queue: each added task runs on the shared thread pool.
 */
public class WebDownloadQueue {

	/**
	 * Returns at once; the download runs later on a ThreadPool thread.
	 */
	public void add(WebDownloadTask task) {
		ThreadPool.executeRunnable(task);
	}
}
