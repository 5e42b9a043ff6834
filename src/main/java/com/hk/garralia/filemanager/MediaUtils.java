/*
 * Turns MediaStore rows into MediaInfo records for the file manager's categories. Every public
 * getter goes through query, which reads path, name, size, modification time and MIME type,
 * formats the time, and fills in the type and icon. getMediaNumber counts files by running that
 * same full query. For types above 4, the rows come from MediaStore.Files and are filtered by
 * getTypeByExtension.
 */
package com.hk.garralia.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.browser.internetwebexplorer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads local files from MediaStore by category. Type codes: 2 music, 3 video, 4 picture on their
 * own URIs; 6 apk, 7 document, 8 archive by file extension on MediaStore.Files.
 */
public class MediaUtils {

	public static final Uri URI_PIC = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public static final Uri URI_VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	public static final Uri URI_AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	/**
	 * The column order here fixes the indices 0 to 4 that query reads, so reordering this array
	 * breaks query.
	 */
	private static final String[] PROJECTION = { MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
			MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE };

	private static final String[] DOC_EXTS = { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf" };
	private static final String[] ZIP_EXTS = { "zip", "rar", "7z", "tar", "gz" };

	/**
	 * Builds every record just to count them, so the cost grows with the number of files.
	 */
	public static int getMediaNumber(Context context, Uri uri, int type) {
		return query(context, uri, type).size();
	}

	public static ArrayList<MediaInfo> getImageDatas(Context context) {
		return query(context, URI_PIC, 4);
	}

	public static ArrayList<MediaInfo> getVideoDatas(Context context) {
		return query(context, URI_VIDEO, 3);
	}

	public static ArrayList<MediaInfo> getAudioDatas(Context context) {
		return query(context, URI_AUDIO, 2);
	}

	/** Files of type 6, 7 or 8 from MediaStore.Files. */
	@SuppressLint("NewApi")
	public static ArrayList<MediaInfo> getOtherDatas(Context context, int type) {
		return query(context, MediaStore.Files.getContentUri("external"), type);
	}

	/** 6 for .apk, 7 for a document, 8 for an archive (case-insensitive), else -1. */
	public static int getTypeByExtension(String path) {
		// Takes the text after the last dot and lowercases it, e.g. "/sdcard/a.Tar.GZ" gives "gz"
		// and so 8. With no dot, lastIndexOf is -1, the whole path is compared, and the result is
		// usually -1.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (ext.equals("apk")) {
			return 6;
		}
		for (String e : DOC_EXTS) {
			if (ext.equals(e)) {
				return 7;
			}
		}
		for (String e : ZIP_EXTS) {
			if (ext.equals(e)) {
				return 8;
			}
		}
		return -1;
	}

	/**
	 * Types 2, 3 and 4 take every row of their URI; 6, 7 and 8 keep the rows whose extension
	 * matches.
	 */
	private static ArrayList<MediaInfo> query(Context context, Uri uri, int type) {
		ArrayList<MediaInfo> datas = new ArrayList<MediaInfo>();
		Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
		// A null cursor yields an empty list, never null, so callers can call size() directly.
		if (cursor == null) {
			return datas;
		}
		// Created per call rather than shared, since SimpleDateFormat is not thread-safe; it
		// formats in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Types 2 to 4 skip this check. For type 7, ".../notes.PDF" maps to 7 and is kept,
				// while ".../song.mp3" gives -1 and is skipped.
				if (type > 4 && getTypeByExtension(path) != type) {
					continue;
				}
				MediaInfo info = new MediaInfo();
				info.path = path;
				info.title = cursor.getString(1);
				info.size = cursor.getLong(2);
				// DATE_MODIFIED is in seconds and Date takes milliseconds, hence the factor of
				// 1000.
				info.date = format.format(new Date(cursor.getLong(3) * 1000));
				info.format = cursor.getString(4);
				info.type = type;
				info.resId = getIconRes(type);
				datas.add(info);
			}
		} finally {
			cursor.close();
		}
		return datas;
	}

	private static int getIconRes(int type) {
		switch (type) {
		case 2:
			return R.drawable.ic_file_music;
		case 3:
			return R.drawable.ic_file_video;
		case 4:
			return R.drawable.ic_file_pic;
		case 6:
			return R.drawable.ic_file_apk;
		case 7:
			return R.drawable.ic_file_doc;
		// The default covers 8 and also any other type, so an unlisted type gets the archive icon.
		default:
			return R.drawable.ic_file_zip;
		}
	}
}
