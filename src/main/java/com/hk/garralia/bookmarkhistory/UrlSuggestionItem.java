package com.hk.garralia.bookmarkhistory;

/**
 * One suggestion for the address input: the typed pattern, a title, a url and its type.
 */
public class UrlSuggestionItem {

	public final String pattern;
	public final String title;
	public final String url;
	/**
	 * All fields are final; an item never changes after construction.
	 */
	public final int type;

	public UrlSuggestionItem(String pattern, String title, String url, int type) {
		this.pattern = pattern;
		this.title = title;
		this.url = url;
		this.type = type;
	}
}
