/*
 * Shows the file manager screen. onCreate sets the layout, styles the title bar for night or day
 * mode from WebConfig, and makes the back button finish the screen. On first creation only, it
 * adds FragmentFileExplorer into the container.
 */
package com.hk.garralia.filemanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.config.WebConfig;
import com.hk.melsavio.BaseActivity;

/**
 * File manager screen: a title bar over FragmentFileExplorer's category grid.
 */
public class FileManagerActivity extends BaseActivity {

	private View mTitleBar;
	private View mBack;
	private TextView mTitle;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, FileManagerActivity.class);
		// NEW_TASK allows a context that is not an activity to start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_filemanager);
		// initViews must run first: initEvents uses mBack, which initViews assigns, and in the
		// reverse order it would throw a NullPointerException.
		initViews();
		initEvents();
		// On re-creation the fragment manager has already restored the fragment, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new FragmentFileExplorer()).commit();
		}
	}

	private void initViews() {
		mTitleBar = findViewById(R.id.public_titlebar_layout);
		if (WebConfig.getInstance().isNightMode()) {
			mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar_night);
		} else {
			mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar);
		}
		mBack = findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.file_manager);
	}

	private void initEvents() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
