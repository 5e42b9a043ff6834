package com.hk.garralia;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Swaps a URL for a fixed replacement when it contains a listed key near its end; the two static
 * lists are parallel, so index i of one pairs with index i of the other.
 */
public class RedirectUrl {
	private static ArrayList<String> mOriginalUrls = new ArrayList<String>();
	private static ArrayList<String> mRedirectUrls = new ArrayList<String>();
	
	static {
		mOriginalUrls.add("amazon.com");
		mRedirectUrls.add("http://Amazon.cn");
		
		mOriginalUrls.add("taobao.com");
		mRedirectUrls.add("http://jd.com");
	}
	
	@SuppressLint("DefaultLocale")
	public static String getRedirectUrl(String originalUrl) {
		
		if (!TextUtils.isEmpty(originalUrl)) {
			
			String surl = originalUrl.toLowerCase();
			
			for (int i = 0; i < mOriginalUrls.size(); ++i) {
				// Example: a 10-character key found at index 4 of a 17-character URL gives 17 - 4
				// = 13 <= 15, so at most five characters may follow the key. Null, empty or
				// unmatched input is returned unchanged.
				String originalKey = mOriginalUrls.get(i);
				// only redirect when the key is found near the end of the url
				if (surl.contains(originalKey)
						&& surl.length() - surl.indexOf(originalKey) <= originalKey
								.length() + 5) {
					return mRedirectUrls.get(i);
				}
			}
		}
		
		return originalUrl;
	}
}
