package com.hk.garralia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (edit mode of the home grid); setCurrentItem still
 * works.
 */
public class MyViewPager extends ViewPager {

	private boolean mPagingEnabled = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled it never intercepts, so children such as the grid get every touch.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled, a touch that reaches the pager itself moves no page.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}
}
