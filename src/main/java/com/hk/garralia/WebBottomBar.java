/*
 * Inflates the bottom bar, binds its five buttons and forwards taps to the owning BrowserActivity,
 * except the windows button, which opens a WebMultipleWindow inside a BottomView sliding up from
 * the bottom. State flows back the other way: the activity calls updateViewStatus to set back and
 * forward enablement from the current web view, and setNewWindowBackground to write the window
 * count.
 */
package com.hk.garralia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.webcomponents.CustomWebView;
import com.hk.melsavio.BottomView;

/**
 * Navigation bar: back, forward, menu, home and the window list, which shows the window count.
 */
public class WebBottomBar {

	protected Context mContext;
	protected BrowserActivity mActivity;

	protected View mRootView;
	protected View mBack;
	protected View mForward;
	protected View mMenu;
	protected View mHome;
	protected TextView mWindows;

	public WebBottomBar(BrowserActivity activity) {
		// The application context serves resource strings; the activity is kept for callbacks and
		// for inflating with its theme.
		mContext = activity.getApplicationContext();
		mActivity = activity;
		// Inflated without a parent, so the root's layout params from the XML are not applied; the
		// caller adds getRootView() to its own layout.
		mRootView = LayoutInflater.from(activity).inflate(R.layout.web_bottombar, null);
		// initViews must run first, since initEvents sets listeners on the views it finds.
		initViews();
		initEvents();
	}

	private void initViews() {
		mBack = mRootView.findViewById(R.id.bottombar_back);
		mForward = mRootView.findViewById(R.id.bottombar_forward);
		mMenu = mRootView.findViewById(R.id.bottombar_menu);
		mHome = mRootView.findViewById(R.id.bottombar_home);
		mWindows = (TextView) mRootView.findViewById(R.id.bottombar_windows);
	}

	private void initEvents() {
		// One listener serves all five buttons and tells them apart by identity against the stored
		// views.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == mBack) {
					mActivity.onNavBackward();
				} else if (v == mForward) {
					mActivity.onNavForward();
				} else if (v == mMenu) {
					mActivity.onNavMenu();
				} else if (v == mHome) {
					mActivity.onNavHome();
				} else if (v == mWindows) {
					showMultipleWindow();
				}
			}
		};
		mBack.setOnClickListener(listener);
		mForward.setOnClickListener(listener);
		mMenu.setOnClickListener(listener);
		mHome.setOnClickListener(listener);
		mWindows.setOnClickListener(listener);
	}

	private void showMultipleWindow() {
		// A new content view and BottomView are built on every tap; setBottomView links the
		// content to the container that holds it.
		WebMultipleWindow content = new WebMultipleWindow(mActivity);
		BottomView view = new BottomView(mActivity, R.style.BottomViewTheme_Defalut, content.getRootView());
		content.setBottomView(view);
		view.setAnimation(R.style.BottomToTopAnim);
		view.showBottomView(true);
	}

	public final View getRootView() {
		return mRootView;
	}

	public void setBackground(int resId) {
		mRootView.setBackgroundResource(resId);
	}

	/**
	 * Back is enabled while a page is shown; forward while the web view can go forward, or while
	 * the home page covers a tab that has loaded a page.
	 */
	public void updateViewStatus() {
		CustomWebView webView = mActivity.getWebView();
		boolean isHomePage = mActivity.isHomePage();
		mBack.setEnabled(!isHomePage);
		// The activity must have a current web view here, since it is dereferenced without a
		// check.
		mForward.setEnabled(webView.canGoForward() || (isHomePage && webView.getUrl() != null));
	}

	/**
	 * Shows the window count on the windows button.
	 */
	public void setNewWindowBackground(int count) {
		// The webbar_windows string must take one numeric format argument, which receives count.
		mWindows.setText(mContext.getString(R.string.webbar_windows, count));
	}
}
