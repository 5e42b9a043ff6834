/*
 * Shows a six-cell grid of file categories (APK, pictures, video, music, documents, archives),
 * each with a count taken from MediaUtils. initMediaNumber fills the count fields in onCreate,
 * before any view exists, and the adapter reads those fields when it builds each cell. Tapping a
 * cell reads the category code stored in the cell's tag and opens LocalFilesActivity with it.
 * These codes must match the ones LocalFilesActivity and MediaUtils use. Colours follow the
 * night-mode flag read in onActivityCreated.
 */
package com.hk.garralia.filemanager;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BaseFragment;
import com.hk.garralia.config.WebConfig;

public class FragmentFileExplorer extends BaseFragment {

	private GridView mGridView;
	private FileExplorerAdapter mAdapter;
	/**
	 * Night-mode flag copied from WebConfig in onActivityCreated; initViews picks the backgrounds
	 * and the selector from it.
	 */
	protected boolean mNight = false;

	/**
	 * Per-category file counts shown in the grid; the APK, document and archive counts stay 0 when
	 * initMediaNumber skips the Files content URI.
	 */
	protected int mPicNum;
	protected int mVideoNum;
	protected int mMusicNum;
	protected int mApkNum;
	protected int mDocNum;
	protected int mZipNum;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMediaNumber();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept and reused when the view is recreated, and a reused view is
		// first detached from its old parent, since a view can only have one parent and adding it
		// again would throw.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_file_explorer,
					container, false);
		} else {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The mode is read before initViews so the grid's backgrounds match it.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		mGridView = (GridView) mLayoutView.findViewById(R.id.gridview);
		mAdapter = new FileExplorerAdapter();
		mGridView.setAdapter(mAdapter);
		if (mNight) {
			mGridView.getRootView().setBackgroundResource(
					R.drawable.bg_web_homecontent_night);
			mGridView
					.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mGridView.setSelector(R.drawable.weblist_press_selector_night);
		} else {
			mGridView.getRootView().setBackgroundResource(
					R.drawable.bg_web_homecontent);
			mGridView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mGridView.setSelector(R.drawable.weblist_press_selector);
		}
	}

	private void initEvents() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each cell's tag is the category code set in getView, e.g. position 1 carries 4,
				// which opens the picture list.
				int type = (Integer) view.getTag();
				LocalFilesActivity.startActivity(mActivity, type);
			}
		});
	}

	class FileExplorerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid always has six fixed categories, one for each case in getView.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call, so its tag and text always come from the
			// switch below.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.filemanager_category_item, null, false);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView info = (TextView) view.findViewById(R.id.tv_info);
			// the tag holds the media type passed on to LocalFilesActivity
			switch (pos) {
			// Positions map to category codes 0→6 (APK), 1→4 (pictures), 2→3 (video), 3→2 (music),
			// 4→7 (documents), 5→8 (archives); the same codes are passed to
			// MediaUtils.getMediaNumber and read as the type in LocalFilesActivity.
			case 0: {
				view.setTag(6);
				icon.setImageResource(R.drawable.ic_file_apk);
				info.setText(String.format(mContext.getString(R.string.format_apk) , mApkNum));
			}
				break;
			case 1: {
				view.setTag(4);
				icon.setImageResource(R.drawable.ic_file_pic);
				info.setText(String.format(mContext.getString(R.string.format_pic) , mPicNum));
			}
				break;
			case 2: {
				view.setTag(3);
				icon.setImageResource(R.drawable.ic_file_video);
				info.setText(String.format(mContext.getString(R.string.format_video) , mVideoNum));
			}
				break;
			case 3: {
				view.setTag(2);
				icon.setImageResource(R.drawable.ic_file_music);
				info.setText(String.format(mContext.getString(R.string.format_music) , mMusicNum));
			}
				break;
			case 4: {
				view.setTag(7);
				icon.setImageResource(R.drawable.ic_file_doc);
				info.setText(String.format(mContext.getString(R.string.format_doc) , mDocNum));
			}
				break;
			case 5: {
				view.setTag(8);
				icon.setImageResource(R.drawable.ic_file_zip);
				info.setText(String.format(mContext.getString(R.string.format_zip) , mZipNum));
			}
				break;
			}
			return view;
		}

	}

	@SuppressLint("NewApi")
	private void initMediaNumber() {
		// The third argument is the category code that also tags the matching grid cell.
		mPicNum = MediaUtils.getMediaNumber(mContext, MediaUtils.URI_PIC, 4);
		mVideoNum = MediaUtils.getMediaNumber(mContext, MediaUtils.URI_VIDEO, 3);
		mMusicNum = MediaUtils.getMediaNumber(mContext, MediaUtils.URI_AUDIO, 2);
		// MediaStore.Files only exists from API 11, so the general Files URI is queried for the
		// APK, document and archive counts only above API 10; otherwise those fields keep their
		// default of 0.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			Uri uri = MediaStore.Files.getContentUri("external");
			mApkNum = MediaUtils.getMediaNumber(mContext, uri, 6);
			mDocNum = MediaUtils.getMediaNumber(mContext, uri, 7);
			mZipNum = MediaUtils.getMediaNumber(mContext, uri, 8);
		}
	}

}
