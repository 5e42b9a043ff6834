package com.hk.garralia.webview.listener;

/**
 * Hears the setting changes WebConfig makes.
 */
public interface ISettingChangeListener {

    /**
     * isNightMode is the new state; true means night mode is on.
     */
    void onNightModeChange(boolean isNightMode);

    /** ua: 0 the WebView's own agent, 1 desktop. */
    void onBrowserUAChange(int ua);

    /** fontSize: 0 small, 1 normal, 2 large. */
    void onFontSizeChange(int fontSize);
}
