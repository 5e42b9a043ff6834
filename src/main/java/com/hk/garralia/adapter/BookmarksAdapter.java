/*
 * Feeds a list view from a list of BookmarkItem: setDatas swaps the whole list and redraws, and
 * getView recycles rows through ViewHolder, filling title, url and checkbox state from each item.
 * getDatas returns the very list the adapter reads, so changes to it show at the next redraw.
 * setEditMode only records the flag; rows change when they are next bound, such as after
 * notifyDataSetChanged.
 */
package com.hk.garralia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.bookmarkhistory.BookmarkItem;

import java.util.ArrayList;

/**
 * Bookmark rows (history_row): title and url, a checkbox in edit mode. Each row's tag is its
 * ViewHolder and its BookmarkItem is under the key R.string.BookmarkItem.
 */
public class BookmarksAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mNight;
	private boolean mEditMode = false;
	private ArrayList<BookmarkItem> mDatas = new ArrayList<BookmarkItem>();

	public BookmarksAdapter(Context context, boolean night) {
		mContext = context;
		mNight = night;
	}

	public void setDatas(ArrayList<BookmarkItem> datas) {
		// The list is kept by reference and must not be null, since getCount reads its size.
		mDatas = datas;
		notifyDataSetChanged();
	}

	public ArrayList<BookmarkItem> getDatas() {
		return mDatas;
	}

	/** Checkboxes are shown only in edit mode. */
	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from BookmarkItem.getId, not from the position.
		return mDatas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_row, parent, false);
			// The night flag is fixed at construction, so the background is set only when a row is
			// first inflated.
			convertView.setBackgroundResource(mNight ? R.drawable.weblist_press_selector_night
					: R.drawable.weblist_press_selector);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.url = (TextView) convertView.findViewById(R.id.tv_url);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookmarkItem item = mDatas.get(position);
		// Set on every bind, since a recycled row must point at the item it now shows.
		convertView.setTag(R.string.BookmarkItem, item);
		holder.title.setText(item.getTitle());
		holder.url.setText(item.getUrl());
		holder.checkbox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		// The checked state is restored from the item each time, so a recycled row does not keep
		// the previous item's tick.
		holder.checkbox.setChecked(item.isSelected());
		return convertView;
	}

	public static class ViewHolder {
		public TextView title;
		public TextView url;
		public CheckBox checkbox;
	}
}
