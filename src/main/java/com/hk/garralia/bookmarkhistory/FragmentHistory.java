/*
 * Shows browsing history in an expandable list with the same normal and manage bottom bars as the
 * bookmark screen, plus a clear button. onActivityCreated reads night mode, then binds and themes
 * the views, attaches click listeners and loads records, in that order. There is no row click
 * listener and no manage-mode flag here, so selection is left to the adapter's edit mode. Delete
 * removes only the selected records, while clear deletes every loaded record, from both the
 * adapter's list and the provider.
 */
package com.hk.garralia.bookmarkhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BaseFragment;
import com.hk.garralia.adapter.HistoryExpandableListAdapter;
import com.hk.garralia.config.WebConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentHistory extends BaseFragment implements View.OnClickListener {

	private View mEmptyView;
	protected ExpandableListView mListView;
	private HistoryExpandableListAdapter mAdapter;

	private View mBottomBarLayout, mNormalBarLayout, mManageBarLayout;
	private Button mManage, mBack, mDelete, mClear, mCancel;

	protected boolean mNight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is reused when the view is recreated, and it is first detached from
		// the parent it still holds, because Android will not add a view that already has a
		// parent.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_history,
					container, false);
		} else {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before initViews and initHistoryDatas, because the theming and the adapter both
		// depend on it.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
		initHistoryDatas();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		mEmptyView = mLayoutView.findViewById(R.id.history_empty_view);
		mListView = (ExpandableListView) mLayoutView.findViewById(R.id.listview);
		mBottomBarLayout = mLayoutView
				.findViewById(R.id.bookmark_history_bottom_layout);
		mNormalBarLayout = mLayoutView
				.findViewById(R.id.bookmark_history_normal_bar);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button) mLayoutView.findViewById(R.id.btn_back);
		mManageBarLayout = mLayoutView
				.findViewById(R.id.bookmark_history_manager_bar);
		mDelete = (Button) mLayoutView.findViewById(R.id.btn_delete);
		mClear = (Button) mLayoutView.findViewById(R.id.btn_clear);
		// The clear button is made visible here, since the shared bottom-bar layout is also used
		// by the bookmark screen, which never shows it.
		mClear.setVisibility(View.VISIBLE);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);

		// Both branches style the same seven views; unlike the bookmark list, no row selector
		// drawable is set.
		if (mNight) {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}

	public void initEvents() {
		mManage.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void initHistoryDatas() {
		mAdapter = new HistoryExpandableListAdapter(mActivity, mNight);
		ArrayList<HistoryItem> datas = BookmarksProviderWrapper
				.getStockHistoryWithLimit(mContext.getContentResolver(), 90);
		if (datas != null && !datas.isEmpty()) {
			mAdapter.setDatas(datas);
			mListView.setAdapter(mAdapter);
			// Only the first group is expanded, and only when the adapter built at least one group
			// from the records.
			if (mAdapter.getGroupCount() > 0) {
				mListView.expandGroup(0);
			}
		} else {
			// A null or empty result shows the empty view and never attaches the adapter.
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mManage) {
			mNormalBarLayout.setVisibility(View.GONE);
			mManageBarLayout.setVisibility(View.VISIBLE);
			mAdapter.setEditMode(true);
			// Invalidating makes the rows rebuild, so the edit-mode checkboxes appear.
			mAdapter.notifyDataSetInvalidated();
		} else if (v == mBack) {
			mActivity.finish();
		} else if (v == mDelete) {
			ArrayList<HistoryItem> datas = mAdapter.getDatas();
			if (datas != null) {
				// The iterator's remove lets the list shrink while it is walked, and each selected
				// record is deleted from the provider by its id.
				Iterator<HistoryItem> itor = datas.iterator();
				while (itor.hasNext()) {
					HistoryItem item = itor.next();
					if (item.isSelected()) {
						itor.remove();
						// delete
						BookmarksProviderWrapper.deleteHistoryRecord(mContext.getContentResolver(), item.getId());
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if (v == mClear) {
			ArrayList<HistoryItem> datas = mAdapter.getDatas();
			if (datas != null) {
				Iterator<HistoryItem> itor = datas.iterator();
				while (itor.hasNext()) {
					HistoryItem item = itor.next();
					// Every record is deleted whether or not it was selected. For example, five
					// loaded records give five provider deletes, then one clear of the list.
					BookmarksProviderWrapper.deleteHistoryRecord(mContext.getContentResolver(), item.getId());
				}
				datas.clear();
				mAdapter.notifyDataSetChanged();
			}
		} else if (v == mCancel) {
			mNormalBarLayout.setVisibility(View.VISIBLE);
			mManageBarLayout.setVisibility(View.GONE);
			mAdapter.setEditMode(false);
			// Turning edit mode off and invalidating rebuilds the rows without checkboxes.
			mAdapter.notifyDataSetInvalidated();
		}
	}
}
