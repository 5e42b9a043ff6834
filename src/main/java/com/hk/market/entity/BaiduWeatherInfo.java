package com.hk.market.entity;

import com.browser.internetwebexplorer.R;

/**
 * One day of weather from the weather service; city and PM2.5 are those of the whole reply.
 */
public class BaiduWeatherInfo {
	private String currentCity;
	/**
	 * 0 when the reply had no PM2.5 value.
	 */
	private int pm25;
	private String pm25desc;
	private String day;
	private String temperature;
	private String dayTemper;
	private String weather;
	private String windy;

	/** The drawable of the day's weather kind, 0 when the kind is unknown. */
	public int getPictureId() {
		// No kind means no picture. 0 is never a valid resource id, so callers can test for it.
		if (weather == null)
			return 0;
		// Lowercasing lets "Sunny" or "CLOUD" match; it leaves the Chinese terms unchanged.
		String w = weather.toLowerCase();
		// The checks run in order and the first match wins. A kind naming both snow and rain gives
		// snow, and "cloudy then sunny" gives cloudy. Reordering them changes the picture.
		if (w.contains("沙") || w.contains("尘") || w.contains("sand") || w.contains("dust"))
			return R.drawable.weather_sandstorm;
		if (w.contains("雪") || w.contains("snow"))
			return R.drawable.weather_snow;
		if (w.contains("雨") || w.contains("rain") || w.contains("shower") || w.contains("thunder"))
			return R.drawable.weather_rain;
		if (w.contains("雾") || w.contains("霾") || w.contains("fog") || w.contains("haze"))
			return R.drawable.weather_fog;
		if (w.contains("阴") || w.contains("overcast"))
			return R.drawable.weather_overcast;
		if (w.contains("云") || w.contains("cloud"))
			return R.drawable.weather_cloudy;
		if (w.contains("晴") || w.contains("sunny") || w.contains("clear"))
			return R.drawable.weather_sunny;
		return 0;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public int getPm25() {
		return pm25;
	}

	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}

	public String getPm25desc() {
		return pm25desc;
	}

	public void setPm25desc(String pm25desc) {
		this.pm25desc = pm25desc;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/** The current temperature, or the day's range when the reply has none for that day. */
	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getDayTemper() {
		return dayTemper;
	}

	public void setDayTemper(String dayTemper) {
		this.dayTemper = dayTemper;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWindy() {
		return windy;
	}

	public void setWindy(String windy) {
		this.windy = windy;
	}
}
