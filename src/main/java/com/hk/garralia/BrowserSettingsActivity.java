/*
 * Builds the settings screen and routes each row's tap to an action. Font size and user agent are
 * chosen in bottom sheets that write to WebConfig and update the row's summary text at once; trace
 * mode toggles in place; clearing data and the default-browser prompt open their own sheets;
 * update and about open other screens. onCreate must load WebConfig and Resources before initViews
 * reads them, and initViews must find the views before initEvents attaches the listener. The
 * wipe-data and default-browser sheets are static, so any Activity can show them.
 */
package com.hk.garralia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BottomView;
import com.hk.garralia.bookmarkhistory.BookmarksProviderWrapper;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.dlg.DlgWebSearchEngine;
import com.hk.garralia.navigate.SearchEngineManager;
import com.hk.garralia.provider.SearchKeywordWrappter;
import com.hk.garralia.webcomponents.CustomWebView;
import com.hk.beldelix.Trace;

/**
 * <p>Description:system settings </p>
 */
public class BrowserSettingsActivity extends Activity implements
        View.OnClickListener, DlgWebSearchEngine.ISearchEngineChangeListener {
    /**
     * Prefix for the Trace log line written by hasDefaultBrowser.
     */
    private static final String logTag = "BrowserSettingsActivity:";

    private View mTitleBar;
    private View mBack;
    private TextView mTitle;
    private TextView mTextFont;
    private TextView mTextUA;
    private CheckBox mTarceModeCheck;

    private View mFontSize;
    private View mBrowserUA;
    private View mClearTraces;
    private View mNoTarceMode;
    private View mSetDefaultBrowser;
    private View mRestoreDefaultSettings;
    private View mUserCenter;
    private View mCheckUpdate;
    private View mAbout;

    private Resources mResources;
    /**
     * Set from WebConfig.getInstance() in onCreate; the summaries, the trace toggle and the sheets
     * all read and write through it.
     */
    protected WebConfig mWebConfig;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BrowserSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_settings);

        mWebConfig = WebConfig.getInstance();
        mResources = getResources();

        // initViews reads mWebConfig and mResources, so it must run after the two lines above, and
        // initEvents needs the views that initViews found.
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        mTitleBar = findViewById(R.id.public_titlebar_layout);
        mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar);

        mBack = findViewById(R.id.btn_back);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.settings);

        mFontSize = findViewById(R.id.FontSize);
        mTextFont = (TextView) findViewById(R.id.summary_font);

        // Font size codes are 0 small, 1 normal and 2 large; any other value leaves the summary as
        // the layout set it.
        int fontSize = mWebConfig.getFontSize();
        if (fontSize == 0) {
            mTextFont.setText(mResources.getString(R.string.font_size_small));
        } else if (fontSize == 1) {
            mTextFont.setText(mResources.getString(R.string.font_size_normal));
        } else if (fontSize == 2) {
            mTextFont.setText(mResources.getString(R.string.font_size_large));
        }

        mBrowserUA = findViewById(R.id.BrowserUA);
        mTextUA = (TextView) findViewById(R.id.summary_ua);

        int ua = mWebConfig.getUserAgent();
        // Only 1 means the PC agent; 0 or any other value is labelled Android.
        if (ua == 1) {
            mTextUA.setText(mResources.getString(R.string.ua_pc));
        } else {
            mTextUA.setText(mResources.getString(R.string.ua_android));
        }

        mClearTraces = findViewById(R.id.WipeCache);
        mNoTarceMode = findViewById(R.id.InPrivate);
        mTarceModeCheck = (CheckBox) findViewById(R.id.checkbox_inprivate);
        // The box shows the negation of the stored trace flag: a stored false leaves it checked.
        mTarceModeCheck.setChecked(!mWebConfig.getTraceMode());
        mSetDefaultBrowser = findViewById(R.id.BrowserDef);
        mRestoreDefaultSettings = findViewById(R.id.Restoration);
        mUserCenter = findViewById(R.id.UserCenter);
        mCheckUpdate = findViewById(R.id.CheckForUpdates);
        mAbout = findViewById(R.id.About);
    }

    private void initEvents() {
        mBack.setOnClickListener(this);
        mFontSize.setOnClickListener(this);
        mBrowserUA.setOnClickListener(this);
        mClearTraces.setOnClickListener(this);
        mNoTarceMode.setOnClickListener(this);
        mSetDefaultBrowser.setOnClickListener(this);
        mRestoreDefaultSettings.setOnClickListener(this);
        mUserCenter.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mAbout.setOnClickListener(this);
    }

    @Override
    public void onSearchEngineChanged(String engineName) {
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mFontSize) {
            setFontSize();
        } else if (v == mBrowserUA) {
            setBrowserUA();
        } else if (v == mSetDefaultBrowser) {
            setDefaultBrowser(this);
        } else if (v == mClearTraces) {
            wipeCacheData(this);
        } else if (v == mNoTarceMode) {
            // Keeps the inverted display: with traceMode true, the box is checked (the negation of
            // the new value) and false is stored, and the next tap reverses both.
            boolean traceMode = mWebConfig.getTraceMode();
            mTarceModeCheck.setChecked(traceMode);
            mWebConfig.setTraceMode(!traceMode);
        } else if (v == mCheckUpdate) {
            String appPackageName = getPackageName();
            try {
                // Opens the store app's page for this package; if no app handles the market
                // scheme, the https store page is started instead, and that second start is not
                // wrapped in a try.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (v == mAbout) {
            BrowserAboutActivity.startActivity(this);
        }
    }

    /**
     * Inflates a three-row sheet, marks the current size, and uses one listener for the rows and
     * the cancel button. A row tap stores its code (0, 1 or 2) in WebConfig and updates mTextFont
     * right away; cancel matches no row and only dismisses.
     */
    private void setFontSize() {
        View rootView = View.inflate(this, R.layout.dlg_web_set_fontsize, null);
        final BottomView dlg = new BottomView(this, R.style.BottomViewTheme_Defalut, rootView);
        final View layout_one = rootView.findViewById(R.id.layout_one);
        final ImageView sel_one = (ImageView) rootView.findViewById(R.id.sel_one);
        final View layout_two = rootView.findViewById(R.id.layout_two);
        final ImageView sel_two = (ImageView) rootView.findViewById(R.id.sel_two);
        final View layout_three = rootView.findViewById(R.id.layout_three);
        final ImageView sel_three = (ImageView) rootView.findViewById(R.id.sel_three);
        final TextView btn_no = (TextView) rootView.findViewById(R.id.btn_no);

        int fontSize = mWebConfig.getFontSize();
        // Only the matching mark is made visible; the others keep the layout's visibility, so a
        // stored value outside 0 to 2 marks none.
        if (fontSize == 0) {
            //smallest
            sel_one.setVisibility(View.VISIBLE);
        } else if (fontSize == 1) {
            //normal
            sel_two.setVisibility(View.VISIBLE);
        } else if (fontSize == 2) {
            //largest
            sel_three.setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == layout_one) {
                    String fontSize = mResources.getString(R.string.font_size_small);
                    mWebConfig.setFontSize(0);
                    mTextFont.setText(fontSize);
                } else if (v == layout_two) {
                    String fontSize = mResources.getString(R.string.font_size_normal);
                    mWebConfig.setFontSize(1);
                    mTextFont.setText(fontSize);
                } else if (v == layout_three) {
                    String fontSize = mResources.getString(R.string.font_size_large);
                    mWebConfig.setFontSize(2);
                    mTextFont.setText(fontSize);
                }

                // Reached on every tap, including btn_no.
                dlg.dismissBottomView();
            }
        };

        layout_one.setOnClickListener(listener);
        layout_two.setOnClickListener(listener);
        layout_three.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    /**
     * Same sheet pattern as setFontSize with two rows: layout_one stores 0 with the Android label,
     * and layout_three stores 1 with the PC label. A stored value other than 0 or 1 marks neither
     * row.
     */
    private void setBrowserUA() {
        View rootView = View.inflate(this,
                R.layout.dlg_web_set_useragent, null);
        final BottomView dlg = new BottomView(this,
                R.style.BottomViewTheme_Defalut, rootView);
        final View layout_one = rootView.findViewById(R.id.layout_one);
        final ImageView sel_one = (ImageView) rootView.findViewById(R.id.sel_one);
        final View layout_three = rootView.findViewById(R.id.layout_three);
        final ImageView sel_three = (ImageView) rootView.findViewById(R.id.sel_three);
        final TextView btn_no = (TextView) rootView.findViewById(R.id.btn_no);

        int currentUA = mWebConfig.getUserAgent();
        if (currentUA == 1) {
            sel_three.setVisibility(View.VISIBLE);
        } else if (currentUA == 0) {
            sel_one.setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == layout_one) {
                    mWebConfig.setUserAgent(0);
                    mTextUA.setText(mResources.getString(R.string.ua_android));
                } else if (v == layout_three) {
                    mWebConfig.setUserAgent(1);
                    mTextUA.setText(mResources.getString(R.string.ua_pc));
                }

                dlg.dismissBottomView();
            }
        };

        layout_one.setOnClickListener(listener);
        layout_three.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    /**
     * Shows the search-engine dialog with this activity as both host and listener; the listener
     * callback onSearchEngineChanged is empty in this class.
     */
    private void setSearchEngine() {
        SearchEngineManager.showSearchEngineDlg(BrowserSettingsActivity.this,
                BrowserSettingsActivity.this);
    }

    /**
     * Four checkboxes choose what to clear; on confirm each checked box runs its own clear call
     * independently, so any subset, including none, is accepted.
     */
    public static void wipeCacheData(final Activity activity) {
        View rootView = View.inflate(activity,
                R.layout.dlg_web_wipedata, null);
        final BottomView dlg = new BottomView(activity,
                R.style.BottomViewTheme_Defalut, rootView);
        final TextView btn_yes = (TextView) rootView.findViewById(R.id.btn_yes);
        final TextView btn_no = (TextView) rootView.findViewById(R.id.btn_no);
        final CheckBox wipeHistory = (CheckBox) rootView.findViewById(R.id.checkbox_wipehistory);
        final CheckBox wipeSearch = (CheckBox) rootView.findViewById(R.id.checkbox_wipesearch);
        final CheckBox wipeCache = (CheckBox) rootView.findViewById(R.id.checkbox_wipecache);
        final CheckBox wipeCookies = (CheckBox) rootView.findViewById(R.id.checkbox_wipecookies);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed first for both buttons, before any clearing runs on this thread.
                dlg.dismissBottomView();
                if (v == btn_yes) {
                    // The application context outlives both the sheet and the passed Activity, and
                    // it is what every clear call below receives.
                    Context context = activity.getApplicationContext();

                    if (wipeHistory.isChecked()) {
                        BookmarksProviderWrapper.clearHistoryAndOrBookmarks(context.getContentResolver(), true, false);
                    }
                    if (wipeSearch.isChecked()) {
                        SearchKeywordWrappter.clearSearchKeyword(context);
                    }
                    if (wipeCache.isChecked()) {
                        CustomWebView.clearCache(context);
                    }
                    if (wipeCookies.isChecked()) {
                        CustomWebView.clearCookies(context);
                    }
                }
            }
        };

        btn_yes.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    /**
     * Shows a one-button sheet. Confirming fires an ACTION_VIEW intent for a fixed http address,
     * which the system resolves to a browser or a chooser, and then dismisses. No cancel button is
     * wired, so leaving without confirming relies on touching outside, since showBottomView(true)
     * is used.
     */
    public static void setDefaultBrowser(final Activity activity) {
        View rootView = View.inflate(activity,
                R.layout.dlg_web_set_default_browser, null);
        final BottomView dlg = new BottomView(activity,
                R.style.BottomViewTheme_Defalut, rootView);
        final TextView btn_yes = (TextView) rootView.findViewById(R.id.btn_yes);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.yahoo.com"));
                activity.startActivity(browserIntent);
                dlg.dismissBottomView();
            }
        };

        btn_yes.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    /**
     * Resolves a VIEW intent for a bare http URI, considering only activities that match by
     * default. If the resolved package is anything but "android", the platform package that
     * answers when no single handler is preferred, a default browser counts as set. A null
     * resolution or any other exception yields false.
     */
    public static boolean hasDefaultBrowser(Context context) {
        boolean hasDefaultBrower = false;

        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://"));

            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Trace.i(logTag, "pkgName= " + info.activityInfo.packageName);
            if (!"android".equals(info.activityInfo.packageName)) {
                hasDefaultBrower = true;
            }
        } catch (Exception e) {
        }

        return hasDefaultBrower;
    }
}
