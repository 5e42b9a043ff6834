package com.hk.garralia.bookmarkhistory;

/**
 * A bookmarked row of the browser's bookmarks table.
 */
public class BookmarkItem {

	private long mId;
	private String mTitle;
	private String mUrl;
	/**
	 * This flag is not stored in the bookmarks table, so every loaded item starts unticked.
	 */
	private boolean mSelected = false;

	public BookmarkItem(long id, String title, String url) {
		mId = id;
		mTitle = title;
		mUrl = url;
	}

	public long getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Ticked in manage mode. */
	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
