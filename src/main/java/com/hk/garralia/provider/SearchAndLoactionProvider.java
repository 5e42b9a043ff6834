/*
 * Stores search keywords with a timestamp in one SQLite table named "search", exposed as a content
 * provider. The UriMatcher recognises the table path and the table path followed by a numeric id.
 * Only getType accepts the id form; query, insert, update and delete accept only the table path
 * and throw IllegalArgumentException for anything else. onCreate only builds the helper, and each
 * operation opens the database through it when it runs. Writes notify observers on a URI made of
 * the table URI plus a number.
 */
package com.hk.garralia.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SearchAndLoactionProvider extends ContentProvider{

    public static final String AUTHORITY        = "demo.browser.provider.searchprovider";
    
    private static final String DATABASE_NAME = "location.db";
    private static final int DATABASE_VERSION = 1;
    
    /**
     * Creates the table on first open. On any version change it drops and recreates the table, so
     * every stored keyword is lost on upgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper{

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SEARCH_COLUMNS.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            SEARCH_COLUMNS.dropTable(db);
            this.onCreate(db);
        }
    }
    
    /**
     * Column names and DDL for the search table. Because _id is declared integer primary key,
     * SQLite assigns it on insert when the values leave it out.
     */
    public static class SEARCH_COLUMNS{
        public static final String _ID              = "_id";
        public static final String KEYWORD          = "keyword";
        public static final String DATE             = "date";
        
        public static void createTable(SQLiteDatabase db){
            StringBuilder sql = new StringBuilder();
            // Builds "CREATE TABLE IF NOT EXISTS search(_id integer primary key,keyword text,date
            // long );". Under SQLite's affinity rules the type name "long" gives the date column
            // NUMERIC affinity, which holds millisecond timestamps.
            sql.append("CREATE TABLE IF NOT EXISTS ").append(SEARCH_TABLE).append("(")
                    .append(_ID).append(" integer primary key,")
                    .append(KEYWORD).append(" text,")
                    .append(DATE).append(" long ").append(")")
                    .append(";");
            db.execSQL(sql.toString());
        }
        
        public static void dropTable(SQLiteDatabase db){
            db.execSQL("DROP TABLE IF EXISTS " + SEARCH_TABLE);
        }
    }
    

        
    /**
     * Serves as both the table name and the URI path segment, so renaming it changes the schema
     * and every content URI together.
     */
    private static final String SEARCH_TABLE    = "search";
    private static final int SEARCH_CODE        = 1;
    private static final int SEARCH_ID_CODE     = 2;

    private static final String SEARCH_TYPE     = "vnd.android.cursor.dir/search";
    private static final String SEARCH_ITEM_TYPE= "vnd.android.cursor.item/search";
    
    public static Uri SEARCH_URI        = Uri.parse("content://" + AUTHORITY + "/" + SEARCH_TABLE);
    
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static{
        // The table path maps to SEARCH_CODE. The same path plus a numeric segment, such as
        // .../search/5, maps to SEARCH_ID_CODE.
        sUriMatcher.addURI(AUTHORITY, SEARCH_TABLE, SEARCH_CODE);
        sUriMatcher.addURI(AUTHORITY, SEARCH_TABLE + "/#", SEARCH_ID_CODE);
    }
    
    private DatabaseHelper mDbHelper;
    
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the table URI is handled, so an id URI such as .../search/5 falls to default and
        // throws.
        int code = sUriMatcher.match(uri);
        switch (code) {
        case SEARCH_CODE:
            long count = 0;
            String table = SEARCH_TABLE;
            // table is the constant "search", so this check always passes.
            if(!"".equals(table)){
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // A null selection deletes every row. The call returns the number of rows removed.
                count = db.delete(table, selection, selectionArgs);
                if (count >= 0) {
                    // Appends the deleted row count as if it were an id: deleting 3 rows notifies
                    // .../search/3. Cursors from query are registered on the table URI with
                    // descendants, so they still see the change.
                    Uri rst = ContentUris.withAppendedId(uri, count);
                    getContext().getContentResolver().notifyChange(rst, null);
                    return (int)count;
                }
            }
            return -1;

        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives the dir type for the table URI and the item type for an id URI.
        int code = sUriMatcher.match(uri);
        String ret = null;
        switch (code) {
        case SEARCH_CODE:
            ret = SEARCH_TYPE;
            break;
        case SEARCH_ID_CODE:
            ret = SEARCH_ITEM_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        
        int code = sUriMatcher.match(uri);
        switch (code) {
        case SEARCH_CODE:
            long rowId = 0;
            String table = SEARCH_TABLE;
            // With null values nothing is inserted, and the method returns null.
            if(!"".equals(table) && values != null){
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                rowId = db.insert(table, null, values);
                // SQLiteDatabase.insert returns -1 on failure. Observers are notified only for a
                // real row, and the caller gets a URI such as .../search/12.
                if (rowId >= 0) {
                    Uri rst = ContentUris.withAppendedId(uri, rowId);
                    getContext().getContentResolver().notifyChange(rst, null);
                    return rst;
                }
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        
        return null;
    }

    @Override
    public boolean onCreate() {
        // Opening the database is deferred: the file is created or opened on the first
        // get*Database call.
        mDbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int code = sUriMatcher.match(uri);
        switch (code) {
        case SEARCH_CODE:
            String tableName = SEARCH_TABLE;
            // The builder has no projection map, so the caller's projection, selection and sort
            // order go through unchanged.
            SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
            querybuilder.setTables(tableName);
            
            Cursor cr = querybuilder.query(mDbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            if (cr != null) {
                // Lets the cursor reload when notifyChange hits this URI or one of its
                // descendants.
                cr.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cr;

        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int code = sUriMatcher.match(uri);
        switch (code) {
        case SEARCH_CODE:
            
            long count = 0;
            String table = SEARCH_TABLE;
            if(!"".equals(table) && values != null){
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // As in delete, the updated row count is appended to the notification URI in place
                // of an id.
                count = db.update(table, values, selection, selectionArgs);
                if (count >= 0) {
                    Uri rst = ContentUris.withAppendedId(uri, count);
                    getContext().getContentResolver().notifyChange(rst, null);
                    return (int)count;
                }
            }
            return -1;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }

    }

}
