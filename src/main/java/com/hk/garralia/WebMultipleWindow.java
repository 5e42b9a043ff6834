/*
 * Shows the list of open browser windows in a popup, with a "new window" row above it. The
 * constructor reads night mode once and uses it for the popup background and for each row's
 * background. The adapter reads the window list from the activity's web view controller. A row tap
 * switches to that window, and a tap on the row's close icon closes it. Both then dismiss the
 * bottom view, which setBottomView must supply before any row is tapped.
 */
package com.hk.garralia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BottomView;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.webcomponents.WebViewContent;

import java.util.ArrayList;

public class WebMultipleWindow {

	protected BrowserActivity mActivity;
	protected View mRootView;
	protected boolean mNight;
	protected BottomView mBottomView;
	
	private ListView mListView;
	private MultipleWindowAdapter mAdapter;
	private View mNewWindow;
	public WebMultipleWindow(BrowserActivity activity) {
		this.mActivity = activity;
		mRootView = LayoutInflater.from(activity).inflate(R.layout.web_multiple_window, null);
		// Read only at construction, so a later change of mode does not restyle this instance.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
	}

	public void initViews(){
		// 新窗口
		mNewWindow = mRootView.findViewById(R.id.new_window_layout);
		mListView = (ListView) mRootView.findViewById(R.id.listview);
		mAdapter = new MultipleWindowAdapter(mActivity.getApplicationContext());
		// The adapter starts with the controller's current list of window contents.
		mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent());
		mListView.setAdapter(mAdapter);
		 
		if(mNight){
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
			
		}
		else{
			mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
		 
		}
	}
	public void initEvents() {
		View.OnClickListener mNewWindowClickListener = new View.OnClickListener() {
			public void onClick(View v) { 
				// The list is reloaded only when the activity reports that a new window was
				// opened; the popup is dismissed either way.
				if(mActivity.onNavNewWindow() ) {
					mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent());
				}
				if(mBottomView!=null){mBottomView.dismissBottomView();}
			}
		};
		
		mNewWindow.setOnClickListener(mNewWindowClickListener);
	}
	
	public final View getRootView() {
		return this.mRootView;
	}
	public final void setBottomView(BottomView view) {
		mBottomView = view;
	}

	  class MultipleWindowAdapter extends BaseAdapter  {
		protected Context mContext;
		protected ArrayList<WebViewContent> mDatas;
       public MultipleWindowAdapter(Context context){
    	   this.mContext = context;
       }
       public void setDatas(ArrayList<WebViewContent> datas) {
			// A null or empty list is ignored, so the rows that were shown before stay on screen.
			if(datas==null || datas.isEmpty()) return;
			this.mDatas = datas;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// Reports zero rows until setDatas has received a non-empty list.
			return mDatas==null?0:mDatas.size();
		}

		@Override
		public Object getItem(int i) {
			// Rows carry their window content in view tags, so item and id lookups are not used.
			return null;
		}
		
		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * One listener serves both rows and close icons. A click on an ImageView closes the tagged
		 * window; a click on anything else switches to it.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Reads the content that getView stored under this key on each bind.
					WebViewContent content = (WebViewContent) v.getTag(R.string.MultipleWebView);
					if(v instanceof ImageView){
						mActivity.closeWindowByWebMultiple(content);
					}
					else{
					mActivity.switchWebViewWindow(content,false);
					}
				} catch (Exception e) {
				}
				mBottomView.dismissBottomView();
	 
			}
		};
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.web_multiple_window_row, null, false);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.url = (TextView) convertView.findViewById(R.id.tv_url);
				holder.closeWindow = (ImageView) convertView.findViewById(R.id.iv_closewindow);
				convertView.setTag(holder);

				// Listeners are attached only when a view is created, because they read the
				// content from tags that are refreshed on every bind.
				convertView.setOnClickListener(listener);
				holder.closeWindow.setOnClickListener(listener);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The background is set on every bind, so a recycled row always matches the mode.
			if(mNight){
				convertView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			}
			else{
				convertView.setBackgroundResource(R.drawable.bg_web_homecontent);
			}
			
			WebViewContent content = mDatas.get(position);
			if (null != content) {

				// Both the row and its close icon get the content, so each click resolves to this
				// row's window.
				convertView.setTag(R.string.MultipleWebView, content);
				holder.closeWindow.setTag(R.string.MultipleWebView, content);
				
				String title = content.getWebView().getTitle();
				String url = content.getWebView().getLoadedUrl();
				// An empty or null title falls back to the app name; only a null URL falls back to
				// the home page text, so an empty URL is shown as it is.
				if (null == title || "".equals(title))
					title = mContext.getResources().getString(R.string.app_name1);
				if (null == url)
					url = mContext.getResources().getString(R.string.home_page);

				holder.title.setText(title);

				holder.url.setText(url);
			}
			return convertView;
		}
    }

	/**
	 * Stored as the row's plain tag, apart from the keyed tag that holds the content.
	 */
	static class ViewHolder {
		ImageView closeWindow;
		TextView title;
		TextView url;
	}
}
