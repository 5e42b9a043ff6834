/*
 * Hosts the home navigation page: a search bar, a most-visited strip, a trending-search section, a
 * draggable grid and an AdMob banner. The layout view is inflated once and kept across view
 * re-creation. initViews wires each section to the activity and builds the grid adapter, and
 * initSkins applies the night or day background. From the second onStart on, the grid adapter's
 * data is refreshed.
 */
package com.hk.garralia.navigate;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.browser.internetwebexplorer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.hk.melsavio.BaseFragment;
import com.hk.garralia.adapter.DragAdapter;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.view.DragGridView;

public class FragmentNavigate extends BaseFragment {

	private DragGridView mDragGridView;
	private DragAdapter mDragAdapter;
	private boolean isCreateView;
	private NavSearch mNavSearch;
	private NavOfMostVisits mNavOfMostVisits;
	private NavOfTrendingSearch mNavOfTrendingSearch;

	public static FragmentNavigate newInstance() {
		return new FragmentNavigate();
	}

	/**
	 * False until the first onStart, so the adapter is refreshed only on later starts and not
	 * right after it is created.
	 */
	private boolean mAdapterRefersh = false;

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		Log.i("tester","Visibile :"+menuVisible);
		super.setMenuVisibility(menuVisible);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// On later calls the kept layout still belongs to its old container, so it is detached
		// before being returned; a view that has a parent cannot be added to another.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_navigate, null,
					false);
			mActivity = getActivity();
			initViews();
			initSkins();
		} else {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}

		// AdMob ad view
		AdView adView = (AdView) mLayoutView.findViewById(R.id.admob);
		// A new ad request is made each time the view is created, including when the kept layout
		// is reused.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		return mLayoutView;
	}

	/**
	 * Each section needs the activity before use; isCreateView becomes true only after all
	 * sections and the grid are set up.
	 */
	private void initViews() {
		mNavSearch = (NavSearch) mLayoutView.findViewById(R.id.nav_search);
		mNavSearch.setActivity(mActivity);
		mNavOfMostVisits = (NavOfMostVisits) mLayoutView
				.findViewById(R.id.layout_nav_freqused);
		mNavOfMostVisits.setActivity(mActivity);
		mNavOfTrendingSearch = (NavOfTrendingSearch) mLayoutView
				.findViewById(R.id.layout_nav_trendingsearch);
		mNavOfTrendingSearch.setActivity(mActivity);
		initGridView();
		isCreateView = true;
	}

	protected void initGridView() {
		mDragGridView = (DragGridView) mLayoutView.findViewById(R.id.dragGridView);
		mDragAdapter = new DragAdapter(mContext, mActivity);
		mDragGridView.setAdapter(mDragAdapter);
		// The adapter keeps a reference back to its grid view.
		mDragAdapter.setDragGridView(mDragGridView);
	}

	/**
	 * The first start only sets the flag; each later start reloads the grid data if the adapter
	 * exists.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mAdapterRefersh && mDragAdapter != null) {
			mDragAdapter.refeshData();
		} else {
			mAdapterRefersh = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initSkins() {
		boolean isNight = WebConfig.getInstance().isNightMode();
		if (isNight) {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		} else {
			mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
		// Night mode is passed to the search and most-visited sections only; the trending section
		// is not updated here.
		mNavSearch.setNightMode(isNight);
		mNavOfMostVisits.setNightMode(isNight);

	}

	public boolean isCreateView() {
		return isCreateView;
	}


}
