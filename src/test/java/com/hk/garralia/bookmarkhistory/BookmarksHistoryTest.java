/*
 * Robolectric tests that drive bookmarks and history as a user would: visiting pages in
 * BrowserActivity, using its sliding and popup menus, following the started
 * BookmarkHistoryActivity and acting on its lists, the most-visited panels and the wipe dialog.
 * Results are read back from the screens and straight from the provider through
 * BookmarksProviderWrapper and Browser.BOOKMARKS_URI, where one row holds a URL's visit count and
 * bookmark flag together. visit() plays a page load by hand, because the shadow web view loads
 * nothing itself. follow() builds the next screen from the Intent the previous one started, so
 * that screen receives the extras its starter set.
 */
package com.hk.garralia.bookmarkhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.Host;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.view.UrlInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Issue 7: bookmarks and history, from the browser's menus through the bookmark and history
 * screens, the most-visited panels and the wipe dialog, and the provider wrapper's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksHistoryTest {

	private BrowserActivity activity;
	/**
	 * The application's content resolver, used to seed and read the provider without going through
	 * any screen.
	 */
	private ContentResolver cr;

	@Before
	public void setUp() {
		Host.setUp();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	private void start() {
		activity = Host.launch(new Intent(Intent.ACTION_MAIN));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View view) {
		// Fails on a disabled view, so a test cannot pass by clicking a control the user could not
		// press.
		assertTrue("enabled", view.isEnabled());
		view.performClick();
		idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types the address in the top bar, Go, and plays the page's finish as the engine would. */
	private void visit(String url) {
		// A second of looper time passes first so delayed work from the previous step has run
		// before the next address is typed.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		UrlInputView title = (UrlInputView) activity.findViewById(R.id.topbar_url_title);
		title.setText(url);
		// IME_ACTION_GO submits the typed address as the Go key would.
		title.onEditorAction(EditorInfo.IME_ACTION_GO);
		WebView web = activity.getWebView();
		// The shadow web view loads nothing, so the URL is put on its history and onPageFinished
		// is called by hand with it.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		idle();
	}

	/** Opens the sliding menu from the top bar and taps the row labelled textResId. */
	private void slidingRow(int textResId) {
		tap(activity.findViewById(R.id.topbar_menu));
		Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.menu);
		ListView list = (ListView) menu.getView().findViewById(R.id.listview);
		// Rows are matched by their shown label, not position; only rows currently laid out as
		// children are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.item_name).equals(activity.getString(textResId))) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		// Reached only when no laid-out row carries the label.
		throw new AssertionError("no row " + textResId);
	}

	/** Taps an item of the bottom bar's popup menu. */
	private void popupItem(int id) {
		tap(activity.findViewById(R.id.bottombar_menu));
		tap(activity.findViewById(id));
	}

	/** Follows the screen the given one started. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Fails unless the last activity started is cls, then builds cls with that same Intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking isShowing keeps an earlier, dismissed dialog from being taken for the one just
		// opened.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private List<String> historyUrls() {
		List<String> urls = new ArrayList<String>();
		// Up to 100 history entries in the wrapper's order, which the tests expect newest first.
		for (HistoryItem item : BookmarksProviderWrapper.getStockHistoryWithLimit(cr, 100)) {
			urls.add(item.getUrl());
		}
		return urls;
	}

	private List<String> bookmarkTitles() {
		List<String> titles = new ArrayList<String>();
		for (BookmarkItem item : BookmarksProviderWrapper.getStockBookmarks(cr, 0)) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	private int rows() {
		// Counts every row at BOOKMARKS_URI, history and bookmarks together, which shows whether a
		// bookmark reused a visited URL's row.
		Cursor c = cr.query(Browser.BOOKMARKS_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private int visits(String url) {
		// Reads the VISITS column of the row with this URL; such a row must exist, as
		// moveToFirst's result is not checked.
		Cursor c = cr.query(Browser.BOOKMARKS_URI, null, Browser.BookmarkColumns.URL + " = ?", new String[] { url }, null);
		c.moveToFirst();
		int n = c.getInt(c.getColumnIndex(Browser.BookmarkColumns.VISITS));
		c.close();
		return n;
	}

	@Test
	public void bookmarkAddedFromTheSlidingMenuShowsInTheBookmarksScreen() {
		start();
		visit("http://a.example/");
		// The add-bookmark sheet opens with the current page's URL filled in.
		slidingRow(R.string.add_in_fav);
		Dialog sheet = latestDialog();
		EditText title = (EditText) sheet.findViewById(R.id.edit_title);
		EditText url = (EditText) sheet.findViewById(R.id.edit_url);
		assertEquals("http://a.example/", url.getText().toString());
		// Both fields are edited before saving, so the list must show the typed title and URL, not
		// the page's own.
		title.setText("My page");
		url.setText("http://a.example/edited");
		tap(sheet.findViewById(R.id.btn_yes));
		assertFalse(sheet.isShowing());

		slidingRow(R.string.bookmark);
		BookmarkHistoryActivity screen = follow(activity, BookmarkHistoryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(1, list.getCount());
		assertEquals("My page", text(list.getChildAt(0), R.id.tv_title));
		assertEquals("http://a.example/edited", text(list.getChildAt(0), R.id.tv_url));
	}

	@Test
	public void bookmarkOpensFromTheBookmarksScreen() {
		// The bookmark is seeded straight through the wrapper before the browser starts, with -1
		// as its id.
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "B", "http://b.example/", true);
		start();
		popupItem(R.id.menu_item_bookmark);
		BookmarkHistoryActivity screen = follow(activity, BookmarkHistoryActivity.class);
		shadowOf((ListView) screen.findViewById(R.id.listview)).performItemClick(0);
		assertTrue(screen.isFinishing());
		// The Intent the bookmarks screen started is handed to onNewIntent by hand, as it would
		// reach the running browser.
		activity.onNewIntent(shadowOf(screen).getNextStartedActivity());
		idle();
		assertEquals("http://b.example/", shadowOf(activity.getWebView()).getLastLoadedUrl());
		assertFalse(activity.isHomePage());
	}

	@Test
	public void manageModeDeletesTheTickedBookmarksAndShowsTheEmptyView() {
		for (String name : new String[] { "A", "B", "C" }) {
			BookmarksProviderWrapper.setAsBookmark(cr, -1, name, "http://" + name + ".example/", true);
		}
		start();
		popupItem(R.id.menu_item_bookmark);
		BookmarkHistoryActivity screen = follow(activity, BookmarkHistoryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.checkbox);
		// Checkboxes stay hidden until manage mode.
		assertEquals(View.GONE, box.getVisibility());
		tap(screen.findViewById(R.id.btn_manage));
		box = (CheckBox) list.getChildAt(0).findViewById(R.id.checkbox);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The third row's title is kept as the one that should survive deleting rows 0 and 1.
		String kept = text(list.getChildAt(2), R.id.tv_title);
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		// box is row 0's checkbox, so its tick shows the item click toggled it.
		assertTrue(box.isChecked());
		tap(screen.findViewById(R.id.btn_delete));
		assertEquals(List.of(kept), bookmarkTitles());
		assertEquals(1, list.getCount());

		// Ticking and deleting the last row empties the list, which swaps the list for the empty
		// view.
		shadowOf(list).performItemClick(0);
		tap(screen.findViewById(R.id.btn_delete));
		assertTrue(bookmarkTitles().isEmpty());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bookmark_empty_view).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void visitedPagesShowInHistoryUnderTodayAndOneOpens() {
		start();
		visit("http://a.example/");
		visit("http://b.example/");
		popupItem(R.id.menu_item_his);
		BookmarkHistoryActivity screen = follow(activity, BookmarkHistoryActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
		// Both visits are from today, so one date group; its header is child view 0 and the
		// entries follow newest first.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(screen.getString(R.string.today), ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("http://b.example/", text(list.getChildAt(1), R.id.tv_url));
		assertEquals("http://a.example/", text(list.getChildAt(2), R.id.tv_url));

		// Child 2 is the older entry, a; tap() clicks the row view itself.
		tap(list.getChildAt(2));
		assertTrue(screen.isFinishing());
		activity.onNewIntent(shadowOf(screen).getNextStartedActivity());
		idle();
		assertEquals("http://a.example/", shadowOf(activity.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void historyDeletesTheSelectedEntriesAndClearsAll() {
		start();
		visit("http://a.example/");
		visit("http://b.example/");
		visit("http://c.example/");
		popupItem(R.id.menu_item_his);
		BookmarkHistoryActivity screen = follow(activity, BookmarkHistoryActivity.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
		tap(screen.findViewById(R.id.btn_manage));
		// Child 0 is the date header and entries run c, b, a, so child 2 is b.
		View row = list.getChildAt(2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cb_fav).getVisibility());
		tap(row);
		assertTrue(((CheckBox) row.findViewById(R.id.cb_fav)).isChecked());
		// In manage mode a row tap ticks the entry and does not open it, so the screen stays open.
		assertFalse(screen.isFinishing());
		tap(screen.findViewById(R.id.btn_delete));
		assertEquals(List.of("http://c.example/", "http://a.example/"), historyUrls());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		// Clearing removes every history entry and leaves no date group.
		tap(screen.findViewById(R.id.btn_clear));
		assertTrue(historyUrls().isEmpty());
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	private static <T extends View> T findByClass(View view, Class<T> cls) {
		// Depth-first search that returns the first view of cls, the root itself included, or null
		// when none matches.
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findByClass(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String slot(View panel, int id) {
		ViewGroup slot = (ViewGroup) panel.findViewById(id);
		// A slot's second child is its label; a slot that is not VISIBLE counts as empty and
		// yields null.
		return slot.getVisibility() == View.VISIBLE ? ((TextView) slot.getChildAt(1)).getText().toString() : null;
	}

	/** Checks a panel shows the most visited sites, then clears history through its confirm dialog. */
	private void checkAndClearPanel(View panel) {
		// a is visited twice and b once, so a ranks first and only two slots fill.
		visit("http://a.example/");
		visit("http://b.example/");
		visit("http://a.example/");
		tap(activity.findViewById(R.id.bottombar_home));
		assertEquals("http://a.example/", slot(panel, R.id.mostvisits0));
		assertEquals("http://b.example/", slot(panel, R.id.mostvisits1));
		assertEquals(null, slot(panel, R.id.mostvisits2));

		tap(panel.findViewById(R.id.iv_delhistor));
		tap(latestDialog().findViewById(R.id.btn_no));
		// a's two visits share one row, so history lists two URLs, and cancelling the dialog kept
		// both.
		assertEquals(2, historyUrls().size());
		tap(panel.findViewById(R.id.iv_delhistor));
		Dialog dialog = latestDialog();
		tap(dialog.findViewById(R.id.btn_yes));
		assertFalse(dialog.isShowing());
		assertTrue(historyUrls().isEmpty());
		assertEquals(null, slot(panel, R.id.mostvisits0));
	}

	@Test
	public void mostVisitedPanelsOfBothHomePagesShowAndClearHistory() {
		start();
		View root = activity.findViewById(R.id.homepage_container);
		// The two home pages hold most-visited panels of different classes, so each is found by
		// class under the home container; the first check clears history, so the second starts
		// empty.
		checkAndClearPanel(findByClass(root, com.hk.garralia.navigate.NavOfMostVisits.class));
		checkAndClearPanel(findByClass(root, com.hk.garralia.website.NavOfMostVisits.class));
	}

	@Test
	public void wipeDialogWithHistoryTickedEmptiesHistoryAndKeepsBookmarks() {
		start();
		visit("http://a.example/");
		visit("http://b.example/");
		// b is bookmarked after being visited, so its row carries both; the wipe must drop the
		// history and keep the bookmark.
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "B", "http://b.example/", true);
		popupItem(R.id.menu_item_security_privacy);
		Dialog sheet = latestDialog();
		tap(sheet.findViewById(R.id.checkbox_wipehistory));
		tap(sheet.findViewById(R.id.btn_yes));
		assertFalse(sheet.isShowing());
		assertTrue(historyUrls().isEmpty());
		assertEquals(List.of("B"), bookmarkTitles());
	}

	@Test
	public void wrapperCountsVisitsFindsUrlsForIdMinusOneAndClearsByFlags() {
		String a = "http://a.example/", b = "http://b.example/", c = "http://c.example/";
		// Two visits to a under different titles give one row with two visits, and the row takes
		// the newer title A2.
		BookmarksProviderWrapper.updateHistory(cr, "A", a);
		BookmarksProviderWrapper.updateHistory(cr, "A2", a);
		BookmarksProviderWrapper.updateHistory(cr, "B", b);
		assertEquals(2, rows());
		assertEquals(2, visits(a));
		List<HistoryItem> most = BookmarksProviderWrapper.getMostVisitsHistoryWithLimit(cr, 1);
		assertEquals(1, most.size());
		assertEquals("A2", most.get(0).getTitle());
		long idA = most.get(0).getId();

		// Bookmarking a with id -1 reuses its history row, so only c adds a row: 2 + 1 = 3.
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "Bm", a, true);
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "C", c, true);
		assertEquals(3, rows());
		List<BookmarkItem> marks = BookmarksProviderWrapper.getStockBookmarks(cr, 1);
		// The first bookmark is a's reused row, keeping the history row's id and taking the new
		// title Bm.
		assertEquals(idA, marks.get(0).getId());
		assertEquals("Bm", marks.get(0).getTitle());
		assertEquals("C", marks.get(1).getTitle());
		// Bookmarking left a's visit count alone, and history still lists both URLs.
		assertEquals(2, visits(a));
		assertEquals(2, historyUrls().size());

		// Deleting a's history record drops it from history while its bookmark stays.
		BookmarksProviderWrapper.deleteHistoryRecord(cr, idA);
		assertEquals(List.of(b), historyUrls());
		assertTrue(bookmarkTitles().contains("Bm"));

		// a is visited again, then only history is cleared: both bookmarks stay, and b's
		// history-only row goes, leaving the rows of a and c.
		BookmarksProviderWrapper.updateHistory(cr, "A", a);
		BookmarksProviderWrapper.clearHistoryAndOrBookmarks(cr, true, false);
		assertTrue(historyUrls().isEmpty());
		assertEquals(2, bookmarkTitles().size());
		assertEquals(2, rows());

		BookmarksProviderWrapper.updateHistory(cr, "B", b);
		BookmarksProviderWrapper.updateHistory(cr, "A", a);
		// Clearing only bookmarks removes c, which was only a bookmark, while a and b stay in
		// history and a keeps a visit count.
		BookmarksProviderWrapper.clearHistoryAndOrBookmarks(cr, false, true);
		assertTrue(bookmarkTitles().isEmpty());
		assertEquals(2, historyUrls().size());
		assertEquals(2, rows());
		assertNotEquals(0, visits(a));

		// With both flags set every row is removed.
		BookmarksProviderWrapper.clearHistoryAndOrBookmarks(cr, true, true);
		assertEquals(0, rows());
	}
}
