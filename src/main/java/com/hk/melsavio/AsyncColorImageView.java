/*
 * Image view that darkens its drawable while pressed by multiplying it with a mid-grey filter, and
 * clears the filter on release. Release is also forced on ACTION_UP in the security touch filter,
 * which runs before normal touch handling.
 */
package com.hk.melsavio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Description: 活动的ImageView变色
 */
public class AsyncColorImageView extends ImageView {
	/**
	 * Last tint state applied, so repeated setPressed calls with the same value do no work.
	 */
	private boolean mPressed = false;

	public AsyncColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFilterTouchEventForSecurity(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setPressed(false);
		}
		return super.onFilterTouchEventForSecurity(event);
	}

	@Override
	public void setPressed(boolean press) {
		// With no drawable nothing is tinted and mPressed stays unchanged, so a drawable set later
		// starts untinted.
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (mPressed != press) {
				this.mPressed = press;
				if (press) {
					// Multiplying by 0x99 (153 of 255) scales each channel to about 60 percent;
					// for example, white 255 becomes 153.
					drawable.setColorFilter(Color.rgb(0x99, 0x99, 0x99), PorterDuff.Mode.MULTIPLY);
				} else {
					drawable.clearColorFilter();
				}
				invalidate();
			}
		}
	}

}
