/*
 * Builds in code a vertical layout with a message above a single-line input field, and exposes
 * both views so a caller can set the prompt and read the typed text.
 */
package com.hk.garralia.filemanager;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog body with a message above an input field (LocalFilesActivity's rename dialog).
 */
public class DialogLayout extends LinearLayout {

	private TextView mMessage;
	private EditText mInput;

	public DialogLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mMessage = new TextView(context);
		mInput = new EditText(context);
		mInput.setSingleLine(true);
		addView(mMessage);
		addView(mInput);
	}

	public TextView getMessageTextView() {
		return mMessage;
	}

	public EditText getInputEditText() {
		return mInput;
	}
}
