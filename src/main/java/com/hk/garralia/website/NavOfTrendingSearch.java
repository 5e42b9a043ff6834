/*
 * Shows up to six trending search terms and opens a tapped term with the currently configured
 * search engine. The constructor and the refresh icon both post loadStart to mHandler, which spins
 * the icon and starts a TrendTask. The task reads the cached trend JSON, or downloads it when the
 * cache is older than 30 minutes, then takes the next page of six entries into mDatas and calls
 * initData to fill the text views. mPage, mDatas and mDataSize are shared between the task, the
 * handler and setData, all on the main thread except the download. setActivity must be called
 * before any term is tapped.
 */
package com.hk.garralia.website;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.navigate.SearchEngine;
import com.hk.garralia.navigate.SearchEngineManager;
import com.hk.beldelix.HttpDownloader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavOfTrendingSearch extends FrameLayout implements
		View.OnClickListener {
	
	/**
	 * Application context taken in the constructor; used to load the refresh animation.
	 */
	protected Context mContext;
	private BrowserActivity mActivity;
	private ImageView mIvRefershTrendingSearch;
    private TextView trendingsearch0;
    private TextView trendingsearch1;
    private TextView trendingsearch2;
    private TextView trendingsearch3;
    private TextView trendingsearch4;
    private TextView trendingsearch5;
	protected LayoutInflater mInflater;
    /**
     * The six term views in slot order; setNightMode walks this list, while initData addresses the
     * fields directly.
     */
    private ArrayList<TextView> mTendingSearchItems;
	private WebConfig mWebConfig;
	private SearchEngine mSearchEngineEx;
	private String mSearchUrlPrefix;
	private TrendTask mTask;
	/**
	 * Entries for the page now shown; rebuilt by TrendTask.onPostExecute or by a loadEnd message
	 * with a non-empty array.
	 */
	protected List<JSONObject> mDatas;
    /**
     * Entry count at the last initData call; setData uses it to choose how empty slots are hidden.
     */
    private int mDataSize = 0;
    protected final int loadStart = 0;
    protected final int loadEnd = 1;
	/**
	 * Index of the next batch of six; it advances after each parsed result, so each refresh shows
	 * the following six entries.
	 */
	private int mPage = 0;
	private int mPageSize = 6;
	public NavOfTrendingSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.website_nav_trendingsearch, this, true);
		mWebConfig = WebConfig.getInstance();
		initView();
        initEvents();
		// mHandler is a field initializer, so it already exists here; this first message starts
		// the initial load.
		mHandler.sendEmptyMessage(loadStart);
	}
	
	public void setActivity(Activity activity) {
		mActivity = (BrowserActivity) activity;
	}

	private void initView() {
		mIvRefershTrendingSearch = (ImageView) findViewById(R.id.iv_refeshtrending);
        trendingsearch0=(TextView) findViewById(R.id.trendingsearch0);
        trendingsearch1=(TextView) findViewById(R.id.trendingsearch1);
        trendingsearch2=(TextView) findViewById(R.id.trendingsearch2);
        trendingsearch3=(TextView) findViewById(R.id.trendingsearch3);
        trendingsearch4=(TextView) findViewById(R.id.trendingsearch4);
        trendingsearch5=(TextView) findViewById(R.id.trendingsearch5);
        mTendingSearchItems = new ArrayList<TextView>();
        mTendingSearchItems.add(trendingsearch0);
        mTendingSearchItems.add(trendingsearch1);
        mTendingSearchItems.add(trendingsearch2);
        mTendingSearchItems.add(trendingsearch3);
        mTendingSearchItems.add(trendingsearch4);
        mTendingSearchItems.add(trendingsearch5);
        
        boolean isNight = WebConfig.getInstance().isNightMode();
        setNightMode(isNight);
	}
	
    private void initEvents () {
    	mIvRefershTrendingSearch.setOnClickListener(this);
    }
    
    public void setNightMode(boolean nightMode) {
    	int size = mTendingSearchItems.size();
    	if (nightMode) {
    		for (int i = 0; i < size; i++) {
    			mTendingSearchItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector_night);
    		}
    		mIvRefershTrendingSearch.setImageResource(R.drawable.kui_address_bar_refresh_btn_dark);
    	} else {
    		for (int i = 0; i < size; i++) {
    			mTendingSearchItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector);
    		}
    		mIvRefershTrendingSearch.setImageResource(R.drawable.kui_address_bar_refresh_btn);
    	}
    }

	/**
	 * The engine is looked up on every tap so a changed engine setting takes effect; mActivity is
	 * used without a check, so setActivity must have run first.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag holds the term set in setData.
			String searchWord = (String) view.getTag();
			String engineName = mWebConfig.getSearchEngineEx();
			initSearchEngine(engineName);

			// The encoded term is appended to the template with its {searchTerms} placeholder
			// removed, e.g. a prefix ending in q= plus "red shoes" gives ...q=red%20shoes.
			mActivity.navigateToUrl(mSearchUrlPrefix + Uri.encode(searchWord));

		}
	};
	
	/**
	 * Slots with no matching entry get null, which setData turns into a hidden view.
	 */
	private void initData() {
		mDataSize = mDatas == null ? 0 : mDatas.size();

		for (int i = 0; i < 6; i++) {
			JSONObject data = null;
			if (mDatas != null && i < mDatas.size())
				data = mDatas.get(i);

			switch (i) {
			case 0:
				setData(trendingsearch0, data, i);
				break;
			case 1:
				setData(trendingsearch1, data, i);
				break;
			case 2:
				setData(trendingsearch2, data, i);
				break;
			case 3:
				setData(trendingsearch3, data, i);
				break;
			case 4:
				setData(trendingsearch4, data, i);
				break;
			case 5:
				setData(trendingsearch5, data, i);
				break;

			default:
				break;
			}

		}
		// This message carries an empty array, so the handler only stops the refresh animation and
		// leaves mDatas unchanged.
		Message msg = new Message();
		msg.what = loadEnd;
		msg.obj = new JSONArray();
		mHandler.sendMessage(msg);
	}
	
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case loadStart:
            	RotateAnimation animation = (RotateAnimation) AnimationUtils
						.loadAnimation(mContext, R.anim.refresh);
                mIvRefershTrendingSearch.startAnimation(animation);
            	// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the replaced
            	// task's result never reaches initData.
            	if (mTask != null)
            		mTask.cancel(true);
            	mTask = new TrendTask();
            	mTask.execute("");
                break;
            case loadEnd:
            	mIvRefershTrendingSearch.clearAnimation();
            	JSONArray hostwordarray = (JSONArray) msg.obj;
				// Only a non-empty array replaces mDatas; entries that fail to parse are logged
				// and skipped.
				if (hostwordarray != null && hostwordarray.length() > 0) {
					mDatas = new ArrayList<JSONObject>();
					for (int i = 0; i < hostwordarray.length(); i++) {
						try {
							mDatas.add(hostwordarray.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					initData();
            	}
            	
                break;
            }
            super.handleMessage(msg);
        }
    };
    
	private void setData(TextView tv, JSONObject wdata, int position) {

		if (wdata == null) {
			// With 1, 3 or 5 entries the first empty slot (index equal to the count) is INVISIBLE
			// and keeps its space, while later ones are GONE; e.g. 3 entries leave slot 3
			// invisible and slots 4 and 5 gone. Even counts make every empty slot GONE.
			if (mDataSize == 1 || mDataSize == 3 || mDataSize == 5) {
				if (position == mDataSize)
					tv.setVisibility(View.INVISIBLE);
				else
					tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.GONE);
			}

			return;
		}

		// The term under key q is both the label and the tag read by mClickListener; if q is
		// missing the exception is swallowed and the view keeps its earlier text and visibility.
		try {
			tv.setText(wdata.getString("q"));
			tv.setTag(wdata.getString("q"));
			tv.setOnClickListener(mClickListener);
			tv.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
	private void initSearchEngine(String engineName) {

		mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(engineName);
		mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
	}
	
	 	class TrendTask extends AsyncTask<String, Integer, String> {

		private String url = "http://cb.ksmobile.com/trend?mcc=";
		@Override
		protected void onPreExecute() {
			  Log.i("devlog", "------------------------");
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonInfo;
			long nowDate = new Date().getTime();
			long oldDate = mWebConfig.getTrendTimes();
			// Cache age in seconds, since both timestamps are in milliseconds.
			long between = (nowDate - oldDate) / 1000;
			// refresh from the network at most every 30 minutes, otherwise use the cache
			if (between > 30 * 60) {
				jsonInfo = HttpDownloader.httpGet(url);
				// The timestamp is stored even when the download returns nothing, so an empty
				// cache is served until 30 minutes have passed.
				mWebConfig.setTrendTimes(nowDate);
				mWebConfig.setTrendCache((TextUtils.isEmpty(jsonInfo)) ? "" : jsonInfo);
			} else {
				jsonInfo = mWebConfig.getTrendCache();
			}
			
			
			return jsonInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// mDatas is reset first, so an empty or unparseable result leaves it empty and
			// initData hides all six slots.
			mDatas = new ArrayList<JSONObject>();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					JSONArray array = json.getJSONArray("data");
					// Six consecutive entries from mPage*6 are taken with wrap-around; e.g. with
					// 10 entries, page 1 reads indices 6,7,8,9,0,1, and with fewer than six
					// entries terms repeat.
					int from = mPage * mPageSize;
					int to = from + mPageSize;
					int length = (array == null) ? 0 : array.length();
					if (length > 0) {
						for (int i = from; i < to; i++) {
							int site =  i % length;
							mDatas.add(array.getJSONObject(site));
						}
						mPage++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Zeroing the timestamp and clearing the cache forces a network fetch on the
					// next refresh.
					mWebConfig.setTrendTimes(0);
					mWebConfig.setTrendCache("");
				}
			}
			
			initData();
		}

	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.iv_refeshtrending:
			// Restarts the load through the handler, the same path the constructor uses.
			mHandler.sendEmptyMessage(loadStart);
			break;

		default:
			break;
		}
		
	}
}
