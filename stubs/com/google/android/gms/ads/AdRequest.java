/*
 * Stand-in for the Google Mobile Ads AdRequest (an ad service): carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		/**
		 * Only build exists here; the real Builder also takes keywords and targeting.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
