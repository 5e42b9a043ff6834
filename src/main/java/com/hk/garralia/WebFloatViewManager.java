package com.hk.garralia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.utils.Util;

/**
 * A small button floating over the page in full screen; a tap brings the bars back. It lives in
 * the activity's window content, hidden until setFloatViewVisible(true).
 */
public class WebFloatViewManager {

	protected BrowserActivity mActivity;
	protected View mFloatView;
	private int mMargin;

	public WebFloatViewManager(BrowserActivity activity) {
		mActivity = activity;
		// A 16dp margin in pixels: 48 at density 3.
		mMargin = (int) (16 * activity.getResources().getDisplayMetrics().density);
		initViews();
		initEvents();
	}

	private void initViews() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		// Inflating with content as parent but not attaching gives FrameLayout params from the
		// XML, which onConfigurationChanged casts to.
		mFloatView = LayoutInflater.from(mActivity).inflate(R.layout.web_float_view, content, false);
		content.addView(mFloatView);
		// Placed once now, before the first setFloatViewVisible.
		onConfigurationChanged();
	}

	private void initEvents() {
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onFloatViewCilck();
			}
		});
	}

	public void setFloatViewVisible(boolean visible) {
		// GONE, so the hidden button takes no touches.
		mFloatView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Places the button at the right edge, half way down, of the screen as it is now, so a
	 * rotation never leaves it outside.
	 */
	public void onConfigurationChanged() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatView.getLayoutParams();
		// Needs a fixed width in the layout, since wrap_content or match_parent is negative here.
		// With a 1080 px screen, a 150 px button and a 48 px margin this gives 882.
		params.leftMargin = Util.getScreenWidth(mActivity) - params.width - mMargin;
		// The button's top edge sits at half the screen height; the button isn't centred on it.
		params.topMargin = Util.getScreenHeight(mActivity) / 2;
		mFloatView.setLayoutParams(params);
	}
}
