package com.hk.garralia.website;

import android.content.Context;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.HttpDownloader;
import com.hk.beldelix.Trace;
import com.hk.market.entity.BaiduWeatherInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the weather service (Baidu's weather API format) and the city of this network address.
 */
public class BaiduWeather {
	private static final String logTag = "BaiduWeather:";

	/** The current temperature that the service adds to today's date, e.g. "(实时：12℃)". */
	private static final Pattern REALTIME = Pattern.compile("[(（][^)）]*?(-?\\d+)\\s*℃");

	/**
	 * The days' weather of the city, today first, or null when the service fails or knows no such
	 * city.
	 */
	public static List<BaiduWeatherInfo> getBaiduWeatherInfo(String city, Context context) {
		try {
			// The service URL resource takes the UTF-8 encoded city as its one format argument, so
			// spaces and non-ASCII names survive.
			String url = String.format(context.getString(R.string.weather_service_url),
					URLEncoder.encode(city, "UTF-8"));
			JSONObject json = new JSONObject(HttpDownloader.httpGet(url));
			// A missing "results" key or an empty array throws here. That exception is how an
			// unknown city ends in null.
			JSONObject result = json.getJSONArray("results").getJSONObject(0);
			String currentCity = result.optString("currentCity");
			// A reply without "pm25" counts as 0, which falls in the lowest band.
			int pm25 = result.optInt("pm25", 0);
			String pm25desc = getPm25desc(context, pm25);

			JSONArray days = result.getJSONArray("weather_data");
			List<BaiduWeatherInfo> list = new ArrayList<BaiduWeatherInfo>();
			for (int i = 0; i < days.length(); i++) {
				JSONObject day = days.getJSONObject(i);
				BaiduWeatherInfo info = new BaiduWeatherInfo();
				info.setCurrentCity(currentCity);
				info.setPm25(pm25);
				info.setPm25desc(pm25desc);
				info.setWeather(day.optString("weather"));
				info.setWindy(day.optString("wind"));
				info.setDayTemper(day.optString("temperature"));
				// The day's range is the fallback; it is replaced only when the date carries a
				// current reading.
				info.setTemperature(info.getDayTemper());
				String date = day.optString("date");
				Matcher m = REALTIME.matcher(date);
				if (m.find()) {
					info.setTemperature(m.group(1) + "℃");
					// Example: "Mon (now: -3 ℃)" gives the temperature "-3℃" and the day "Mon".
					date = date.substring(0, m.start()).trim();
				}
				info.setDay(date);
				list.add(info);
			}
			// An empty "weather_data" gives an empty list, not null.
			return list;
		} catch (Exception e) {
			Trace.e(logTag, "getBaiduWeatherInfo " + city, e);
			return null;
		}
	}

	/** The band's words, with PullLayout's pm_* limits: 80, 110, 150, 200, 300. */
	private static String getPm25desc(Context context, int pm25) {
		String[] levels = context.getResources().getStringArray(R.array.weather_pm25_levels);
		int[] limits = { 80, 110, 150, 200, 300 };
		int i = 0;
		// Each limit is the top of its band. Example: 80 gives band 0, 81 gives band 1, and
		// anything above 300 gives index 5. The array therefore needs at least 6 entries.
		while (i < limits.length && pm25 > limits[i])
			i++;
		return levels[i];
	}

	/** The city of this device's network address, "" on failure. */
	public static String locationCity() {
		try {
			// A reply without "city" also gives "" through optString.
			return new JSONObject(HttpDownloader.httpGet("http://ip-api.com/json")).optString("city");
		} catch (JSONException e) {
			Trace.e(logTag, "locationCity", e);
			return "";
		}
	}
}
