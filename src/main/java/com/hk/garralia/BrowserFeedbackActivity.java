/*
 * Shows a feedback form with content and contact fields and a confirm button. The shared click
 * handler closes the screen on back. On confirm it first checks network availability, then whether
 * any content was typed, and answers with a toast while keeping the screen open.
 */
package com.hk.garralia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.internetwebexplorer.R;
import com.hk.beldelix.Env;

public class BrowserFeedbackActivity extends Activity implements
        View.OnClickListener {
    private TextView mTitle;
    private View mBack;
    private EditText mEditContent;
    private EditText mEditContact;
    private Button mConfrim;

    /**
     * Same launcher pattern as the other screens: the new-task flag is added and a missing
     * activity is ignored.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BrowserFeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_feedback);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.feedback_title);

        mBack = findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);

        mEditContent = (EditText) findViewById(R.id.edit_feedback_content);
        mEditContact = (EditText) findViewById(R.id.edit_feedback_contact);

        mConfrim = (Button) findViewById(R.id.btn_yes);
        mConfrim.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; every confirm outcome leaves it open.
        if (v == mBack) {
            this.finish();
        } else if (v == mConfrim) {
            // With no network the offline toast is shown and the content field is never read.
            if (Env.isNetWorkAvailable(this)) {
                String content = mEditContent.getEditableText().toString();
                // Empty content returns before any toast, so only non-empty text reaches the
                // success toast; nothing is trimmed, so a single space counts as non-empty.
                if (content == null || "".equals(content)) {
                    return;
                }
                Toast.makeText(this, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.toast_network_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
