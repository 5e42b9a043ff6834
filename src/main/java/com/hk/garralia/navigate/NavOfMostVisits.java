/*
 * Shows up to six most-visited history sites as icon-and-title slots, loaded off the main thread
 * when the view is built and whenever it becomes visible. loadData cancels any pending
 * LoadDataTask and starts a new one. Its result replaces mDatas, and initData fills each slot
 * through setData, which hides unused slots. Clicking a slot opens its URL in the BrowserActivity
 * given by setActivity, and the clear icon asks for confirmation before deleting history records.
 * setActivity must be called before any click, because both the dialog and navigation use that
 * activity.
 */
package com.hk.garralia.navigate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.JWApp;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.bookmarkhistory.BookmarksProviderWrapper;
import com.hk.garralia.bookmarkhistory.HistoryItem;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.utils.ImageLoader;
import com.hk.garralia.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavOfMostVisits extends FrameLayout implements View.OnClickListener {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ImageLoader mImageLoader;
	private ArrayList<LinearLayout> mWebSiteItems;

	private ImageView mIvDelHistor;
	private BrowserActivity mActivity;
	protected List<HistoryItem> mDatas;
	/**
	 * Item count of the last load; setData uses it to pick which empty slot stays invisible.
	 */
	private int mDataSize = 0;
	private Dialog mDialog;
	private int mIconWidth, mIconHeight;

	private LinearLayout mostvisits0, mostvisits1, mostvisits2, mostvisits3,
			mostvisits4, mostvisits5;
	private LoadDataTask mLoadDataTask;

	public NavOfMostVisits(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.website_nav_mostvisits, this, true);
		// The application context is cast to JWApp to reach the shared image loader.
		mImageLoader = ((JWApp) mContext).getImageLoader();
		mIconWidth = (int) mContext.getResources().getDimension(
				R.dimen.website_icon_width);
		mIconHeight = (int) mContext.getResources().getDimension(
				R.dimen.website_icon_height);
		// initView fills mWebSiteItems, which setNightMode needs; loadData then fills the slots
		// once the background query returns.
		initView();
		initEvents();
		loadData();
		Util.setAppFont(this, JWApp.getInstance().getDefaultFont());
	}

	public void setActivity(Activity act) {
		mActivity = (BrowserActivity) act;
	}

	/**
	 * Reloads whenever this view becomes visible, so the slots reflect visits made since the last
	 * load.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			loadData();
		}
	}

	private void initView() {
		mIvDelHistor = (ImageView) findViewById(R.id.iv_delhistor);

		mostvisits0 = (LinearLayout) findViewById(R.id.mostvisits0);
		mostvisits1 = (LinearLayout) findViewById(R.id.mostvisits1);
		mostvisits2 = (LinearLayout) findViewById(R.id.mostvisits2);
		mostvisits3 = (LinearLayout) findViewById(R.id.mostvisits3);
		mostvisits4 = (LinearLayout) findViewById(R.id.mostvisits4);
		mostvisits5 = (LinearLayout) findViewById(R.id.mostvisits5);
		mWebSiteItems = new ArrayList<LinearLayout>();
		mWebSiteItems.add(mostvisits0);
		mWebSiteItems.add(mostvisits1);
		mWebSiteItems.add(mostvisits2);
		mWebSiteItems.add(mostvisits3);
		mWebSiteItems.add(mostvisits4);
		mWebSiteItems.add(mostvisits5);

		boolean isNight = WebConfig.getInstance().isNightMode();
		setNightMode(isNight);
	}

	private void initEvents() {
		mIvDelHistor.setOnClickListener(this);
	}

	private void showDialog() {
		// The dialog is built once, on first use, with the activity as its context; its buttons
		// route back to onClick.
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, R.style.MyDialog);
			mDialog.setContentView(R.layout.dialog_double_btn);
			TextView tvTitle = (TextView) mDialog
					.findViewById(R.id.dialog_doublebtn_alert_content);
			tvTitle.setText(mContext.getResources().getString(
					R.string.clear_all_most_visit_content));
			mDialog.findViewById(R.id.btn_no).setOnClickListener(this);
			mDialog.findViewById(R.id.btn_yes).setOnClickListener(this);
		}
		mDialog.show();
	}

	public void setNightMode(boolean isNight) {
		int size = mWebSiteItems.size();
		if (isNight) {
			for (int i = 0; i < size; i++) {
				mWebSiteItems.get(i).setBackgroundResource(
						R.drawable.weblist_press_selector_night);
			}
			mIvDelHistor
					.setImageResource(R.drawable.kui_home_most_visit_clear_dark);
		} else {
			for (int i = 0; i < size; i++) {
				mWebSiteItems.get(i).setBackgroundResource(
						R.drawable.weblist_press_selector);
			}
			mIvDelHistor.setImageResource(R.drawable.kui_home_most_visit_clear);
		}
	}

	public void loadData() {
		// Cancelling the pending task keeps an older query from overwriting newer results, since a
		// cancelled AsyncTask does not reach onPostExecute.
		if (null != mLoadDataTask)
			mLoadDataTask.cancel(true);

		mLoadDataTask = new LoadDataTask();
		mLoadDataTask.execute();
	}

	/**
	 * Slot i gets the i-th item, or null when fewer items were loaded.
	 */
	private void initData() {
		mDataSize = mDatas == null ? 0 : mDatas.size();
		for (int i = 0; i < 6; i++) {
			HistoryItem wdata = null;
			if (mDatas != null && i < mDatas.size()) {
				wdata = mDatas.get(i);
			}
			switch (i) {
			case 0:
				setData(mostvisits0, wdata, i);

				break;
			case 1:
				setData(mostvisits1, wdata, i);

				break;
			case 2:
				setData(mostvisits2, wdata, i);

				break;
			case 3:
				setData(mostvisits3, wdata, i);

				break;
			case 4:
				setData(mostvisits4, wdata, i);

				break;
			case 5:
				setData(mostvisits5, wdata, i);

				break;

			default:
				break;
			}
		}
	}

	private void setData(LinearLayout layout, HistoryItem wdata, int position) {
		if (wdata == null) {
			// With an odd count of 1, 3 or 5, the first empty slot (index mDataSize) is made
			// invisible and keeps its space, while later empty slots are gone. E.g. with 3 items,
			// slot 3 is invisible and slots 4 and 5 are gone. With an even count, all empty slots
			// are gone.
			if (mDataSize == 1 || mDataSize == 3 || mDataSize == 5) {
				if (position == mDataSize) {
					layout.setVisibility(View.INVISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			} else {
				layout.setVisibility(View.GONE);
			}
		} else {
			try {
				
				Drawable drawable;
				Bitmap bitmap = wdata.getFavicon();
				// A favicon is drawn at the configured icon size; otherwise the default icon keeps
				// its own minimum size.
				if (bitmap != null) {
					drawable = new BitmapDrawable(getResources(), bitmap);
					drawable.setBounds(0, 0, mIconWidth, mIconHeight);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.movisit_default);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
				}

				// Each slot layout must hold the icon as child 0 and the label as child 1.
				ImageView iv = (ImageView) layout.getChildAt(0);
				iv.setImageDrawable(drawable);
				TextView tv = (TextView) layout.getChildAt(1);
				// Falls back to the URL when the title is empty.
				tv.setText(TextUtils.isEmpty(wdata.getTitle()) ? wdata.getUrl()
						: wdata.getTitle());
				// The item is kept as the tag so mClickListener can read its URL.
				layout.setTag(wdata);
				layout.setOnClickListener(mClickListener);
				layout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 HistoryItem wData = (HistoryItem)v.getTag();
			 mActivity.navigateToUrl(wData.getUrl());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			deleteHistory();
			break;
		case R.id.btn_no:
			mDialog.dismiss();
			break;
		case R.id.iv_delhistor:
			showDialog();
			break;
		}
	}

	private void deleteHistory() {
		// Requests up to 1000 stock history records and deletes each by id, so one call removes at
		// most that many; the list is then cleared and the slots reloaded.
		mDatas = BookmarksProviderWrapper.getStockHistoryWithLimit(
				mContext.getContentResolver(), 1000);
		if (mDatas != null) {
			Iterator<HistoryItem> itor = mDatas.iterator();
			while (itor.hasNext()) {
				HistoryItem dto = itor.next();
				BookmarksProviderWrapper.deleteHistoryRecord(
						mContext.getContentResolver(), dto.getId());
			}
			mDatas.clear();
			loadData();
		}
		// The dialog is dismissed whether or not the query returned records.
		mDialog.dismiss();
	}

	class LoadDataTask extends AsyncTask<Void, Integer, List<HistoryItem>> {

		/**
		 * Runs on a background thread and asks for six records, one per slot.
		 */
		@Override
		protected List<HistoryItem> doInBackground(Void... params) {
			return BookmarksProviderWrapper.getMostVisitsHistoryWithLimit(
					NavOfMostVisits.this.mContext.getContentResolver(), 6);
		}

		@Override
		protected void onPostExecute(List<HistoryItem> result) {
			super.onPostExecute(result);
			// A null result keeps the previous data, which initData shows again.
			if (result != null)
				NavOfMostVisits.this.mDatas = result;

			initData();

			// Clearing the field marks that no task is pending, so the next loadData has nothing
			// to cancel.
			mLoadDataTask = null;
		}

	}
}
