/*
 * Serves bookmark rows from one SQLite table, whatever URI a call names.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the host's browser provider (authority "browser", android.provider.Browser
 * BOOKMARKS_URI), which Robolectric's Android lacks: the bookmarks table with the
 * Browser.BookmarkColumns columns in SQLite. Register it with
 * Robolectric.setupContentProvider(BrowserProvider.class, "browser").
 */
public class BrowserProvider extends ContentProvider {

	private static final String TABLE = "bookmarks";

	private SQLiteOpenHelper mDbHelper;

	@Override
	public boolean onCreate() {
		mDbHelper = new SQLiteOpenHelper(getContext(), "browser.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
						+ " url TEXT, visits INTEGER NOT NULL DEFAULT 0, date INTEGER NOT NULL DEFAULT 0,"
						+ " created INTEGER NOT NULL DEFAULT 0, bookmark INTEGER NOT NULL DEFAULT 0,"
						+ " favicon BLOB, thumbnail BLOB, touch_icon BLOB, user_entered INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An appended row id in the URI is ignored, unlike in the platform provider, so every row
		// matches.
		return mDbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDbHelper.getWritableDatabase().insert(TABLE, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/bookmark";
	}
}
