/*
 * Reads and writes the search-keyword table through the ContentResolver. insert queues its write
 * on a background HandlerThread and returns at once. updateKeyword, queryInputHistory and
 * clearSearchKeyword run on the caller's thread. updateKeyword refreshes the timestamp of an
 * existing keyword or adds a new row, and queryInputHistory returns substring matches newest first
 * as suggestion items. Exceptions are caught and turned into a silent return or null.
 */
package com.hk.garralia.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.hk.garralia.bookmarkhistory.UrlSuggestionItem;

import java.util.ArrayList;

public class SearchKeywordWrappter {
    
    protected final Context          mContext;
    protected final ContentResolver  mContentResolver;
    protected final Uri              mUri;
    
    /** Handles async database requests */
    protected final Handler          mHandler;
    
    public SearchKeywordWrappter(Context ctxt){
        mContext = ctxt;
        mContentResolver = mContext.getContentResolver();
        mUri = SearchAndLoactionProvider.SEARCH_URI;
        
        // Each instance starts its own thread, and its looper backs mHandler. Nothing here quits
        // the thread.
        HandlerThread sthread = new HandlerThread("search_keyword_thread");
        sthread.start();
        mHandler = new Handler(sthread.getLooper());
    }
    
    /**
     * Always returns -1. The row is written later on the background thread, so a query made right
     * after may not see it yet.
     */
    public int insert(final String keyword){
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                ContentValues val = toContentValues(keyword);
                mContentResolver.insert(mUri, val);
            }
        });
        
        return -1;
    }

    /**
     * The synchronized lock covers only this instance. It does not order this call against writes
     * queued by insert.
     */
    public synchronized void updateKeyword(String keyword) {
        String sql = SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD + " = ?";
        Cursor c = null;
        try {
            c = mContentResolver.query(mUri, null,
                    sql, new String[] { String.valueOf(keyword) }, null);
            // Only the first matching row gets a new date. Duplicate rows, for example ones added
            // by insert, keep their old dates.
            if (c.moveToFirst()) {
                // getInt reads the id as an int before it is widened to long.
                long id = c.getInt(c
                        .getColumnIndex(SearchAndLoactionProvider.SEARCH_COLUMNS._ID));
                ContentValues val = new ContentValues();
                val.put(SearchAndLoactionProvider.SEARCH_COLUMNS.DATE, System.currentTimeMillis());

                mContentResolver.update(mUri, val,
                        SearchAndLoactionProvider.SEARCH_COLUMNS._ID + " = " + id, null);
            } else {
                ContentValues val = new ContentValues();
                val.put(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD, keyword);
                val.put(SearchAndLoactionProvider.SEARCH_COLUMNS.DATE, System.currentTimeMillis());

                mContentResolver.insert(mUri, val);
            }
        } catch (Exception e) {
            return;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
    
    public ArrayList<UrlSuggestionItem> queryInputHistory(String url) {
        Cursor c = null;
        try {
            String sort = SearchAndLoactionProvider.SEARCH_COLUMNS.DATE + " DESC";
            // Wraps the input for a substring match, so "news" becomes "%news%". Any % or _ typed
            // by the user also acts as a wildcard.
            String sqlPattern = "%"+url+"%";
            c = mContentResolver.query(mUri, null, SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD + " LIKE ?",
                    new String[] { sqlPattern }, sort);
            
            // Returns null, not an empty list, when nothing matches.
            if (!c.moveToFirst()) {
                return null;
            }
           
            ArrayList<UrlSuggestionItem> suggests = new ArrayList<UrlSuggestionItem>();
            int idx = c.getColumnIndex(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD);
            do {
                // Each item gets the typed text as its first argument and the stored keyword as
                // its second.
                suggests.add(new UrlSuggestionItem(url, c.getString(idx), null, 4));
            } while (c.moveToNext());
            return suggests;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
    
    /**
     * A null selection removes all rows, on the calling thread. Any exception is swallowed.
     */
    public static void clearSearchKeyword(Context ctxt){
        try {

            ContentResolver resolver = ctxt.getContentResolver();
    
            resolver.delete(SearchAndLoactionProvider.SEARCH_URI, null, null);
        } catch (Exception e) {
        } 
    }
    
    /**
     * Stamps the keyword with the current time in milliseconds. This is the value
     * queryInputHistory sorts on.
     */
    private ContentValues toContentValues(String keyword){
        ContentValues val = new ContentValues();
        val.put(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD, keyword);
        val.put(SearchAndLoactionProvider.SEARCH_COLUMNS.DATE, System.currentTimeMillis());
        
        return val;
    }
}
