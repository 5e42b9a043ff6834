/*
 * Lists the local files of one category, chosen by an integer code passed in the "type" extra, and
 * opens a file when its row is tapped. onCreate reads the code, then sets up the views, title and
 * click handlers, and finally the data, which initDatas fetches from MediaUtils and hands to
 * LocalFilesAdapter. A rename flow builds the new path from the file's directory and asks before
 * using a name that already exists. It reloads the list after a successful rename. The dialog
 * helpers wrap AlertDialog.Builder with the system OK and Cancel labels.
 */
package com.hk.garralia.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.config.WebConfig;
import com.hk.beldelix.Env;

import java.io.File;
import java.util.ArrayList;

public class LocalFilesActivity extends Activity {

	private Context mContext;
	private View mWebTitleBar;
	private ListView mListView;
	private ImageView mBack;
	private TextView mTitle;

	private LocalFilesAdapter mAdapter;

	/**
	 * Category code from the launching intent; -1 means the extra was absent. Codes 2, 3, 4, 6, 7
	 * and 8 select music, video, pictures, APK, documents and archives.
	 */
	private int mType = -1;

	public static void startActivity(Context context, int type) {
		Intent intent = new Intent(context, LocalFilesActivity.class);
		// NEW_TASK lets callers start this activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_localfiles);
		mType = getIntent().getIntExtra("type", -1);
		if (mType == -1)
			finish();
		// The application context is used for the MediaUtils queries, while the adapter and the
		// dialogs get the activity itself.
		mContext = this.getApplicationContext();
		initViews();
		initTitle();
		initEvents();
		// initDatas runs last because it fills the adapter created in initViews.
		initDatas();
	}

	private void initViews() {
		mWebTitleBar = findViewById(R.id.public_titlebar_layout);
		mBack = (ImageView) this.findViewById(R.id.btn_back);
		mTitle = (TextView) this.findViewById(R.id.tv_title);

		mListView = (ListView) this.findViewById(R.id.listview);
		mAdapter = new LocalFilesAdapter(this);
		mListView.setAdapter(mAdapter);
		if (WebConfig.getInstance().isNightMode()) {
			mWebTitleBar.setBackgroundResource(R.drawable.bg_web_topbar_night);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
		} else {
			mWebTitleBar.setBackgroundResource(R.drawable.bg_web_topbar);
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
		}
	}

	private void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Rows carry their MediaInfo as a tag keyed by the row layout id; tapping a
					// row without one does nothing.
					Object obj = view.getTag(R.layout.filemanager_localfiles_row);
					if (obj != null) {
						MediaInfo info = (MediaInfo) obj;
						Env.openFile(LocalFilesActivity.this, info.path);
					}
				} catch (Exception e) {
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void openFileOperateMenu(File file) {
		// The dialog uses the file name as its title, and FileClickListener handles the three
		// actions by index; index 1 starts renameByFile.
		String[] menu = { "Share", "Rename", "Delete" };
		new AlertDialog.Builder(this).setTitle(file.getName())
				.setItems(menu, new FileClickListener(file)).show();
	}

	class FileClickListener implements DialogInterface.OnClickListener {
		File file = null;

		public FileClickListener(File choosefile) {
			file = choosefile;
		}

		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case 0: {

			}
				break;
			case 1: {
				renameByFile(file);
			}
				break;
			case 2: {

			}
				break;
			}
		}

	}

	public void renameByFile(final File file) {
		final DialogLayout layout = new DialogLayout(this);
		layout.getMessageTextView().setText("\u00e8\u00af\u00b7\u00e8\u00be\u201c\u00e5\u2026\u00a5\u00e6\u2013\u00b0\u00e7\u0161\u201e\u00e5\ufffd\ufffd\u00e5\u00ad\u2014\u00ef\u00bc\u0161 ");
		layout.getInputEditText().setText(file.getName());
		showCustomDialog("\u00e9\u2021\ufffd\u00e5\u2018\u00bd\u00e5\ufffd\ufffd", layout,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newName = layout.getInputEditText().getText()
								.toString();
						// Submitting the unchanged name does nothing and shows no further dialog.
						if (!newName.equals(file.getName())) {
							String absolutePath = file.getAbsolutePath();
							// The directory is the absolute path minus the trailing file name,
							// keeping its separator: for /sdcard/a.txt (13 chars) and a.txt (5),
							// substring(0, 8) gives /sdcard/, so renaming to b.txt targets
							// /sdcard/b.txt.
							String currentDirectory = absolutePath.substring(0,
									absolutePath.length() - file.getName().length());
							final String newPath = currentDirectory + newName;
							File newFile = new File(newPath);
							// A rename onto an existing name is only attempted after the user
							// confirms in a dialog that Back cannot dismiss.
							if (newFile.exists()) {
								confirmDialog(
										"\u00e9\u2021\ufffd\u00e5\u2018\u00bd\u00e5\ufffd\ufffd",
										"\u00e6\u2013\u2021\u00e4\u00bb\u00b6\u00e5\ufffd\ufffd\u00e9\u2021\ufffd\u00e5\u00a4\ufffd\u00ef\u00bc\u0152\u00e6\u02dc\u00af\u00e5\ufffd\u00a6\u00e9\u0153\u20ac\u00e8\u00a6\ufffd\u00e8\u00a6\u2020\u00e7\u203a\u2013\u00ef\u00bc\u0178",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												boolean flag = file
														.renameTo(new File(
																newPath));
												// A successful rename reloads the list through
												// openOrBrowseTheFile; a false result shows a
												// message dialog instead.
												if (flag) {
													openOrBrowseTheFile();
												} else {
													showMessageDialog("\u00e9\u2021\ufffd\u00e5\u2018\u00bd\u00e5\ufffd\ufffd",
															"\u00e9\u2021\ufffd\u00e5\u2018\u00bd\u00e5\ufffd\ufffd\u00e5\u00a4\u00b1\u00e8\u00b4\u00a5\u00ef\u00bc\ufffd\u00ef\u00bc\ufffd");
												}
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
							} else {
								// No file holds the new name, so the rename is tried at once.
								boolean flag = file.renameTo(new File(newPath));
								if (flag) {
									openOrBrowseTheFile();
								} else {
									showMessageDialog("\u00e9\u2021\ufffd\u00e5\u2018\u00bd\u00e5\ufffd\ufffd", "\u00e9\u2021\ufffd\u00e5\u2018\u00bd\u00e5\ufffd\ufffd\u00e5\u00a4\u00b1\u00e8\u00b4\u00a5\u00ef\u00bc\ufffd\u00ef\u00bc\ufffd");
								}
							}
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.cancel();
					}
				});
	}

	private void showCustomDialog(String title, View dialogview,
			DialogInterface.OnClickListener positiveButtonEventHandle,
			DialogInterface.OnClickListener negativeButtonEventHandle,
			DialogInterface.OnCancelListener cancelButtonEventHandle) {
		// The caller supplies the positive, negative and cancel handlers. The cancel listener runs
		// when the dialog is dismissed by Back or by a touch outside it rather than by a button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(dialogview);
		builder.setPositiveButton(android.R.string.ok,
				positiveButtonEventHandle);
		builder.setNegativeButton(android.R.string.cancel,
				negativeButtonEventHandle);
		builder.setOnCancelListener(cancelButtonEventHandle);
		builder.create();
		builder.show();
	}

	private void confirmDialog(String title, String message,
			DialogInterface.OnClickListener positiveButtonEventHandle,
			DialogInterface.OnClickListener negativeButtonEventHandle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				positiveButtonEventHandle);
		builder.setNegativeButton(android.R.string.cancel,
				negativeButtonEventHandle);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	public void openOrBrowseTheFile() {
		// Reloading the data is how the list picks up a renamed file.
		initDatas();
	}

	private void showMessageDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		// Not cancelable, so only the OK button closes this dialog.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	private void initDatas() {
		// Each known code picks one MediaUtils query. Codes 6, 7 and 8 share getOtherDatas, with
		// the code passed on. Any other code leaves the adapter as it was.
		if (mType == 6) {
			ArrayList<MediaInfo> datas = MediaUtils.getOtherDatas(mContext,
					6);
			mAdapter.setDatas(datas);
		} else if (mType == 4) {
			ArrayList<MediaInfo> datas = MediaUtils.getImageDatas(mContext);
			mAdapter.setDatas(datas);
		} else if (mType == 3) {
			ArrayList<MediaInfo> datas = MediaUtils.getVideoDatas(mContext);
			mAdapter.setDatas(datas);
		} else if (mType == 2) {
			ArrayList<MediaInfo> datas = MediaUtils.getAudioDatas(mContext);
			mAdapter.setDatas(datas);
		} else if (mType == 7) {
			ArrayList<MediaInfo> datas = MediaUtils.getOtherDatas(mContext,
					7);
			mAdapter.setDatas(datas);
		} else if (mType == 8) {
			ArrayList<MediaInfo> datas = MediaUtils.getOtherDatas(mContext,
					8);
			mAdapter.setDatas(datas);
		}
	}

	private void initTitle() {
		// -1 marks an unknown code, in which case the title view keeps the text the layout gives
		// it.
		int resId = -1;
		if (mType == 6) {
			resId = R.string.apk;
		} else if (mType == 4) {
			resId = R.string.picture;
		} else if (mType == 3) {
			resId = R.string.video;
		} else if (mType == 2) {
			resId = R.string.music;
		} else if (mType == 7) {
			resId = R.string.doc;
		} else if (mType == 8) {
			resId = R.string.zip;
		}
		if (resId != -1) {
			mTitle.setText(resId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

}
