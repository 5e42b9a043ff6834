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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.BrowserProvider;
import standin.MediaProvider;
import standin.ServicesServer;

/**
 * The host's part, as Android and the network would provide it: mounted storage, the browser and
 * media providers, and the outside services (the stand-in server, reached through the standard proxy settings,
 * its https certificate trusted).
 * AsyncTasks run inline so a task's result is there when the main looper is idled.
 */
public final class Host {

	private Host() {
	}

	public static void setUp() {
		File data = new File("stubs/standin/data");
		int port = ServicesServer.start(data);
		// The standard Java proxy properties route HTTP and HTTPS connections to the local server.
		// HTTPS goes through its separate tunnel port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(ServicesServer.tunnelPort()));
		// The certificate must be trusted before any https request, or the TLS handshake fails.
		trust(new File(data, "ajax.googleapis.com.p12"));
		// Code that checks for mounted external storage goes ahead instead of bailing out.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// doInBackground runs at once on the calling thread. onPostExecute still waits for the
		// main looper to be idled.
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

	/** Trusts the certificate in the given key store for https connections. */
	private static void trust(File keyStore) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ServicesServer.keyStore(keyStore));
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(null, tmf.getTrustManagers(), null);
			// This applies only to HttpsURLConnections created after this point.
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		} catch (Exception e) {
			// Without trust no https call can work, so setUp fails at once.
			throw new IllegalStateException(e);
		}
	}

	public static void tearDown() {
		// This resets the AsyncTask state, so one test's executor does not leak into the next.
		ShadowPausedAsyncTask.reset();
	}
}
