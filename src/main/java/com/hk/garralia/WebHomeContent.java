/*
 * Builds a two-page swipeable home screen: the layout is inflated once, a fragment pager adapter
 * is attached to the custom pager, and a line indicator is bound to it. Page 0 holds the
 * navigation fragment and page 1 the website fragment. Page changes push the selected position to
 * the indicator and report scrolling to the activity. setBackground forces every page to be
 * rebuilt, because getItemPosition always answers POSITION_NONE, and instantiateItem then
 * re-applies skins to fragments whose views already exist.
 */
package com.hk.garralia;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BaseFragment;
import com.hk.garralia.navigate.FragmentNavigate;
import com.hk.garralia.view.MyViewPager;
import com.hk.garralia.website.FragmentWebsite;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class WebHomeContent {

	private static final int PAGE_COUNT = 2;
	protected Context mContext;
	protected BrowserActivity mActivity;
	protected View mRootView;
	protected MyViewPager mPager;
	protected PageIndicator mIndicator;
	protected HomeContentPagerAdapter mAdapter;

	public WebHomeContent(BrowserActivity activity) {
		this.mContext = activity.getApplicationContext();
		this.mActivity = activity;
		// Inflated with no parent, so the caller attaches the view it gets from getRootView.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_home_content, null);
		// initViews must run first, because initEvents adds a listener to the pager that initViews
		// creates.
		initViews();
		initEvents();
	}

	private void initViews() {
		// The adapter uses the activity's fragment manager, so the page fragments belong to the
		// hosting activity.
		mAdapter = new HomeContentPagerAdapter(mActivity.getSupportFragmentManager());
		mPager = (MyViewPager) mRootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (LinePageIndicator) mRootView.findViewById(R.id.pager_indicator);
		mIndicator.setViewPager(mPager);
	}

	private void initEvents() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {

				// Keeps the indicator in step with the pager by passing on each selected position.
				mIndicator.setCurrentItem(position);
			}
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				mActivity.onPageScrolled();
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
		
	}

	public final View getRootView() {
		return mRootView;
	}

	public final void setBackground(int resid) {
		// Changing the background also refreshes the adapter, so the fragments re-apply their
		// skins through instantiateItem.
		mRootView.setBackgroundResource(resid);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换到下一页，最后一页之后回到第一页
	 */
	public void switchPager() {

		// Wraps around after the last page: from page 0, next is 1; from page 1, next is 2, which
		// is not below PAGE_COUNT, so it becomes 0.
		int index = mPager.getCurrentItem();
		int next = index + 1 ;
						
			if(next<PAGE_COUNT){
			}else{
				next = 0 ;
			}

				mPager.setCurrentItem(next);
		
		
	}

	class HomeContentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public HomeContentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getIconResId(int index) {
			// No page has an icon; the line indicator needs none.
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;

			// Only position 1 gives the website fragment; any other position gives the navigation
			// fragment.
			if (position == 1) {
				Log.i("pradeep", "FragmentWebsite");

				fragment = FragmentWebsite.newInstance();
			} else {
				Log.i("pradeep", "FragmentNavigate");
				fragment = FragmentNavigate.newInstance();
			}
			return fragment;
		
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// The base class may return a fragment that already exists, so skins are re-applied
			// only when that fragment's view has been created.
			final Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment instanceof FragmentWebsite) {
				FragmentWebsite websiteFragment = (FragmentWebsite) fragment;
				if (websiteFragment.isCreateView()) {
					websiteFragment.initSkins();
				}
			} else if (fragment instanceof FragmentNavigate) {
				FragmentNavigate navigateFragment = (FragmentNavigate) fragment;
				if (navigateFragment.isCreateView()) {
					navigateFragment.initSkins();
				}
			}

			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Treating every page as gone makes the pager rebuild all pages after
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

	}

	public void stopScroll() {
		// Turns off swiping through the pager's paging flag; startScroll turns it back on.
		mPager.setPagingEnabled(false);
	}

	public void startScroll() {
		mPager.setPagingEnabled(true);
	}

	public void setFirstCurrentItem() {
		// Guards against a missing pager and skips the call when page 0 is already shown.
		if (mPager != null && mPager.getCurrentItem() != 0) {
			mPager.setCurrentItem(0);
		}
	}
}
