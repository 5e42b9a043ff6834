/*
 * Shows up to six trending search terms in a navigation panel and opens a search for the one
 * tapped. A Handler on the creating thread drives each load: loadStart spins the refresh icon and
 * starts a TrendTask. That task's background step either downloads a country-specific trend feed
 * or reuses a copy younger than 30 minutes kept in WebConfig. onPostExecute picks the next page of
 * six entries into mDatas, wrapping round the feed, and initData binds them to the six TextViews
 * through setData, then posts loadEnd to stop the spin. Tapping a term builds a URL from the
 * current search engine and hands it to the activity given by setActivity.
 */
package com.hk.garralia.navigate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.hk.beldelix.HttpDownloader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavOfTrendingSearch extends FrameLayout implements View.OnClickListener{

	/**
	 * The application context is stored here instead of the constructor argument; it is used for
	 * the animation and the connectivity check.
	 */
	protected Context mContext;
	protected LayoutInflater mInflater;
	private TextView trendingsearch0, trendingsearch1, trendingsearch2,
			trendingsearch3, trendingsearch4, trendingsearch5;
	/**
	 * The same six TextViews as the fields above, in index order, so setNightMode can loop over
	 * them; initData still addresses the fields one by one.
	 */
	private ArrayList<TextView> mTendingSearchItems;
	private BrowserActivity mActivity;
	private WebConfig mWebConfig;
	private SearchEngine mSearchEngineEx;
	private String mSearchUrlPrefix;
	private ImageView mIvRefershTrendingSearch;
	/**
	 * Number of entries in mDatas at the last initData call; setData reads it to decide how empty
	 * slots are hidden.
	 */
	private int mDataSize = 0;

	/**
	 * Entries for the current page; onPostExecute and the loadEnd branch replace the list rather
	 * than appending to it.
	 */
	protected List<JSONObject> mDatas;
	/**
	 * The two message codes of mHandler; as constant variables they can serve as switch labels.
	 */
	protected final int loadStart = 0;
	protected final int loadEnd = 1;
	/**
	 * Most recently started load, kept so that a new refresh can cancel it first.
	 */
	private TrendTask mTask;

	/**
	 * Page counter into the feed's entries; each successful parse advances it, so the next refresh
	 * shows the following six entries.
	 */
	private int mPage = 0;
	private int mPageSize = 6;

	
	public NavOfTrendingSearch(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.website_nav_trendingsearch, this, true);
		mWebConfig = WebConfig.getInstance();
		initView();
		initEvents();
		// mHandler is a field initializer, which runs before this constructor body, so it already
		// exists here and the first load starts as soon as the view is inflated.
		mHandler.sendEmptyMessage(loadStart);
	}
	
	/**
	 * Must be called before any term is tapped, because the click listener navigates through
	 * mActivity; the cast requires a BrowserActivity.
	 */
	public void setActivity(Activity activity) {
		mActivity = (BrowserActivity) activity;
	}
	
	private void initView() {
		mIvRefershTrendingSearch=(ImageView) findViewById(R.id.iv_refeshtrending);
		trendingsearch0 = (TextView) findViewById(R.id.trendingsearch0);
		trendingsearch1 = (TextView) findViewById(R.id.trendingsearch1);
		trendingsearch2 = (TextView) findViewById(R.id.trendingsearch2);
		trendingsearch3 = (TextView) findViewById(R.id.trendingsearch3);
		trendingsearch4 = (TextView) findViewById(R.id.trendingsearch4);
		trendingsearch5 = (TextView) findViewById(R.id.trendingsearch5);
		mTendingSearchItems = new ArrayList<TextView>();
		mTendingSearchItems.add(trendingsearch0);
		mTendingSearchItems.add(trendingsearch1);
		mTendingSearchItems.add(trendingsearch2);
		mTendingSearchItems.add(trendingsearch3);
		mTendingSearchItems.add(trendingsearch4);
		mTendingSearchItems.add(trendingsearch5);
		// Applies the stored theme once at creation; later switches arrive through setNightMode.
		final boolean isNight = WebConfig.getInstance().isNightMode();
		setNightMode(isNight);
	}
	
	private void initEvents() {
		mIvRefershTrendingSearch.setOnClickListener(this);
	}
	
	public void setNightMode(boolean isNight) {
		final int size = mTendingSearchItems.size();
		if (isNight) {
			for (int i = 0; i < size; i++) {
				mTendingSearchItems.get(
						i).setBackgroundResource(R.drawable.weblist_press_selector_night);
			}
			mIvRefershTrendingSearch.setImageResource(R.drawable.kui_address_bar_refresh_btn_dark);
		} else {
			for (int i = 0; i < size; i++) {
				mTendingSearchItems.get(
						i).setBackgroundResource(R.drawable.weblist_press_selector);
			}
			mIvRefershTrendingSearch.setImageResource(R.drawable.kui_address_bar_refresh_btn);
		}
	}

	/**
	 * Runs on the thread that constructs the view and serialises the load cycle: loadStart starts
	 * a fresh task, while loadEnd stops the spin and, if its obj is a non-empty JSONArray, turns
	 * it into mDatas and binds it.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case loadStart:
				RotateAnimation p = (RotateAnimation) AnimationUtils.loadAnimation(
						mContext, R.anim.refresh);
				mIvRefershTrendingSearch.startAnimation(p);
				// An unfinished earlier task is cancelled so its result cannot overwrite this one;
				// a cancelled AsyncTask does not reach onPostExecute.
				if (mTask != null) {
					mTask.cancel(true);
				}
				mTask = new TrendTask();
				// When offline, loadEnd is posted with no obj, which only stops the spin and
				// leaves the current terms on screen.
				if (isOnline(mContext)) {
					mTask.execute(new String[] {""});
				} else {
					sendEmptyMessage(loadEnd);
				}
				break;

			case loadEnd:
				mIvRefershTrendingSearch.clearAnimation();
				// initData posts an empty array here, so after a normal load this branch only
				// stops the animation.
				JSONArray hostwordarray = (JSONArray) msg.obj;
				if (null != hostwordarray && hostwordarray.length() > 0) {
					mDatas = new ArrayList<JSONObject>();
					for (int i = 0; i < hostwordarray.length(); i++) {
						try {
							JSONObject w = hostwordarray.getJSONObject(i);
							mDatas.add(w);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					initData();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Slot i gets entry i, or null when the list is shorter, and setData shows or hides it
	 * accordingly. Example: with 4 entries, slots 0 to 3 show titles and slots 4 and 5 become
	 * GONE.
	 */
	private void initData() {
		mDataSize = (mDatas == null ? 0 : mDatas.size());

		for (int i = 0; i < mPageSize; i++) {
			JSONObject wdata = null;
			if (mDatas != null) {
				if (i < mDatas.size()) {
					wdata = mDatas.get(i);
				}
			}
			switch (i) {
			case 0:
				setData(trendingsearch0, wdata, i);
				break;

			case 1:
				setData(trendingsearch1, wdata, i);
				break;

			case 2:
				setData(trendingsearch2, wdata, i);
				break;

			case 3:
				setData(trendingsearch3, wdata, i);
				break;

			case 4:
				setData(trendingsearch4, wdata, i);
				break;

			case 5:
				setData(trendingsearch5, wdata, i);
				break;
			}
		}

		// Posting loadEnd with an empty JSONArray stops the refresh animation without rebinding,
		// since that branch ignores empty arrays.
		Message msg = new Message();
		msg.what = loadEnd;
		msg.obj = new JSONArray();
		mHandler.sendMessage(msg);
	}

	private void setData(TextView mTrendingSearchItem, JSONObject wdata, int i) {
		
		// A null entry hides its slot. When the entry count is 1, 3 or 5, the first empty slot
		// (index equal to the count) becomes INVISIBLE so it keeps its space, and the later ones
		// become GONE; e.g. with 3 entries slot 3 is INVISIBLE and slots 4 and 5 are GONE.
		if(wdata == null) {
			if (mDataSize == 1 || mDataSize == 3 || mDataSize == 5) {
				if (i == mDataSize) {
					mTrendingSearchItem.setVisibility(View.INVISIBLE);
				} else {
					mTrendingSearchItem.setVisibility(View.GONE);
				}
			} else {
				mTrendingSearchItem.setVisibility(View.GONE);
			}
			
		} else {
			// The title is both the label and the tag the click listener reads back; if an entry
			// has no title, getString throws before anything changes and the slot keeps its
			// previous state.
			try {
				mTrendingSearchItem.setText(wdata.getString("title"));
				mTrendingSearchItem.setTag(wdata.getString("title"));
				mTrendingSearchItem.setOnClickListener(mClickListener);
				mTrendingSearchItem.setVisibility(View.VISIBLE);
			} catch (Exception e) {}
		}
	}

	/**
	 * Reads the tapped term from the tag and resolves the engine from WebConfig again on each tap,
	 * so a changed engine setting applies to the next tap.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final String searchWord = (String) v.getTag();
			final String engineName = mWebConfig.getSearchEngineEx();
			initSearchEngine(engineName);
			mActivity.navigateToUrl(mSearchUrlPrefix + Uri.encode(searchWord));
		}
	};
	
	/**
	 * The engine's search URI is expected to carry a {searchTerms} placeholder; removing it leaves
	 * a prefix to which the encoded word is appended, e.g. a template ending in q={searchTerms}
	 * yields q= followed by the word.
	 */
	private void initSearchEngine(String searchenginename) {
		mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(searchenginename);
		mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_refeshtrending:
			mHandler.sendEmptyMessage(loadStart);
			break;
		default:
			break;
		}
	}

	/**
	 * True when an active network is connected or connecting; with no active network it returns
	 * false.
	 */
	public boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}

	/**
	 * The background step returns raw JSON text, and onPostExecute parses and pages it on the UI
	 * thread.
	 */
	class TrendTask extends AsyncTask<String, Integer, String> {

		/**
		 * A new TrendTask is built for each load, so the country's feed code is appended to this URL
		 * only once per instance.
		 */
		private String url = "https://ajax.googleapis.com/ajax/services/feed/load?v=1.0&num=10&q=http://www.google.com/trends/hottrends/atom/feed?pn=";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String jsonInfo;
			final long nowDate = new Date().getTime();
			final long oldDate = mWebConfig.getTrendTimes();

			// Timestamps are in milliseconds, so dividing by 1000 gives seconds, and anything over
			// 1800 s triggers a download. Example: a gap of 2,000,000 ms is 2000 s, so the feed is
			// fetched; 1,000,000 ms is 1000 s, so the cache is reused. A stored time of 0 always
			// forces a download.
			if ((nowDate - oldDate) / 1000 > 1800) {
				// The country code is read from a JSON reply fetched over HTTP; a JSON parse
				// failure leaves it null.
				String country = null;
				try {
					String countryInfo = HttpDownloader.httpGet(
							"http://ip-api.com/json");

					JSONObject countryJson = new JSONObject(countryInfo);
					country = countryJson.getString("countryCode");
					Log.i("morgan", "country:" + country);
				} catch (JSONException e) {
					Log.i("morgan", "JSONException:" + e.getLocalizedMessage());
					e.printStackTrace();
				}

				// Falls back to the device locale's region when the lookup gave nothing; an empty
				// region code matches no branch below and keeps p1.
				if (country == null) {
					Locale locale = getResources().getConfiguration() .locale;
					country = locale.getCountry();
				}

				Log.i("morgan", "country:" + country);
				String feedCode = "p1";
				// Maps the ISO country code to the feed's "pn" parameter value. The match ignores
				// case; a country not listed gets the US feed.
				if (country.equalsIgnoreCase("US")) {
					feedCode = "p1";
				} else if (country.equalsIgnoreCase("IN")) {
					feedCode = "p3";
				} else if (country.equalsIgnoreCase("JP")) {
					feedCode = "p4";
				} else if (country.equalsIgnoreCase("IL")) {
					feedCode = "p6";
				} else if (country.equalsIgnoreCase("AU")) {
					feedCode = "p8";
				} else if (country.equalsIgnoreCase("GB")) {
					feedCode = "p9";
				} else if (country.equalsIgnoreCase("HK")) {
					feedCode = "p10";
				} else if (country.equalsIgnoreCase("TW")) {
					feedCode = "p12";
				} else if (country.equalsIgnoreCase("CA")) {
					feedCode = "p13";
				} else if (country.equalsIgnoreCase("RU")) {
					feedCode = "p14";
				} else if (country.equalsIgnoreCase("DE")) {
					feedCode = "p15";
				} else if (country.equalsIgnoreCase("FR")) {
					feedCode = "p16";
				} else if (country.equalsIgnoreCase("NL")) {
					feedCode = "p17";
				} else if (country.equalsIgnoreCase("BR")) {
					feedCode = "p18";
				} else if (country.equalsIgnoreCase("ID")) {
					feedCode = "p19";
				} else if (country.equalsIgnoreCase("MX")) {
					feedCode = "p21";
				} else if (country.equalsIgnoreCase("KR")) {
					feedCode = "p23";
				} else if (country.equalsIgnoreCase("TR")) {
					feedCode = "p24";
				} else if (country.equalsIgnoreCase("PH")) {
					feedCode = "p25";
				} else if (country.equalsIgnoreCase("ES")) {
					feedCode = "p26";
				} else if (country.equalsIgnoreCase("IT")) {
					feedCode = "p27";
				} else if (country.equalsIgnoreCase("VN")) {
					feedCode = "p28";
				} else if (country.equalsIgnoreCase("EG")) {
					feedCode = "p29";
				} else if (country.equalsIgnoreCase("AR")) {
					feedCode = "p30";
				} else if (country.equalsIgnoreCase("PL")) {
					feedCode = "p31";
				} else if (country.equalsIgnoreCase("CO")) {
					feedCode = "p32";
				} else if (country.equalsIgnoreCase("TH")) {
					feedCode = "p33";
				} else if (country.equalsIgnoreCase("MY")) {
					feedCode = "p34";
				} else if (country.equalsIgnoreCase("UA")) {
					feedCode = "p35";
				} else if (country.equalsIgnoreCase("SA")) {
					feedCode = "p36";
				} else if (country.equalsIgnoreCase("KE")) {
					feedCode = "p37";
				} else if (country.equalsIgnoreCase("CL")) {
					feedCode = "p38";
				} else if (country.equalsIgnoreCase("RO")) {
					feedCode = "p39";
				} else if (country.equalsIgnoreCase("ZA")) {
					feedCode = "p40";
				} else if (country.equalsIgnoreCase("BE")) {
					feedCode = "p41";
				} else if (country.equalsIgnoreCase("SE")) {
					feedCode = "p42";
				} else if (country.equalsIgnoreCase("CZ")) {
					feedCode = "p43";
				} else if (country.equalsIgnoreCase("AT")) {
					feedCode = "p44";
				} else if (country.equalsIgnoreCase("HU")) {
					feedCode = "p45";
				} else if (country.equalsIgnoreCase("CH")) {
					feedCode = "p46";
				} else if (country.equalsIgnoreCase("PT")) {
					feedCode = "p47";
				} else if (country.equalsIgnoreCase("GR")) {
					feedCode = "p48";
				} else if (country.equalsIgnoreCase("DK")) {
					feedCode = "p49";
				} else if (country.equalsIgnoreCase("FI")) {
					feedCode = "p50";
				} else if (country.equalsIgnoreCase("NO")) {
					feedCode = "p51";
				} else if (country.equalsIgnoreCase("NG")) {
					feedCode = "p52";
				} else if (country.equalsIgnoreCase("SG")) {
					feedCode = "p5";
				}
				url = url + feedCode;
				Log.i("morgan", "url:" + url);

				jsonInfo = HttpDownloader.httpGet(
						url);
				Log.i("morgan", "jsonInfo:" + jsonInfo);
				// The fetch time and body are stored whatever the result, and an empty download is
				// cached as the empty string, which later loads within 30 minutes return
				// unchanged.
				mWebConfig.setTrendTimes(nowDate);
				mWebConfig.setTrendCache(TextUtils
						.isEmpty(jsonInfo) ? "" : jsonInfo);
			} else {
				Log.i("morgan", "getTrendCache :");
				jsonInfo = mWebConfig.getTrendCache();
			}

			return jsonInfo;
		}

		@Override
		protected void onPostExecute(String jsonInfo) {
			super.onPostExecute(jsonInfo);
			// mDatas is reset before parsing, so an empty or unparseable response ends with an
			// empty list and initData hides every slot.
			mDatas = new ArrayList<JSONObject>();
			if (!TextUtils.isEmpty(jsonInfo)) {

				try {

					JSONObject jobj = new JSONObject(jsonInfo);
					// The entries sit under responseData.feed.entries; a missing key throws
					// JSONException, which is handled below.
					JSONArray jsonArray = jobj.getJSONObject("responseData")
							.getJSONObject("feed").getJSONArray("entries");
					// Takes mPageSize entries starting at mPage * mPageSize and wraps with modulo
					// over the feed length. Example: 10 entries and mPage 1 give indices 6 to 11,
					// mapped to entries 6, 7, 8, 9, 0, 1. With fewer than six entries some of them
					// repeat.
					int startIndex = mPage * mPageSize;
					int endIndex = startIndex + mPageSize;
					int count = 0;
					if (jsonArray == null) {
						count = 0;
					} else {
						count = jsonArray.length();
					}
					if (count > 0) {
						for (int i = startIndex; i < endIndex; i++) {
							int site = i % count;
							mDatas.add(jsonArray.getJSONObject(site));
						}
						// The page only advances when entries were taken, so an empty feed does
						// not move it.
						mPage++;
					}
				} catch (JSONException e) {
					Log.i("morgan", "entries array JSONException:" + e.getLocalizedMessage());
					e.printStackTrace();
					// Clearing the time and the cache makes the next load download again instead
					// of reusing the unreadable copy.
					mWebConfig.setTrendTimes(0);
					mWebConfig.setTrendCache("");
				}
			}

			initData();
		}
	}
}
