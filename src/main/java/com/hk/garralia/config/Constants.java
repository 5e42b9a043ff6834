/*
 * Holds shared constants: labels for the user-agent and font-size choices, a desktop user-agent
 * string, a translation URL prefix that takes a page URL appended at its end, and one integer
 * code.
 */
package com.hk.garralia.config;

public class Constants {
	
	// 浏览器  UA
	public static final String UA_ANDROID = "Android(Default)" ;
	public static final String UA_IPHONE = "Iphone" ;
	public static final String UA_PC = "PC" ;
	
	/**
	 * Unlike the labels, these two user-agent strings are not final, so any code can reassign them
	 * at runtime.
	 */
	public static String USER_AGENT_DEFAULT = "";
	public static String USER_AGENT_DESKTOP = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.7 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/534.7"; 
	
	
	// 浏览器  字体大小
	public static final String FONT_LARGER 	= "Large" ;				// 大
	public static final String FONT_NORMAL = "Normal(Default)" ;	// 默认
	public static final String FONT_SMALLER = "Small" ;				// 小
	
	// 是否翻译
	public static final String URL_TRANSLATE_GOOGLE = "http://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&hl=auto&sl=auto&tl=en&u=";
	
	public static final int ADD_LIGHTAPP_INFO = 30;

}
