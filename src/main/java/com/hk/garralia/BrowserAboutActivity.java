/*
 * Shows the about screen: a title, the app's version name filled into a format string, and a
 * home-URL text that can be tapped. A static launcher starts it from any Context, and one click
 * handler serves both the back button and the URL, closing the screen after either.
 */
package com.hk.garralia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.Env;

/**
 * <p>Description: about Activity</p>
 */
public class BrowserAboutActivity extends Activity implements
        View.OnClickListener {
    private TextView mTitle;
    private TextView mVersionName;
    private View mBack;
    private TextView mHomeUrl;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-Activity Context can launch it; if no activity matches,
     * the exception is swallowed and nothing opens.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BrowserAboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_about);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.about);

        mBack = findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);

        mVersionName = (TextView) findViewById(R.id.version_name);
        // The format_version string receives the version name returned by Env as its argument.
        mVersionName.setText(String.format(
                getString(R.string.format_version), Env.getAppVersionName(this)));

        mHomeUrl = (TextView) findViewById(R.id.tv_hk_home_url);
        mHomeUrl.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The URL view's displayed text is passed on as the address; both this branch and a back
        // tap fall through to finish().
        if (v == mHomeUrl) {
            BrowserActivity.startActivity(this, "" + mHomeUrl.getText());
        }

        finish();
    }
}
