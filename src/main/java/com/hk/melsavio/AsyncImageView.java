/*
 * ImageView subclass that adds nothing beyond a single Context-only constructor.
 */
package com.hk.melsavio;

import android.content.Context;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}
}
