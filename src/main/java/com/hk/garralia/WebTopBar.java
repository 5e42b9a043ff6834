package com.hk.garralia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.Trace;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.navigate.SearchEngineManager;
import com.hk.garralia.provider.SearchKeywordWrappter;
import com.hk.garralia.view.UrlInputView;

/**
 * Address bar: page icon, title (also where an address or search words are typed), refresh or
 * stop, the sliding menu button and a progress bar.
 */
public class WebTopBar {

	protected static final String logTag = "WebTopBar:";

	protected Context mContext;
	protected BrowserActivity mActivity;

	protected View mRootView;
	protected ImageView mUrlIcon;
	protected UrlInputView mUrlTitle;
	protected View mRefresh;
	protected View mStop;
	protected View mMenu;
	protected ProgressBar mProgressBar;
	protected SearchKeywordWrappter mKeywordWrappter;

	public WebTopBar(BrowserActivity activity) {
		// Strings and system services come from the application context; inflation and callbacks
		// use the activity.
		mContext = activity.getApplicationContext();
		mActivity = activity;
		// Inflated with no parent; whoever places getRootView supplies its layout params.
		mRootView = LayoutInflater.from(activity).inflate(R.layout.web_topbar, null);
		initViews();
		initEvents();
	}

	private void initViews() {
		mUrlIcon = (ImageView) mRootView.findViewById(R.id.topbar_url_icon);
		mUrlTitle = (UrlInputView) mRootView.findViewById(R.id.topbar_url_title);
		mRefresh = mRootView.findViewById(R.id.topbar_refresh);
		mStop = mRootView.findViewById(R.id.topbar_stop);
		mMenu = mRootView.findViewById(R.id.topbar_menu);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.topbar_progress);
		// One instance: each one starts its own thread.
		mKeywordWrappter = new SearchKeywordWrappter(mContext);
	}

	private void initEvents() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == mRefresh) {
					// Reloads the activity's current web view.
					mActivity.getWebView().reload();
				} else if (v == mStop) {
					mActivity.onNavStop();
				} else if (v == mMenu) {
					mActivity.setSlidingMenuVisible(true);
				}
			}
		};
		mRefresh.setOnClickListener(listener);
		mStop.setOnClickListener(listener);
		mMenu.setOnClickListener(listener);

		mUrlTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Go from the keyboard, or Enter: the key's down and up both arrive here, only
				// the down acts.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						onGo();
					}
					// Returning true for both Enter events keeps them from reaching other views.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Text with a scheme, or with a dot and no space, opens as an address; other text is searched
	 * with the current engine and kept as a search keyword. Empty text does nothing.
	 */
	private void onGo() {
		// Trimmed, so " example.com " is taken as an address and blank text as empty.
		String text = mUrlTitle.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		String url;
		if (text.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			url = text;
		} else if (text.contains(".") && !text.contains(" ")) {
			url = "http://" + text;
		} else {
			String engine = WebConfig.getInstance().getSearchEngineEx();
			// Drops {searchTerms} and appends the encoded text, so the placeholder must end the
			// template: "q={searchTerms}" with "a b" gives "q=a%20b".
			url = SearchEngineManager.getInstance().findSearchEngine(engine).getSearchUri()
					.replace("{searchTerms}", "") + Uri.encode(text);
			// Only searches are kept as keywords; typed addresses aren't.
			mKeywordWrappter.updateKeyword(text);
		}
		Trace.i(logTag, "onGo: " + url);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden and focus dropped before the page starts loading.
		imm.hideSoftInputFromWindow(mUrlTitle.getWindowToken(), 0);
		mUrlTitle.clearFocus();
		mActivity.navigateToUrl(url);
	}

	public final View getRootView() {
		return mRootView;
	}

	public void setUrlTitle(String title) {
		mUrlTitle.setText(title);
	}

	public void setUrlTitle(int resId) {
		mUrlTitle.setText(resId);
	}

	/**
	 * A null icon shows the default one.
	 */
	public void setUrlIcon(Bitmap icon) {
		if (icon == null) {
			mUrlIcon.setImageResource(R.drawable.ic_default_earth);
		} else {
			mUrlIcon.setImageBitmap(icon);
		}
	}

	/**
	 * 0 home page: no button; 1 loading: stop; 2 loaded: refresh.
	 */
	public void setRefreshStopState(int state) {
		// Any other state hides both buttons.
		mStop.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		mRefresh.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hidden as INVISIBLE, so the bar keeps its height.
	 */
	public void setProgressBarVisible(boolean visible) {
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setNightMode(boolean night) {
		if (night) {
			mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
			mUrlTitle.setTextColor(Color.LTGRAY);
		} else {
			mRootView.setBackgroundResource(R.drawable.bg_web_topbar);
			// The alpha byte FF is needed because setTextColor takes ARGB: this is opaque dark
			// gray.
			mUrlTitle.setTextColor(0xFF333333);
		}
	}
}
