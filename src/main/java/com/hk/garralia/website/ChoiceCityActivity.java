/*
 * Lets the user set the weather city, either by typing it and pressing OK or by tapping a list
 * entry. Both paths go through choiceCity, which writes the city to WebConfig and closes the
 * screen. FragmentWebsite.onResume later reads that value and reloads the weather.
 */
package com.hk.garralia.website;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.config.WebConfig;

/**
 * Weather city choice: a typed or picked city is stored as the weather city and the screen closes.
 */
public class ChoiceCityActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View mBack;
	private EditText mEditCity;
	private View mOk;
	private ListView mListCity;

	/** Starts it as a new task, since callers may pass the application context. */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ChoiceCityActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// An ActivityNotFoundException is swallowed, so a failed start shows nothing and the call
		// returns normally.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_choice_city);

		mBack = findViewById(R.id.btn_back);
		mEditCity = (EditText) findViewById(R.id.edit_city);
		mOk = findViewById(R.id.btn_ok);
		mListCity = (ListView) findViewById(R.id.list_city);

		mBack.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mListCity.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mOk) {
			String city = mEditCity.getText().toString().trim();
			// Input that is empty after trimming is ignored, and the screen stays open.
			if (!TextUtils.isEmpty(city)) {
				choiceCity(city);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The city is the picked item's toString(), so the list's items must print as city names.
		choiceCity(parent.getItemAtPosition(position).toString());
	}

	private void choiceCity(String city) {
		// The city is stored before finish() so that it is already there when the previous screen
		// resumes.
		WebConfig.getInstance().setWeatherCity(city);
		finish();
	}
}
