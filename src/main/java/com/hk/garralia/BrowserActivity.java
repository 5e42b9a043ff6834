/*
 * Hosts a tabbed web browser screen in which a home page and a container for the current tab's web
 * view share one area, and only one of them is visible at a time. A top bar, tab strip, bottom
 * bar, popup menu, find bar and right-side sliding menu sit around that area. Tabs are added,
 * switched and closed through WebViewController. After each change the activity re-reads the
 * controller's current tab into mWebViewContent and mWebView and swaps that tab's root view into
 * the container. Page callbacks update the bars only while a page is shown. onCreate must build
 * the views and bars before the controller adds the first tab, because that step writes into them.
 */
package com.hk.garralia;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebIconDatabase;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.browser.internetwebexplorer.R;
import com.flurry.android.FlurryAgent;
import com.hk.garralia.adapter.DragAdapter;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.utils.CountryCodeUtils;
import com.hk.garralia.utils.Util;
import com.hk.garralia.view.BrowserTab;
import com.hk.garralia.webcomponents.CustomWebView;
import com.hk.garralia.webcomponents.WebViewContent;
import com.hk.garralia.webcomponents.WebViewController;
import com.hk.beldelix.HttpDownloader;
import com.hk.beldelix.Trace;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class BrowserActivity extends SlidingFragmentActivity {

    static protected final String logTag = "JWBrowserActivity";

    protected View mRootView;
    protected FrameLayout mHomePageContainer;
    protected FrameLayout mWebViewContainer;
    protected FrameLayout mTopTitleBarContainer;
    protected FrameLayout mBottomBarContainer;
    protected FrameLayout mPopupMenuContainer;
    /**
     * The current tab's web view. It is replaced whenever the controller's current tab changes, so
     * callers must read it again rather than keep their own copy.
     */
    protected CustomWebView mWebView;
    protected Context mContext;
    protected WebHomeContent mWebHomeContent;
    protected WebTopBar mWebTopBar;
    protected WebBottomBar mWebBottomBar;
    protected WebPopupMenuEx mWebPopupMenuEx;
    protected WebViewController mWebViewController;
    protected WebViewContent mWebViewContent;
    protected WebConfig mWebConfig;
    /**
     * Tracks which of the two content containers is visible. Only setHomePageVisible writes it,
     * and it starts true because a new tab opens on the home page.
     */
    private boolean mIsHomePage = true;
    protected WebPageFindView mWebPageFindView;
    protected RelativeLayout mNightSwitcherLayout;
    protected ViewSwitcher mNightSwitcher;

    protected BrowserTab mBrowserTab;
    public SlidingMenu mSlidingMenu;
    protected TextView mTvEdittitle;
    protected LinearLayout mLayoutEditdown;
    private WebFloatViewManager mFloatViewManager;
    /**
     * Stays null until setDragAdapter is called. Back handling and navigateToUrl check for null,
     * but the edit-mode methods and onPageScrolled use it directly.
     */
    private DragAdapter mDragAdapter;

    /**
     * Opens the browser from any context, optionally on a URI that handleOnNewIntent will load.
     * NEW_TASK is set because Android requires it when the caller is not an activity. If no
     * activity can take the intent, the call returns quietly.
     */
    public static void startActivity(Context context, String uri) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Counts a network that is still connecting as online. With no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The init calls run in dependency order. initViews finds the containers, and initEvents
     * creates the bars inside them. initWebViewController then adds the first tab, which writes to
     * those bars. Only after that can initSkins style them and handleOnNewIntent load a launch URI
     * into the tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_browser);
        mContext = getApplicationContext();
        mWebConfig = WebConfig.getInstance();
        mFloatViewManager = new WebFloatViewManager(this);
        // Without a network the country code falls back to "US". Otherwise CountryCodeTask fills
        // it in later, off the UI thread.
        if (isOnline()) {
            new CountryCodeTask().execute("");
        } else {
            CountryCodeUtils.coutryCode = "US";
        }
        initViews();
        initEvents();
        initWebViewController();
        initSkins(mWebConfig.isNightMode());
        initWebIconDatabase();
        initSlidingMenu();
        handleOnNewIntent(getIntent());
        FlurryAgent.init(getApplicationContext(), "YOUR_FLURRY_API_KEY");
        FlurryAgent.onStartSession(getApplicationContext());
        // If the device is still offline at the end of setup, a long toast asks the user to check
        // the network, and the activity keeps running.
        if (!isOnline()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.checknetwork), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A relaunch delivered to the running activity is handled like the launch intent, so its URI
     * loads into the current tab.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleOnNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The country code is refreshed on every resume, not only at creation, so a network that has
     * come back is picked up. The float view returns only when full screen is on and a page, not
     * the home page, is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnline()) {
            new CountryCodeTask().execute("");
        } else {
            CountryCodeUtils.coutryCode = "US";
        }

        mWebView.doOnResume();
        if (mWebConfig.isFullScreen() && !mIsHomePage) {
            mFloatViewManager.setFloatViewVisible(true);
        }
    }

    /**
     * Pauses the current web view and hides the float view; onResume reverses both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.doOnPause();
        mFloatViewManager.setFloatViewVisible(false);
    }

    /**
     * Ends the analytics session begun in onCreate before the activity stops.
     */
    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(getApplicationContext());
        super.onStop();
    }

    /**
     * Closes the icon database opened by initWebIconDatabase.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Trace.i(logTag, "onDestroy");
        WebIconDatabase.getInstance().close();
    }

    /**
     * Ends the whole process with status 0 rather than just finishing this activity.
     */
    protected void exitApp() {
        System.exit(0);
    }

    /**
     * Returning true consumes the key. Back and Menu are always consumed, and every other key
     * returns whatever the superclass returns.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back undoes the topmost state first, in this order: edit mode, find bar, popup menu,
            // sliding menu, the shown page's history, then the home page. Only on the home page
            // with nothing else open does it close the activity.
            if (mDragAdapter != null && mDragAdapter.isShake()) {
                endEditMode();
            } else if (mWebPageFindView.isShown()) {
                setWebPageFindVisible(false);
            } else if (mPopupMenuContainer.isShown()) {
                HidePopupWindow();
            } else if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle(true);
            } else if (!mIsHomePage && mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (!isHomePage()) {
                onNavHome();
            } else {
                finish();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            onNavMenu();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Trace.i(logTag, "onConfigurationChanged");
        mFloatViewManager.onConfigurationChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Trace.i(logTag, "onSaveInstanceState");
    }

    /**
     * The night switcher overlay starts hidden and is shown only briefly by onNightModeChange. The
     * tab strip also receives a reference back to this activity.
     */
    private void initViews() {
        mRootView = findViewById(R.id.mainview);
        mHomePageContainer = (FrameLayout) findViewById(R.id.homepage_container);
        mWebViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        mTopTitleBarContainer = (FrameLayout) findViewById(R.id.top_titlebar_container);
        mBottomBarContainer = (FrameLayout) findViewById(R.id.bottom_navbar_container);
        mPopupMenuContainer = (FrameLayout) findViewById(R.id.popup_menu_container);
        mWebPageFindView = (WebPageFindView) findViewById(R.id.webpage_find_layout);
        mNightSwitcherLayout = (RelativeLayout) findViewById(R.id.layout_nightchange);
        mNightSwitcherLayout.setVisibility(View.GONE);
        mNightSwitcher = (ViewSwitcher) (mNightSwitcherLayout.findViewById(R.id.change_night_switch));
        mBrowserTab = (BrowserTab) findViewById(R.id.browser_tab);
        mBrowserTab.setmActivity(this);
        mTvEdittitle = (TextView) findViewById(R.id.tv_edittitle);
        mLayoutEditdown = (LinearLayout) findViewById(R.id.layout_editdown);
    }

    /**
     * Each bar and the home content build their own root views, which are added to the containers
     * found in initViews, so initViews must run first.
     */
    private void initEvents() {
        mWebBottomBar = new WebBottomBar(this);
        mBottomBarContainer.addView(mWebBottomBar.getRootView());

        mWebTopBar = new WebTopBar(this);
        mTopTitleBarContainer.addView(mWebTopBar.getRootView());

        mWebHomeContent = new WebHomeContent(this);
        mHomePageContainer.addView(mWebHomeContent.getRootView());

        mWebPopupMenuEx = new WebPopupMenuEx(this);
        mPopupMenuContainer.addView(mWebPopupMenuEx.getRootView());
        mLayoutEditdown.setOnClickListener(editDonwClikc);
    }

    /**
     * Leaves home-page edit mode. It resumes scrolling, ends the adapter's shake state that
     * isShake checks, and animates the title and done bar out. setDragAdapter must have been
     * called first. Swiping the sliding menu stays disabled.
     */
    public void endEditMode() {
        mWebHomeContent.startScroll();
        mDragAdapter.endShake();
        Animation topanim = AnimationUtils.loadAnimation(mContext, R.anim.top_anim_exit);
        Animation bottomanim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_exit);
        mTvEdittitle.startAnimation(topanim);
        mTvEdittitle.setVisibility(View.GONE);
        mLayoutEditdown.startAnimation(bottomanim);
        mLayoutEditdown.setVisibility(View.GONE);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * Click handler for the done bar shown in edit mode; it only ends edit mode.
     */
    View.OnClickListener editDonwClikc = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            endEditMode();
        }
    };

    /**
     * Enters edit mode on screen by stopping home-page scrolling and sliding in the title and done
     * bar. It does not start the adapter's shake state itself.
     */
    public void startEditMode() {
        mWebHomeContent.stopScroll();

        Animation topanim = AnimationUtils.loadAnimation(mContext, R.anim.top_anim_enter);
        Animation bottomanim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_enter);
        mTvEdittitle.startAnimation(topanim);
        mTvEdittitle.setVisibility(View.VISIBLE);
        mLayoutEditdown.startAnimation(bottomanim);
        mLayoutEditdown.setVisibility(View.VISIBLE);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * Tells the drag adapter the home pager has scrolled. mDragAdapter must already be set.
     */
    public void onPageScrolled() {
        mDragAdapter.setViewPagerScrolled(true);
    }

    public void setDragAdapter(DragAdapter mDragAdapter) {
        this.mDragAdapter = mDragAdapter;
    }

    /**
     * Stores the mode in WebConfig first, so later isNightMode reads match what is drawn, then
     * passes it to each bar, the home content and the find view. It runs from onCreate with the
     * saved value and again on every change.
     */
    public void initSkins(boolean isNightMode) {
        mWebConfig.setNightMode(isNightMode);
        if (isNightMode) {
            mWebBottomBar.setBackground(R.drawable.bg_web_bottombar_night);
            mWebHomeContent.setBackground(R.drawable.bg_web_homecontent_night);
        } else {
            mWebBottomBar.setBackground(R.drawable.bg_web_bottombar);
            mWebHomeContent.setBackground(R.drawable.bg_web_homecontent);
        }
        mWebPopupMenuEx.setNightMode(isNightMode);
        mWebTopBar.setNightMode(isNightMode);
        mWebPageFindView.setNightMode(isNightMode);
    }

    /**
     * Registers the controller as WebConfig's setting listener so setting changes reach it, then
     * creates the first tab.
     */
    private void initWebViewController() {
        mWebViewController = new WebViewController(this);
        mWebConfig.setOnSettingChangeListener(mWebViewController);
        addWebViewWindow();
    }

    /**
     * The menu opens from the right and leaves a strip of content visible. On a 1080-pixel-wide
     * screen, for example, the behind offset is 1080 / 5 = 216 pixels. Touch mode NONE above the
     * content stops swipes from opening it, so it opens from code such as setSlidingMenuVisible.
     */
    private void initSlidingMenu() {
        setBehindContentView(R.layout.sliding_menu_layout);// 设置右侧滑动菜单
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragmentSlidingMenu fragment = new FragmentSlidingMenu();
        ft.replace(R.id.menu, fragment);// 用Fragment布局替填充侧滑菜单
        int srceenWidth = Util.getScreenWidth(mContext);

        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.RIGHT);
        mSlidingMenu.setBehindOffset(srceenWidth / 5);
        mSlidingMenu.setFadeEnabled(true);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        ft.commit();
    }

    /**
     * Closing calls toggle only when the menu is open, because toggling a closed menu would open
     * it.
     */
    public void setSlidingMenuVisible(boolean visible) {
        if (visible) {
            mSlidingMenu.showMenu();
        } else if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle(true);
        }
    }

    /**
     * Adds a tab and makes it current. The controller returns -1 when it refuses to add one, and
     * in that case nothing here changes and false is returned. onNavNewWindow reports that case as
     * too many tabs.
     */
    private boolean addWebViewWindow() {
        boolean ret = false;
        int windowCount = mWebViewController.addWebViewContent();
        if (windowCount != -1) {
            // The previous tab's web view is paused before mWebView is repointed, because after
            // that this method holds no reference to it.
            if (mWebView != null) {
                mWebView.doOnPause();
            }
            // A new tab has no page yet, so it opens on the home page, and the top bar is reset to
            // the search hint with no progress shown.
            setHomePageVisible(true);

            mWebViewContent = mWebViewController.getCurrentWebViewContent();
            mBrowserTab.addTab(mWebViewContent);
            mWebHomeContent.setFirstCurrentItem();
            mWebView = mWebViewContent.getWebView();
            mWebViewContainer.removeAllViews();
            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(0);
            mWebTopBar.setProgressBarVisible(false);
            // The window count returned by the controller is shown on the bottom bar.
            mWebBottomBar.setNewWindowBackground(windowCount);
            mWebBottomBar.updateViewStatus();
            ret = true;
        }
        return ret;
    }

    /**
     * Locks the screen to either landscape or portrait; this method offers no unlocked choice.
     */
    public void forceScreenOrientation(boolean isLandscape) {
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The home page is shown when the chosen tab has never loaded a URL, judged from its null URL
     * before the controller switches. The new tab's web view is then resumed and placed in the
     * container. Only a switch that did not start from the top tab strip calls bottomTabAnsy on
     * it.
     */
    public void switchWebViewWindow(WebViewContent webViewContent, boolean isTopTab) {
        CustomWebView webview = webViewContent.getWebView();
        setHomePageVisible(webview.getUrl() == null);
        mWebViewController.setCurrentWebView(webViewContent);
        mWebViewContent = mWebViewController.getCurrentWebViewContent();
        mWebView = mWebViewContent.getWebView();
        mWebView.doOnResume();
        mWebViewContainer.removeAllViews();
        mWebViewContainer.addView(mWebViewContent.getRootView());
        mWebTopBar.setUrlTitle(mWebView.getTitle());
        mWebTopBar.setUrlIcon(null);
        mWebBottomBar.updateViewStatus();
        if (!isTopTab) {
            mBrowserTab.bottomTabAnsy(webViewContent);
        }
    }

    /**
     * The closed tab is paused before removal. On success the controller's new current tab is
     * shown, and the remaining window count updates the bottom bar.
     */
    public void closeWebViewWindow(WebViewContent webViewContent) {
        webViewContent.getWebView().doOnPause();
        int windowCount = mWebViewController.removeWebViewContent(webViewContent);
        if (windowCount != -1) {
            mWebViewContent = mWebViewController.getCurrentWebViewContent();
            mWebView = mWebViewContent.getWebView();
            mWebViewContainer.removeAllViews();
            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebTopBar.setUrlTitle(mWebView.getTitle());
            mWebTopBar.setUrlIcon(null);
            mWebBottomBar.setNewWindowBackground(windowCount);
            mWebBottomBar.updateViewStatus();
        }
        // Runs whether or not removal succeeded. On -1 the previous current tab stays, and its URL
        // decides which container is shown.
        String url = mWebViewContent.getWebView().getUrl();
        setHomePageVisible(url == null);
    }

    /**
     * Works like closeWebViewWindow, but on success it also removes the tab from the strip with
     * bottomTabDelete. The given tab's web view is paused even if removal fails.
     */
    public void closeWindowByWebMultiple(WebViewContent webViewContent) {
        webViewContent.getWebView().doOnPause();
        int windowCount = mWebViewController.removeWebViewContent(webViewContent);
        if (windowCount != -1) {
            mBrowserTab.bottomTabDelete(webViewContent);
            mWebViewContent = mWebViewController.getCurrentWebViewContent();
            mWebView = mWebViewContent.getWebView();
            mWebViewContainer.removeAllViews();
            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebTopBar.setUrlTitle(mWebView.getTitle());
            mWebTopBar.setUrlIcon(null);
            mWebBottomBar.setNewWindowBackground(windowCount);
            mWebBottomBar.updateViewStatus();
        }
        String url = mWebViewContent.getWebView().getUrl();
        setHomePageVisible(url == null);

    }

    /**
     * Opens the web icon database in the app-private icons directory; onDestroy closes it.
     */
    private void initWebIconDatabase() {
        WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
        File iconsPath = getDir("icons", MODE_PRIVATE);
        iconDatabase.open(iconsPath.getPath());
    }

    /**
     * A data URI is loaded into the current tab. The notifyId extra defaults to -1 when absent, so
     * only intents that carry an id cancel that notification.
     */
    private void handleOnNewIntent(Intent intent) {
        if (intent.getData() != null) {
            String uri = intent.getDataString();
            navigateToUrl(uri);
        }

        int notifyId = intent.getIntExtra("notifyId", -1);
        if (notifyId != -1) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
        }
    }

    public WebViewController getWebViewController() {
        return mWebViewController;
    }

    public WebViewContent getWebViewContent() {
        return mWebViewContent;
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    public WebHomeContent getWebHomeContent() {
        return mWebHomeContent;
    }

    /**
     * Switches between the two content containers so exactly one is visible, and keeps mIsHomePage
     * in step. The page callbacks below rely on that flag.
     */
    private void setHomePageVisible(boolean visible) {
        Log.i("BrowserDebug", "visible :" + visible);
        if (visible) {
            mHomePageContainer.setVisibility(View.VISIBLE);
            mWebViewContainer.setVisibility(View.GONE);
        } else {
            mHomePageContainer.setVisibility(View.GONE);
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
        mIsHomePage = visible;
    }

    /**
     * The tab strip is shown and hidden together with the top bar.
     */
    public void setTopbarVisible(boolean visible) {
        if (visible) {
            mTopTitleBarContainer.setVisibility(View.VISIBLE);
            mBrowserTab.setVisibility(View.VISIBLE);
        } else {
            mTopTitleBarContainer.setVisibility(View.GONE);
            mBrowserTab.setVisibility(View.GONE);
        }
    }

    /**
     * The find view is bound to the current web view only while it is visible, and it is released
     * with null when hidden.
     */
    public void setWebPageFindVisible(boolean visible) {
        if (visible) {
            mWebPageFindView.setVisibility(View.VISIBLE);
            mWebPageFindView.setWebView(mWebView);
        } else {
            mWebPageFindView.setVisibility(View.GONE);
            mWebPageFindView.setWebView(null);
        }
    }

    public final boolean isHomePage() {
        return mIsHomePage;
    }

    /**
     * Does nothing while the home page is in edit mode. Otherwise it shows the web container, has
     * the controller renew the current tab from the strip's tab item, and re-reads the current
     * tab. It then resumes the tab's web view and loads the URL after RedirectUrl rewrites it.
     */
    public void navigateToUrl(String url) {
        if (mDragAdapter == null || !mDragAdapter.isShake()) {
            setHomePageVisible(false);
            mWebViewController.renewCurrentWebViewContent(mBrowserTab.getmTabItem());
            mWebViewContent = mWebViewController.getCurrentWebViewContent();
            mWebView = mWebViewContent.getWebView();
            mWebViewContainer.removeAllViews();
            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebView.doOnResume();
            String processedUrl = RedirectUrl.getRedirectUrl(url);
            mWebViewContent.LoadUrl(processedUrl);
        }
    }

    public final void HidePopupWindow() {
        mPopupMenuContainer.setVisibility(View.GONE);
    }

    /**
     * On the home page, Home switches the home pager. From a page, it pauses the web view, hides
     * the float view, brings back all bars that full screen may have hidden, and resets the top
     * bar.
     */
    public final void onNavHome() {
        if (mIsHomePage) {
            mWebHomeContent.switchPager();
        } else {
            mWebView.doOnPause();
            setHomePageVisible(true);
            mFloatViewManager.setFloatViewVisible(false);
            mBrowserTab.setVisibility(View.VISIBLE);
            mTopTitleBarContainer.setVisibility(View.VISIBLE);
            mBottomBarContainer.setVisibility(View.VISIBLE);
            mWebBottomBar.updateViewStatus();
            mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(0);
            mWebTopBar.setProgressBarVisible(false);
        }
        HidePopupWindow();
    }

    /**
     * With no history left, Back on the bar acts like Home, so a page opened fresh returns to the
     * home page.
     */
    public final void onNavBackward() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            HidePopupWindow();
        } else {
            onNavHome();
        }
    }

    /**
     * From the home page, Forward returns to the current tab's page as it was, resuming its web
     * view without navigating. From a page it goes forward only when history allows, and otherwise
     * it does nothing.
     */
    public final void onNavForward() {
        if (mIsHomePage) {
            setHomePageVisible(false);
            mWebView.doOnResume();
            mWebBottomBar.updateViewStatus();
        } else if (mWebView.canGoForward()) {
            setHomePageVisible(false);
            mWebView.goForward();
            HidePopupWindow();
        }
    }

    public final void onNavStop() {
        mWebView.stopLoading();
    }

    /**
     * Toggles the popup menu. In full screen it also shows the bars, and they stay visible after
     * the menu closes until the next scroll or page start.
     */
    public final void onNavMenu() {
        int visibility = mPopupMenuContainer.getVisibility();
        if (visibility == View.VISIBLE) {
            mPopupMenuContainer.setVisibility(View.GONE);
        } else {
            mPopupMenuContainer.setVisibility(View.VISIBLE);
        }
        if (mWebConfig.isFullScreen()) {
            mTopTitleBarContainer.setVisibility(View.VISIBLE);
            mBrowserTab.setVisibility(View.VISIBLE);
            mBottomBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false and shows a short toast when the controller will not add another tab.
     */
    public final boolean onNavNewWindow() {
        HidePopupWindow();
        boolean ret = addWebViewWindow();
        if (ret == false) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.too_many_tabs_tip), Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * On a page, the top bar shows the loading text, refresh-stop state 1 and a progress bar. In
     * full screen, bars left visible by the menu or a float-view tap are hidden again, since the
     * bottom bar is showing.
     */
    public final void onPageStart(String url) {
        if (!mIsHomePage) {
            mWebBottomBar.updateViewStatus();
            mWebTopBar.setUrlTitle(R.string.urlbar_loading);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(1);
            mWebTopBar.setProgressBarVisible(true);
        }
        if (mWebConfig.isFullScreen() && mBottomBarContainer.isShown()) {
            onFullScreen(true);
        }
        HidePopupWindow();
    }

    /**
     * If a load finishes while the home page is shown, the top bar is reset to the search hint
     * with state 0. On a page it is set to state 2, and the title from onReceivedTitle is kept.
     */
    public final void onPageFinish(String url) {
        if (isHomePage()) {
            mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(0);
        } else {
            mWebBottomBar.updateViewStatus();
            mWebTopBar.setRefreshStopState(2);
        }
        mWebTopBar.setProgressBarVisible(false);
    }

    /**
     * Progress, title and icon updates are dropped while the home page is shown, so a tab loading
     * behind it cannot overwrite the home top bar.
     */
    public final void onProgressChanged(int newProgress) {
        if (!mIsHomePage) {
            mWebTopBar.setProgress(newProgress);
        }
    }

    public final void onReceivedTitle(String title) {
        if (!mIsHomePage) {
            mWebTopBar.setUrlTitle(title);
            // A new title also makes the tab strip refresh its labels.
            mBrowserTab.refersTitle();
        }
    }

    public final void onReceivedIcon(Bitmap icon) {
        if (!mIsHomePage) {
            mWebTopBar.setUrlIcon(icon);
        }
    }

    /**
     * On a page, full screen hides the top bar, bottom bar and tab strip and sets the web
     * container's bottom margin to 0. Leaving full screen restores them and sets that margin to
     * the bar height, so the page is not drawn under the bottom bar. WebConfig is updated even on
     * the home page, so the mode applies to the next page.
     */
    public final void onFullScreen(boolean isFullScreen) {
        if (!mIsHomePage) {
            int visibility = isFullScreen ? View.GONE : View.VISIBLE;
            // The top margin is 0 in both modes; only the bottom margin depends on the mode.
            int topMargin = 0, bottomMargin = 0;
            if (!isFullScreen) {
                bottomMargin = (int) mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight);
            }
            mTopTitleBarContainer.setVisibility(visibility);
            mBottomBarContainer.setVisibility(visibility);
            mBrowserTab.setVisibility(visibility);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;
            mWebViewContainer.setLayoutParams(params);
            mFloatViewManager.setFloatViewVisible(isFullScreen);
        }
        mWebConfig.setFullScreen(isFullScreen);
    }

    /**
     * In full screen on a page, every scroll hides the bars again. Otherwise, on a page, ends 1
     * shows the top bar and tab strip, and ends 2 hides them. Any other value, and the home page,
     * change nothing, and the bottom bar is left alone outside full screen.
     */
    public void onScrollWebViewEvent(int ends) {
        if (mWebConfig.isFullScreen() && !mIsHomePage) {
            mTopTitleBarContainer.setVisibility(View.GONE);
            mBottomBarContainer.setVisibility(View.GONE);
            mBrowserTab.setVisibility(View.GONE);
        } else {
            if (!mIsHomePage) {
                if (ends == 1) {
                    mTopTitleBarContainer.setVisibility(View.VISIBLE);
                    mBrowserTab.setVisibility(View.VISIBLE);
                } else if (ends == 2) {
                    mTopTitleBarContainer.setVisibility(View.GONE);
                    mBrowserTab.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Message code for the delayed hide of the night switcher overlay that onNightModeChange
     * posts.
     */
    protected final int MSG_SWITCH_READMODE = 16;
    /**
     * Created along with the activity on the main thread, so its messages run there, where views
     * may be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_READMODE:
                    mNightSwitcherLayout.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.hideview);
                    mNightSwitcherLayout.startAnimation(animation);
                    break;
            }
        }
    };

    /**
     * A ViewSwitcher holds at most two children. For day mode, if the next view is imgdown, it is
     * advanced once first, so the second showNext always ends on the other child. For night mode,
     * one showNext flips whatever is shown. The overlay is hidden 800 ms later through mHandler.
     */
    public void onNightModeChange(boolean isNightMode) {
        if (!isNightMode) {
            if (mNightSwitcher.getNextView().getId() == R.id.imgdown) {
                mNightSwitcher.showNext();
            }
        }
        mNightSwitcherLayout.setVisibility(View.VISIBLE);
        mNightSwitcher.showNext();
        mHandler.sendEmptyMessageDelayed(MSG_SWITCH_READMODE, 800);
        initSkins(isNightMode);
    }

    /**
     * A tap on the float view shows the bars without leaving full-screen mode, so the next scroll
     * on a page hides them again.
     */
    public void onFloatViewCilck() {
        mTopTitleBarContainer.setVisibility(View.VISIBLE);
        mBottomBarContainer.setVisibility(View.VISIBLE);
        mBrowserTab.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches JSON from an IP lookup service over HTTP in the background and writes its
     * countryCode field into CountryCodeUtils.coutryCode. The string parameter and the returned
     * result are unused. A JSON parse error is logged and leaves the previous code in place.
     */
    class CountryCodeTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = HttpDownloader.httpGet("http://ip-api.com/json");
                JSONObject jobject = new JSONObject(result);
                CountryCodeUtils.coutryCode = jobject.getString("countryCode");
            } catch (JSONException e) {
                Log.i("BrowserDebug", "JSONException:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
