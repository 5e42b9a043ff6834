package com.hk.beldelix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET helpers; a dead host fails within the timeouts.
 */
public class HttpDownloader {

	private static final String logTag = "HttpDownloader:";
	/**
	 * Milliseconds, used for connecting and for each read.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * Returns the response body as UTF-8 text, or "" when the request fails.
	 */
	public static String httpGet(String url) {
		InputStream in = getInputStream(url);
		if (in == null) {
			return "";
		}
		try {
			// Decoded as UTF-8 whatever charset the server declares.
			return new String(readStream(in), "UTF-8");
		} catch (IOException e) {
			Trace.e(logTag, "httpGet " + url, e);
			return "";
		}
	}

	/**
	 * Returns the response stream, or null on failure or an error status.
	 */
	public static InputStream getInputStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// HttpURLConnection throws here for an error status, so the catch returns null instead
			// of an error body.
			return conn.getInputStream();
		} catch (IOException e) {
			Trace.e(logTag, "getInputStream " + url, e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Read in 4096-byte chunks, but the whole body is kept in memory.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream even when a read throws.
			in.close();
		}
	}
}
