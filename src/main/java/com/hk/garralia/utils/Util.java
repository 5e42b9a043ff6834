/*
 * Static helpers for an Android browser that prepare external storage folders and format
 * percentages, and send intents to open video, audio, image and text files or to share a page.
 * They also read screen size, load a per-country list of websites from asset JSON, and copy an
 * asset database into place once. Other helpers filter installed apps, read a manifest value, copy
 * text to the clipboard, open a download sheet, round bitmap corners and apply a font through a
 * view tree. The methods share no state except the SharedPreferences flags used by copyDatabase,
 * and none needs another called first.
 */
package com.hk.garralia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.internetwebexplorer.R;
import com.hk.melsavio.BottomView;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.dlg.DlgWebDownload;
import com.hk.garralia.website.Website;
import com.hk.beldelix.Env;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call works on the arguments and on Android
 * system services alone.
 */
public class Util {
	/*
	不在主线程中使用断言
	 */
	public static void ensureOnMainThread() {
		// A thread with no Looper at all passes this check, so only a thread whose own Looper is
		// not the main one throws.
		if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("This method must be called from the UI thread.");
		}
	}

	public static boolean externalStorageAvailable() {
		// Only the fully mounted state counts; read-only or shared media are treated as
		// unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardImageCachePath() {
		// Built by string concatenation onto the external storage root and ends in a slash, so
		// callers can append a file name directly.
		return Environment.getExternalStorageDirectory() + "/hkbrowser/img/";
	}

	public static String getSdcardWebCachePath() {
		return Environment.getExternalStorageDirectory() + "/Download/";
	}

	/**
	 * Does nothing when storage is not mounted, and the mkdirs results are not checked, so a
	 * failed directory creation goes unnoticed here.
	 */
	public static void createSdcardRequiredPath() {
		if (externalStorageAvailable()) {
			File dir = new File(getSdcardImageCachePath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir = new File(getSdcardWebCachePath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * The ratio is computed before formatting, so a zero total gives an infinite or NaN value,
	 * which NumberFormat prints with its own symbols.
	 */
	public static String percent(double range, double total) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		// Raising the minimum to one also raises the maximum to one, so 1 of 3 becomes 0.3333 and
		// formats as "33.3%" in an English locale.
		nf.setMinimumFractionDigits(1);
		return nf.format(range / total);
	}

	/**
	 * Takes progress on a 0 to 100 scale and divides by 100 because the percent format multiplies
	 * by 100 again, so 45 gives "45%" and 45.6 rounds to "46%".
	 */
	public static String percent(double progress) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(0);
		return nf.format(progress / 100);
	}

	public static void playVideo(Context context, String videoPath) {
		// Matching is done on a lower-cased copy of the path, so ".MP4" also counts. Any other
		// extension gives "video/*", which any video player matches.
		String strend = "*";
		String tmpPath = videoPath.toLowerCase();
		if (tmpPath.endsWith(".mp4")) {
			strend = "mp4";
		} else if (tmpPath.endsWith(".3gp")) {
			strend = "3gp";
		} else if (tmpPath.endsWith(".mov")) {
			strend = "mov";
		} else if (tmpPath.endsWith(".wmv")) {
			strend = "wmv";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a Context that is not an Activity needs a new task, so this
		// flag lets callers pass an application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Unlike the other openers here, the path is parsed as a URI string rather than wrapped
		// with Uri.fromFile, so a bare path yields a URI with no scheme.
		intent.setDataAndType(Uri.parse(videoPath), "video/" + strend);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有安装支持该格式的播放器
		}
	}
	public static void playAudio(Context context, String audioPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// These two extras are passed through with value 0 and are not read anywhere in this
		// class.
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		// The path is wrapped as a file URI, so it must be a local filesystem path rather than a
		// web address.
		Uri uri = Uri.fromFile(new File(audioPath));
		intent.setDataAndType(uri, "audio/*");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有安装支持该格式的播放器
		}
	}
	public static void openImage(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有安装支持该格式的显示器
		}
	}
	public static void openBook(Context context, String bookPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the book as "text/plain", so only viewers that accept plain text are offered,
		// whatever the file's real format.
		intent.setDataAndType(Uri.fromFile(new File(bookPath)), "text/plain");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有安装支持该格式的显示器
		}
	}

	@SuppressLint("NewApi") public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height;
		// On API 13 and later getSize fills a Point; older releases only have the getHeight call
		// used below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			// getSize reports the area available to the app, which can be smaller than the
			// physical panel when system bars take space.
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight();// deprecated
		}
		return height;
	}

	@SuppressLint("NewApi") public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width;
		// Same version split as getScreenHeight, taking the x component instead of y.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();// deprecated
		}
		return width;
	}

	public static void cancelNotification(Context context, int notifyId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only a notification that was posted with this id and no tag.
		manager.cancel(notifyId);
	}

	/**
	 * coutryCode must be non-null because equals is called on it; codes are matched literally and
	 * case-sensitively, and any code not listed falls back to the US asset.
	 */
	public static ArrayList<Website> parseWebsitejson(Context context) {
        ArrayList<Website> datalist = new ArrayList<Website>();
        String jsonString = null;
        if(CountryCodeUtils.coutryCode.equals("AR")){
            jsonString = Env.getStringFromAssets(context, "AR_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("AT")){
            jsonString = Env.getStringFromAssets(context, "AT_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("AU")){
            jsonString = Env.getStringFromAssets(context, "AU_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("BE")){
            jsonString = Env.getStringFromAssets(context, "BE_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("BR")){
            jsonString = Env.getStringFromAssets(context, "BR_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("CA")){
            jsonString = Env.getStringFromAssets(context, "CA_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("CH")){
            jsonString = Env.getStringFromAssets(context, "CH_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("CL")){
            jsonString = Env.getStringFromAssets(context, "CL_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("CO")){
            jsonString = Env.getStringFromAssets(context, "CO_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("CZ")){
            jsonString = Env.getStringFromAssets(context, "CZ_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("DE")){
            jsonString = Env.getStringFromAssets(context, "DE_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("DK")){
            jsonString = Env.getStringFromAssets(context, "DK_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("EG")){
            jsonString = Env.getStringFromAssets(context, "EG_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("ES")){
            jsonString = Env.getStringFromAssets(context, "ES_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("FI")){
            jsonString = Env.getStringFromAssets(context, "FI_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("FR")){
            jsonString = Env.getStringFromAssets(context, "FR_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("GR")){
            jsonString = Env.getStringFromAssets(context, "GR_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("HK")){
            jsonString = Env.getStringFromAssets(context, "HK_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("HU")){
            jsonString = Env.getStringFromAssets(context, "HU_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("ID")){
            jsonString = Env.getStringFromAssets(context, "ID_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("IL")){
            jsonString = Env.getStringFromAssets(context, "IL_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("IN")){
            jsonString = Env.getStringFromAssets(context, "IN_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("IT")){
            jsonString = Env.getStringFromAssets(context, "IT_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("JP")){
            jsonString = Env.getStringFromAssets(context, "JP_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("KE")){
            jsonString = Env.getStringFromAssets(context, "KE_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("KR")){
            jsonString = Env.getStringFromAssets(context, "KR_websitedata.json");
        }else if(CountryCodeUtils.coutryCode.equals("MX")){
            jsonString = Env.getStringFromAssets(context, "MX_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("MY")){
            jsonString = Env.getStringFromAssets(context, "MY_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("NG")){
            jsonString = Env.getStringFromAssets(context, "NG_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("NL")){
            jsonString = Env.getStringFromAssets(context, "NL_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("NO")){
            jsonString = Env.getStringFromAssets(context, "NO_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("PH")){
            jsonString = Env.getStringFromAssets(context, "PH_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("PL")){
            jsonString = Env.getStringFromAssets(context, "PL_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("PT")){
            jsonString = Env.getStringFromAssets(context, "PT_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("RO")){
            jsonString = Env.getStringFromAssets(context, "RO_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("RU")){
            jsonString = Env.getStringFromAssets(context, "RU_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("SA")){
            jsonString = Env.getStringFromAssets(context, "SA_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("SE")){
            jsonString = Env.getStringFromAssets(context, "SE_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("SG")){
            jsonString = Env.getStringFromAssets(context, "SG_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("TH")){
            jsonString = Env.getStringFromAssets(context, "TH_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("TR")){
            jsonString = Env.getStringFromAssets(context, "TR_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("TW")){
            jsonString = Env.getStringFromAssets(context, "TW_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("UA")){
            jsonString = Env.getStringFromAssets(context, "UA_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("UK")){
            jsonString = Env.getStringFromAssets(context, "UK_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("US")){
            jsonString = Env.getStringFromAssets(context, "US_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("VN")){
            jsonString = Env.getStringFromAssets(context, "VN_websitedata.json");
        }
        else if(CountryCodeUtils.coutryCode.equals("ZA")){
            jsonString = Env.getStringFromAssets(context, "ZA_websitedata.json");
        } else{
            // The fallback uses the same file as the explicit "US" branch, so an unknown country
            // sees the US site list.
            jsonString = Env.getStringFromAssets(context, "US_websitedata.json");
        }

		try {
			// Each array element must carry "id", "name", "ic" and "url"; the first missing or
			// mistyped field throws and stops the loop.
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject siteJson = jsonArray.getJSONObject(i);
				Website site = new Website();
				site.setId(siteJson.getInt("id"));
				site.setName(siteJson.getString("name"));
				site.setIcon(siteJson.getString("ic"));
				site.setUrl(siteJson.getString("url"));
				datalist.add(site);
			}
		} catch (JSONException e) {
			// On a JSONException the sites already added stay in the list, so callers may receive
			// a partial or empty list rather than an error.
			e.printStackTrace();
		}
		return datalist;
	}

	/*
	将assets目录的数据文件拷贝到/data/data/pkg/databases/目录下
	 */
	public static void copyDatabase(Context context, String dbfile) {
		// For a files directory such as "/data/data/pkg/files" the steps below give
		// "/data/data/pkg/databases/<dbfile>".
		String databasepath = context.getFilesDir().getPath();
		//去掉目录最后面的"files"
		databasepath = databasepath.substring(0, databasepath.lastIndexOf("/"));
		//拼接databases目录
		databasepath += "/databases";
		//数据库文件路径
		String sfile = databasepath + "/" + dbfile;
		File file = new File(sfile);
		// The preference file name is the class's toString, so every call shares one file and each
		// database name is its own boolean key.
		SharedPreferences dbs = context.getSharedPreferences(Util.class.toString(), Context.MODE_PRIVATE);
		boolean flag = dbs.getBoolean(dbfile, false);
		// The copy runs when the flag is unset or the target file is missing, so deleting the file
		// forces a fresh copy on the next call.
		if (!flag || !file.exists()) {
			File file1 = new File(databasepath);
			if (!file1.exists()) {
				if (!file1.mkdirs()) {
					Log.i("Util.copyDatabase", "Create \"" + databasepath + "\" fail!");
				}
			}
			// A failed copy is only logged; the caller receives no result and must check the file
			// itself if it needs to know.
			if (!Env.copyAssetsToFilesystem(context, dbfile, sfile)) {
				Log.i("Util.copyDatabase", String.format("Copy %s to %s fail!", dbfile, sfile));
			}
			// The flag is written after the attempt whether or not the copy worked; commit writes
			// synchronously so the flag is on disk before returning.
			dbs.edit().putBoolean(dbfile, true).commit();
		}
	}

	public static List<PackageInfo> getInstalledApps(Context context) {
		PackageManager packagemanager = context.getPackageManager();
		// Flags of 0 request basic package data only, with no activities, permissions or
		// signatures filled in.
		List<PackageInfo> list = packagemanager.getInstalledPackages(0);
		ArrayList<PackageInfo> arraylist = new ArrayList<PackageInfo>();
		for (PackageInfo packageinfo : list) {
			if (packageinfo.packageName != null) {
				// Drops a fixed set of four package names and every name starting with
				// "com.android"; only the last name is compared after lower-casing.
				if (!("com.sohu.inputmethod.sogou".equals(packageinfo.packageName))
						&& !("com.google.android.apps.maps".equals(packageinfo.packageName))
						&& !("com.juwan.market".equals(packageinfo.packageName))
						&& !(packageinfo.packageName.startsWith("com.android"))
						&& !("com.lenovo.gps".equals(packageinfo.packageName.toLowerCase(Locale.CHINA)))) {
					arraylist.add(packageinfo);
				}
			}
		}
		return arraylist;
	}

	/**
	 * 取得渠道号
	 *
	 * @param context
	 * @return 渠道号
	 */
	public static String getChannelId(Context context) {
		String s = "";
		try {
			// GET_META_DATA is needed or metaData would not be filled in for the manifest entries.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString returns null when the key is absent, so the result can be null as
			// well as the empty string used when the package lookup fails.
			s = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}

	/**
	 * 复制文本到剪贴板
	 *
	 * @param context
	 * @param text
	 * @param toastMessage
	 */
	@SuppressLint("NewApi")
	public static void copyTextToClipboard(Context context, String text, String toastMessage) {
		// From API 12 up the content ClipboardManager is used, with the text serving as both clip
		// label and content; older releases fall back to the text-only manager.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(text, text);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
		// A null or empty message skips the toast, so callers can copy silently.
		if ((toastMessage != null) && (toastMessage.length() > 0)) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享网址
	 *
	 * @param context
	 * @param title
	 * @param url
	 */
	public static void sharePage(Context context, String title, String url) {
		// The URL goes in as the shared text and the title as the subject, so apps that ignore the
		// subject still receive the link.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		try {
			// The chooser always shows the list, even when the user set a default share target; no
			// matching app is silently ignored.
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.sharechoosertitle)));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * 开始下载文件
	 *
	 * @param activity
	 * @param url
	 * @param contentLength
	 */
	public static void doStartDownload(Activity activity, String url, long contentLength) {
		Log.i("marlow", "doStartDownload url: " + url);
		// Without mounted external storage no sheet is shown and the user gets no feedback; the
		// branch below only logs.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			DlgWebDownload download = new DlgWebDownload(activity, WebConfig.getInstance().isNightMode(), url, contentLength);
			BottomView dlg = new BottomView(activity, R.style.BottomViewTheme_Defalut, download.getRootView());
			// The sheet is handed back to the download view before it is shown, so the view holds
			// a reference to the sheet that contains it.
			download.setBottomView(dlg);
			dlg.setAnimation(R.style.BottomToTopAnim);
			dlg.showBottomView(true);
		} else {
			Log.i("marlow", "doStartDownload : INSIDE else SInce SDCARD not MOunted");
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {

		// The output is always ARGB_8888 so the cut corners can hold transparent pixels, whatever
		// the source's config.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Only this colour's full alpha matters: the rounded rectangle serves as a mask and its
		// grey never shows in the result.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the mask is opaque, so with roundPx 10 on a 100 by
		// 100 bitmap each corner loses a quarter circle of radius 10.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Null arguments end the call at once; otherwise the tree is walked depth first and every
	 * TextView, including subclasses such as Button and EditText, gets the font.
	 */
	public static final void setAppFont(ViewGroup mContainer, Typeface mFont) {
		if (mContainer == null || mFont == null)
			return;

		final int mCount = mContainer.getChildCount();
		for (int i = 0; i < mCount; i++) {
			final View mChild = mContainer.getChildAt(i);
			// TextView is tested before ViewGroup, so a view that is both is styled and its
			// children are not visited.
			if (mChild instanceof TextView) {
				((TextView) mChild).setTypeface(mFont);
			} else if (mChild instanceof ViewGroup) {
				setAppFont((ViewGroup) mChild, mFont);
			}
		}
	}
}
