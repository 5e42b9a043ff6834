package com.hk.market.entity;

/**
 * A site picked from history for the home grid: its title and link.
 */
public class LightApp {
	/**
	 * Both fields stay null until their setters are called.
	 */
	private String title;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
