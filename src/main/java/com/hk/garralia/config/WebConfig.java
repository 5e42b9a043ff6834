/*
 * Keeps browser settings in the private SharedPreferences file "WebConfig" behind one shared
 * instance, created eagerly. initConfig must run before any other preference call, because it
 * creates the preferences object and editor and loads the cached fields; until then those are
 * null. Each setter updates its cached field and then commits its key synchronously. setNightMode,
 * setUserAgent and setFontSize also call the registered listener directly, so
 * setOnSettingChangeListener must come first. Weather city, locate time, version code and trend
 * cache are not cached and are read from preferences on each call.
 */
package com.hk.garralia.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk.garralia.webview.listener.ISettingChangeListener;

import java.util.Date;

public class WebConfig {

    private static final String WEB_CONFIG = "WebConfig";
    /**
     * Built at class load. Its preference fields stay null until initConfig is called.
     */
    private static WebConfig Instance = new WebConfig();
   
	private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    
    private ISettingChangeListener mListener;


    /***
     * 是否夜间模式
     */
    private boolean mNightMode = false ;
    
    /**
     * 是否全屏模式
     */
    private boolean mFullScreen = false ;
    
    /**
     * 是否无图模式
     */
    private boolean mNoImageMode = false ;
    
    /**
     * 是否无痕模式
     */
    private boolean mTraceMode = true ;
    
    /**
     * UA模式
     */
    private int mUserAgent ;
    private String mSearchEngineEx;
    private int mFontSize;
   
    public static WebConfig getInstance(){
    	return Instance;
    }
    
    /**
     * Defaults on first launch are: night off, fullscreen off, no-image off, trace on, UA index 0,
     * font index 1 and search engine "Google".
     */
    public void initConfig(Context context){
    	mPrefs = context.getSharedPreferences(WEB_CONFIG, Context.MODE_PRIVATE);
        // One editor is kept and reused. Each setter puts a single key and commits it at once.
        mEditor = mPrefs.edit();
        mNightMode = mPrefs.getBoolean("night", false);
        mFullScreen = mPrefs.getBoolean("fullscreen", false);
        mNoImageMode = mPrefs.getBoolean("noimg", false);
        mTraceMode= mPrefs.getBoolean("trace", true);
        mUserAgent = mPrefs.getInt("ua", 0);
        mFontSize = mPrefs.getInt("font", 1);
        mSearchEngineEx = mPrefs.getString("search_engine", "Google");
    }
    
    public void setOnSettingChangeListener(ISettingChangeListener listener){
    	mListener = listener;
    }
    
    public void setNightMode(boolean night){
    	mNightMode = night;
    	// The field is updated before the listener runs, so a listener that reads isNightMode sees
    	// the new value.
    	mEditor.putBoolean("night", night).commit(); 
    	mListener.onNightModeChange(night);
    }
    
    public boolean isNightMode(){
    	return mNightMode;
    }
    
    public boolean isFullScreen() {
		return mFullScreen;
	}
    
    public void setFullScreen(boolean isFullScreen) {
		mFullScreen = isFullScreen;
		mEditor.putBoolean("fullscreen", isFullScreen).commit();
	} 
    
    public void setNoImageMode(boolean isNoImage) {
		mNoImageMode = isNoImage;
		mEditor.putBoolean("noimg", isNoImage).commit();
	} 
    
    public boolean isNoImage() {
		return mNoImageMode;
	}
    
    public void setTraceMode(boolean noTrace){
    	mTraceMode = noTrace;
    	mEditor.putBoolean("trace", noTrace).commit();
    }
    
    public boolean getTraceMode() {
		return mTraceMode;
	} 
    
    public int getUserAgent() {
		return mUserAgent;
	}
    
    public void setUserAgent(int ua){
    	// Passing the current index returns early, so there is no write and no listener callback.
    	// setFontSize does the same.
    	if(mUserAgent ==ua ) {
    		return ;
    	}
    	mUserAgent = ua;
    	mEditor.putInt("ua", ua).commit();
    	mListener.onBrowserUAChange(ua);
    }
    
	public String getSearchEngineEx() {
		return "Yahoo";
	}

	public void setSearchEngineEx(String name) {
		mSearchEngineEx = name;
		mEditor.putString("search_engine", name).commit();
	}

    public int getFontSize(){
    	return mFontSize;
    }
    
    public void setFontSize(int fontSize){
    	if(mFontSize ==fontSize) {
    		return ;
    	}
    	mFontSize = fontSize;
    	mEditor.putInt("font", fontSize).commit();
    	mListener.onFontSizeChange(fontSize);
    }

    /**
     * The PC label maps to the desktop string. Every other label, iPhone included, maps to the
     * default string. A null label throws from equals.
     */
    public static final String convertUserAgent(String userAgent) {
		if(userAgent.equals(Constants.UA_IPHONE)) {
			return Constants.USER_AGENT_DEFAULT; 
		}else if(userAgent.equals(Constants.UA_PC)) {
			return Constants.USER_AGENT_DESKTOP; 
		}else{
			return Constants.USER_AGENT_DEFAULT;
		}
	}  
		
	public String getWeatherCity(){
		return  mPrefs.getString("weatherCity", "");
	}
	
	public void setWeatherCity(String city){
		mEditor.putString("weatherCity", city).commit();
	}
	
	/**
	 * The elapsed time is truncated to whole hours. A stored 0, meaning never located, gives a
	 * huge count and true. A time 23.9 hours ago gives 23 and false. A time stored in the future
	 * gives a negative count and false.
	 */
	public boolean canLocalCityDate(){
		long time = mPrefs.getLong("LocalCityDate", 0);
		Date now = new Date();
		long hours = (now.getTime()-time)/(3600*1000);
		if(hours>=24){  // 24 小时之情只定位一次
			return true;
		}
		return false;
	}
	
	public void setLocalCityDate(){
		Date now = new Date();
		mEditor.putLong("LocalCityDate", now.getTime()).commit();
	}
	
	public int getOldVersioncode(){

		return  mPrefs.getInt("versionCode", 0);
	}
	public void setdVersioncode(int versioncode){
		mEditor.putInt("versionCode", versioncode).commit();
	}
	
	public String getTrendCache(){
		
		// Returns null when nothing has been cached yet, unlike the other string getters, which
		// have non-null defaults.
		return mPrefs.getString("trend", null);
	}
	public void setTrendCache(String result){
		
		mEditor.putString("trend", result).commit();
		
	}
	//存趋势缓存时间点
	public long getTrendTimes(){
		
		// Returns 0 when no time has been stored. The caller supplies the time unit through
		// setTrendTimes.
		return mPrefs.getLong("trendTimes", 0);
	}
	public void setTrendTimes(long time){
		mEditor.putLong("trendTimes", time).commit();
	}
}
