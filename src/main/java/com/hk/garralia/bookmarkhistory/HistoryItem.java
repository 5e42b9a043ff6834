package com.hk.garralia.bookmarkhistory;

import android.graphics.Bitmap;

/**
 * A visited row of the browser's bookmarks table: last visit date (ms) and favicon.
 */
public class HistoryItem extends BookmarkItem {

	/**
	 * Milliseconds, as read from BookmarkColumns.DATE.
	 */
	private long mDate;
	private Bitmap mFavicon;

	public HistoryItem(long id, String title, String url, long date, Bitmap favicon) {
		super(id, title, url);
		mDate = date;
		mFavicon = favicon;
	}

	public long getDate() {
		return mDate;
	}

	/** The stored favicon, or null. */
	public Bitmap getFavicon() {
		return mFavicon;
	}
}
