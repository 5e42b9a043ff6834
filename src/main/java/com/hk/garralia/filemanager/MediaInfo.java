/*
 * Mutable record of one listed file: path, title, type, date, format and size.
 */
package com.hk.garralia.filemanager;

public class MediaInfo {
	public String path;
	public String title;
	public int resId;
	public int type;
	public String date;
	public String format;
	public long size;
}
