/*
 * Stand-in for the Flurry analytics SDK (an outside analytics service): records and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	/**
	 * The key is ignored here, while the Flurry SDK identifies the app by it.
	 */
	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}
}
