package com.hk.beldelix;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    /**
     * @param msg string resource id of the message
     * @param time
     * Toast.LENGTH_SHORT = 0
     * Toast.LENGTH_LONG = 1
     */
    public static final void showToast(Context context, int msg, int time) {
        // Must be called on a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, time).show();
    }
}
