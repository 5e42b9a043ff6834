/*
 * Stand-in for the SlidingMenu library (no registry serves it): a frame holding the content
 * ("above") and the menu ("behind"). showMenu shows the behind view on the mode's side, covering
 * all but the behind offset; touch and fade values are kept as settings only.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mContent;
	private View mMenu;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mFadeEnabled;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layoutMenu();
	}

	public void setMode(int mode) {
		mMode = mode;
		layoutMenu();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		layoutMenu();
	}

	private void layoutMenu() {
		if (mMenu == null) {
			return;
		}
		LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
		params.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		params.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		params.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mMenu.setLayoutParams(params);
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/**
	 * This draws the menu over the content. The library instead slides the content aside, leaving
	 * the behind offset visible.
	 */
	public void showMenu() {
		mMenu.setVisibility(View.VISIBLE);
		mMenu.bringToFront();
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the menu when the content is showing and the other way round; no animation here.
	 */
	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
