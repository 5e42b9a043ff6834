/*
 * Defines an EditText subclass whose only constructor passes the context and attributes straight
 * through.
 */
package com.hk.garralia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class UrlInputView extends EditText {
    public UrlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
