/*
 * Empty FragmentActivity base that adds no behaviour of its own.
 */
package com.hk.melsavio;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
