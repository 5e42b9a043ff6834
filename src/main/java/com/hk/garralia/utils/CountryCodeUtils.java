/*
 * Holds one public mutable static country code, "US" by default, that any code can reassign.
 */
package com.hk.garralia.utils;

public class CountryCodeUtils {
	public static String coutryCode = "US";
}
