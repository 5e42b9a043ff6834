package com.hk.garralia.bookmarkhistory;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.Browser;
import android.provider.Browser.BookmarkColumns;

import java.util.ArrayList;

/**
 * Static access to the browser's bookmarks table (Browser.BOOKMARKS_URI). One row per url holds
 * both its bookmark flag and its visits; history is the rows with visits above 0.
 */
public class BookmarksProviderWrapper {

	/**
	 * Bound with the row id as its only argument; every id-based update and delete here uses it.
	 */
	private static final String WHERE_ID = BookmarkColumns._ID + " = ?";

	/** Bookmarked rows; sortMode 0 gives the newest first, any other by title. */
	public static ArrayList<BookmarkItem> getStockBookmarks(ContentResolver cr, int sortMode) {
		String order = sortMode == 0 ? BookmarkColumns.CREATED + " DESC" : BookmarkColumns.TITLE;
		Cursor c = cr.query(Browser.BOOKMARKS_URI, null, BookmarkColumns.BOOKMARK + " = 1", null, order);
		// A null cursor gives null, not an empty list, so callers must check for it.
		if (c == null) {
			return null;
		}
		ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();
		try {
			while (c.moveToNext()) {
				items.add(new BookmarkItem(c.getLong(c.getColumnIndex(BookmarkColumns._ID)),
						c.getString(c.getColumnIndex(BookmarkColumns.TITLE)),
						c.getString(c.getColumnIndex(BookmarkColumns.URL))));
			}
		} finally {
			// Closed in finally so a failing read still releases the cursor.
			c.close();
		}
		return items;
	}

	/** The row keeps its visits if it has any, else it goes. */
	public static void deleteStockBookmark(ContentResolver cr, long id) {
		removeBookmarkOrHistory(cr, WHERE_ID, new String[] { String.valueOf(id) }, false);
	}

	/**
	 * Sets the bookmark flag and title of row id; id -1 takes the row of url, inserting one when
	 * the url is new.
	 */
	public static void setAsBookmark(ContentResolver cr, long id, String title, String url, boolean isBookmark) {
		// With -1 a url already in the table is updated, not added a second time.
		if (id == -1) {
			id = findUrl(cr, url);
		}
		ContentValues values = new ContentValues();
		values.put(BookmarkColumns.TITLE, title);
		values.put(BookmarkColumns.BOOKMARK, isBookmark ? 1 : 0);
		// CREATED is set only when bookmarking, so re-bookmarking moves the row to the top of the
		// newest-first list; unbookmarking leaves it.
		if (isBookmark) {
			values.put(BookmarkColumns.CREATED, System.currentTimeMillis());
		}
		// Still -1 means no row has this url, so the new row must carry it.
		if (id == -1) {
			values.put(BookmarkColumns.URL, url);
			cr.insert(Browser.BOOKMARKS_URI, values);
		} else {
			cr.update(Browser.BOOKMARKS_URI, values, WHERE_ID, new String[] { String.valueOf(id) });
		}
	}

	/** A visit of url: visits+1 and date now, a new row when the url is new. */
	public static void updateHistory(ContentResolver cr, String title, String url) {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(BookmarkColumns.TITLE, title);
		values.put(BookmarkColumns.DATE, now);
		// Looks up the row of this url; without a cursor no visit is recorded.
		Cursor c = cr.query(Browser.BOOKMARKS_URI, null, BookmarkColumns.URL + " = ?", new String[] { url }, null);
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				// For example, a row with 3 visits gets 4; DATE becomes now in both branches.
				values.put(BookmarkColumns.VISITS, c.getInt(c.getColumnIndex(BookmarkColumns.VISITS)) + 1);
				cr.update(Browser.BOOKMARKS_URI, values, WHERE_ID,
						new String[] { String.valueOf(c.getLong(c.getColumnIndex(BookmarkColumns._ID))) });
			} else {
				values.put(BookmarkColumns.URL, url);
				values.put(BookmarkColumns.VISITS, 1);
				// CREATED on a new row lets the newest-first bookmark order place it if it is
				// bookmarked later.
				values.put(BookmarkColumns.CREATED, now);
				cr.insert(Browser.BOOKMARKS_URI, values);
			}
		} finally {
			c.close();
		}
	}

	/** Visited rows, newest first, at most limit. */
	public static ArrayList<HistoryItem> getStockHistoryWithLimit(ContentResolver cr, int limit) {
		return getHistory(cr, BookmarkColumns.DATE + " DESC", limit);
	}

	/** Visited rows, most visits first, at most limit. */
	public static ArrayList<HistoryItem> getMostVisitsHistoryWithLimit(ContentResolver cr, int limit) {
		// Rows with equal visits are ordered by their latest visit.
		return getHistory(cr, BookmarkColumns.VISITS + " DESC, " + BookmarkColumns.DATE + " DESC", limit);
	}

	/** A bookmarked row keeps its bookmark and loses its visits, any other row goes. */
	public static void deleteHistoryRecord(ContentResolver cr, long id) {
		removeBookmarkOrHistory(cr, WHERE_ID, new String[] { String.valueOf(id) }, true);
	}

	public static void clearHistoryAndOrBookmarks(ContentResolver cr, boolean history, boolean bookmarks) {
		// With both cleared nothing is kept, so every row goes at once.
		if (history && bookmarks) {
			cr.delete(Browser.BOOKMARKS_URI, null, null);
		} else if (history || bookmarks) {
			// history true clears visits, false clears bookmark flags; rows left with neither are
			// deleted.
			removeBookmarkOrHistory(cr, null, null, history);
		}
	}

	private static ArrayList<HistoryItem> getHistory(ContentResolver cr, String order, int limit) {
		Cursor c = cr.query(Browser.BOOKMARKS_URI, null, BookmarkColumns.VISITS + " > 0", null, order);
		if (c == null) {
			return null;
		}
		ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
		try {
			// limit is tested before the cursor moves, so a limit of 0 or less gives an empty list
			// and no extra favicon is decoded.
			while (items.size() < limit && c.moveToNext()) {
				// Rows without a stored favicon give a null bitmap.
				byte[] icon = c.getBlob(c.getColumnIndex(BookmarkColumns.FAVICON));
				items.add(new HistoryItem(c.getLong(c.getColumnIndex(BookmarkColumns._ID)),
						c.getString(c.getColumnIndex(BookmarkColumns.TITLE)),
						c.getString(c.getColumnIndex(BookmarkColumns.URL)),
						c.getLong(c.getColumnIndex(BookmarkColumns.DATE)),
						icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length)));
			}
		} finally {
			c.close();
		}
		return items;
	}

	/** The id of the row of url, or -1. */
	private static long findUrl(ContentResolver cr, String url) {
		Cursor c = cr.query(Browser.BOOKMARKS_URI, new String[] { BookmarkColumns._ID },
				BookmarkColumns.URL + " = ?", new String[] { url }, null);
		if (c == null) {
			return -1;
		}
		try {
			// If several rows share the url, only the first is used.
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * Takes the visits (history) or the bookmark flag off the rows matching where (all rows when
	 * null); rows left with neither are deleted.
	 */
	private static void removeBookmarkOrHistory(ContentResolver cr, String where, String[] args, boolean history) {
		String keep = history ? BookmarkColumns.BOOKMARK + " = 1" : BookmarkColumns.VISITS + " > 0";
		// For example, where "_id = ?" becomes "_id = ? AND NOT (bookmark = 1)", still with one
		// argument; with where null, args must be null as well.
		String prefix = where == null ? "" : where + " AND ";
		// Rows that would keep neither flag nor visits are deleted first, so the update below only
		// touches rows that stay.
		cr.delete(Browser.BOOKMARKS_URI, prefix + "NOT (" + keep + ")", args);
		ContentValues values = new ContentValues();
		if (history) {
			// VISITS 0 takes the row out of getHistory, whose filter is VISITS > 0.
			values.put(BookmarkColumns.VISITS, 0);
			values.put(BookmarkColumns.DATE, 0);
		} else {
			values.put(BookmarkColumns.BOOKMARK, 0);
		}
		cr.update(Browser.BOOKMARKS_URI, values, where, args);
	}
}
