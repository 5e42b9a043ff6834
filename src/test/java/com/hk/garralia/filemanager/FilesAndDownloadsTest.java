/*
 * Drives the browser and its file manager under Robolectric to check downloads and the storage
 * categories. The download tests launch BrowserActivity on a page and start a download in one of
 * two ways: a long press on a link, or a direct call to the WebView's download listener. Then
 * confirmAndAwaitDownload taps the sheet's confirm button and polls the shadow notification
 * manager until a notification appears. The file manager tests write named files under external
 * storage with makeFiles, open FileManagerActivity through the bottom bar menu, and can then open
 * one category cell into LocalFilesActivity. The main looper is idled after each step that posts
 * work.
 */
package com.hk.garralia.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.browser.internetwebexplorer.R;
import com.hk.Host;
import com.hk.garralia.BrowserActivity;
import com.hk.garralia.utils.Constants;
import com.hk.garralia.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 8: downloads with their notification, and the file manager over the files on storage. */
@RunWith(RobolectricTestRunner.class)
public class FilesAndDownloadsTest {

	/**
	 * Its last path segment, sample.txt, is the name the sheet and the notification title must
	 * show, and the name the saved file gets in the web cache path.
	 */
	private static final String SAMPLE_URL = "http://files.example.com/sample.txt";

	@Before
	public void setUp() {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void longPressOnLinkDownloadsFileAndNotifies() throws Exception {
		BrowserActivity activity = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example.com/")));
		WebView webView = activity.getWebView();
		// The hit test result marks the long-pressed spot as an anchor pointing at SAMPLE_URL, so
		// the long-click listener sees a link.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, SAMPLE_URL));
		// The listener must report the press as consumed; tapping text_two in the dialog it shows
		// leads to the download sheet that confirmAndAwaitDownload reads.
		assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_two).performClick();
		idle();

		Notification notification = confirmAndAwaitDownload(activity);
		assertEquals("sample.txt", notification.extras.getString(Notification.EXTRA_TITLE));
		// Compares byte for byte with the reference file, so a truncated or re-encoded download
		// fails here.
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/data/files/sample.txt").toPath()),
				Files.readAllBytes(new File(Util.getSdcardWebCachePath(), "sample.txt").toPath()));
	}

	@Test
	public void tappingDownloadNotificationCancelsIt() throws Exception {
		BrowserActivity activity = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example.com/")));
		// Skips the long-press menu and calls the download listener directly; the sheet is still
		// expected to take its title from the URL.
		shadowOf(activity.getWebView()).getDownloadListener()
				.onDownloadStart(SAMPLE_URL, "agent", "attachment", "text/plain", 123);
		idle();
		Notification notification = confirmAndAwaitDownload(activity);

		notification.contentIntent.send();
		// Robolectric only records the start, so the test reads the recorded intent and hands it
		// to onNewIntent itself.
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(Constants.ACTION_NOTIFICATION_DOWNLOAD, tap.getAction());
		activity.onNewIntent(tap);
		idle();
		// Handling the notification action must leave no notification posted.
		assertEquals(0, notifications(activity).size());
	}

	@Test
	public void downloadSheetKeepsANameWithALonePercentSignAsItIs() {
		BrowserActivity activity = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example.com/")));
		shadowOf(activity.getWebView()).getDownloadListener()
				.onDownloadStart("http://files.example.com/100%.txt", "agent", "attachment", "text/plain", 123);
		idle();
		View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).getRootView();
		assertEquals("100%.txt", ((TextView) sheet.findViewById(R.id.edit_title)).getText().toString());
	}

	@Test
	public void downloadMenuItemOpensFileManagerWithCategoryCounts() throws Exception {
		// Category sizes are 1 to 6 in grid order; sub/d1.pdf and sub/z6.zip make the document and
		// archive counts 5 and 6, so files in subfolders must be counted.
		makeFiles("a.apk", "p1.jpg", "p2.png", "v1.mp4", "v2.3gp", "v3.mkv", "m1.mp3", "m2.ogg", "m3.wav",
				"m4.m4a", "sub/d1.pdf", "d2.txt", "d3.doc", "d4.xlsx", "d5.pptx", "z1.zip", "z2.rar", "z3.7z",
				"z4.tar", "z5.gz", "sub/z6.zip");
		GridView grid = openFileManager();
		String[] expected = { "1 apps", "2 pictures", "3 videos", "4 songs", "5 documents", "6 archives" };
		String[] shown = new String[6];
		// Children 0 to 5 are read in order, so the expected array fixes which category sits at
		// which grid position.
		for (int i = 0; i < 6; i++) {
			shown[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_info)).getText().toString();
		}
		assertArrayEquals(expected, shown);
	}

	@Test
	public void categoryListsItsFiles() throws Exception {
		makeFiles("song.mp3", "video.mp4", "pics/b.png", "a.jpg");
		// Position 1 is the pictures cell, as the count test orders it; only a.jpg and pics/b.png
		// belong there.
		ListView list = openCategory(openFileManager(), 1);
		assertEquals(2, list.getCount());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		// The list's order is not checked, only which names it holds.
		Collections.sort(names);
		assertEquals(Arrays.asList("a.jpg", "b.png"), names);
	}

	@Test
	public void tappingListedFileOpensItsViewer() throws Exception {
		// The type comes from the name's extension, whatever characters the name holds.
		File file = makeFiles("Don't Look Back!.mp4").get(0);
		// Position 2 is the videos cell, so the single row is the .mp4 file.
		ListView list = openCategory(openFileManager(), 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("video/mp4", view.getType());
	}

	@Test
	public void otherCategoriesGoByExtensionIgnoringCase() throws Exception {
		// Uppercase extensions must count; fake.apk.bak and the bare names apk and zip must not;
		// song.mp3 and photo.jpg fall in none of the three categories.
		makeFiles("setup.APK", "fake.apk.bak", "apk", "notes.txt", "Report.PDF", "a.doc", "b.docx", "c.xls",
				"d.xlsx", "e.ppt", "f.PPTX", "song.mp3", "photo.jpg", "pack.tar.gz", "g.7z", "h.Rar", "i.zip",
				"j.tar", "zip");
		Context context = RuntimeEnvironment.getApplication();
		// The number selects the category: the test expects 6 to give apps, 7 documents and 8
		// archives.
		assertEquals(Arrays.asList("setup.APK"), names(MediaUtils.getOtherDatas(context, 6)));
		// Lists are in String sort order, where uppercase letters come before lowercase ones, so
		// Report.PDF comes first.
		assertEquals(Arrays.asList("Report.PDF", "a.doc", "b.docx", "c.xls", "d.xlsx", "e.ppt", "f.PPTX", "notes.txt"),
				names(MediaUtils.getOtherDatas(context, 7)));
		assertEquals(Arrays.asList("g.7z", "h.Rar", "i.zip", "j.tar", "pack.tar.gz"),
				names(MediaUtils.getOtherDatas(context, 8)));
	}

	private static void idle() {
		// Runs the tasks pending on the main looper, so dialogs, views and notifications posted by
		// the last step exist before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowNotificationManager notifications(Context context) {
		// The shadow exposes the posted notifications for counting and reading.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Taps the download sheet's confirm, then waits for the background download's notification. */
	private static Notification confirmAndAwaitDownload(BrowserActivity activity) throws InterruptedException {
		// Reaches the sheet through the latest dialog's btn_yes root view, so a sheet must already
		// be showing.
		View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).getRootView();
		assertEquals("sample.txt", ((TextView) sheet.findViewById(R.id.edit_title)).getText().toString());
		sheet.findViewById(R.id.btn_yes).performClick();
		// The download runs in the background, so the loop sleeps 20 ms and idles the looper to
		// deliver posted results, giving up after 20 s; the size check below then fails.
		long deadline = System.currentTimeMillis() + 20000;
		while (notifications(activity).size() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			idle();
		}
		List<Notification> all = notifications(activity).getAllNotifications();
		// Exactly one is allowed, so a duplicate post fails the test.
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static List<File> makeFiles(String... names) throws Exception {
		List<File> files = new ArrayList<File>();
		for (String name : names) {
			File file = new File(Environment.getExternalStorageDirectory(), name);
			// Creates the folders that names such as sub/d1.pdf need; each file's content is its
			// own name in UTF-8, so no file is empty.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), name.getBytes("UTF-8"));
			files.add(file);
		}
		return files;
	}

	/** Opens the popup menu from the bottom bar, taps its download item and shows the file manager. */
	private static GridView openFileManager() {
		BrowserActivity activity = Host.launch(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.bottombar_menu).performClick();
		activity.findViewById(R.id.menu_item_download).performClick();
		// Robolectric records the intent without starting anything, so FileManagerActivity is
		// built from it here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileManagerActivity.class.getName(), intent.getComponent().getClassName());
		FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
		idle();
		GridView grid = (GridView) manager.findViewById(R.id.gridview);
		// Six cells, one per category, in the order the count test checks.
		assertEquals(6, grid.getChildCount());
		return grid;
	}

	private static ListView openCategory(GridView grid, int position) {
		// The click records an intent, and LocalFilesActivity is built and set up from it.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		LocalFilesActivity files = Robolectric.buildActivity(LocalFilesActivity.class, intent).setup().get();
		idle();
		return (ListView) files.findViewById(R.id.listview);
	}

	private static List<String> names(List<MediaInfo> infos) {
		List<String> names = new ArrayList<String>();
		for (MediaInfo info : infos) {
			// Only sorted file names are compared, so scan order and folders don't matter.
			names.add(new File(info.path).getName());
		}
		Collections.sort(names);
		return names;
	}
}
