/*
 * Converts density-independent pixels to device pixels and reads the screen width, both from the
 * context's display metrics.
 */
package com.hk.beldelix;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.
		return (int) (dip * scale + 0.5f);
	}

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
