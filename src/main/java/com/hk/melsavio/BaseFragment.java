package com.hk.melsavio;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Common parent for fragments: mActivity and mContext (the application context) are set on
 * attach, before onCreate; subclasses keep their inflated view in mLayoutView.
 */
public class BaseFragment extends Fragment {

	protected View mLayoutView;
	protected Activity mActivity;
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The application context outlives the activity, unlike mActivity.
		mContext = activity.getApplicationContext();
	}
}
