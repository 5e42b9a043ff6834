/*
 * Makes a TextView whose constructors each apply the app-wide default typeface from the JWApp
 * singleton, right after the superclass constructor.
 */
package com.hk.garralia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hk.JWApp;

public class CustomFontTextView extends TextView {

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public CustomFontTextView(Context context) {
        // A default style attribute of 0 means no theme style is applied.
        super(context, null, 0);
        setTypeface(JWApp.getInstance().getDefaultFont());
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setTypeface(JWApp.getInstance().getDefaultFont());
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(JWApp.getInstance().getDefaultFont());
    }
}
