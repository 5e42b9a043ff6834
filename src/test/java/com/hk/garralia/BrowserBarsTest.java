/*
 * Tests of the browser's top bar, bottom bar, sliding menu, popup menu and float button, each run
 * against a BrowserActivity launched in setUp. The class-wide ShadowEngineWebView logs, for each
 * WebView, the load, stop and find calls that Robolectric would drop, so the tests can check which
 * engine calls a tap caused. open fakes a whole page load by typing the address, pushing a history
 * entry and playing the engine's start and finish callbacks. Back and forward only update after
 * those callbacks, so tests that step through history feed a finish again after each move. Screens
 * that get started are checked through the next started intent, and some are also built so their
 * fragment can be checked.
 */
package com.hk.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.Host;
import com.hk.garralia.bookmarkhistory.BookmarkHistoryActivity;
import com.hk.garralia.bookmarkhistory.FragmentBookmark;
import com.hk.garralia.bookmarkhistory.FragmentHistory;
import com.hk.garralia.config.Constants;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.filemanager.FileManagerActivity;
import com.hk.garralia.provider.SearchAndLoactionProvider;
import com.hk.garralia.view.MyViewPager;
import com.hk.garralia.view.UrlInputView;
import com.hk.garralia.webcomponents.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 5: the top bar, bottom bar and float button, driven through BrowserActivity from its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserBarsTest.ShadowEngineWebView.class)
public class BrowserBarsTest {

	/** Records the engine calls Robolectric's WebView drops: loads, stop and find. */
	@Implements(WebView.class)
	public static class ShadowEngineWebView extends ShadowWebView {
		/**
		 * One log per WebView, kept in call order, with entries "load <url>", "stop", "find
		 * <term>", "next", "previous" and "clear".
		 */
		final List<String> calls = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			calls.add("load " + url);
			// Passes the call on so that getLastLoadedUrl keeps working; the other recorded calls
			// are only logged.
			super.loadUrl(url);
		}

		@Implementation
		protected void stopLoading() {
			calls.add("stop");
		}

		@Implementation
		protected void findAllAsync(String find) {
			calls.add("find " + find);
		}

		@Implementation
		protected void findNext(boolean forward) {
			calls.add(forward ? "next" : "previous");
		}

		@Implementation
		protected void clearMatches() {
			calls.add("clear");
		}
	}

	/** The search address of the engine WebConfig names (Yahoo), {searchTerms} taken out. */
	private static final String SEARCH = "https://search.yahoo.com/search?p=";

	private BrowserActivity activity;

	@Before
	public void setUp() {
		Host.setUp();
		// Launched with a main intent and no address, so every test starts on the home page with
		// one window.
		activity = Host.launch(new Intent(Intent.ACTION_MAIN));
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends View> T find(int id) {
		return (T) activity.findViewById(id);
	}

	/** Taps a view as a user can: only while it is enabled. */
	private static void tap(View view) {
		// Fails on a disabled view instead of clicking it, so the tests also check which buttons
		// are enabled.
		assertTrue("enabled", view.isEnabled());
		view.performClick();
		idle();
	}

	private void tap(int id) {
		tap(find(id));
	}

	private static ShadowEngineWebView engine(WebView web) {
		// Works only because the class config installs ShadowEngineWebView for every WebView.
		return (ShadowEngineWebView) Shadow.extract(web);
	}

	private String lastLoaded() {
		return engine(activity.getWebView()).getLastLoadedUrl();
	}

	/** Types text in the top bar's title and presses Go on the keyboard. */
	private void go(String text) {
		UrlInputView title = find(R.id.topbar_url_title);
		title.setText(text);
		title.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
	}

	/** Types an address and plays the page's load as the engine would: history entry, start, finish. */
	private CustomWebView open(String url) {
		go(url);
		CustomWebView web = activity.getWebView();
		// The history entry must come before the callbacks, because the bars work out back and
		// forward from history when the finish arrives.
		engine(web).pushEntryToHistory(url);
		WebViewClient client = engine(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		idle();
		return web;
	}

	private ArrayList<String> keywords() {
		// Reads every saved search keyword in the provider's order; an address that was opened
		// adds no row.
		Cursor c = activity.getContentResolver().query(SearchAndLoactionProvider.SEARCH_URI, null, null, null, null);
		ArrayList<String> list = new ArrayList<String>();
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD)));
		}
		c.close();
		return list;
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private Fragment screenOf(Intent intent) {
		BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
		// History and bookmarks open the same activity, so it is built with the intent to see
		// which fragment that intent puts in the container.
		return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Opens the sliding menu from the top bar and taps the row labelled textResId. */
	private void slidingRow(int textResId) {
		tap(R.id.topbar_menu);
		assertTrue(activity.mSlidingMenu.isMenuShowing());
		Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.menu);
		ListView list = (ListView) menu.getView().findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by their label resource rather than by position, and a tap on a row
			// must also close the menu.
			if (((FragmentSlidingMenu.MenuData) list.getItemAtPosition(i)).textResId == textResId) {
				shadowOf(list).performItemClick(i);
				idle();
				assertFalse(activity.mSlidingMenu.isMenuShowing());
				return;
			}
		}
		// Reached only when no row carries the label, so a missing menu entry fails plainly here.
		throw new AssertionError("no row " + textResId);
	}

	@Test
	public void addressTypedAndGoOpensInTheCurrentTab() {
		CustomWebView web = activity.getWebView();
		go("example.com/page");
		assertSame(web, activity.getWebView());
		assertEquals("http://example.com/page", engine(web).getLastLoadedUrl());
		assertFalse(activity.isHomePage());
		assertEquals(View.VISIBLE, find(R.id.webview_container).getVisibility());
		assertEquals(View.GONE, find(R.id.homepage_container).getVisibility());
	}

	@Test
	public void wordsTypedAndGoSearchWithTheEngineAndKeepTheKeyword() {
		go("cheap flights");
		// Text with a space is searched: the space goes out as "%20" and the plain words are
		// stored as a keyword.
		assertEquals(SEARCH + "cheap%20flights", lastLoaded());
		assertTrue(keywords().contains("cheap flights"));
	}

	@Test
	public void refreshAndStopWhileLoading() {
		go("example.com");
		CustomWebView web = activity.getWebView();
		View stop = find(R.id.topbar_stop), refresh = find(R.id.topbar_refresh);
		ProgressBar progress = find(R.id.topbar_progress);
		engine(web).getWebViewClient().onPageStarted(web, "http://example.com", null);
		engine(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, stop.getVisibility());
		assertEquals(View.GONE, refresh.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		assertEquals(activity.getString(R.string.urlbar_loading), ((TextView) find(R.id.topbar_url_title)).getText().toString());
		tap(stop);
		// Stop only reaches the engine log, because the shadow does not pass it on.
		assertTrue(engine(web).calls.contains("stop"));

		engine(web).getWebViewClient().onPageFinished(web, "http://example.com");
		assertEquals(View.GONE, stop.getVisibility());
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(View.INVISIBLE, progress.getVisibility());
		tap(refresh);
		// After the finish, refresh takes the place of stop and reloads once.
		assertEquals(1, engine(web).getReloadInvocations());
	}

	@Test
	public void backAndForwardThroughTwoPagesThenBackToHome() {
		CustomWebView web = open("http://a.example/");
		open("http://b.example/");
		tap(R.id.bottombar_back);
		assertEquals("http://a.example/", web.getUrl());
		// The finish updates back and forward, which forward needs in order to be enabled.
		engine(web).getWebViewClient().onPageFinished(web, web.getUrl());
		tap(R.id.bottombar_forward);
		assertEquals("http://b.example/", web.getUrl());
		tap(R.id.bottombar_back);
		// From a.example there is no earlier entry, so the second back leaves the page for the
		// home page.
		tap(R.id.bottombar_back);
		assertTrue(activity.isHomePage());
		assertEquals(View.VISIBLE, find(R.id.homepage_container).getVisibility());
	}

	@Test
	public void menuButtonTogglesThePopupAndItsItemsOpenTheirScreens() {
		View popup = find(R.id.popup_menu_container);
		tap(R.id.bottombar_menu);
		assertEquals(View.VISIBLE, popup.getVisibility());
		tap(R.id.bottombar_menu);
		assertEquals(View.GONE, popup.getVisibility());

		// Each of these four items closes the popup and starts its own screen.
		int[] items = { R.id.menu_item_his, R.id.menu_item_bookmark, R.id.menu_item_download, R.id.menu_item_setting };
		List<Intent> started = new ArrayList<Intent>();
		for (int item : items) {
			tap(R.id.bottombar_menu);
			tap(item);
			assertEquals(View.GONE, popup.getVisibility());
			started.add(nextStarted());
		}
		assertTrue(screenOf(started.get(0)) instanceof FragmentHistory);
		assertTrue(screenOf(started.get(1)) instanceof FragmentBookmark);
		assertEquals(FileManagerActivity.class.getName(), started.get(2).getComponent().getClassName());
		assertEquals(BrowserSettingsActivity.class.getName(), started.get(3).getComponent().getClassName());

		tap(R.id.bottombar_menu);
		tap(R.id.menu_item_security_privacy);
		// The privacy item opens a wipe sheet in place of a new screen.
		assertNotNull(latestDialog().findViewById(R.id.checkbox_wipehistory));
		assertEquals(View.GONE, popup.getVisibility());
	}

	@Test
	public void homeButtonShowsTheHomePageAndThereSwitchesPages() {
		open("http://a.example/");
		tap(R.id.bottombar_home);
		assertTrue(activity.isHomePage());
		assertEquals(activity.getString(R.string.hint_default_search_title),
				((TextView) find(R.id.topbar_url_title)).getText().toString());
		assertEquals(View.GONE, find(R.id.topbar_refresh).getVisibility());
		MyViewPager pager = find(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		// On the home page, Home flips the pager between page 0 and page 1.
		tap(R.id.bottombar_home);
		assertEquals(1, pager.getCurrentItem());
		tap(R.id.bottombar_home);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void windowsButtonListsSwitchesClosesAndOpensWindows() {
		TextView windows = find(R.id.bottombar_windows);
		CustomWebView first = open("http://a.example/");
		// The counter text is checked as the literal "Windows N" string.
		assertEquals("Windows 1", windows.getText().toString());

		tap(windows);
		tap(latestDialog().findViewById(R.id.new_window_layout));
		assertEquals(2, activity.getWebViewController().getAllWebViewContent().size());
		assertEquals("Windows 2", windows.getText().toString());
		assertTrue(activity.isHomePage());
		assertNotSame(first, activity.getWebView());

		tap(windows);
		Dialog dialog = latestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		// The sheet's list has been laid out, so its real child rows are used here.
		View row = list.getChildAt(0);
		assertEquals("http://a.example/", ((TextView) row.findViewById(R.id.tv_url)).getText().toString());
		tap(row);
		assertFalse(dialog.isShowing());
		assertSame(first, activity.getWebView());
		assertFalse(activity.isHomePage());

		tap(windows);
		list = (ListView) latestDialog().findViewById(R.id.listview);
		// Closing the second window, which is the current one, makes the first one current again.
		tap(list.getChildAt(1).findViewById(R.id.iv_closewindow));
		assertEquals(1, activity.getWebViewController().getAllWebViewContent().size());
		assertEquals("Windows 1", windows.getText().toString());
		assertSame(first, activity.getWebView());
	}

	@Test
	public void slidingMenuPageRowsOpenTheirSheetsAndScreens() {
		open("http://a.example/");
		slidingRow(R.string.add_in_fav);
		Dialog sheet = latestDialog();
		// The add-bookmark sheet comes filled with the current page's address.
		assertEquals("http://a.example/", ((EditText) sheet.findViewById(R.id.edit_url)).getText().toString());

		slidingRow(R.string.bookmark);
		assertTrue(screenOf(nextStarted()) instanceof FragmentBookmark);

		slidingRow(R.string.share);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://a.example/", share.getStringExtra(Intent.EXTRA_TEXT));

		slidingRow(R.string.send_to_desk);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		// The shortcut is asked for without duplicates, and its launch intent carries the page's
		// address as data.
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("http://a.example/", launch.getDataString());

		slidingRow(R.string.rateus);
		assertEquals("market://details?id=" + activity.getString(R.string.applink_googleplay), nextStarted().getDataString());
	}

	@Test
	public void slidingMenuFindInPageCountsStepsAndCloses() {
		CustomWebView web = open("http://a.example/");
		slidingRow(R.string.find_in_page);
		View bar = find(R.id.webpage_find_layout);
		View next = find(R.id.webpage_find_next_layout), previous = find(R.id.webpage_find_last_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Next stays disabled until a search has found matches.
		assertFalse(next.isEnabled());

		((EditText) find(R.id.webpage_search_input)).setText("news");
		// Typing alone starts the search, with no button pressed.
		assertTrue(engine(web).calls.contains("find news"));
		// The listener is read from the view's mFindListener field so the engine's result
		// callbacks can be played.
		WebView.FindListener listener = ReflectionHelpers.getField(web, "mFindListener");
		listener.onFindResultReceived(1, 3, true);
		// One match found out of three is shown as "1/3", and the step buttons go to next and
		// previous.
		assertEquals("1/3", ((TextView) find(R.id.webpage_search_item)).getText().toString());
		tap(next);
		tap(previous);
		List<String> calls = engine(web).calls;
		assertEquals(List.of("next", "previous"), calls.subList(calls.size() - 2, calls.size()));

		// A term with no matches shows none and leaves no step to take.
		((EditText) find(R.id.webpage_search_input)).setText("nothing");
		listener.onFindResultReceived(0, 0, true);
		assertEquals("0/0", ((TextView) find(R.id.webpage_search_item)).getText().toString());
		// With 0 of 0 matches both steps are disabled; closing the bar then hides it and clears
		// the matches as its last engine call.
		assertFalse(next.isEnabled());
		assertFalse(previous.isEnabled());
		tap(R.id.webpage_find_close);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("clear", calls.get(calls.size() - 1));
	}

	@Test
	public void fullScreenHidesTheBarsAndTheFloatButtonBringsThemBack() {
		open("http://a.example/");
		slidingRow(R.string.full_screen);
		// Full screen is kept in WebConfig, hides the top bar, bottom bar and tab strip, and shows
		// the float button, which restores them.
		assertTrue(WebConfig.getInstance().isFullScreen());
		View top = find(R.id.top_titlebar_container), bottom = find(R.id.bottom_navbar_container);
		View tabs = find(R.id.browser_tab), floatView = find(R.id.float_view);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		assertEquals(View.GONE, tabs.getVisibility());
		assertEquals(View.VISIBLE, floatView.getVisibility());
		tap(floatView);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, tabs.getVisibility());
	}

	@Test
	public void slidingMenuNightModeAndUserAgentRows() {
		CustomWebView web = open("http://a.example/");
		slidingRow(R.string.night_mode);
		assertTrue(WebConfig.getInstance().isNightMode());
		// Night mode reloads the page once and shows the night overlay.
		assertEquals(1, engine(web).getReloadInvocations());
		assertEquals(View.VISIBLE, find(R.id.layout_nightchange).getVisibility());

		slidingRow(R.string.useragent);
		Dialog sheet = latestDialog();
		tap(sheet.findViewById(R.id.layout_three));
		assertFalse(sheet.isShowing());
		// The third user-agent row stores 1 and puts the desktop agent on the current page.
		assertEquals(1, WebConfig.getInstance().getUserAgent());
		assertEquals(Constants.USER_AGENT_DESKTOP, web.getSettings().getUserAgentString());
	}

	@Test
	public void topBarOpensAddressesAndSearchesEverythingElse() {
		go("ftp://files.example/a");
		assertEquals("ftp://files.example/a", lastLoaded());
		go("news.example");
		assertEquals("http://news.example", lastLoaded());
		go("two words.example");
		assertEquals(SEARCH + "two%20words.example", lastLoaded());
		go("word");
		assertEquals(SEARCH + "word", lastLoaded());
		assertEquals(List.of("two words.example", "word"), keywords());

		List<String> calls = engine(activity.getWebView()).calls;
		int loads = calls.size();
		// Blank input starts no engine call, so the log stays at its earlier size.
		go("   ");
		assertEquals(loads, calls.size());

		UrlInputView title = find(R.id.topbar_url_title);
		title.setText("enter.example");
		// The Enter key pressed down and up on the title loads the address exactly once.
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(List.of("load http://enter.example"), calls.subList(loads, calls.size()));
	}

	@Test
	public void bottomBarEnablesBackOnAPageAndForwardWhenThereIsOne() {
		View back = find(R.id.bottombar_back), forward = find(R.id.bottombar_forward);
		// On the home page at launch there is no history, so both buttons are disabled.
		assertFalse(back.isEnabled());
		assertFalse(forward.isEnabled());

		CustomWebView web = open("http://a.example/");
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		tap(R.id.bottombar_home);
		assertFalse(back.isEnabled());
		// From the home page, forward is enabled and leads back to the page that was shown before.
		assertTrue(forward.isEnabled());
		tap(forward);
		assertFalse(activity.isHomePage());
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		open("http://b.example/");
		tap(back);
		engine(web).getWebViewClient().onPageFinished(web, web.getUrl());
		// After a back from the second page, history lies on both sides, so both buttons are
		// enabled.
		assertTrue(back.isEnabled());
		assertTrue(forward.isEnabled());
	}
}
