/*
 * Robolectric tests that launch BrowserActivity and check how it uses the replies of outside
 * services: the country lookup that sets the static CountryCodeUtils.coutryCode, the
 * trending-search panels on both home pages, and the recommended-sites list kept in the websites
 * preferences. Tests steer the replies with the standin.countryCode and http.proxyPort system
 * properties. tearDown restores both and resets the static code to US, because that field outlives
 * each activity. start() and stop() bracket each launch and drain the main looper so replies are
 * shown before the asserts, and trending terms are checked against
 * stubs/standin/data/trending.txt.
 */
package com.hk.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.Host;
import com.hk.garralia.utils.CountryCodeUtils;
import com.hk.garralia.website.Website;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Issue 10: the app's outside services as the stand-in answers them (country lookup, trending searches on both home pages, websites list). */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

	/**
	 * Ids of the six term slots of a trending panel in display order; the panel helper walks them
	 * by index.
	 */
	private static final int[] TERMS = { R.id.trendingsearch0, R.id.trendingsearch1, R.id.trendingsearch2,
			R.id.trendingsearch3, R.id.trendingsearch4, R.id.trendingsearch5 };

	private ActivityController<BrowserActivity> mController;
	/**
	 * Value of http.proxyPort before the test, so tearDown can put it back after the
	 * unreachable-port case.
	 */
	private String mProxyPort;

	@Before
	public void setUp() {
		Host.setUp();
		mProxyPort = System.getProperty("http.proxyPort");
	}

	@After
	public void tearDown() {
		System.clearProperty("standin.countryCode");
		System.setProperty("http.proxyPort", mProxyPort);
		// coutryCode is static, so without this reset a code found in one test would carry into
		// the next.
		CountryCodeUtils.coutryCode = "US";
		Host.tearDown();
	}

	@Test
	public void countryLookupAtStartSetsTheCountryCode() throws IOException {
		// A code the lookup will not return is seeded first, so reading US afterwards can only
		// come from the lookup at start.
		CountryCodeUtils.coutryCode = "XX";
		start();
		assertEquals("US", CountryCodeUtils.coutryCode);
		stop();

		// The country property changes the reply, and the static code follows it to JP.
		System.setProperty("standin.countryCode", "JP");
		start();
		assertEquals("JP", CountryCodeUtils.coutryCode);
		stop();

		// No reply keeps the code found before; no network at all gives US and a toast.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		socket.close();
		start();
		assertEquals("JP", CountryCodeUtils.coutryCode);
		stop();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info is how ConnectivityManager reports having no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		BrowserActivity activity = start();
		assertEquals("US", CountryCodeUtils.coutryCode);
		assertEquals(activity.getString(R.string.checknetwork), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstPageTrendingFeedShowsSixTermsRefreshShowsTheNextSixAndATapSearchesIt() throws IOException {
		// The path is relative, so it is resolved against the test's working directory.
		List<String> terms = Files.readAllLines(Paths.get("stubs/standin/data/trending.txt"));
		BrowserActivity activity = start();
		// The trending panel is looked up under the search view's parent, because the second page
		// has its own panel with the same id.
		View panel = ((View) activity.findViewById(R.id.nav_search).getParent())
				.findViewById(R.id.layout_nav_trendingsearch);
		// The feed asks for ten entries, so the second page wraps round to the first terms.
		assertTermsRefreshAndSearch(activity, panel, terms.subList(0, 10));
	}

	@Test
	public void firstPageTrendingFeedIsTheOneOfTheCountryFound() {
		System.setProperty("standin.countryCode", "GB");
		start();
		List<String> feeds = new ArrayList<String>();
		// Keeps only the requests logged under the morgan tag whose URL starts with the feed host,
		// from pn= onward.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("morgan")) {
			if (item.msg.startsWith("url:https://ajax.googleapis.com/"))
				feeds.add(item.msg.substring(item.msg.indexOf("pn=")));
		}
		// Exactly one feed request, carrying the pn value expected for GB; a second request or
		// another value fails.
		assertEquals(List.of("pn=p9"), feeds);
	}

	@Test
	public void firstPageTrendingRefreshWhileOfflineStopsItsSpinner() {
		// The network is removed only after start, so just the refresh tap runs offline.
		View refresh = ((View) start().findViewById(R.id.nav_search).getParent()).findViewById(R.id.iv_refeshtrending);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		refresh.performClick();
		idle();
		// A null animation means the refresh icon's spin was cleared rather than left running when
		// the request could not be made.
		assertNull(refresh.getAnimation());
	}

	@Test
	public void secondPageTrendingRefreshShowsSixTermsThenTheNextSixAndATapSearchesIt() throws IOException {
		List<String> terms = Files.readAllLines(Paths.get("stubs/standin/data/trending.txt"));
		BrowserActivity activity = start();
		// Home turns to the second page, whose panel is refreshed once and then checked against
		// the whole file.
		activity.findViewById(R.id.bottombar_home).performClick();
		idle();
		View panel = activity.findViewById(R.id.pull_layout).findViewById(R.id.layout_nav_trendingsearch);
		tapRefresh(panel);
		assertTermsRefreshAndSearch(activity, panel, terms);
	}

	@Test
	public void websitesServiceListShowsInTheRecommendedSitesFromTheNextStart() {
		View sites = start().findViewById(R.id.layout_nav_recommendsites);
		// Before any list has been stored, the first label's site uses the https URL.
		assertEquals("https://www.google.com", site(sites, R.id.tv_item0).getUrl());
		assertEquals(2, ((ViewGroup) sites).getChildCount());
		stop();

		// On the next start the list kept from the service is shown: the first URL is now http and
		// the second row's second label has changed.
		sites = start().findViewById(R.id.layout_nav_recommendsites);
		assertEquals("http://www.google.com", site(sites, R.id.tv_item0).getUrl());
		assertEquals("Twitter", site(((ViewGroup) sites).getChildAt(1), R.id.tv_item1).getName());
		// The websites preferences keep the version of the list last taken from the service.
		assertEquals("20261201", RuntimeEnvironment.getApplication()
				.getSharedPreferences("websites", Context.MODE_PRIVATE).getString("version", ""));
		stop();

		// Nothing newer on the server (no content): the stored list stays.
		sites = start().findViewById(R.id.layout_nav_recommendsites);
		assertEquals("http://www.google.com", site(sites, R.id.tv_item0).getUrl());
	}

	private BrowserActivity start() {
		mController = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle();
		return mController.get();
	}

	private void stop() {
		// Ends the activity in lifecycle order and drains the looper so work posted while stopping
		// finishes before the next start.
		mController.pause().stop().destroy();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapRefresh(View panel) {
		panel.findViewById(R.id.iv_refeshtrending).performClick();
		idle();
	}

	/**
	 * The panel shows the first six terms, its refresh the next six (wrapping round the list), and a
	 * tap on the third searches that term.
	 */
	private static void assertTermsRefreshAndSearch(BrowserActivity activity, View panel, List<String> terms) {
		// Two passes, from = 0 and from = 6: with ten terms the second pass shows indexes 6 to 9
		// and then 0 and 1, since (6 + 4) % 10 = 0; with a longer list it shows 6 to 11.
		for (int from = 0; from <= 6; from += 6) {
			for (int i = 0; i < 6; i++) {
				TextView term = (TextView) panel.findViewById(TERMS[i]);
				assertEquals(View.VISIBLE, term.getVisibility());
				assertEquals(terms.get((from + i) % terms.size()), term.getText().toString());
			}
			// Refresh only after the first pass, so the second pass sees the next six.
			if (from == 0)
				tapRefresh(panel);
		}
		// trendingsearch2 is the third slot of the second set, which shows term 6 + 2 = 8.
		panel.findViewById(R.id.trendingsearch2).performClick();
		idle();
		assertFalse(activity.isHomePage());
		// Only spaces are encoded to %20, so the terms used must hold no other character the
		// search URL would escape.
		assertEquals("https://search.yahoo.com/search?p=" + terms.get(8).replace(" ", "%20"),
				shadowOf(activity.getWebView()).getLastLoadedUrl());
	}

	private static Website site(View parent, int id) {
		// The recommended panel stores each site's Website as the tag of its label view.
		return (Website) parent.findViewById(id).getTag();
	}
}
