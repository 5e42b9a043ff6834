/*
 * Backs a list of local files. A caller hands in MediaInfo records through setDatas, and getView
 * fills one row per record, reusing recycled row views. Each row is tagged with its record so a
 * click handler can read the record back from the view.
 */
package com.hk.garralia.filemanager;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;

import java.util.ArrayList;

/**
 * Rows of local files: icon, name, size and date. Each row keeps its MediaInfo under the tag key
 * R.layout.filemanager_localfiles_row.
 */
public class LocalFilesAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MediaInfo> mDatas = new ArrayList<MediaInfo>();

	public LocalFilesAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The caller's list is kept as it is, not copied; passing null would make getCount throw.
	 */
	public void setDatas(ArrayList<MediaInfo> datas) {
		mDatas = datas;
		notifyDataSetChanged();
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
		// The position doubles as the id, so an id points at a different file after setDatas
		// changes the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A row is inflated only when no recycled one is given; all four fields are set again
			// below, so a reused row keeps nothing of its previous file.
			view = LayoutInflater.from(mContext).inflate(R.layout.filemanager_localfiles_row, parent, false);
		}
		MediaInfo info = mDatas.get(position);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(info.resId);
		((TextView) view.findViewById(R.id.name)).setText(info.title);
		((TextView) view.findViewById(R.id.size)).setText(Formatter.formatFileSize(mContext, info.size));
		((TextView) view.findViewById(R.id.date)).setText(info.date);
		// Tagged under a resource id key so this tag does not collide with the view's plain setTag
		// slot.
		view.setTag(R.layout.filemanager_localfiles_row, info);
		return view;
	}
}
