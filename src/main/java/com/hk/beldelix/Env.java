package com.hk.beldelix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for the device, the app package and its assets.
 */
public class Env {

	private static final String logTag = "Env:";

	/**
	 * Today's date as yyyy-MM-dd, so two calls on the same day give equal strings.
	 */
	public static String getCurrentDate() {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Empty string when the package info can't be found.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * False when no network is active, or when the active one isn't connected.
	 */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Returns null when the asset can't be read or decoded.
	 */
	public static Bitmap getBimapFromAsserts(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				// decodeStream gives null for data it can't decode, and that null is returned as
				// is.
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closes the stream even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			Trace.e(logTag, "getBimapFromAsserts " + path, e);
			return null;
		}
	}

	/**
	 * Returns the asset's UTF-8 text, or null when it can't be read.
	 */
	public static String getStringFromAssets(Context context, String name) {
		try {
			// readStream reads the whole asset into memory and closes the asset stream.
			return new String(HttpDownloader.readStream(context.getAssets().open(name)), "UTF-8");
		} catch (IOException e) {
			Trace.e(logTag, "getStringFromAssets " + name, e);
			return null;
		}
	}

	public static boolean copyAssetsToFilesystem(Context context, String asset, String destPath) {
		try {
			InputStream in = context.getAssets().open(asset);
			OutputStream out = new FileOutputStream(destPath);
			try {
				// readStream closes the asset stream; the whole asset is held in memory before
				// anything is written.
				out.write(HttpDownloader.readStream(in));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Trace.e(logTag, "copyAssetsToFilesystem " + asset, e);
			return false;
		}
	}

	/**
	 * Opens the file with the app that handles its type, the MIME type taken from its extension.
	 */
	public static void openFile(Context context, String path) {
		File file = new File(path);
		String name = file.getName();
		// Takes the text after the last dot, lower-cased, so "Report.PDF" looks up "pdf"; a name
		// with no dot gives "".
		String ext = name.indexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when context isn't an activity, which can't start one without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Trace.e(logTag, "openFile " + path, e);
		}
	}
}
