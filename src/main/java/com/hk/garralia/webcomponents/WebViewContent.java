/*
 * Wraps one CustomWebView and routes its callbacks to the owning BrowserActivity. The constructor
 * builds the view, then attaches a page client, a chrome client, a download listener and a
 * long-press handler. Page start and finish, progress, title and icon are forwarded to the
 * activity. When the trace setting is on, each finished page is recorded as a visit in the
 * bookmarks table. Downloads go to Util.doStartDownload, and long presses on links or images open
 * a bottom sheet.
 */
package com.hk.garralia.webcomponents;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.Trace;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.bookmarkhistory.BookmarksProviderWrapper;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.dlg.DlgWebUrlLongClick;
import com.hk.garralia.utils.Util;
import com.hk.melsavio.BottomView;

/**
 * One browser window: its web view, whose page events go to the BrowserActivity.
 */
public class WebViewContent {

    protected static final String logTag = "WebViewContent:";

    protected BrowserActivity mActivity;
    protected CustomWebView mWebView;

    public WebViewContent(BrowserActivity activity) {
        mActivity = activity;
        mWebView = new CustomWebView(activity);
        // Must come after the view is created, since every listener is set on mWebView.
        initEvents();
    }

    private void initEvents() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Trace.i(logTag, "onPageStarted: " + url);
                mActivity.onPageStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Trace.i(logTag, "onPageFinished: " + url);
                // The activity is told first; the history write that follows runs its provider
                // query and update on this same UI-thread callback.
                mActivity.onPageFinish(url);
                // true means the settings' no-trace box is unchecked.
                if (WebConfig.getInstance().getTraceMode()) {
                    // Each finish counts as one visit: an existing row for the url gets its visit
                    // count raised by one, and a new url gets a row with one visit, so a page that
                    // reports finish twice is counted twice.
                    BookmarksProviderWrapper.updateHistory(mActivity.getContentResolver(), view.getTitle(), url);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mActivity.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mActivity.onReceivedTitle(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                mActivity.onReceivedIcon(icon);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Only the url and content length are passed on; the user agent, content
                // disposition and MIME type are not used.
                Util.doStartDownload(mActivity, url, contentLength);
            }
        });

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                // A null hit result is treated as UNKNOWN_TYPE, so the checks below need no null
                // guard and the press falls through to return false.
                int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
                // Only links and images get the sheet; other presses keep the web view's own
                // handling (text selection).
                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        || type == WebView.HitTestResult.IMAGE_TYPE) {
                    DlgWebUrlLongClick content = new DlgWebUrlLongClick(mActivity,
                            WebConfig.getInstance().isNightMode(), result);
                    BottomView view = new BottomView(mActivity, R.style.BottomViewTheme_Defalut, content.getRootView());
                    // The content is given its sheet before the sheet is shown.
                    content.setBottomView(view);
                    view.setAnimation(R.style.BottomToTopAnim);
                    view.showBottomView(true);
                    // Returning true consumes the press, so the web view's own long-press handling
                    // does not also run.
                    return true;
                }
                return false;
            }
        });
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    /**
     * The view BrowserActivity puts into its web view container: the web view itself.
     */
    public View getRootView() {
        // The same object as getWebView, typed as a plain View for the container.
        return mWebView;
    }

    public void LoadUrl(String url) {
        // The string goes to loadUrl unchanged; no scheme is added here.
        mWebView.loadUrl(url);
    }
}
