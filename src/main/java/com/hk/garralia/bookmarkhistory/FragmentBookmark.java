/*
 * Shows the saved bookmarks in a list with a bottom bar that switches between a normal bar
 * (manage, back) and a manage bar (delete, cancel). onActivityCreated reads the night-mode
 * setting, then finds and themes the views, attaches listeners and loads the data, in that order.
 * The listeners and the loading both use fields set by initViews. The mManageMode flag links the
 * bar buttons to row taps: in manage mode a tap marks a row for deletion, otherwise it opens the
 * bookmark's URL and closes the host activity.
 */
package com.hk.garralia.bookmarkhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BaseFragment;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.adapter.BookmarksAdapter;
import com.hk.garralia.config.WebConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentBookmark extends BaseFragment implements View.OnClickListener {

	private View mEmptyView;
	private ListView mListView;
	private BookmarksAdapter mAdapter;

	private View mBottomBarLayout, mNormalBarLayout, mManageBarLayout;
	private Button mManage, mBack, mDelete, mCancel;

	/**
	 * Read once in onActivityCreated, so a later change to the night-mode setting does not restyle
	 * this screen.
	 */
	protected boolean mNight = false;
	/**
	 * Set by the manage and cancel buttons and read by the row click listener to decide between
	 * selecting a row and opening it.
	 */
	protected boolean mManageMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept and reused when the view is recreated; a reused view still
		// has its old parent, and Android will not add a view that already has a parent, so it is
		// detached first.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_bookmark,
					container, false);
		} else {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before initViews and initBookmarkDatas, since the theming branch and the
		// adapter both depend on it.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
		initBookmarkDatas();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		mEmptyView = mLayoutView.findViewById(R.id.bookmark_empty_view);
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		mBottomBarLayout = mLayoutView
				.findViewById(R.id.bookmark_history_bottom_layout);
		mNormalBarLayout = mLayoutView
				.findViewById(R.id.bookmark_history_normal_bar);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button) mLayoutView.findViewById(R.id.btn_back);
		mManageBarLayout = mLayoutView
				.findViewById(R.id.bookmark_history_manager_bar);
		mDelete = (Button) mLayoutView.findViewById(R.id.btn_delete);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);

		// Both branches style the same eight views and differ only in the day or night drawables.
		if (mNight) {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}

	}

	public void initEvents() {
		mManage.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Each row carries two tags: the ViewHolder as its default tag and the
					// BookmarkItem under the R.string.BookmarkItem key. The adapter is expected to
					// set both; if either cast fails, the catch below drops the tap.
					BookmarksAdapter.ViewHolder holder = (BookmarksAdapter.ViewHolder) view.getTag();
					BookmarkItem item = (BookmarkItem) view.getTag(R.string.BookmarkItem);
					CheckBox checkbox = holder.checkbox;
					if (mManageMode) {// management mode
						// The new check state is copied into the item as well, because the delete
						// button later finds rows through item.isSelected() rather than through
						// the checkboxes.
						boolean checked = !checkbox.isChecked();
						checkbox.setChecked(checked);
						item.setSelected(checked);
					} else {
						BrowserActivity.startActivity(mActivity, item.getUrl());
						mActivity.finish();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initBookmarkDatas() {
		// The 0 passed below is given to the provider as it stands.
		mAdapter = new BookmarksAdapter(mContext, mNight);
		ArrayList<BookmarkItem> datas = BookmarksProviderWrapper
				.getStockBookmarks(mContext.getContentResolver(), 0);
		// A null or empty result shows the empty view and hides the list, and the adapter is then
		// never attached.
		if (datas != null && !datas.isEmpty()) {
			mAdapter.setDatas(datas);
			mListView.setAdapter(mAdapter);
		} else {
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
			// Invalidating makes the list rebuild its rows, so the edit-mode checkboxes appear.
			mAdapter.notifyDataSetInvalidated();
			mManageMode = true;
		} else if (v == mBack) {
			mActivity.finish();
		} else if (v == mDelete) {
			ArrayList<BookmarkItem> datas = mAdapter.getDatas();
			if (datas != null) {
				// Removing through the iterator lets the list shrink while it is walked. For
				// example, with three items where only the second is selected, one provider delete
				// runs and two items remain.
				Iterator<BookmarkItem> itor = datas.iterator();
				while (itor.hasNext()) {
					BookmarkItem item = itor.next();
					if (item.isSelected()) {
						itor.remove();
						// delete
						BookmarksProviderWrapper.deleteStockBookmark(mContext.getContentResolver(), item.getId());
					}
				}
				mAdapter.notifyDataSetChanged();
				// Once the last bookmark is deleted, the list is swapped for the empty view.
				if (datas.isEmpty()) {
					mListView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
		} else if (v == mCancel) {
			// Clearing mManageMode makes row taps open URLs again; the selected flags already set
			// on items are left as they are.
			mNormalBarLayout.setVisibility(View.VISIBLE);
			mManageBarLayout.setVisibility(View.GONE);
			mAdapter.setEditMode(false);
			mAdapter.notifyDataSetInvalidated();
			mManageMode = false;
		}
	}

}
