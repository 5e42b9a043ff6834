/*
 * Builds the home pager's website page once and keeps it. On the first call, onCreateView inflates
 * the layout, wires the sections and applies the skin; later calls hand back the same view.
 * onResume passes the stored weather city to the pull header and to the weather card. initSkins
 * can be called again to switch the day and night backgrounds.
 */
package com.hk.garralia.website;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BaseFragment;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.view.PullLayout;

/**
 * Page 2 of the home pager: the pull-open weather header over the recommended sites, trending
 * searches, most visited sites and the weather card.
 */
public class FragmentWebsite extends BaseFragment {

	private boolean isCreateView;
	private PullLayout mPullLayout;
	private NavOfRecommendSites mNavOfRecommendSites;
	private NavOfTrendingSearch mNavOfTrendingSearch;
	private NavOfMostVisits mNavOfMostVisits;
	private NavOfWeather mNavOfWeather;

	public static FragmentWebsite newInstance() {
		return new FragmentWebsite();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// As in FragmentNavigate, the view is built once and reused when the pager recreates it.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_website, null, false);
			// getActivity() overwrites the value that onAttach stored, and the click handler below
			// casts it to BrowserActivity.
			mActivity = getActivity();
			initViews();
			initSkins();
		} else {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		// A reused view still belongs to the old container, so it is detached first, because a
		// view that has a parent cannot be added to another.
		return mLayoutView;
	}

	private void initViews() {
		mPullLayout = (PullLayout) mLayoutView.findViewById(R.id.pull_layout);
		mNavOfRecommendSites = (NavOfRecommendSites) mLayoutView
				.findViewById(R.id.layout_nav_recommendsites);
		mNavOfTrendingSearch = (NavOfTrendingSearch) mLayoutView
				.findViewById(R.id.layout_nav_trendingsearch);
		mNavOfTrendingSearch.setActivity(mActivity);
		mNavOfMostVisits = (NavOfMostVisits) mLayoutView.findViewById(R.id.layout_nav_freqused);
		mNavOfMostVisits.setActivity(mActivity);
		mNavOfWeather = (NavOfWeather) mLayoutView.findViewById(R.id.layout_nav_weather);
		mNavOfRecommendSites.setClickListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view's tag must be a Website, and its url is opened in the browser.
				Website website = (Website) v.getTag();
				((BrowserActivity) mActivity).navigateToUrl(website.getUrl());
			}
		}, null);
		mNavOfRecommendSites.setDatas(null);
		// This is set last, so isCreateView() is true only once every section field has been
		// assigned.
		isCreateView = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both reload only when the city differs from the one they show (ChoiceCityActivity).
		String city = WebConfig.getInstance().getWeatherCity();
		mPullLayout.loadWeatherAfterCityChange(city);
		mNavOfWeather.loadWeatherAfterCityChange(city);
	}

	public void initSkins() {
		// The mode is read on each call, so calling initSkins again after a night-mode change
		// re-skins the whole page.
		boolean isNight = WebConfig.getInstance().isNightMode();
		if (isNight) {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		} else {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
		mPullLayout.setNightMode(isNight);
		mNavOfRecommendSites.setNightMode(isNight);
		mNavOfTrendingSearch.setNightMode(isNight);
		mNavOfMostVisits.setNightMode(isNight);
	}

	public boolean isCreateView() {
		return isCreateView;
	}
}
