package com.hk.garralia.webcomponents;

import com.hk.beldelix.Trace;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.view.TabItem;
import com.hk.garralia.webview.listener.ISettingChangeListener;

import java.util.ArrayList;

/**
 * Holds the open windows and which one is current, and passes setting changes to their web views.
 */
public class WebViewController implements ISettingChangeListener {

    protected static final String logTag = "WebViewController:";
    /** Most windows open at once. */
    private static final int MAX_WINDOWS = 8;

    protected BrowserActivity mActivity;
    private ArrayList<WebViewContent> mWebViewContents = new ArrayList<WebViewContent>();
    private WebViewContent mCurrentWebViewContent;

    public WebViewController(BrowserActivity activity) {
        mActivity = activity;
    }

    /**
     * Opens a window and makes it current. Returns the window count, or -1 when MAX_WINDOWS are
     * already open.
     */
    public int addWebViewContent() {
        // The cap is checked before anything is built, so a refused call leaves the list and the
        // current window unchanged. A successful call returns 1 to 8.
        if (mWebViewContents.size() >= MAX_WINDOWS) {
            return -1;
        }
        WebViewContent content = new WebViewContent(mActivity);
        mWebViewContents.add(content);
        mCurrentWebViewContent = content;
        Trace.i(logTag, "addWebViewContent: " + mWebViewContents.size());
        return mWebViewContents.size();
    }

    /**
     * Returns the remaining count, or -1 when the window is the last one or not held. When the
     * current window goes, the one that takes its place (or the one before it) becomes current.
     */
    public int removeWebViewContent(WebViewContent content) {
        int index = mWebViewContents.indexOf(content);
        // At least one window always stays open. A window that is not in the list is refused too,
        // so the count and the current window are left as they were.
        if (index == -1 || mWebViewContents.size() <= 1) {
            return -1;
        }
        mWebViewContents.remove(index);
        if (content == mCurrentWebViewContent) {
            // Example: with 3 windows, removing index 2 leaves 2, and min(2, 1) = 1 picks the
            // window before it. Removing index 0 picks the former index 1, which now sits at 0.
            mCurrentWebViewContent = mWebViewContents.get(Math.min(index, mWebViewContents.size() - 1));
        }
        return mWebViewContents.size();
    }

    public WebViewContent getCurrentWebViewContent() {
        return mCurrentWebViewContent;
    }

    public void setCurrentWebView(WebViewContent content) {
        mCurrentWebViewContent = content;
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<WebViewContent> getAllWebViewContent() {
        return mWebViewContents;
    }

    /**
     * Makes the window of the given tab item current.
     */
    public void renewCurrentWebViewContent(TabItem tabItem) {
        mCurrentWebViewContent = tabItem.getWebcontent();
    }

    /**
     * BrowserActivity re-skins itself; it also calls WebConfig.setNightMode, so calling back into
     * it here would loop.
     */
    @Override
    public void onNightModeChange(boolean isNightMode) {
    }

    @Override
    public void onBrowserUAChange(int ua) {
        for (WebViewContent content : mWebViewContents) {
            content.getWebView().setUserAgent(ua);
            // Each open page is fetched again, so it is requested under the new agent.
            content.getWebView().reload();
        }
    }

    @Override
    public void onFontSizeChange(int fontSize) {
        for (WebViewContent content : mWebViewContents) {
            // Font size is only applied here; pages are not reloaded.
            content.getWebView().setFontSize(fontSize);
        }
    }
}
