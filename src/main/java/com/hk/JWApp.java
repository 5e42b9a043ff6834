package com.hk;

import android.app.Application;
import android.graphics.Typeface;

import com.hk.downloader.webfiles.WebDownloadQueue;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.utils.ImageLoader;

/**
 * The application: loads the settings before any screen reads them, and holds the app-wide image
 * loader and download queue.
 */
public class JWApp extends Application {

	private static JWApp mInstance;

	private ImageLoader mImageLoader;
	/**
	 * Created with the application; only the image loader waits for first use.
	 */
	private WebDownloadQueue mWebQueue = new WebDownloadQueue();

	public static JWApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance is non-null for everything that runs after this line.
		mInstance = this;
		// Both configs load here, before any activity starts, so screens can read them without
		// their own init.
		WebConfig.getInstance().initConfig(this);
		AppConfig.getInstance().init(this);
	}

	public Typeface getDefaultFont() {
		return Typeface.DEFAULT;
	}

	/**
	 * Built on first use, since it configures the shared Universal Image Loader.
	 */
	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this);
		}
		return mImageLoader;
	}

	public WebDownloadQueue getWebQueue() {
		return mWebQueue;
	}
}
