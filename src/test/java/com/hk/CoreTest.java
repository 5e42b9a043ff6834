/*
 * Robolectric tests of the browser's core behaviour: the once-a-day update check, search
 * suggestions from two engines, the path from the menu to the About screen, and the feedback
 * screen's toasts. Host sets up the simulated network and providers before each test and resets
 * the AsyncTask executor after it. The main looper is idled by hand to run posted and delayed
 * work.
 */
package com.hk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.Env;
import com.hk.garralia.BrowserAboutActivity;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.BrowserFeedbackActivity;
import com.hk.garralia.BrowserSettingsActivity;
import com.hk.garralia.Suggestion;
import com.hk.garralia.bookmarkhistory.UrlSuggestionItem;
import com.hk.melvarex.UpdateMarket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/** Issue 3's jobs: the update date, suggestions, the About and Feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void updateCheckStoresTodayAfter30sOncePerDay() {
		Context app = RuntimeEnvironment.getApplication();
		AppConfig config = AppConfig.getInstance();
		// An old stored date makes the check due. The date must stay unchanged at 29 seconds and
		// change only after the 30 second mark.
		config.setUpdateTime("2000-01-01");
		UpdateMarket.umengCheckUpdate(app);
		idleFor(29);
		assertEquals("2000-01-01", config.getUpdateTime());
		// Two more seconds bring the total to 31, which crosses the 30 second mark, so today's
		// date must now be stored.
		idleFor(2);
		assertEquals(Env.getCurrentDate(), config.getUpdateTime());

		// Already checked today: nothing is scheduled that would write the date again.
		UpdateMarket.umengCheckUpdate(app);
		// The marker is written after the second call, so any delayed write scheduled by that call
		// would replace it within the 31 seconds.
		config.setUpdateTime("marker");
		idleFor(31);
		assertEquals("marker", config.getUpdateTime());
	}

	@Test
	public void suggestionsParseTheReplyOrGiveNull() throws Exception {
		// Both engines must give lists of the same size with the same first entry, and an unknown
		// query must give null from each.
		List<UrlSuggestionItem> google = Suggestion.getGoogleSuggestion("face");
		assertTrue(google.size() > 1);
		assertEquals("facebook", google.get(0).title);
		List<UrlSuggestionItem> baidu = Suggestion.getBaiduSuggestion("face");
		assertEquals(google.size(), baidu.size());
		assertEquals("facebook", baidu.get(0).title);
		assertNull(Suggestion.getGoogleSuggestion("zzzz"));
		assertNull(Suggestion.getBaiduSuggestion("zzzz"));

		// Binding port 0 yields a free port, which is then closed. The HTTP proxy now points where
		// nothing listens, so both requests fail and must give null.
		ServerSocket socket = new ServerSocket(0);
		int unused = socket.getLocalPort();
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(unused));
		assertNull(Suggestion.getGoogleSuggestion("face"));
		assertNull(Suggestion.getBaiduSuggestion("face"));
	}

	@Test
	public void aboutScreenShowsVersionName() {
		BrowserActivity browser = Host.launch(new Intent(Intent.ACTION_MAIN));
		// Opens the bottom menu and taps Settings, then follows each started screen on to About.
		browser.findViewById(R.id.bottombar_menu).performClick();
		browser.findViewById(R.id.menu_item_setting).performClick();
		BrowserSettingsActivity settings = follow(browser, BrowserSettingsActivity.class);
		settings.findViewById(R.id.About).performClick();
		BrowserAboutActivity about = follow(settings, BrowserAboutActivity.class);
		assertEquals("version 1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
	}

	@Test
	public void feedbackToastsByNetworkAndText() {
		BrowserFeedbackActivity feedback = Robolectric.setupActivity(BrowserFeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.edit_feedback_content);

		// With empty text, the send button shows no toast.
		feedback.findViewById(R.id.btn_yes).performClick();
		assertEquals(0, ShadowToast.shownToastCount());
		content.setText("Nice browser");
		feedback.findViewById(R.id.btn_yes).performClick();
		assertEquals(feedback.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the third click shows the network toast; the count of 2 proves
		// that the empty click added none.
		shadowOf(cm).setActiveNetworkInfo(null);
		feedback.findViewById(R.id.btn_yes).performClick();
		assertEquals(feedback.getString(R.string.toast_network_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Posted work runs first so that the click's startActivity has been recorded. The helper
		// then checks the target class and builds that screen from the same intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static void idleFor(int seconds) {
		// Advances the simulated clock and runs every task that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
