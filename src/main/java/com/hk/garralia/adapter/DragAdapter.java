/*
 * Backs the draggable home grid. Positions 0 to size-1 are sites and position size is the add
 * cell, for which getItem returns null and which never shows a delete button or shakes. Each edit,
 * whether a delete or a reorder, changes the in-memory list, writes the whole list as a JSON array
 * to the preferences and redraws. The drag grid drives it through DragGridBaseAdapter: startShake
 * enters shake mode and tells the activity to start edit mode, setHideItem blanks the cell being
 * dragged, reorderItems moves and saves, and endShake clears both. The constructor registers
 * itself with the activity, which must be a BrowserActivity.
 */
package com.hk.garralia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.lightapp.BrowserAddLightAppActivity;
import com.hk.garralia.utils.Util;
import com.hk.garralia.view.DragGridBaseAdapter;
import com.hk.garralia.view.DragGridView;
import com.hk.garralia.website.Website;
import com.hk.beldelix.Env;
import com.hk.beldelix.Trace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home grid of sites plus a last "add" cell. Until the user changes it the grid shows the
 * country's list; after that the list saved in the preferences "dragsites".
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private static final String logTag = "DragAdapter:";
	private static final String PREFS = "dragsites";
	private static final String SITES = "sites";

	private Context mContext;
	private BrowserActivity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<Website> mDatas;
	private DragGridView mDragGridView;
	/**
	 * Position of the cell left blank while its copy is dragged; INVALID_POSITION (-1) when there
	 * is none.
	 */
	private int mHidePosition = AdapterView.INVALID_POSITION;
	/**
	 * True in shake mode, where delete buttons show and site cells wobble.
	 */
	private boolean mShake;
	private boolean mViewPagerScrolled;

	public DragAdapter(Context context, Activity activity) {
		mContext = context;
		mActivity = (BrowserActivity) activity;
		mInflater = LayoutInflater.from(context);
		// Loaded once; sites later saved by addWebsite show only after refeshData.
		mDatas = loadWebsites(context);
		mActivity.setDragAdapter(this);
	}

	/**
	 * Appends a site to the saved list; the grid shows it after refeshData.
	 */
	public static void addWebsite(Context context, String name, String url) {
		// Reads the saved list afresh rather than any adapter's copy, so a live adapter lags
		// behind until refeshData.
		ArrayList<Website> websites = loadWebsites(context);
		Website website = new Website();
		// A null or empty name falls back to the url.
		website.setName(TextUtils.isEmpty(name) ? url : name);
		website.setIcon("");
		website.setUrl(url);
		websites.add(website);
		saveWebsites(context, websites);
	}

	private static ArrayList<Website> loadWebsites(Context context) {
		// null means nothing has been saved yet; the country list returned below is written only
		// at the first edit.
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SITES, null);
		if (saved == null) {
			return Util.parseWebsitejson(context);
		}
		ArrayList<Website> websites = new ArrayList<Website>();
		try {
			JSONArray data = new JSONArray(saved);
			for (int i = 0; i < data.length(); i++) {
				// Entries for which parseWebsite returns null are skipped, and the rest are kept.
				Website website = Website.parseWebsite(data.getJSONObject(i));
				if (website != null) {
					websites.add(website);
				}
			}
		} catch (JSONException e) {
			Trace.e(logTag, "loadWebsites error", e);
		}
		return websites;
	}

	private static void saveWebsites(Context context, ArrayList<Website> websites) {
		JSONArray data = new JSONArray();
		try {
			for (Website website : websites) {
				// Writes id, name, ic and url for each site; loadWebsites hands these objects to
				// Website.parseWebsite.
				data.put(new JSONObject().put("id", website.getId()).put("name", website.getName())
						.put("ic", website.getIcon()).put("url", website.getUrl()));
			}
		} catch (JSONException e) {
			Trace.e(logTag, "saveWebsites error", e);
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// commit writes synchronously on the calling thread.
		editor.putString(SITES, data.toString()).commit();
	}

	@Override
	public int getCount() {
		// One more than the sites, for the trailing add cell: 8 sites give 9 cells, with the add
		// cell at position 8.
		return mDatas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the cells, not the sites, across a reorder.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.drag_grid_item, parent, false);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.iv_drag_icon);
			vh.name = (TextView) convertView.findViewById(R.id.tv_drag_name);
			vh.delete = (TextView) convertView.findViewById(R.id.tv_drag_delete);
			// The shared delete listener is attached once per new view; the tag it reads is
			// updated on every bind.
			vh.delete.setOnClickListener(mDeleteListener);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled view may still be running the shake from its previous position, so it is
		// cleared before rebinding.
		convertView.clearAnimation();
		if (position < mDatas.size()) {
			Website website = mDatas.get(position);
			vh.name.setText(website.getName());
			Bitmap icon = null;
			// Only icon paths starting with websiteimg are read from assets; any other value,
			// including the empty one from addWebsite, or a failed decode, gives the default earth
			// icon.
			if (website.getIcon().startsWith("websiteimg")) {
				icon = Env.getBimapFromAsserts(mContext, website.getIcon());
			}
			if (icon != null) {
				vh.icon.setImageBitmap(icon);
			} else {
				vh.icon.setImageResource(R.drawable.ic_default_earth);
			}
			// The delete button carries its site so the shared listener knows which one to remove.
			vh.delete.setTag(website);
			vh.delete.setVisibility(mShake ? View.VISIBLE : View.GONE);
			// A view with an animation is drawn even when invisible, so the hidden cell keeps still.
			if (mShake && position != mHidePosition) {
				convertView.startAnimation(shakeAnimation());
			}
		} else {
			vh.name.setText(R.string.drag_add);
			vh.icon.setImageResource(R.drawable.drag_add_icon);
			vh.delete.setVisibility(View.GONE);
		}
		// This also covers the add cell and resets the visibility a recycled view had before.
		convertView.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	private Animation shakeAnimation() {
		// Rotates between -3 and 3 degrees about the cell's centre, 100 ms each way, reversing
		// until clearAnimation stops it.
		RotateAnimation anim = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(100);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		return anim;
	}

	private View.OnClickListener mDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// List.remove(Object) takes out the first site equal to the tagged Website.
			mDatas.remove(v.getTag());
			saveWebsites(mContext, mDatas);
			notifyDataSetChanged();
		}
	};

	/**
	 * Taps: a site opens its url (BrowserActivity ignores it in edit mode), the last cell adds.
	 */
	public void setDragGridView(DragGridView dragGridView) {
		mDragGridView = dragGridView;
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the site count is the add cell.
				if (position < mDatas.size()) {
					mActivity.navigateToUrl(mDatas.get(position).getUrl());
				} else {
					addBtnClick();
				}
			}
		});
	}

	public void refeshData() {
		mDatas = loadWebsites(mContext);
		notifyDataSetChanged();
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// oldPosition must be a site index. Removing before inserting shifts the list: moving 0 to
		// 2 in [A,B,C,D] first gives [B,C,D], then [B,C,A,D].
		mDatas.add(newPosition, mDatas.remove(oldPosition));
		saveWebsites(mContext, mDatas);
		notifyDataSetChanged();
	}

	@Override
	public void setHideItem(int hidePosition) {
		mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void startShake() {
		// The guard keeps repeated long presses from calling startEditMode again.
		if (!mShake) {
			mShake = true;
			notifyDataSetChanged();
			mActivity.startEditMode();
		}
	}

	@Override
	public void endShake() {
		mShake = false;
		// Leaving shake mode also shows the dragged cell again.
		mHidePosition = AdapterView.INVALID_POSITION;
		notifyDataSetChanged();
	}

	@Override
	public boolean isShake() {
		return mShake;
	}

	@Override
	public void addBtnClick() {
		mActivity.startActivity(new Intent(mActivity, BrowserAddLightAppActivity.class));
	}

	@Override
	public boolean isViewPagerScrolled() {
		return mViewPagerScrolled;
	}

	@Override
	public void setViewPagerScrolled(boolean scroll) {
		mViewPagerScrolled = scroll;
	}

	@Override
	public int getAdapterCount() {
		// Counts sites only, without the add cell, unlike getCount.
		return mDatas.size();
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView delete;
	}
}
