/*
 * Lets the user pick a recently visited page to add to the home grid. onCreate loads up to 90
 * history rows, newest first, into an expandable list and opens the first group. A
 * Constants.ADD_LIGHTAPP_INFO message posted to the static handler adds that site through
 * DragAdapter and closes the screen via sActivity.
 */
package com.hk.garralia.lightapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.adapter.DragAdapter;
import com.hk.garralia.bookmarkhistory.BookmarksProviderWrapper;
import com.hk.garralia.config.Constants;
import com.hk.garralia.config.WebConfig;
import com.hk.market.entity.LightApp;

/**
 * Lists the browsing history by day; a tapped entry is added to the home grid and the screen closes.
 */
public class BrowserAddLightAppActivity extends Activity implements View.OnClickListener {
	/**
	 * Static so the static handler can reach the live screen. onDestroy clears it only while it
	 * still points at this instance, so an old instance being destroyed cannot wipe a newer one.
	 */
	private static BrowserAddLightAppActivity sActivity;

	/** Takes Constants.ADD_LIGHTAPP_INFO with the tapped LightApp in obj. */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.ADD_LIGHTAPP_INFO && sActivity != null) {
				LightApp lightApp = (LightApp) msg.obj;
				DragAdapter.addWebsite(sActivity, lightApp.getTitle(), lightApp.getLink());
				sActivity.finish();
			}
		}
	};

	private View mBack;
	private ExpandableListView mListView;
	private HistoryExpandableListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_add_lightapp);
		sActivity = this;

		mBack = findViewById(R.id.btn_back);
		mBack.setOnClickListener(this);
		mListView = (ExpandableListView) findViewById(R.id.listview);

		mAdapter = new HistoryExpandableListAdapter(this, WebConfig.getInstance().isNightMode());
		mAdapter.setDatas(BookmarksProviderWrapper.getStockHistoryWithLimit(getContentResolver(), 90));
		mListView.setAdapter(mAdapter);
		// Guarded because an empty history has no group 0 to expand.
		if (mAdapter.getGroupCount() > 0) {
			mListView.expandGroup(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sActivity == this) {
			sActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}
}
