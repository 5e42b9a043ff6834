/*
 * Builds the browser's slide-out menu: a list of icon-and-label rows whose taps run page actions
 * on the hosting BrowserActivity. The layout is inflated once and kept when the view is recreated.
 * onActivityCreated then attaches the adapter and fills the nine rows, in that order. Each row is
 * keyed by its label string id, which both the adapter (to decide whether to draw an on/off
 * switch) and onClick (to pick the action) test. Toggle state is read from the shared WebConfig,
 * so rows are redrawn after a toggle, and each handled tap ends by hiding the menu.
 */
package com.hk.garralia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BaseFragment;
import com.hk.melsavio.BottomView;
import com.hk.garralia.bookmarkhistory.BookmarkHistoryActivity;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.dlg.DlgWebAddBookmark;
import com.hk.garralia.utils.Util;
import com.hk.garralia.webcomponents.CustomWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FragmentSlidingMenu extends BaseFragment
{
	private ListView mListView;
	private View mRootView;
	private SlidingMenuAdapter mAdapter;
	
	/**
	 * Shared config object fetched in onCreate; it supplies the night mode, full screen, no image
	 * and user agent state this fragment reads and writes.
	 */
	protected WebConfig mWebConfig;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mWebConfig = WebConfig.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		// mLayoutView is kept across onCreateView calls; on reuse it is first detached from its
		// previous parent, because a view that still has a parent cannot be attached again.
		// initViews and setBackground run only on the first inflate.
		if (mLayoutView == null)
		{
			mLayoutView = inflater.inflate(R.layout.fragment_slidingmenu, null,
					false);
			
			initViews();
			setBackground();
		}
		else
		{
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// initEvents must run before initMenuDatas: it creates mAdapter, which initMenuDatas then
		// notifies; reversed, that call would hit a null adapter.
		initEvents();
		initMenuDatas();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private void initViews()
	{
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
	}
	
	/**
	 * Picks the list background from the current night mode; it runs on the first inflate and
	 * again after the night mode row is tapped.
	 */
	private void setBackground()
	{
		if (mWebConfig.isNightMode())
		{
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		}
		else
		{
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
	}

	private void initEvents()
	{
		mAdapter = new SlidingMenuAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// getItem gives null for a position past the end of the list, and such a tap is
				// ignored.
				MenuData data = mAdapter.getItem(position);
				if (data != null)
				{
					onClick(data.textResId);
				}
			}
			
		});
	}
	
	/**
	 * Rows in display order; each row's label id also serves as the action key for onClick and
	 * setSwitcher. It is null until onActivityCreated, and the adapter counts that as zero rows.
	 */
	protected ArrayList<MenuData> mMenuDatas;
	private void initMenuDatas()
	{
		mMenuDatas = new ArrayList<MenuData>(10);
		
		MenuData data = new MenuData(R.drawable.sliding_menu_unmark, R.string.add_in_fav);
		mMenuDatas.add(data);
		
		data = new MenuData(R.drawable.sliding_menu_bookmark, R.string.bookmark);
		mMenuDatas.add(data);
		
		data = new MenuData(R.drawable.sliding_menu_share, R.string.share);
		mMenuDatas.add(data);
		
		data = new MenuData(R.drawable.sliding_menu_send_desk, R.string.send_to_desk);
		mMenuDatas.add(data);
		
		data = new MenuData(R.drawable.sliding_menu_page_find, R.string.find_in_page);
		mMenuDatas.add(data);
		
		data = new MenuData(R.drawable.sliding_menu_full_screen, R.string.full_screen);
		mMenuDatas.add(data);
		
		data = new MenuData(R.drawable.sliding_menu_dark_mode, R.string.night_mode);
		mMenuDatas.add(data);
		
		data = new MenuData(R.drawable.sliding_user_agent, R.string.useragent);
		mMenuDatas.add(data);

		data = new MenuData(R.drawable.sliding_menu_rateus, R.string.rateus);
		mMenuDatas.add(data);
		
		// The adapter reads mMenuDatas directly, so it is told to redraw once the list has been
		// filled.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * One menu row: a drawable id for the icon and a string id for the label.
	 */
	class MenuData
	{
		public MenuData(int imgResId, int textResId)
		{
			this.imgResId = imgResId;
			this.textResId = textResId;
		}
		int imgResId;
		int textResId;
	}
	
	class SlidingMenuAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mMenuDatas == null? 0: mMenuDatas.size();
		}

		@Override
		public MenuData getItem(int position)
		{
			// A position at or beyond the size gives null instead of throwing.
			return mMenuDatas == null || position >= mMenuDatas.size()? null: mMenuDatas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: a new row stores its ViewHolder as the view tag, and a reused row
			// gets it back, so findViewById runs only once per row view.
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sliding_menu_row, null, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.switcher = (ImageView) convertView.findViewById(R.id.img_switch);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			MenuData data = getItem(position);
			
			if (data != null)
			{
				holder.icon.setImageResource(data.imgResId);
				holder.name.setText(data.textResId);
				
				// Only the full screen, night mode and no image rows show the switch; other rows
				// hide it, also on a recycled view.
				setSwitcher(holder.switcher, data.textResId);
			}
			
			return convertView;
		}
		
		/**
		 * Example: with full screen on, the full screen row shows switch_on; after a tap flips the
		 * setting, notifyDataSetInvalidated redraws the row and this reads switch_off from
		 * WebConfig.
		 */
		void setSwitcher(ImageView switcher, int textResId)
		{
			int res = R.drawable.switch_on;
			if (textResId == R.string.full_screen)
			{
				res = mWebConfig.isFullScreen() ? R.drawable.switch_on: R.drawable.switch_off;
				
				switcher.setVisibility(View.VISIBLE);
				switcher.setImageResource(res);
			}
			else if (textResId == R.string.night_mode)
			{
				res = mWebConfig.isNightMode() ? R.drawable.switch_on: R.drawable.switch_off;
				
				switcher.setVisibility(View.VISIBLE);
				switcher.setImageResource(res);
			}
			else if (textResId == R.string.no_image)
			{
				res = mWebConfig.isNoImage() ? R.drawable.switch_on: R.drawable.switch_off;
				
				switcher.setVisibility(View.VISIBLE);
				switcher.setImageResource(res);
			}
			else
			{
				switcher.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Caches the three child views of a sliding_menu_row so getView can rebind them without
	 * lookups.
	 */
	static class ViewHolder
	{
		ImageView icon;
		TextView name;
		
		ImageView switcher;
	}
	
	/**
	 * Runs the action for a tapped row, chosen by its label string id. The page-bound actions (add
	 * to favourites, share, send to desk, find in page) do nothing while the home page is shown.
	 * mActivity is cast to BrowserActivity for every action.
	 */
	private void onClick(int textResId)
	{
		BrowserActivity activity = (BrowserActivity) mActivity;
		switch (textResId)
		{
		case R.string.web:
			activity.navigateToUrl(getResources().getString(R.string.website_link));
			break;
			
		// Opens the add-bookmark sheet filled in with the current page's title and loaded URL and
		// themed by night mode; the sheet content is given its BottomView so it can close itself.
		case R.string.add_in_fav:
			if (!activity.isHomePage())
			{
				CustomWebView webView = activity.getWebView();
				
				DlgWebAddBookmark content = new DlgWebAddBookmark(mContext, mWebConfig.isNightMode(), webView.getTitle(), webView.getLoadedUrl());
				BottomView view = new BottomView(mActivity, R.style.BottomViewTheme_Defalut, content.getRootView());
				content.setBottomView(view);
				
				view.setAnimation(R.style.BottomToTopAnim);
				view.showBottomView(true);
			}
			break;
			
		case R.string.share:
			if (!activity.isHomePage())
			{
				Util.sharePage(mActivity,mContext.getResources().getString(R.string.sharechoosertitle), activity.getWebView().getLoadedUrl());
			}
			break;

		case R.string.full_screen:
			// Passes the opposite of the stored state to the activity, then invalidates the list
			// so setSwitcher reads WebConfig again.
			activity.onFullScreen(!mWebConfig.isFullScreen());
			
			mAdapter.notifyDataSetInvalidated();
			break;
			
		case R.string.night_mode:
			// After the switch, the page is reloaded, the switch row is redrawn and the list
			// background is chosen again for the new mode.
			activity.onNightModeChange(!mWebConfig.isNightMode());
			activity.getWebView().reload();

			mAdapter.notifyDataSetInvalidated();
			setBackground();
			break;
			
		case R.string.send_to_desk:
			if (!activity.isHomePage())
			{
				addToHomeScreen();
			}
			break;
			
		case R.string.find_in_page:
			if (!activity.isHomePage())
			{
				activity.setWebPageFindVisible(true);
			}
			break;
			
		case R.string.useragent:
			setBrowserUA();
			break;
			
		case R.string.bookmark:
			BookmarkHistoryActivity.startActivity(mActivity, 0);
			break;
			
		case R.string.rateus:
			try {
				// The package id comes from the applink_googleplay string, and both the market URI
				// and the web URL use it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getResources().getString(R.string.applink_googleplay))));
			} catch (ActivityNotFoundException anfe)
			{
				// no market app installed, fall back to the web store
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getResources().getString(R.string.applink_googleplay))));
			}
			break;
		}
		// Runs after every case, including ids that match no case, so any handled tap closes the
		// menu.
		activity.setSlidingMenuVisible(false);
	}
	
	/**
	 * Shows a bottom sheet with two user agent choices: layout_one stands for value 0 and
	 * layout_three for 1, and the stored choice gets its check mark. With any other stored value,
	 * neither mark shows.
	 */
	private void setBrowserUA()
	{
		View view = View.inflate(mActivity, R.layout.dlg_web_set_useragent, null);
		final BottomView dlg = new BottomView(mActivity, R.style.BottomViewTheme_Defalut, view);
		
		final View layout_one = view.findViewById(R.id.layout_one);
		final ImageView sel_one = (ImageView) view.findViewById(R.id.sel_one);
		
		final View layout_three = view.findViewById(R.id.layout_three);
		final ImageView sel_three = (ImageView) view.findViewById(R.id.sel_three);
		
		final TextView btn_no = (TextView) view.findViewById(R.id.btn_no);
		
		int ua = mWebConfig.getUserAgent();
		if (ua == 1)
		{
			sel_three.setVisibility(View.VISIBLE);
		} else if (ua == 0)
		{
			sel_one.setVisibility(View.VISIBLE);
		}
		
		// One listener serves all three views: a choice row stores its value, btn_no stores
		// nothing, and every click closes the sheet.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v == layout_one)
				{
					mWebConfig.setUserAgent(0);
				}
				else if (v == layout_three)
				{
					mWebConfig.setUserAgent(1);
				}
				
				dlg.dismissBottomView();
			}
		};

		layout_one.setOnClickListener(listener);
		layout_three.setOnClickListener(listener);
		btn_no.setOnClickListener(listener);
		
		dlg.setAnimation(R.style.BottomToTopAnim);
		dlg.showBottomView(true);
	}
	
	private void translatePage()
	{
		BrowserActivity activity = (BrowserActivity) mActivity;
		String url = activity.getWebView().getLoadedUrl();
		
		try
		{
			String u = URLEncoder.encode(url, "utf-8");
			String redirectUrl = "http://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&hl=auto&sl=auto&tl=en&u=" + u; 
			activity.navigateToUrl(redirectUrl);
		} catch (UnsupportedEncodingException e)
		{
		}
	}
	
    /**
     * Adds a launcher shortcut for the current page, named after its title and using the scanner
     * module's launcher icon.
     */
    private void addToHomeScreen()
    {
		BrowserActivity activity = (BrowserActivity) mActivity;
    	String url = activity.getWebView().getLoadedUrl();
    	String title = activity.getWebView().getTitle();
        addUrlShortcut(activity, cn.hugo.android.scanner.R.drawable.ic_launcher, title, url);
    }
    
    /**
     * The shortcut relaunches BrowserActivity under a custom action, with the page URL as its
     * data; duplicate=false asks the launcher not to add a second copy. Any exception is
     * swallowed, so a failure leaves no trace.
     */
    private static void addUrlShortcut(Context context, int iconResId, String title, String url){
        try {
            Intent luncher = new Intent(Intent.ACTION_MAIN);
            luncher.setClassName(context, BrowserActivity.class.getName());
            luncher.setAction("com.hk.garralia.intent.BrowserActivity");
            luncher.setData(Uri.parse(url));

            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            Intent.ShortcutIconResource res = Intent.ShortcutIconResource.fromContext(context, iconResId);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, luncher);
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
        }
    }
}
