/*
 * Builds the browser's main menu bar with six items and a shadow mask behind it. The constructor
 * inflates the layout, finds the items, wires their clicks and then applies the app font to the
 * whole tree. Every item click goes through one shared listener to onPageMenuClick, which opens a
 * screen or runs an action and then hides the popup through the activity. A tap on the mask only
 * hides the popup. setNightMode swaps the bar background and each item's top icon between the dark
 * and light sets.
 */
package com.hk.garralia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.JWApp;
import com.hk.garralia.bookmarkhistory.BookmarkHistoryActivity;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.filemanager.FileManagerActivity;
import com.hk.garralia.utils.Util;

public class WebPopupMenuEx{

	protected Context mContext ;
	protected BrowserActivity mActivity ;
	
	protected View mRootView;
	protected TextView mHistory;	//历史
	protected TextView mBookmarks;	//书签
	protected TextView mDownloadManager;	//下载管理
	protected TextView mSettings;	//设置
	protected TextView mExit;		//退出
	protected TextView mClearCache;// 清除缓存
	protected View mMenuBar;
	protected View mShadowView;
	
	protected WebConfig mWebConfig;
 	public WebPopupMenuEx(BrowserActivity activity) {
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mWebConfig = WebConfig.getInstance();
		// Inflated with the application context and no parent; the activity places the view it
		// gets from getRootView.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.kui_menubar_layout_stub, null);
		
		initViews();
		initEvents();
		// The font is applied last, so it reaches every text view that initViews has already
		// found.
		Util.setAppFont((ViewGroup)mRootView , JWApp.getInstance().getDefaultFont());
	}
	
	/**
	 * @Title: initViews 初始化视图
	 */
	private final void initViews(){
		mMenuBar = mRootView.findViewById(R.id.menu_bar);
		mShadowView = mRootView.findViewById(R.id.menu_bg_mask);
		mHistory = (TextView) mRootView.findViewById(R.id.menu_item_his);
		mBookmarks = (TextView) mRootView.findViewById(R.id.menu_item_bookmark);
		mDownloadManager = (TextView) mRootView.findViewById(R.id.menu_item_download);
		mSettings = (TextView) mRootView.findViewById(R.id.menu_item_setting);
		mExit = (TextView) mRootView.findViewById(R.id.menu_item_quit);
		mClearCache = (TextView) mRootView.findViewById(R.id.menu_item_security_privacy);
	}
	
	/**
	 * @Title: initEvents 初始化事件
	 */
	private final void initEvents(){
		// A tap outside the bar, on the mask, hides the popup without choosing an item.
		mShadowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.HidePopupWindow();
			}
		});
		// All six items share one listener, and onPageMenuClick tells them apart by identity.
		mHistory.setOnClickListener(mPageMenuClickListener);     //历史纪录
		mBookmarks.setOnClickListener(mPageMenuClickListener);	 //书签
		mDownloadManager.setOnClickListener(mPageMenuClickListener);   //下载管理
		mSettings.setOnClickListener(mPageMenuClickListener);    //设置
		mExit.setOnClickListener(mPageMenuClickListener);        //退出浏览器
		mClearCache.setOnClickListener(mPageMenuClickListener); //清除缓存
	}
	
	public final View getRootView(){
		return this.mRootView;
	}

	public void setNightMode(boolean night) {
		Resources res = mContext.getResources();
		Drawable drawable;
		if(night){
			mMenuBar.setBackgroundResource(R.drawable.kui_menubar_bg_dark);
			drawable = res.getDrawable(R.drawable.kui_menubar_history_dark);
			// setCompoundDrawables draws nothing useful without bounds, so every icon gets bounds;
			// the history icon's minimum size is used for all six. For example, a 48×48 history
			// icon makes all six 48×48.
			int w = drawable.getMinimumWidth();
			int h = drawable.getMinimumHeight();
			drawable.setBounds(0, 0, w, h);
			// Each icon sits above its label; the other three positions stay empty.
			mHistory.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_bookmark_dark);
			drawable.setBounds(0, 0, w, h);
			mBookmarks.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_download_dark);
			drawable.setBounds(0, 0, w, h);
			mDownloadManager.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_clean_dark);
			drawable.setBounds(0, 0, w, h);
			mClearCache.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_setting_dark);
			drawable.setBounds(0, 0, w, h);
			mSettings.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_quit_dark);
			drawable.setBounds(0, 0, w, h);
			mExit.setCompoundDrawables(null, drawable, null, null); 
		}else{
			// The light branch follows the same steps with the light drawables, also sized from
			// the history icon.
			mMenuBar.setBackgroundResource(R.drawable.kui_menubar_bg);
			drawable = res.getDrawable(R.drawable.kui_menubar_history);
			int w = drawable.getMinimumWidth();
			int h = drawable.getMinimumHeight();
			drawable.setBounds(0, 0, w, h);
			mHistory.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_bookmark);
			drawable.setBounds(0, 0, w, h);
			mBookmarks.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_download);
			drawable.setBounds(0, 0, w, h);
			mDownloadManager.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_clean);
			drawable.setBounds(0, 0, w, h);
			mClearCache.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_setting);
			drawable.setBounds(0, 0, w, h);
			mSettings.setCompoundDrawables(null, drawable, null, null); 
			drawable = res.getDrawable(R.drawable.kui_menubar_quit);
			drawable.setBounds(0, 0, w, h);
			mExit.setCompoundDrawables(null, drawable, null, null); 
		}
	}
	
	/**
	 * 菜单选择监听
	 */
	protected View.OnClickListener mPageMenuClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onPageMenuClick(v);
			}
	};
	
	private void onPageMenuClick(View v) {
		if (v == mHistory) { //历史记录
			// History passes 1 and bookmarks passes 0 to the same activity.
			BookmarkHistoryActivity.startActivity(mActivity, 1);
		} else if (v == mBookmarks) { //书签
			BookmarkHistoryActivity.startActivity(mActivity, 0);
		} else if (v == mDownloadManager) {
			FileManagerActivity.startActivity(mActivity);
		} else if(v == mClearCache){
			// Wipes cached data directly instead of opening a screen.
			BrowserSettingsActivity.wipeCacheData(mActivity);
		} else if (v == mSettings) { //设置
			BrowserSettingsActivity.startActivity(mActivity);
		} else if (v == mExit) {	
			// The popup hide below still runs after the exit request.
			mActivity.exitApp();
		}
		// Every click, including one from an unmatched view, ends by hiding the popup.
		mActivity.HidePopupWindow();
	}
}
