/*
 * Tests of the browser's main screen, run under Robolectric, where each test launches
 * BrowserActivity through Host and then acts only as a user or the engine would. It drives the
 * screen through views, key events and the WebView's own client callbacks, and checks what is
 * shown. Host.setUp runs before and Host.tearDown after every test, so a test must call launch or
 * launchHome before any helper reads mActivity. The helpers click, or type and press Go, and then
 * drain the main looper so posted work has run before each assert. The tab strip is the first
 * child of the horizontal scroll view, and the window list is the latest dialog shown.
 */
package com.hk.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.Host;
import com.hk.garralia.config.Constants;
import com.hk.garralia.view.TabItem;
import com.hk.garralia.webcomponents.CustomWebView;
import com.hk.garralia.webcomponents.WebViewContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

/** Issue 2's start and issue 4's jobs, driven through BrowserActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	/**
	 * Screen under test, set by launch; view, text, tabs and lastLoaded all read it, so they fail
	 * with a null activity until a test has launched.
	 */
	private BrowserActivity mActivity;

	@Before
	public void setUp() {
		Host.setUp();
	}

	@After
	public void tearDown() {
		// Runs after every test, passed or failed, so Host's state never leaks into the next test.
		Host.tearDown();
	}

	@Test
	public void startsOnHomePageWithBarsAndTabStrip() {
		// A launcher intent carries no address, so the screen must open on the home page with one
		// window and one tab.
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(view(R.id.homepage_container).isShown());
		assertEquals(View.GONE, view(R.id.webview_container).getVisibility());
		assertTrue(view(R.id.pager).isShown());
		assertTrue(view(R.id.pager_indicator).isShown());
		assertTrue(view(R.id.topbar_url_title).isShown());
		// The hint string stands in the title bar only while no page is shown.
		assertEquals(mActivity.getString(R.string.hint_default_search_title), text(R.id.topbar_url_title));
		assertTrue(view(R.id.bottombar_back).isShown());
		assertEquals(mActivity.getString(R.string.webbar_windows, 1), text(R.id.bottombar_windows));
		assertTrue(view(R.id.browser_tab).isShown());
		assertEquals(1, tabs().getChildCount());
	}

	@Test
	public void opensAddressGivenAsIntentData() {
		// An address given as intent data is loaded at once, so the web view shows and the home
		// page is hidden without any typing.
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/page")));
		assertEquals("http://example.com/page", lastLoaded());
		assertTrue(view(R.id.webview_container).isShown());
		assertEquals(View.GONE, view(R.id.homepage_container).getVisibility());
	}

	@Test
	public void typedAddressOpensThroughRedirectUrl() {
		launchHome();
		go("example.org");
		assertEquals("http://example.org", lastLoaded());
		go("www.taobao.com");
		// The typed host is redirected, so the load goes to the mapped address and not the typed
		// one; the single window shows that typing reuses the current tab.
		assertEquals("http://jd.com", lastLoaded());
		assertEquals(1, mActivity.getWebViewController().getAllWebViewContent().size());
	}

	@Test
	public void pageEventsUpdateTopBar() {
		launchHome();
		go("example.org");
		WebView webView = mActivity.getWebView();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		ProgressBar progress = (ProgressBar) view(R.id.topbar_progress);

		// Robolectric's WebView loads nothing, so the engine's callbacks are played by hand in its
		// order: start, progress, title, finish.
		client.onPageStarted(webView, "http://example.org/", null);
		assertEquals(mActivity.getString(R.string.urlbar_loading), text(R.id.topbar_url_title));
		assertEquals(View.VISIBLE, view(R.id.topbar_stop).getVisibility());
		assertEquals(View.GONE, view(R.id.topbar_refresh).getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		chrome.onProgressChanged(webView, 60);
		assertEquals(60, progress.getProgress());
		chrome.onReceivedTitle(webView, "Example Domain");
		assertEquals("Example Domain", text(R.id.topbar_url_title));
		client.onPageFinished(webView, "http://example.org/");
		assertEquals(View.GONE, view(R.id.topbar_stop).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.topbar_refresh).getVisibility());
		// After a finish the progress bar is INVISIBLE rather than GONE, so it keeps its place in
		// the layout.
		assertEquals(View.INVISIBLE, progress.getVisibility());

		// Back on the home page, a late title leaves the bar alone and a finish resets it.
		click(view(R.id.bottombar_home));
		// The page's callbacks can still arrive after Home, and they must not put the page's title
		// or refresh button back over the home page.
		chrome.onReceivedTitle(webView, "Late");
		client.onPageFinished(webView, "http://example.org/");
		assertEquals(mActivity.getString(R.string.hint_default_search_title), text(R.id.topbar_url_title));
		assertEquals(View.GONE, view(R.id.topbar_refresh).getVisibility());
	}

	@Test
	public void scrollingAwayFromTheTopHidesTopBarAndBackShowsIt() {
		launchHome();
		go("example.org");
		WebView webView = mActivity.getWebView();
		// Scrolling 300 pixels down hides both the top bar and the tab strip.
		webView.scrollTo(0, 300);
		assertEquals(View.GONE, view(R.id.top_titlebar_container).getVisibility());
		assertEquals(View.GONE, view(R.id.browser_tab).getVisibility());
		webView.scrollTo(0, 600);
		// Scrolling further and then back to 0 checks that the bars come back once the page is at
		// its top again.
		webView.scrollTo(0, 0);
		assertTrue(view(R.id.top_titlebar_container).isShown());
		assertTrue(view(R.id.browser_tab).isShown());
	}

	@Test
	public void tabStripAddsSwitchesAndClosesWindows() {
		launchHome();
		go("example.org");
		WebViewContent first = mActivity.getWebViewContent();

		// Adding a tab opens a new window on the home page and makes it current, so the count goes
		// from 1 to 2.
		click(view(R.id.tv_addtab));
		assertEquals(2, tabs().getChildCount());
		assertEquals(2, mActivity.getWebViewController().getAllWebViewContent().size());
		assertNotEquals(first, mActivity.getWebViewContent());
		assertTrue(view(R.id.homepage_container).isShown());
		assertEquals(mActivity.getString(R.string.webbar_windows, 2), text(R.id.bottombar_windows));

		// Tapping a tab's content area selects its window; the close button inside the same tab
		// closes it.
		click(tabs().getChildAt(0).findViewById(R.id.ll_tabcontent));
		assertSame(first, mActivity.getWebViewContent());
		assertTrue(view(R.id.webview_container).isShown());

		click(tabs().getChildAt(0).findViewById(R.id.tv_tab_close));
		// Advances the looper clock by two seconds so that delayed work posted by the close has
		// run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, tabs().getChildCount());
		List<WebViewContent> all = mActivity.getWebViewController().getAllWebViewContent();
		assertEquals(1, all.size());
		// With the first window closed, the one that is left becomes current, and it still shows
		// the home page.
		assertNotEquals(first, all.get(0));
		assertSame(all.get(0), mActivity.getWebViewContent());
		assertTrue(view(R.id.homepage_container).isShown());
	}

	@Test
	public void windowListOpensSwitchesAndClosesWindows() {
		launchHome();
		go("example.org");
		WebViewContent first = mActivity.getWebViewContent();

		Dialog sheet = openWindowList();
		// Picking "new window" in the list opens a window and also dismisses the sheet.
		click(sheet.findViewById(R.id.new_window_layout));
		assertFalse(sheet.isShowing());
		assertEquals(2, mActivity.getWebViewController().getAllWebViewContent().size());
		assertEquals(2, tabs().getChildCount());
		WebViewContent second = mActivity.getWebViewContent();
		assertNotEquals(first, second);

		click(windowRow(openWindowList(), 0));
		assertSame(first, mActivity.getWebViewContent());
		// The tab strip's tag holds the selected window's index as a string, here "0" after
		// picking the first row.
		assertEquals("0", tabs().getTag());

		// Closing the selected first window hands the selection to the second one and brings the
		// counter back to 1.
		click(windowRow(openWindowList(), 0).findViewById(R.id.iv_closewindow));
		assertEquals(1, mActivity.getWebViewController().getAllWebViewContent().size());
		assertSame(second, mActivity.getWebViewContent());
		assertEquals(1, tabs().getChildCount());
		assertEquals(mActivity.getString(R.string.webbar_windows, 1), text(R.id.bottombar_windows));
	}

	@Test
	public void closingAWindowBeforeTheSelectedOneKeepsTheSelectionOnAnOpenWindow() {
		launchHome();
		click(view(R.id.tv_addtab));
		WebViewContent second = mActivity.getWebViewContent();
		click(view(R.id.tv_addtab));

		click(windowRow(openWindowList(), 0).findViewById(R.id.iv_closewindow));
		assertEquals("1", tabs().getTag());
		click(windowRow(openWindowList(), 1).findViewById(R.id.iv_closewindow));
		assertEquals("0", tabs().getTag());
		go("example.org");
		assertSame(second, mActivity.getWebViewContent());
		assertEquals("http://example.org", shadowOf(second.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void windowsOpenedBeforeALayoutPassEachGetTheirTabWidth() {
		launchHome();
		// Two windows are opened back to back with no looper drain between them, so both tabs
		// exist before any layout pass; after idle each TabItem must still report a positive
		// width.
		mActivity.onNavNewWindow();
		mActivity.onNavNewWindow();
		idle();
		assertEquals(3, tabs().getChildCount());
		for (int i = 0; i < 3; i++) {
			assertTrue("tab " + i, ((TabItem) tabs().getChildAt(i)).getMyWidth() > 0);
		}
	}

	@Test
	public void backOnTheHomePageClosesTheBrowserAndLeavesThePageHistory() {
		launchHome();
		go("example.org");
		WebView webView = mActivity.getWebView();
		// Two history entries mean the WebView could go back, yet Back pressed on the home page
		// must finish the activity without calling goBack.
		shadowOf(webView).pushEntryToHistory("http://example.org/");
		shadowOf(webView).pushEntryToHistory("http://example.org/next");
		click(view(R.id.bottombar_home));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, shadowOf(webView).getGoBackInvocations());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void pastTheMaximumNoWindowOpensAndTheToastShows() {
		launchHome();
		// The count starts at 1 for the window that exists at launch. Tabs are added until the
		// first toast shows or 20 is reached, so a refused add leaves max windows and exactly one
		// toast.
		int count = 1;
		while (ShadowToast.getTextOfLatestToast() == null && count < 20) {
			click(view(R.id.tv_addtab));
			count++;
		}
		int max = mActivity.getWebViewController().getAllWebViewContent().size();
		assertTrue(max > 1 && max < 20);
		assertEquals(mActivity.getString(R.string.too_many_tabs_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(max, tabs().getChildCount());

		click(openWindowList().findViewById(R.id.new_window_layout));
		assertEquals(max, mActivity.getWebViewController().getAllWebViewContent().size());
		// The window list's new-window row is refused too, which makes a second toast, and the
		// window count stays the same.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void userAgentAndFontSizeFromSettingsReachOpenWebViews() {
		launchHome();
		go("example.org");
		click(view(R.id.tv_addtab));
		go("example.net");
		List<WebViewContent> all = mActivity.getWebViewController().getAllWebViewContent();
		// The settings screen is built from the intent the menu started; its choices must reach
		// the WebViews of windows that are already open.
		BrowserSettingsActivity settings = openSettings();

		click(settings.findViewById(R.id.BrowserUA));
		// The third row of the user-agent sheet sets the desktop agent, and each open WebView
		// reloads once to use it.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_three));
		for (WebViewContent content : all) {
			assertEquals(Constants.USER_AGENT_DESKTOP, content.getWebView().getSettings().getUserAgentString());
			assertEquals(1, shadowOf(content.getWebView()).getReloadInvocations());
		}
		click(settings.findViewById(R.id.FontSize));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_three));
		for (WebViewContent content : all) {
			// The third font-size row gives a text zoom of 150 in every open window.
			assertEquals(150, content.getWebView().getSettings().getTextZoom());
		}
		// A window opened now starts with the new settings.
		click(view(R.id.tv_addtab));
		WebView added = mActivity.getWebView();
		assertEquals(Constants.USER_AGENT_DESKTOP, added.getSettings().getUserAgentString());
		assertEquals(150, added.getSettings().getTextZoom());

		click(settings.findViewById(R.id.BrowserUA));
		// The first rows return to a non-desktop agent and a text zoom of 75.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_one));
		click(settings.findViewById(R.id.FontSize));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_one));
		for (WebViewContent content : all) {
			assertNotEquals(Constants.USER_AGENT_DESKTOP, content.getWebView().getSettings().getUserAgentString());
			assertEquals(75, content.getWebView().getSettings().getTextZoom());
		}
	}

	@Test
	@Config(shadows = CountingWebView.class)
	public void wipeDialogClearsCacheAndCookies() {
		launchHome();
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie("http://example.org", "session=1");
		// The counter is static and so outlives earlier tests; it is zeroed after launch so that
		// only the wipe's calls are counted.
		CountingWebView.clearCacheCalls = 0;

		click(view(R.id.bottombar_menu));
		click(view(R.id.menu_item_security_privacy));
		Dialog sheet = ShadowDialog.getLatestDialog();
		((CheckBox) sheet.findViewById(R.id.checkbox_wipecache)).setChecked(true);
		((CheckBox) sheet.findViewById(R.id.checkbox_wipecookies)).setChecked(true);
		// Both boxes are checked, so "yes" must clear the cache exactly once, remove the cookie
		// and dismiss the sheet.
		click(sheet.findViewById(R.id.btn_yes));

		assertFalse(sheet.isShowing());
		assertEquals(1, CountingWebView.clearCacheCalls);
		assertNull(cookies.getCookie("http://example.org"));
	}

	@Test
	public void longPressOnLinkOpensItInNewWindow() {
		launchHome();
		go("example.org");
		CustomWebView webView = mActivity.getWebView();
		// A long press on something that is not a link returns false and opens no sheet.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		assertFalse(longPress(webView));
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(
				WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/linked"));
		assertTrue(longPress(webView));
		idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertNotNull(sheet);
		assertTrue(sheet.isShowing());
		assertEquals("http://example.org/linked", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());

		// The first row of the link sheet opens the link in a second window and leaves the old
		// view's last load unchanged.
		click(sheet.findViewById(R.id.text_one));
		assertFalse(sheet.isShowing());
		assertEquals(2, mActivity.getWebViewController().getAllWebViewContent().size());
		assertNotEquals(webView, mActivity.getWebView());
		assertEquals("http://example.org/linked", lastLoaded());
		assertEquals("http://example.org", shadowOf(webView).getLastLoadedUrl());
	}

	/** Counts WebView.clearCache calls, also on short-lived views. */
	@Implements(WebView.class)
	public static class CountingWebView extends ShadowWebView {
		/**
		 * Static because Robolectric makes one shadow per WebView, so calls made on short-lived
		 * views are still counted here.
		 */
		static int clearCacheCalls;

		@Implementation
		@Override
		protected void clearCache(boolean includeDiskFiles) {
			clearCacheCalls++;
			// Counts the call first and then lets the normal shadow handle it.
			super.clearCache(includeDiskFiles);
		}
	}

	private void launch(Intent intent) {
		mActivity = Host.launch(intent);
	}

	private void launchHome() {
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Types text into the address bar and presses Go. */
	private void go(String text) {
		TextView title = (TextView) view(R.id.topbar_url_title);
		title.setText(text);
		// Pressing Go is what starts the load; the idle after it runs any work posted by the load.
		title.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
	}

	private Dialog openWindowList() {
		click(view(R.id.bottombar_windows));
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Fails at once if the windows button did not bring up a visible sheet.
		assertTrue(sheet.isShowing());
		return sheet;
	}

	/** Robolectric's WebView delegate ignores a long press; Chromium hands it to the view's listener. */
	private static boolean longPress(WebView webView) {
		return shadowOf(webView).getOnLongClickListener().onLongClick(webView);
	}

	/** The row the window list shows at the given position. */
	private static View windowRow(Dialog sheet, int position) {
		ListView list = (ListView) sheet.findViewById(R.id.listview);
		// Builds the row from the adapter with no view to reuse, so the row is fresh and is not
		// one of the list's own laid-out children.
		return list.getAdapter().getView(position, null, list);
	}

	/** Popup menu -> Settings, followed into the started screen. */
	private BrowserSettingsActivity openSettings() {
		click(view(R.id.bottombar_menu));
		click(view(R.id.menu_item_setting));
		// The settings screen is not started for real; its intent is taken and then built with
		// Robolectric.
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(BrowserSettingsActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(BrowserSettingsActivity.class, started).setup().get();
	}

	private ViewGroup tabs() {
		// The tab items live in the scroll view's single child, not in the scroll view itself.
		return (ViewGroup) ((HorizontalScrollView) view(R.id.hscrollview)).getChildAt(0);
	}

	private String lastLoaded() {
		return shadowOf(mActivity.getWebView()).getLastLoadedUrl();
	}

	private View view(int id) {
		return mActivity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static void click(View v) {
		// performClick is true only when a click listener is set, so tapping a view with no
		// handler fails the test.
		assertTrue(v.performClick());
		idle();
	}

	private static void idle() {
		// Runs every task already due on the main looper, but none that were posted with a delay.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
