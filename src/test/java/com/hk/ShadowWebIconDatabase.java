package com.hk;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's icon database: Robolectric has no WebView provider behind WebIconDatabase, so this
 * one keeps no icons (a page's icon still reaches WebChromeClient.onReceivedIcon).
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	/**
	 * Every caller gets this one shared instance.
	 */
	private static final WebIconDatabase INSTANCE = new WebIconDatabase() {
		public void open(String path) {
		}

		public void close() {
		}

		public void removeAllIcons() {
		}

		// The listener is never called, so no icon comes from the database. Icons still arrive
		// through onReceivedIcon.
		public void requestIconForPageUrl(String url, IconListener listener) {
		}

		public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
		}

		public void retainIconForPageUrl(String url) {
		}

		public void releaseIconForPageUrl(String url) {
		}
	};

	/**
	 * This replaces the static WebIconDatabase.getInstance for code running under Robolectric.
	 */
	@Implementation
	protected static WebIconDatabase getInstance() {
		return INSTANCE;
	}
}
