/*
 * Shows the current weather for one city, with a refresh button and a city chooser. The
 * three-argument constructor starts a load with no city; the background task then resolves a city
 * from location lookup, the stored setting or a default resource, fetches forecast entries and
 * shows the first one. mBaiduTask doubles as a busy flag: loadWeatherInfo starts a task only when
 * it is null, and onPostExecute clears it and re-enables the refresh button. The resolved city
 * stays in mCityName and is saved to WebConfig after each load.
 */
package com.hk.garralia.website;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.config.WebConfig;
import com.hk.market.entity.BaiduWeatherInfo;
import com.hk.beldelix.Trace;

import java.util.List;

public class NavOfWeather extends RelativeLayout implements View.OnClickListener {
	private static final String logTag = "NavOfWeather:";

	private Context mContext;
	private LayoutInflater mInflater;

	private LinearLayout btn_weather_freshen;
	private LinearLayout btn_choice_city;
	private ImageView tv_weather_picture;
	private TextView tv_weather_temperature;
	private TextView tv_weather_info;
	private TextView tv_weather_city;

	/**
	 * City of the latest request; the background task fills it when none was given.
	 */
	private String mCityName;

	public NavOfWeather(Context context) {
		super(context);
	}

	public NavOfWeather(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavOfWeather(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mInflater.inflate(R.layout.website_nav_weather, this, true);
		initViews();
		loadWeatherInfo(null);
	}

	private void initViews() {
		btn_weather_freshen = (LinearLayout) findViewById(R.id.btn_weather_freshen);
		btn_choice_city = (LinearLayout) findViewById(R.id.btn_choice_city);

		tv_weather_picture = (ImageView) findViewById(R.id.tv_weather_picture);
		tv_weather_temperature = (TextView) findViewById(R.id.tv_weather_temperature);
		tv_weather_info = (TextView) findViewById(R.id.tv_weather_info);
		tv_weather_city = (TextView) findViewById(R.id.tv_weather_city);

		// Refresh stays disabled until the first load finishes and onPostExecute enables it.
		btn_weather_freshen.setEnabled(false);

		btn_choice_city.setOnClickListener(this);
		btn_weather_freshen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weather_freshen:// 刷新
			// An empty temperature means no reading is shown (onPreExecute clears it), so the tap
			// retries with the stored city; otherwise it opens a weather page in the browser.
			if (TextUtils.isEmpty(tv_weather_temperature.getText())) {
				btn_weather_freshen.setEnabled(false);
				loadWeatherInfo(mCityName);
			} else
				BrowserActivity.startActivity(mContext,
						"http://weather.html5.qq.com/");
			break;

		case R.id.btn_choice_city:// 选择城市
			ChoiceCityActivity.startActivity(mContext);
			break;

		default:
			break;
		}
	}

	public void loadWeatherInfo(String city) {
		mCityName = city;
		// A null task field means no load is running; while one runs, this call only updates
		// mCityName.
		if (mBaiduTask == null) {
			mBaiduTask = new BaiduWeatherTask();
			mBaiduTask.execute(city);
		}
	}

	public void loadWeatherAfterCityChange(String changedCityName) {
		// Acts only when a city is already known and the new name is non-empty and different; the
		// running task is cancelled, so its onPostExecute never runs for the old city.
		if (!TextUtils.isEmpty(mCityName) && !TextUtils.isEmpty(changedCityName)
				&& !mCityName.equals(changedCityName)) {
			mCityName = changedCityName;
			if (mBaiduTask != null) {
				mBaiduTask.cancel(true);
			}
			mBaiduTask = new BaiduWeatherTask();
			mBaiduTask.execute(changedCityName);
		}
	}

	private BaiduWeatherTask mBaiduTask;

	class BaiduWeatherTask extends
			AsyncTask<String, Integer, BaiduWeatherInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			tv_weather_info.setText(R.string.nav_weather_loading_text);
			tv_weather_temperature.setText("");
		}

		@Override
		protected BaiduWeatherInfo doInBackground(String... params) {
			try {
				
				// With no city given, location lookup is tried only when config allows. An empty
				// result is recorded with setLocalCityDate, and then the stored city and the
				// default resource are used as fallbacks.
				if (TextUtils.isEmpty(params[0])) {
					if (WebConfig.getInstance().canLocalCityDate()) {
						mCityName = BaiduWeather.locationCity();
						if (TextUtils.isEmpty(mCityName))
							WebConfig.getInstance().setLocalCityDate();
					}
					if (TextUtils.isEmpty(mCityName))
						mCityName = WebConfig.getInstance().getWeatherCity();
					if (TextUtils.isEmpty(mCityName))
						mCityName = getContext().getResources().getString(R.string.weather_defalut_city);
				}
				
				// A null or empty list ends with null, which onPostExecute shows as the error
				// state.
				List<BaiduWeatherInfo> list = BaiduWeather.getBaiduWeatherInfo(
						mCityName, mContext);
				if (list == null || list.size() <= 0)
					return null;
				// Entries after the first are only relabelled and logged; entry 1 gets a fixed day
				// label.
				for (int i = 1; i < list.size(); i++) {
					BaiduWeatherInfo bwi = list.get(i);
					if (i == 1)
						bwi.setDay("\u00e6\u02dc\u017d\u00e5\u00a4\u00a9");
					Trace.e(bwi.getDay() + ":" + bwi.getTemperature() + "  "
							+ bwi.getWeather() + "  " + bwi.getPictureId());
				}
				// 返回第一个
				return list.get(0);
			} catch (Exception e) {
				Trace.e(logTag, "doInBackground error", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaiduWeatherInfo result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					// 图片ID为0，肯定没有天气信息
					if (result.getPictureId() > 0)
						tv_weather_picture.setImageResource(result.getPictureId());

					if (!TextUtils.isEmpty(result.getTemperature()))
						tv_weather_temperature.setText(result.getTemperature());

					if (!TextUtils.isEmpty(result.getWeather()))
						tv_weather_info.setText(result.getWeather());
					
					if (!TextUtils.isEmpty(result.getCurrentCity())) {
						tv_weather_city.setText(result.getCurrentCity());
					}

				} else {
					tv_weather_picture.setImageResource(R.drawable.error_weather_icon);
					tv_weather_info.setText(R.string.nav_weather_loading_error);
				}
				// Saved even after a failure, so a later load with no city can fall back to it.
				WebConfig.getInstance().setWeatherCity(mCityName);
				// Clearing the task field lets loadWeatherInfo start a new load.
				mBaiduTask = null;
				btn_weather_freshen.setEnabled(true);
			} catch (Exception e) {
				Trace.e(logTag, "onPostExecute error", e);
			}
		}
	}

}
