/*
 * Opens a screen that shows either the history or the bookmarks fragment. startActivity puts the
 * tab number into the intent, and onCreate reads it back on first creation only.
 */
package com.hk.garralia.bookmarkhistory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BaseActivity;

/**
 * Hosts the bookmarks (tab 0) or the history (tab 1) screen.
 */
public class BookmarkHistoryActivity extends BaseActivity {

	/**
	 * Key under which startActivity stores the tab and onCreate reads it back.
	 */
	private static final String EXTRA_TAB = "tab";

	public static void startActivity(Context context, int tab) {
		Intent intent = new Intent(context, BookmarkHistoryActivity.class);
		// NEW_TASK lets a caller that is not an activity, such as an application context, start
		// this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TAB, tab);
		// If no activity matches, the ActivityNotFoundException is swallowed and the call returns
		// without showing anything.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_bookmark_history);
		// On re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			// Only 1 selects history; 0, a missing extra (read as 0) or any other number such as 2
			// gives bookmarks.
			Fragment fragment = getIntent().getIntExtra(EXTRA_TAB, 0) == 1 ? new FragmentHistory()
					: new FragmentBookmark();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}
	}
}
