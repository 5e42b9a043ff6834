/*
 * Holds details of an available app update and builds them from a JSON object, returning null when
 * any required field is missing or has the wrong type.
 */
package com.hk.melvarex;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {
	
	public static UpdateInfo parseUpdateInfo(JSONObject jsonObject) {
		UpdateInfo info = null;
		try {
			// Any failing get throws, and the catch discards the partly filled object rather than
			// returning it. The md5 and channel fields are never filled here.
			info = new UpdateInfo();
			info.name = jsonObject.getString("name");
			info.size = jsonObject.getInt("size");
			info.downurl = jsonObject.getString("downurl");
			info.pkgname = jsonObject.getString("pkgname");
			info.updatelog = jsonObject.getString("updatelog");
			info.versionName = jsonObject.getString("versionname");
			info.versionCode = jsonObject.getInt("versioncode");
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
	
	private static final long serialVersionUID = 5418022102393012415L;

	public String name;//应用名
	
	public int size;//应用大小
	
	public String md5;
	
	public String downurl;//应用安装包下载地址
	
	public String pkgname;//应用包名
	
	public String updatelog;//应用更新说明
	
	public String versionName;//应用版本名
	
	public int versionCode;//应用版本号
	
	public String channel;//更新来源

}
