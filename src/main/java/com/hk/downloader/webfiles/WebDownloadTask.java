/*
 * Streams the HTTP response into a file in the folder given by Util.getSdcardWebCachePath, then
 * posts a completion notification. The notification is posted only after download returns
 * normally. An exception during the transfer is logged, the partial file is deleted and no
 * notification appears. One value derived from the info's id serves as both the notification id
 * and the PendingIntent request code, so each such value has one notification slot.
 */
package com.hk.downloader.webfiles;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.Trace;
import com.hk.downloader.DownloadInfo;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.utils.Constants;
import com.hk.garralia.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads info's address into the Download folder under info's name, then posts a notification
 * whose tap opens BrowserActivity with the extra "notifyId".
 */
public class WebDownloadTask implements Runnable {

	private static final String logTag = "WebDownloadTask:";
	private static final String CHANNEL_ID = "downloads";

	private Context mContext;
	private DownloadInfo mInfo;

	public WebDownloadTask(Context context, DownloadInfo info) {
		// The application context is kept so a task that outlives the starting screen does not
		// hold on to that screen.
		mContext = context.getApplicationContext();
		mInfo = info;
	}

	@Override
	public void run() {
		File dir = new File(Util.getSdcardWebCachePath());
		// If the folder can't be created, the FileOutputStream in download throws and the catch
		// below handles it.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, mInfo.getName());
		try {
			download(file);
		} catch (Exception e) {
			Trace.e(logTag, "download failed: " + mInfo.getDownloadUrl(), e);
			file.delete();
			return;
		}
		showNotification();
	}

	private void download(File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mInfo.getDownloadUrl()).openConnection();
		// 15-second limits for connecting and for each read wait; a stalled server ends in
		// SocketTimeoutException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream in = conn.getInputStream();
		// The file is opened only after getInputStream succeeded, so an HTTP error status throws
		// before anything is created on disk.
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification() {
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id's hashCode is used both here and as the request code below, so a repeated id
		// replaces its earlier notification and PendingIntent.
		int notifyId = mInfo.getId().hashCode();

		Intent intent = new Intent(mContext, BrowserActivity.class);
		intent.setAction(Constants.ACTION_NOTIFICATION_DOWNLOAD);
		intent.putExtra("notifyId", notifyId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code; FLAG_IMMUTABLE is added only from Android M, where it exists.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pi = PendingIntent.getActivity(mContext, notifyId, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification must name a channel; creating the same channel id
			// again leaves it in place, so this runs on every notification.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.download_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(mInfo.getName())
				.setContentText(mContext.getString(R.string.download_complete))
				.setContentIntent(pi);
		manager.notify(notifyId, builder.build());
	}
}
