/*
 * Runs a find-in-page bar over a CustomWebView. After inflation, the close, next and previous
 * buttons get their handlers, and every non-empty edit of the input starts a search. On API 16 and
 * above the search is asynchronous, and results come back through a WebView FindListener forwarded
 * to a shared handler. On older versions, findAll returns a count at once and that count goes to
 * the same handler. setWebView must be called before typing has any effect, and it resets the bar
 * each time.
 */
package com.hk.garralia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.webcomponents.CustomWebView;
import com.hk.beldelix.Trace;

public class WebPageFindView extends RelativeLayout implements View.OnClickListener {
	protected final static String logTag = "WebPageFindView:";

	private View mCloseFindView;// 关闭查找窗口

	private View mFindNext;// 查找下一个匹配项
	private View mFindPrev;// 查找上一个匹配项

	private TextView mFindItems;// 查找结果
	private EditText mSearchInput;// 查找输入框

	private Context mContext;
	protected CustomWebView mWebView;

	public WebPageFindView(Context context) {
		this(context, null);
	}

	public WebPageFindView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebPageFindView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initEvents();
	}

	private void initViews() {
		mCloseFindView = findViewById(R.id.webpage_find_close);
		mFindNext = findViewById(R.id.webpage_find_next_layout);
		// Next and previous stay disabled until a search reports at least one match.
		mFindNext.setEnabled(false);
		mFindPrev = findViewById(R.id.webpage_find_last_layout);
		mFindPrev.setEnabled(false);
		mFindItems = (TextView) findViewById(R.id.webpage_search_item);
		mSearchInput = (EditText)findViewById(R.id.webpage_search_input);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initEvents() {
		mCloseFindView.setOnClickListener(this);
		mFindNext.setOnClickListener(this);
		mFindPrev.setOnClickListener(this);

		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty input starts no search, so clearing the text leaves the last highlights
				// and count on screen.
				if (s.length() > 0 && null != mWebView)
					FindString(s.toString());
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Held as an Object and cast only inside the version check in setWebView, so
			// FindListener is used only on API 16 and above.
			mFindListener = new WebView.FindListener() {

				@Override
				public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
					// Sends the async results to the same handler the legacy path uses, so both
					// paths update the same views.
					mCustomFindListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
				}
			};
		}

	}

	private IFindListener mCustomFindListener = new IFindListener() {

		@Override
		public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
			Trace.i(logTag, "activeMatchOrdinal:" + activeMatchOrdinal + " numberOfMatches:" + numberOfMatches + " isDoneCounting:" + isDoneCounting);
			// Partial counts are ignored; the bar updates only after counting ends, and next and
			// previous are enabled only when there are matches.
			if (!isDoneCounting)
				return;
			mFindNext.setEnabled(numberOfMatches > 0);
			mFindPrev.setEnabled(numberOfMatches > 0);
			// The format string gets the active ordinal first and the total second.
			String items = String.format(mContext.getResources().getString(R.string.webpage_find_index_items), activeMatchOrdinal, numberOfMatches);
			mFindItems.setText(items);
		}

		@Override
		public void onFindResultReceived(int numberOfMatches) {
			Trace.i(logTag, " numberOfMatches:" + numberOfMatches);
			mFindNext.setEnabled(numberOfMatches > 0);
			mFindPrev.setEnabled(numberOfMatches > 0);
			String items = String.format(mContext.getResources().getString(R.string.webpage_find_items), numberOfMatches);
			mFindItems.setText(items);
		}
	};

	private void resetViews() {
		mFindNext.setEnabled(false);
		mFindPrev.setEnabled(false);
		// Clearing the input runs afterTextChanged with length 0, which starts no search.
		mSearchInput.setText("");
		// The placeholder follows what each path reports: ordinal and total on API 16 and above, a
		// plain count before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mFindItems.setText("0/0");
		} else {
			mFindItems.setText("0");
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setNightMode(boolean night) {

	}

	private Object mFindListener = null;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setWebView(CustomWebView webView) {
		mWebView = webView;
		// Resets before registering the listener; with a null view the bar is still reset, but no
		// listener is set.
		resetViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && null != mWebView) {

			mWebView.setFindListener((WebView.FindListener) mFindListener);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void FindString(String str) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Returns at once; counts arrive later through the registered FindListener.
			mWebView.findAllAsync(str);
		} else {
			// Blocks until the search ends and returns the match count, which is passed on by
			// hand.
			int matchCount = mWebView.findAll(str);
			mCustomFindListener.onFindResultReceived(matchCount);
		}
		mWebView.doSetFindIsUp(true);

	}

	@Override
	public void onClick(View v) {

		if (v == mCloseFindView) {
			// Hides the bar and clears the highlights but keeps the input text; the next
			// setWebView clears it.
			setVisibility(View.GONE);

			if (null != mWebView) {
				mWebView.clearMatches();
			}
		}

		else if (v == mFindNext) {
			if (null != mWebView) {
				// true searches forward; on API 16 and above the new active match is reported
				// through the find listener.
				mWebView.findNext(true);
			}

		}

		else if (v == mFindPrev) {
			// false moves to the previous match.
			mWebView.findNext(false);
		}
	}

	/**
	 * One callback for each search path: ordinal and total for the async path, a count alone for
	 * the legacy path.
	 */
	interface IFindListener {
		void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);

		void onFindResultReceived(int numberOfMatches);
	}
}
