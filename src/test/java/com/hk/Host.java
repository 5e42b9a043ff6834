package com.hk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.hk.garralia.BrowserActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import standin.BrowserProvider;
import standin.MediaProvider;
import standin.ServicesServer;

/**
 * The host's part, as Android and the network would provide it: mounted storage, the browser and
 * media providers, and the outside services (the stand-in server, reached through the standard proxy settings).
 * AsyncTasks run inline so a task's result is there when the main looper is idled.
 */
public final class Host {

	private Host() {
	}

	public static void setUp() {
		int port = ServicesServer.start(new File("stubs/standin/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/**
	 * Starts BrowserActivity with the given intent, as the launcher or a link would, and lets the
	 * main looper run what the start posted.
	 */
	public static BrowserActivity launch(Intent intent) {
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static void tearDown() {
		ShadowPausedAsyncTask.reset();
	}
}
