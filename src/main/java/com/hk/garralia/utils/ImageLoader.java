/*
 * Wraps the Universal Image Loader singleton with three display presets that differ only in their
 * placeholder drawable. The constructor sizes and builds the configuration, initialises the shared
 * library instance with it, and then builds the three option sets. Each display method passes a
 * URL, a target and one preset to the singleton. Loading is asynchronous, and the placeholder is
 * shown while loading, on failure, and for an empty URI. Website images report their result
 * through a listener rather than being drawn.
 */
package com.hk.garralia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {
	
	private Context mContext;
	private com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
	private ImageLoaderConfiguration config;
	protected DisplayImageOptions mOtherImgOptions;
	protected DisplayImageOptions mSpecialOptions;
	protected DisplayImageOptions mWebsiteImageOptions;
	
	public ImageLoader(Context ctxt){
		mContext = ctxt;
		
		// freeMemory is the heap free at this moment, not the maximum, so the cache size depends
		// on when the object is built. For example, 16 MB free gives a 2 MB cache.
		int memoryCacheSize = (int) (Runtime.getRuntime().freeMemory() / 8) ;
		
		// initializing configuration
        config = new ImageLoaderConfiguration.Builder(mContext)
        .memoryCache(new LruMemoryCache(memoryCacheSize))
        .memoryCacheSize(memoryCacheSize)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
        
     // initializing ImageLoader with configuration
        mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The library keeps the configuration from its first init. Building a second ImageLoader
        // therefore does not replace the cache settings already in use.
        mImageLoader.init(config);
        
     // creating display options
        mOtherImgOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.ic_default)
        .showImageOnLoading(R.drawable.ic_default)
        .showImageOnFail(R.drawable.ic_default)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        // Same settings as mOtherImgOptions except for the placeholder drawable.
        mSpecialOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.special_default_img)
        .showImageOnLoading(R.drawable.special_default_img)
        .showImageOnFail(R.drawable.special_default_img)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        // Same settings again, with the website placeholder.
        mWebsiteImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.website_default_img)
				.showImageOnLoading(R.drawable.website_default_img)
				.showImageOnFail(R.drawable.website_default_img)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				
	}

	/**
	 * Shows ic_default until the image loads, and again if the URL is empty or loading fails.
	 */
	public void displayDefaultImage(ImageView mImageView,String url){
		mImageLoader.displayImage(url,mImageView, mOtherImgOptions);
	}
	
	public void displaySpecialImg(ImageView mImageView,String url){
		mImageLoader.displayImage(url,mImageView, mSpecialOptions);
	}
	
	/**
	 * The listener is the only way the caller receives the loaded bitmap. The text view is used as
	 * the load target.
	 */
	public void displayWebsiteImage(TextView textView,String url,final ImageLoadingListener listener){
		// The image is not drawn into the view; the result is handed to the listener only
		mImageLoader.displayImage(url, new ViewAware(textView) {
			
			@Override
			protected void setImageDrawableInto(Drawable arg0, View arg1) {
				
			}
			
			@Override
			protected void setImageBitmapInto(Bitmap arg0, View arg1) {
				
			}
		}, mWebsiteImageOptions,listener);
	}
}
