package com.hk.garralia.website;

import org.json.JSONObject;

/**
 * One start-page site: id, name, icon ("websiteimg/..." asset or http address) and url.
 */
public class Website {
	private int id;
	private String name;
	private String icon;
	private String url;

	/**
	 * Reads the keys "id", "name", "ic" and "url"; null when one is missing.
	 */
	public static Website parseWebsite(JSONObject data) {
		try {
			Website website = new Website();
			// getInt and getString throw on a missing key or a wrong type. The catch turns that
			// into null, so callers must skip nulls.
			website.id = data.getInt("id");
			website.name = data.getString("name");
			// The icon is read from the short key "ic".
			website.icon = data.getString("ic");
			website.url = data.getString("url");
			return website;
		} catch (Exception e) {
			return null;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
