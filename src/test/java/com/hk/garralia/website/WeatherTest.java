/*
 * Checks the weather card on the website page, the pull-open weather header, the city choice
 * screen, adding a site from history, and the reading of the weather reply. Each test starts
 * BrowserActivity through start, which keeps its ActivityController in mController. That lets a
 * test pause and stop the browser while another activity, built from a recorded intent, runs, then
 * restart and resume it. Tests set the city and the day location was last tried in WebConfig
 * before calling start. An unreachable server is simulated by pointing http.proxyPort at a port
 * that was just closed. setUp saves the original value and tearDown restores it, so a dead proxy
 * does not carry over to the next test.
 */
package com.hk.garralia.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.Host;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.adapter.DragAdapter;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.lightapp.BrowserAddLightAppActivity;
import com.hk.garralia.view.DragGridView;
import com.hk.garralia.view.PullLayout;
import com.hk.market.entity.BaiduWeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/** Issue 9: the weather card and pull-open header of the website page, the city choice, adding a site from history. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Kept across steps so the browser can be stopped and restarted; the home page shows the newly
	 * chosen city only after it comes back.
	 */
	private ActivityController<BrowserActivity> mController;
	private String mProxyPort;

	@Before
	public void setUp() {
		Host.setUp();
		// System.setProperty throws on a null value, so the restore in tearDown needs
		// http.proxyPort to be set before each test.
		mProxyPort = System.getProperty("http.proxyPort");
	}

	@After
	public void tearDown() {
		System.setProperty("http.proxyPort", mProxyPort);
		Host.tearDown();
	}

	@Test
	public void firstLoadWithLocationAllowedShowsTheLocatedCity() {
		BrowserActivity activity = start();
		// With location not yet tried today, the located city replaces the default and is also
		// stored in WebConfig.
		assertEquals("New York", text(activity.findViewById(R.id.layout_nav_weather), R.id.tv_weather_city));
		assertEquals("New York", WebConfig.getInstance().getWeatherCity());
		tap(activity.findViewById(R.id.bottombar_home));
		// The header text joins the city and the weather with a single space.
		assertEquals("New York Snow", text(activity.findViewById(R.id.pull_layout), R.id.tv_todaycitytqdesc));
	}

	@Test
	public void websitePageShowsTodaysWeatherOfTheDefaultCity() {
		// Location was tried within the day, so the stored city, here none, and then the default apply.
		WebConfig.getInstance().setLocalCityDate();
		BrowserActivity activity = start();
		View card = activity.findViewById(R.id.layout_nav_weather);
		assertEquals("1℃", text(card, R.id.tv_weather_temperature));
		assertEquals("Sunny", text(card, R.id.tv_weather_info));
		assertEquals("Beijing", text(card, R.id.tv_weather_city));
		// Reads which resource the image's drawable was created from, since drawable objects can't
		// be compared directly.
		assertEquals(R.drawable.weather_sunny, drawableId((ImageView) card.findViewById(R.id.tv_weather_picture)));
		assertEquals("Beijing", WebConfig.getInstance().getWeatherCity());

		tap(activity.findViewById(R.id.bottombar_home));
		PullLayout header = (PullLayout) activity.findViewById(R.id.pull_layout);
		assertEquals("1℃", text(header, R.id.tv_nowtemperature));
		assertEquals("Beijing Sunny", text(header, R.id.tv_todaycitytqdesc));
		assertEquals("115", text(header, R.id.tv_todaypm25));
		assertEquals("Light pollution", text(header, R.id.tv_todaypm25desc));
		// The PM2.5 value 115 must pick the light pollution background.
		assertEquals(R.drawable.pm_light, shadowOf(header.findViewById(R.id.tv_todaypm25).getBackground()).getCreatedFromResId());

		header.findViewById(R.id.tv_nowtemperature).performClick();
		// Advances the looper clock by two seconds, so delayed work posted by the click has run
		// before isOpen is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(header.isOpen());
		assertEquals("Beijing", text(header, R.id.tv_weather_city));
		assertEquals("3 ~ -7℃", text(header, R.id.tv_todaytemperature));
		assertEquals("Sunny", text(header, R.id.tv_todayweatherdesc));
		assertEquals("115 Light pollution", text(header, R.id.tv_todaypm25anddesc));
		int[] days = { R.id.tv_daya_weather, R.id.tv_dayb_weather, R.id.tv_dayc_weather, R.id.tv_dayd_weather,
				R.id.tv_daye_weather };
		String[] ranges = { "2 ~ -6℃", "1 ~ -5℃", "-1 ~ -8℃", "0 ~ -9℃", "2 ~ -8℃" };
		for (int i = 0; i < days.length; i++) {
			TextView day = (TextView) header.findViewById(days[i]);
			// Each forecast day's text must start with its range followed by CRLF, for example 2 ~
			// -6℃ then a line break for the first day.
			assertTrue(day.getText().toString(), day.getText().toString().startsWith(ranges[i] + "\r\n"));
			assertEquals(1f, day.getAlpha(), 0f);
		}
	}

	@Test
	public void failedLoadShowsTheErrorForAnUnknownCity() {
		// A city the lookup has no weather for, with location marked as tried today so the stored
		// city is used.
		WebConfig.getInstance().setWeatherCity("Atlantis");
		WebConfig.getInstance().setLocalCityDate();
		BrowserActivity activity = start();
		View card = activity.findViewById(R.id.layout_nav_weather);
		String error = activity.getString(R.string.nav_weather_loading_error);
		assertEquals(error, text(card, R.id.tv_weather_info));
		// On a failed load the temperature is left empty, and the same error text appears on both
		// the card and the header.
		assertEquals("", text(card, R.id.tv_weather_temperature));
		assertEquals(R.drawable.error_weather_icon, drawableId((ImageView) card.findViewById(R.id.tv_weather_picture)));
		assertEquals(error, text(activity.findViewById(R.id.pull_layout), R.id.tv_refersh));
	}

	@Test
	public void refreshControlsReloadAfterTheServerWasUnreachable() throws IOException {
		// Through a closed port the first load can't reach the server, so the card and header
		// temperatures stay empty.
		System.setProperty("http.proxyPort", String.valueOf(deadPort()));
		WebConfig.getInstance().setLocalCityDate();
		BrowserActivity activity = start();
		View card = activity.findViewById(R.id.layout_nav_weather);
		PullLayout header = (PullLayout) activity.findViewById(R.id.pull_layout);
		assertEquals("", text(card, R.id.tv_weather_temperature));
		assertEquals("", text(header, R.id.tv_nowtemperature));

		// Restored before the refresh, so the reload reaches the server again.
		System.setProperty("http.proxyPort", mProxyPort);
		tap(card.findViewById(R.id.btn_weather_freshen));
		assertEquals("1℃", text(card, R.id.tv_weather_temperature));
		assertEquals("Beijing", text(card, R.id.tv_weather_city));
		tap(activity.findViewById(R.id.bottombar_home));
		header.findViewById(R.id.tv_nowtemperature).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The header's refresh control is reached only after the header has been opened by the
		// click above.
		tap(header.findViewById(R.id.ll_refersh));
		assertEquals("1℃", text(header, R.id.tv_nowtemperature));
		assertEquals("Beijing Sunny", text(header, R.id.tv_todaycitytqdesc));

		// With the weather shown, the card's control opens a weather page instead.
		tap(card.findViewById(R.id.btn_weather_freshen));
		Intent page = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("http://weather.html5.qq.com/"), page.getData());
	}

	@Test
	public void choosingAnotherCityShowsItsWeatherWhenTheHomePageComesBack() {
		BrowserActivity activity = start();
		tap(activity.findViewById(R.id.bottombar_home));
		View card = activity.findViewById(R.id.layout_nav_weather);
		PullLayout header = (PullLayout) activity.findViewById(R.id.pull_layout);
		tap(card.findViewById(R.id.btn_choice_city));
		Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChoiceCityActivity.class.getName(), intent.getComponent().getClassName());
		// The city screen must be started as a new task.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The browser is stopped so that restart and resume below run its return path.
		mController.pause().stop();

		ChoiceCityActivity choice = Robolectric.buildActivity(ChoiceCityActivity.class, intent).setup().get();
		choice.findViewById(R.id.btn_ok).performClick();
		// Confirming before any city is typed must keep the screen open.
		assertFalse(choice.isFinishing());
		((EditText) choice.findViewById(R.id.edit_city)).setText(" Tokyo ");
		choice.findViewById(R.id.btn_ok).performClick();
		assertTrue(choice.isFinishing());
		// The padded input must be trimmed before it is stored.
		assertEquals("Tokyo", WebConfig.getInstance().getWeatherCity());

		mController.restart().resume();
		idle();
		assertEquals("Tokyo", text(card, R.id.tv_weather_city));
		assertEquals("9℃", text(card, R.id.tv_weather_temperature));
		assertEquals("Tokyo Sunny", text(header, R.id.tv_todaycitytqdesc));
		assertEquals("9℃", text(header, R.id.tv_nowtemperature));
	}

	@Test
	public void addButtonAddsATappedHistoryEntryToTheHomeGrid() {
		// Opens a page URL so that history holds an entry once the page has finished.
		mController = Robolectric.buildActivity(BrowserActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/news"))).setup();
		idle();
		BrowserActivity activity = mController.get();
		// Nothing loads in the test, so the finished callback is called by hand; the history entry
		// checked later is expected to come from it.
		shadowOf(activity.getWebView()).getWebViewClient().onPageFinished(activity.getWebView(), "http://www.example.com/news");
		tap(activity.findViewById(R.id.bottombar_home));
		DragGridView grid = (DragGridView) activity.findViewById(R.id.dragGridView);
		DragAdapter adapter = (DragAdapter) grid.getAdapter();
		// Position and id both equal the site count, one past the last site, and no view is
		// passed.
		grid.performItemClick(null, adapter.getAdapterCount(), adapter.getAdapterCount());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserAddLightAppActivity.class.getName(), intent.getComponent().getClassName());
		mController.pause().stop();

		BrowserAddLightAppActivity add = Robolectric.buildActivity(BrowserAddLightAppActivity.class, intent).setup().get();
		idle();
		ExpandableListView list = (ExpandableListView) add.findViewById(R.id.listview);
		assertEquals(activity.getString(R.string.today), list.getExpandableListAdapter().getGroup(0));
		// Child 0 is the group header for today, so child 1 is the first entry row.
		View row = list.getChildAt(1);
		assertEquals("http://www.example.com/news", text(row, R.id.tv_url));
		row.performClick();
		idle();
		assertTrue(add.isFinishing());

		mController.restart().resume();
		idle();
		// The grid ends with nine sites, so the added one is last, at index 8.
		assertEquals(9, adapter.getAdapterCount());
		assertEquals("http://www.example.com/news", ((Website) adapter.getItem(8)).getUrl());
	}

	@Test
	public void weatherReplyIsReadTodayFirstAndNullWithoutResults() throws IOException {
		Application context = RuntimeEnvironment.getApplication();
		List<BaiduWeatherInfo> days = BaiduWeather.getBaiduWeatherInfo("New York", context);
		// Six days are expected, today first, then the following days in order.
		assertEquals(6, days.size());
		BaiduWeatherInfo today = days.get(0);
		assertEquals("New York", today.getCurrentCity());
		assertEquals("-1℃", today.getTemperature());
		assertEquals("1 ~ -4℃", today.getDayTemper());
		assertEquals("Snow", today.getWeather());
		assertEquals("Northwest wind 4-5", today.getWindy());
		assertEquals(22, today.getPm25());
		assertEquals("Excellent", today.getPm25desc());
		assertEquals(R.drawable.weather_snow, today.getPictureId());
		// Today's day label must hold no opening bracket.
		assertFalse(today.getDay().contains("("));
		BaiduWeatherInfo next = days.get(1);
		assertEquals("2 ~ -3℃", next.getTemperature());
		assertEquals(R.drawable.weather_cloudy, next.getPictureId());
		assertEquals(R.drawable.weather_overcast, days.get(3).getPictureId());
		assertEquals(R.drawable.weather_rain, days.get(4).getPictureId());

		// Both an unknown city and an unreachable server must give null rather than an empty list;
		// tearDown restores the proxy port.
		assertNull(BaiduWeather.getBaiduWeatherInfo("Atlantis", context));
		System.setProperty("http.proxyPort", String.valueOf(deadPort()));
		assertNull(BaiduWeather.getBaiduWeatherInfo("New York", context));
	}

	private BrowserActivity start() {
		// setup runs the create, start and resume steps; the idle then runs work they posted, such
		// as the first weather load.
		mController = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle();
		return mController.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View view) {
		view.performClick();
		idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int drawableId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** A local port nothing listens on: the server is unreachable through it. */
	private static int deadPort() throws IOException {
		// Port 0 asks the system for a free port; once the socket closes nothing listens there, so
		// connections through it are refused unless another process takes the port in between.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
