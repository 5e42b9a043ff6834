/*
 * Feeds a grid of nine fixed news categories. Each cell shows a label from mItemClassify and
 * carries the matching key from mItemStringParams, such as "news_tech", as its TextView tag, so
 * the key can be read back from the view. The two arrays are paired by index, and getCount uses
 * the label array's length. Adding, removing or reordering an entry in one array must be matched
 * in the other.
 */
package com.hk.garralia.website.toutiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;

public class NewsCategoryAdapter extends BaseAdapter {

	private String[] mItemClassify;
	private Context mContext;
	protected String[] mItemStringParams ;

	public NewsCategoryAdapter(Context context) {
		this.mContext = context;
		this.mItemClassify = new String[]{"\u00e6\u017d\u00a8\u00e8\ufffd\ufffd", "\u00e7\u00a4\u00be\u00e4\u00bc\u0161",
				"\u00e5\u00a8\u00b1\u00e4\u00b9\ufffd", "\u00e8\u00b4\u00a2\u00e7\u00bb\ufffd",
				"\u00e5\u2020\u203a\u00e4\u00ba\u2039", "\u00e7\u00a7\u2018\u00e6\u0160\u20ac",
				"\u00e5\u203a\u00bd\u00e9\u2122\u2026", "\u00e4\u00bd\u201c\u00e8\u201a\u00b2",
				"\u00e6\u00b1\u00bd\u00e8\u00bd\u00a6"};
		this.mItemStringParams = new String[]{"tuijian", "news_society",
				"news_entertainment", "news_finance", "news_military", "news_tech",
				"news_world", "news_sports", "news_car"};
	}

	
	@Override
	public int getCount() {
		return mItemClassify.length;
	}

	/**
	 * Returns the position itself rather than a label; the label or key has to be read from the
	 * arrays or the view tag.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder {
		public TextView ItemText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell reuses the holder stored in its tag, which skips both inflation and
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.toutiao_item_grideview_text, null);
			holder = new ViewHolder();
			holder.ItemText = (TextView) convertView
					.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ItemText.setText(mItemClassify[position]);
		holder.ItemText.setTag(this.mItemStringParams[position]);
		return convertView;
	}
}
