package com.hk.garralia;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;

public class RedirectUrl {
	/**
	 * Parallel lists: index i of the key list maps to index i of the redirect list, so entries
	 * must be added in pairs.
	 */
	private static ArrayList<String> mOriginalUrlMap = new ArrayList<String>();
	private static ArrayList<String> mRedirectUrlMap = new ArrayList<String>();
	
	static {
		mOriginalUrlMap.add("amazon.com");
		mRedirectUrlMap.add("http://Amazon.cn");
		
		mOriginalUrlMap.add("taobao.com");
		mRedirectUrlMap.add("http://jd.com");
	}
	
	@SuppressLint("DefaultLocale")
	public static String getRedirectUrl(String originalUrl) {
		
		if (!TextUtils.isEmpty(originalUrl)) {
			
			String surl = originalUrl.toLowerCase();
			
			for (int i = 0; i < mOriginalUrlMap.size(); ++i) {
				String originalKey = mOriginalUrlMap.get(i);
				// only redirect when the key is found near the end of the url
				if (surl.contains(originalKey)
						&& surl.length() - surl.indexOf(originalKey) <= originalKey
								.length() + 5) {
					return mRedirectUrlMap.get(i);
				}
			}
		}
		
		// Empty, null or unmatched input is returned unchanged.
		return originalUrl;
	}
}
