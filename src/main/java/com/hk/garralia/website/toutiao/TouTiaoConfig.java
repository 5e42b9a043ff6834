/*
 * Keeps news settings in the "toutiaoConfig" preferences file through one shared instance: a token
 * with its creation time and expiry, partner, nonce and signature values, the chosen category, and
 * per-category cached news with its cache time. initConfig must run before any getter or setter,
 * since until then the preferences and editor are null. Each setter commits at once. Unset longs
 * read as 0 and unset strings as "".
 */
package com.hk.garralia.website.toutiao;

import android.content.Context;
import android.content.SharedPreferences;

public class TouTiaoConfig {
	private SharedPreferences   mPrefs;
	private SharedPreferences.Editor mEditor;

	private static final String APP_CONFIG = "toutiaoConfig";
	
	private static TouTiaoConfig Instance = new TouTiaoConfig();
	
	public static TouTiaoConfig getInstance(){
		return Instance;
	}
	public void initConfig(Context context) {
		mPrefs = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
	}

	public void setCreateTokenTime(long createTokenTime){
		mEditor.putLong("createTokenTime", createTokenTime).commit();
	}
	public long getCreateTokenTime(){
		return mPrefs.getLong("createTokenTime",0);
	}

	public void setToutiaoToken(String jsonvalue){
		mEditor.putString("toutiaoToken", jsonvalue).commit();
	}
	
	public String getToutiaoToken(){
		return mPrefs.getString("toutiaoToken", "");
	}

	public void setPartner(String partner){
		mEditor.putString("partner", partner).commit();
	}

	public String getPartner(){
		return mPrefs.getString("partner", "");
	}

	public void setNonce(String nonce){
		mEditor.putString("nonce", nonce).commit();
	}

	public String getNonce(){
		return mPrefs.getString("nonce", "");
	}

	public void setSignature(String signature){
		mEditor.putString("signature", signature).commit();
	}

	public String getSignature(){
		return mPrefs.getString("signature", "");
	}

	public void setToutiaoExpiresIn(long expiresIn){
		mEditor.putLong("expiresIn", expiresIn).commit();
	}
	
	public long getToutiaoExpiresIn(){
		return mPrefs.getLong("expiresIn", 0);
	}
	
	/**
	 * Per-category keys drop underscores, so "news_tech" is stored under "CacheTimenewstech";
	 * categories that differ only by underscores share one entry.
	 */
	public void setCacheTime(String category, long cacheTime){
		mEditor.putLong("CacheTime" + category.replace("_", ""), cacheTime).commit();
	}
	
	public long getCacheTime(String category){
		return mPrefs.getLong("CacheTime" + category.replace("_", ""),0);
	}
	/**
	 * Uses the same key rule as the cache time, e.g. "news_tech" becomes "newsCachenewstech".
	 */
	public void setNewsCache(String category, String newsValue){
		mEditor.putString("newsCache" + category.replace("_", ""), newsValue).commit();
	}
	
	public String getNewsCache(String category){
		return mPrefs.getString("newsCache" + category.replace("_", ""), "");
	}
	public void setCategory(String category){
		mEditor.putString("newsCategory", category).commit();
	}
	
	public String getCategory(){
		return mPrefs.getString("newsCategory", "");
	}
}
