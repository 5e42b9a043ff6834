package com.hk.garralia.webcomponents;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.hk.garralia.BrowserActivity;
import com.hk.garralia.config.Constants;
import com.hk.garralia.config.WebConfig;

/**
 * The web view of one window. It takes its settings from WebConfig and tells its BrowserActivity
 * when the page is scrolled to or away from its top.
 */
public class CustomWebView extends WebView {

    protected BrowserActivity mActivity;
    private boolean mFindIsUp = false;

    public CustomWebView(BrowserActivity activity) {
        super(activity);
        mActivity = activity;
        getSettings().setJavaScriptEnabled(true);
        WebConfig config = WebConfig.getInstance();
        // Read once here; later changes need setUserAgent or setFontSize.
        setUserAgent(config.getUserAgent());
        setFontSize(config.getFontSize());
    }

    /**
     * WebView has no static cache call, so a short-lived view clears the cache all views share.
     */
    public static void clearCache(Context context) {
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }

    public static void clearCookies(Context context) {
        // From Lollipop, CookieManager removes cookies without a callback. Older versions need a
        // CookieSyncManager created before CookieManager is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /** 1 is the desktop agent; any other value gives the WebView's own (null restores it). */
    void setUserAgent(int ua) {
        getSettings().setUserAgentString(ua == 1 ? Constants.USER_AGENT_DESKTOP : null);
    }

    /** 0 small, 2 large, anything else normal, as text zoom in percent. */
    void setFontSize(int fontSize) {
        // For example, fontSize 0 shows text at 75 % and 2 at 150 %.
        int zoom = 100;
        if (fontSize == 0) {
            zoom = 75;
        } else if (fontSize == 2) {
            zoom = 150;
        }
        getSettings().setTextZoom(zoom);
    }

    public void doOnResume() {
        onResume();
    }

    public void doOnPause() {
        onPause();
    }

    /**
     * Null while the view has loaded nothing.
     */
    public String getLoadedUrl() {
        return getUrl();
    }

    public void doSetFindIsUp(boolean isUp) {
        mFindIsUp = isUp;
    }

    /**
     * Reports 1 when the page comes back to its top, 2 when it leaves the top downwards.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only crossings of the top are reported, not every scroll: moving from 0 to 40 reports 2
        // once, and from 40 to 80 reports nothing.
        if (t == 0 && oldt > 0) {
            mActivity.onScrollWebViewEvent(1);
        } else if (oldt == 0 && t > 0) {
            mActivity.onScrollWebViewEvent(2);
        }
    }
}
