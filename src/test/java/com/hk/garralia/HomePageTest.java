/*
 * Robolectric tests that drive BrowserActivity's home screen with real touch, click and key
 * events, then read back the pager page, the web view's last loaded URL, toasts and the drag
 * grid's adapter. Each test launches through start(), which builds the activity with a MAIN
 * intent, runs setup() and drains the main looper. restart() destroys the same controller before a
 * fresh launch, so only what the grid saved can carry over. The standin.countryCode system
 * property picks which site list the grid and recommended panel load, and tearDown clears it.
 * Gestures are timed with SystemClock, and long presses and flings only complete when the test
 * advances the paused main looper.
 */
package com.hk.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.Host;
import com.hk.garralia.adapter.DragAdapter;
import com.hk.garralia.view.DragGridView;
import com.hk.garralia.view.MyViewPager;
import com.hk.garralia.website.NavOfMostVisits;
import com.hk.garralia.website.NavOfTrendingSearch;
import com.hk.garralia.website.NavOfWeather;
import com.hk.garralia.website.Website;
import com.viewpagerindicator.LinePageIndicator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 6: the two home pages, the search box, the site grid and its edit mode, the recommended sites. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Controller of the activity started last, kept so restart() and the country tests can destroy
	 * it before launching another.
	 */
	private ActivityController<BrowserActivity> mController;

	@Before
	public void setUp() {
		Host.setUp();
	}

	@After
	public void tearDown() {
		// Cleared after every test so a country code set by one test cannot change the site lists
		// another test sees.
		System.clearProperty("standin.countryCode");
		Host.tearDown();
	}

	@Test
	public void homeShowsTwoPagesWithIndicatorThatSwipeAndHomeButtonTurn() {
		BrowserActivity activity = start();
		MyViewPager pager = (MyViewPager) activity.findViewById(R.id.pager);
		// The home pager has exactly two pages, and the page indicator is a shown
		// LinePageIndicator.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.pager_indicator) instanceof LinePageIndicator);
		assertTrue(activity.findViewById(R.id.pager_indicator).isShown());
		assertEquals(0, pager.getCurrentItem());
		// A right-to-left fling turns from page 0 to page 1.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		// From the last page Home goes back to the first.
		tap(activity, R.id.bottombar_home);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void searchBoxSearchesWithTheEngineAndToastsOnEmptyInput() {
		BrowserActivity activity = start();
		tap(activity, R.id.home_search_button);
		// With an empty box the search button only toasts: the activity stays on its home page and
		// the web view's last loaded URL is still null.
		assertEquals(activity.getString(R.string.user_search_emptytoast), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isHomePage());
		assertNull(lastLoadedUrl(activity));

		((EditText) activity.findViewById(R.id.home_search_input)).setText("cats & dogs #1");
		tap(activity, R.id.home_search_button);
		assertFalse(activity.isHomePage());
		assertEquals("https://search.yahoo.com/search?p=cats%20%26%20dogs%20%231", lastLoadedUrl(activity));
	}

	@Test
	public void tappingSiteInGridOpensIt() {
		BrowserActivity activity = start();
		DragGridView grid = grid(activity);
		View cell = grid.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP 50 ms apart at the cell's centre make a tap, far shorter than the one-second
		// hold longPress uses.
		touch(grid, t, MotionEvent.ACTION_DOWN, cell);
		touch(grid, t + 50, MotionEvent.ACTION_UP, cell);
		// A full second of looper time lets any click work the grid posts run before the URL is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.isHomePage());
		assertEquals("https://www.youtube.com", lastLoadedUrl(activity));
	}

	@Test
	public void longPressStartsEditModeThatDoneStripAndBackEnd() {
		BrowserActivity activity = start();
		DragGridView grid = grid(activity);
		DragAdapter adapter = (DragAdapter) grid.getAdapter();
		MyViewPager pager = (MyViewPager) activity.findViewById(R.id.pager);

		// A long press turns on the adapter's shake state, which shows the edit title, the done
		// strip and the delete badges.
		longPress(grid, 0);
		assertTrue(adapter.isShake());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_edittitle).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_editdown).getVisibility());
		// Cell 3 is checked as a sample cell: its delete badge must show while editing.
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.tv_drag_delete).getVisibility());
		// In edit mode a tap opens nothing and a swipe does not turn the page.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(activity.isHomePage());
		swipeLeft(pager);
		assertEquals(0, pager.getCurrentItem());

		// Tapping the done strip leaves edit mode and hides the title, the strip and the badges
		// again.
		tap(activity, R.id.layout_editdown);
		assertFalse(adapter.isShake());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_edittitle).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_editdown).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.tv_drag_delete).getVisibility());

		// Edit mode is entered again, this time from cell 2, to check that Back ends it as well.
		longPress(grid, 2);
		assertTrue(adapter.isShake());
		// Only the ACTION_DOWN half of Back is sent; it must leave edit mode without finishing the
		// activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(adapter.isShake());
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_editdown).getVisibility());
		// Once edit mode is over the pager turns again, so the swipe lock lasts only as long as
		// editing.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void deletedSiteStaysDeletedAfterRestart() {
		BrowserActivity activity = start();
		DragGridView grid = grid(activity);
		longPress(grid, 0);
		// Deleting the second cell through its badge moves the third site up into index 1.
		grid.getChildAt(1).findViewById(R.id.tv_drag_delete).performClick();
		idle();
		// The eight starting sites drop to seven.
		assertEquals(7, ((DragAdapter) grid.getAdapter()).getAdapterCount());
		assertEquals("Facebook", cellName(grid, 1));

		// restart() destroys this activity and builds a new one, so the checks below pass only if
		// the deletion was saved.
		activity = restart();
		DragAdapter adapter = (DragAdapter) grid(activity).getAdapter();
		assertEquals(7, adapter.getAdapterCount());
		// Index 0 is untouched and index 1 still holds the site that moved up, so the saved order
		// is the edited one.
		assertEquals("Google", site(adapter, 0).getName());
		assertEquals("Facebook", site(adapter, 1).getName());
	}

	@Test
	public void draggedSiteKeepsItsNewPlaceAfterRestart() {
		BrowserActivity activity = start();
		DragGridView grid = grid(activity);
		View from = grid.getChildAt(0);
		View to = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// Holding DOWN on cell 0 for a second of looper time starts a drag instead of a tap.
		touch(grid, t, MotionEvent.ACTION_DOWN, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Moving to the centre of cell 2 places the dragged site there while the finger is still
		// down.
		touch(grid, t + 1100, MotionEvent.ACTION_MOVE, to);
		idle();
		// The dragged cell is hidden until it is dropped.
		assertEquals(View.INVISIBLE, grid.getChildAt(2).getVisibility());
		// Dropping at cell 2 shows the cell again; the site from cell 0 is now third, and the two
		// sites after it each moved up one, so cell 0 holds the former second site.
		touch(grid, t + 1200, MotionEvent.ACTION_UP, to);
		idle();
		assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
		assertEquals("YouTube", cellName(grid, 0));
		assertEquals("Google", cellName(grid, 2));

		// After a restart the new order and the unchanged count of eight come from what the grid
		// saved.
		DragAdapter adapter = (DragAdapter) grid(restart()).getAdapter();
		assertEquals("YouTube", site(adapter, 0).getName());
		assertEquals("Facebook", site(adapter, 1).getName());
		assertEquals("Google", site(adapter, 2).getName());
		assertEquals(8, adapter.getAdapterCount());
	}

	@Test
	public void secondPageShowsItsPanelsAndRecommendedSiteOpens() {
		BrowserActivity activity = start();
		// Home pressed on the first page brings up the second page, whose panels sit inside
		// pull_layout.
		tap(activity, R.id.bottombar_home);
		View page = activity.findViewById(R.id.pull_layout);
		ViewGroup sites = (ViewGroup) page.findViewById(R.id.layout_nav_recommendsites);
		// The recommended panel holds two row views, each carrying site labels tv_item0, tv_item1
		// and so on.
		assertEquals(2, sites.getChildCount());
		assertTrue(page.findViewById(R.id.layout_nav_trendingsearch) instanceof NavOfTrendingSearch);
		assertTrue(page.findViewById(R.id.layout_nav_freqused) instanceof NavOfMostVisits);
		assertTrue(page.findViewById(R.id.layout_nav_weather) instanceof NavOfWeather);
		assertTrue(page.findViewById(R.id.layout_nav_weather).isShown());
		TextView amazon = (TextView) sites.getChildAt(1).findViewById(R.id.tv_item0);
		assertEquals("Amazon", amazon.getText().toString());
		// Index 1 of getCompoundDrawables is the top drawable, so the site's icon must sit above
		// its label.
		assertNotNull(amazon.getCompoundDrawables()[1]);

		((TextView) sites.getChildAt(0).findViewById(R.id.tv_item1)).performClick();
		idle();
		assertFalse(activity.isHomePage());
		assertEquals("https://www.youtube.com", lastLoadedUrl(activity));
	}

	@Test
	public void sitesFollowTheCountryCode() {
		// Set before start() because the grid and the recommended panel pick their lists while the
		// activity starts.
		System.setProperty("standin.countryCode", "DE");
		BrowserActivity activity = start();
		DragAdapter adapter = (DragAdapter) grid(activity).getAdapter();
		// The grid's first site and the panel's first label, whose tag is its Website, both come
		// from the DE list.
		assertEquals("https://www.google.de", site(adapter, 0).getUrl());
		assertEquals("Der Spiegel", site(adapter, 6).getName());
		View sites = activity.findViewById(R.id.layout_nav_recommendsites);
		assertEquals("https://www.google.de", ((Website) sites.findViewById(R.id.tv_item0).getTag()).getUrl());

		// A code without its own list (ip-api says GB, the assets say UK) gets the US sites.
		mController.destroy();
		System.setProperty("standin.countryCode", "GB");
		adapter = (DragAdapter) grid(start()).getAdapter();
		assertEquals("https://www.google.com", site(adapter, 0).getUrl());
		// Index 7 is checked as well, so the whole fallback list has loaded, not just its first
		// entry.
		assertEquals("CNN", site(adapter, 7).getName());
	}

	@Test
	public void gridKeepsTheUserListOnceChangedAndAddsToTheEnd() {
		Context context = RuntimeEnvironment.getApplication();
		// An addition before any change starts from the country's list; a site without title is named by its url.
		DragAdapter.addWebsite(context, "", "http://example.org/");
		BrowserActivity activity = start();
		DragGridView grid = grid(activity);
		DragAdapter adapter = (DragAdapter) grid.getAdapter();
		// Eight country sites plus the added one make nine, with the addition last at index 8.
		assertEquals(9, adapter.getAdapterCount());
		assertEquals("Google", site(adapter, 0).getName());
		assertEquals("http://example.org/", site(adapter, 8).getName());
		// The add button is the cell after the last site, and a tap on it opens the light-app screen.
		assertEquals(10, adapter.getCount());
		// getCount also counts the add cell and getAdapterCount does not, so 10 against 9, and the
		// add cell's item is null.
		assertNull(adapter.getItem(9));
		grid.performItemClick(null, 9, 9);
		assertEquals("com.hk.garralia.lightapp.BrowserAddLightAppActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once saved, the user's list stays whatever the country.
		mController.destroy();
		System.setProperty("standin.countryCode", "DE");
		// Had the DE list been loaded, index 0 would hold the .de URL; the saved list keeps the
		// .com one from the first run.
		adapter = (DragAdapter) grid(start()).getAdapter();
		assertEquals(9, adapter.getAdapterCount());
		assertEquals("https://www.google.com", site(adapter, 0).getUrl());
	}

	@Test
	public void parseWebsiteNeedsAllFourKeysAndTheGridSkipsSavedSitesMissingOne() throws Exception {
		// A complete entry with all four keys id, name, ic and url.
		String full = "{\"id\":3,\"name\":\"Example\",\"ic\":\"websiteimg/google.png\",\"url\":\"http://example.com\"}";
		Website website = Website.parseWebsite(new JSONObject(full));
		assertEquals(3, website.getId());
		assertEquals("Example", website.getName());
		assertEquals("websiteimg/google.png", website.getIcon());
		assertEquals("http://example.com", website.getUrl());
		// Each pass drops one key from a fresh copy, so each missing key alone must make
		// parseWebsite return null; the key serves as the assertion message.
		for (String key : new String[] { "id", "name", "ic", "url" }) {
			JSONObject data = new JSONObject(full);
			data.remove(key);
			assertNull(key, Website.parseWebsite(data));
		}

		// Writes a saved list straight into the dragsites preferences under the sites key; its
		// second entry has no url and must be skipped, not fail the load.
		RuntimeEnvironment.getApplication().getSharedPreferences("dragsites", Context.MODE_PRIVATE).edit()
				.putString("sites", "[" + full + ",{\"id\":4,\"name\":\"No url\",\"ic\":\"\"}]").commit();
		DragAdapter adapter = (DragAdapter) grid(start()).getAdapter();
		// Only the complete entry survives, so the count is 1, not 2.
		assertEquals(1, adapter.getAdapterCount());
		assertEquals("Example", site(adapter, 0).getName());
	}

	/**
	 * Builds the activity with a MAIN intent, runs setup() to the resumed state and drains the
	 * main looper so work posted during start has run; the controller is kept for restart and
	 * destroy.
	 */
	private BrowserActivity start() {
		mController = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle();
		return mController.get();
	}

	private BrowserActivity restart() {
		// Pause, stop and destroy run in lifecycle order before a fresh start, so what was only in
		// memory is lost and only saved state carries over.
		mController.pause().stop().destroy();
		return start();
	}

	private static void idle() {
		// Runs the tasks already due on the paused main looper without moving its clock; delayed
		// work needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(BrowserActivity activity, int id) {
		// The looper is drained after the click so the click's posted work finishes before the
		// caller asserts.
		activity.findViewById(id).performClick();
		idle();
	}

	private static DragGridView grid(BrowserActivity activity) {
		return (DragGridView) activity.findViewById(R.id.dragGridView);
	}

	private static Website site(DragAdapter adapter, int position) {
		return (Website) adapter.getItem(position);
	}

	private static String cellName(DragGridView grid, int position) {
		// Reads the label drawn in the grid's child view, so it checks what is on screen rather
		// than the adapter's data.
		return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_drag_name)).getText().toString();
	}

	private static String lastLoadedUrl(BrowserActivity activity) {
		// The shadow web view records each loadUrl argument; null means nothing was loaded.
		return shadowOf(activity.getWebView()).getLastLoadedUrl();
	}

	/** A finger event at the middle of the cell, in the grid's coordinates. */
	private static void touch(View grid, long time, int action, View cell) {
		// Coordinates come from the cell's left and top inside the grid: a cell at left 100 and
		// top 40, 80 wide and 60 high, is touched at (140, 70).
		MotionEvent event = MotionEvent.obtain(time, time, action,
				cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void longPress(DragGridView grid, int position) {
		// Holds DOWN at the cell's centre for one second of looper time, long enough for a delayed
		// long-press callback to fire, then lifts at t + 1100 and drains the looper.
		View cell = grid.getChildAt(position);
		long t = SystemClock.uptimeMillis();
		touch(grid, t, MotionEvent.ACTION_DOWN, cell);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(grid, t + 1100, MotionEvent.ACTION_UP, cell);
		idle();
	}

	/** A quick finger swipe from right to left across the pager. */
	private static void swipeLeft(View pager) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		// Five MOVEs 10 ms apart step 15% of the width left each: on a 1000 px pager that is 900,
		// 750, 600, 450, 300, 150, then UP at 100, about 800 px in 60 ms, a fling fast enough to
		// turn the page.
		for (int i = 1; i <= 5; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.15f), y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// A second of looper time lets the page scroll settle before the current item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
