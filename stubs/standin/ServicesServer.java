/*
 * Stand-in for the outside web services the app calls: ip-api.com (country lookup), cb.ksmobile.com
 * and Google's feed API on ajax.googleapis.com (trending searches), Google and Baidu suggestions,
 * Baidu weather, the internetwebexplorer websites list, and any address a user downloads from. A
 * local HTTP server reached through the standard http.proxyHost/http.proxyPort settings; it
 * dispatches on the Host header and path and computes each answer from the request and the data
 * files of its folder (data/). Https goes through https.proxyHost/https.proxyPort to a tunnel that
 * answers CONNECT for a host with a key store in data/ (<host>.p12), speaks TLS with its
 * certificate and hands the requests inside on to the same HTTP server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ServicesServer implements HttpHandler {

	/** Password of the key stores in data/. */
	private static final String KEY_STORE_PASSWORD = "standin";

	private static HttpServer sServer;
	private static ServerSocket sTunnel;
	private static File sDataDir;

	/** Starts the server and the https tunnel on the loopback address at free ports, once; returns the server's port. */
	public static synchronized int start(File dataDir) {
		if (sServer == null) {
			try {
				sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				sTunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			sDataDir = dataDir;
			sServer.createContext("/", new ServicesServer());
			sServer.start();
			final ServerSocket tunnel = sTunnel;
			daemon(() -> {
				while (!tunnel.isClosed()) {
					try {
						final Socket client = tunnel.accept();
						daemon(() -> tunnel(client));
					} catch (IOException e) {
						// closed by stop()
					}
				}
			});
		}
		return sServer.getAddress().getPort();
	}

	/** The port of the https tunnel, for https.proxyPort. */
	public static synchronized int tunnelPort() {
		return sTunnel.getLocalPort();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
			try {
				sTunnel.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Answers one CONNECT, then carries the TLS-decrypted requests to the HTTP server and its answers back. */
	private static void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String[] request = line(in).split(" ");
			while (line(in).length() > 0) {
				// the request's headers
			}
			String[] target = request.length > 1 ? request[1].split(":") : new String[] { "" };
			File keys = new File(sDataDir, target[0] + ".p12");
			if (!request[0].equals("CONNECT") || target.length != 2 || !keys.isFile()) {
				client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes("US-ASCII"));
				client.close();
				return;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore(keys), KEY_STORE_PASSWORD.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			final SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, target[0],
					Integer.parseInt(target[1]), true);
			secure.setUseClientMode(false);
			final Socket plain = new Socket(InetAddress.getLoopbackAddress(), sServer.getAddress().getPort());
			daemon(() -> copy(plain, secure));
			copy(secure, plain);
		} catch (Exception e) {
			try {
				client.close();
			} catch (IOException closed) {
				// nothing left to close
			}
		}
	}

	/** Loads one of the key stores in data/ (its certificate is what a client of the tunnel must trust). */
	public static KeyStore keyStore(File file) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(file);
		try {
			store.load(in, KEY_STORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		return store;
	}

	/** Copies what one socket reads to the other until either ends, then closes both. */
	private static void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** One line of a request head, without its line end. */
	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n';)
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			answer(ex);
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex) throws Exception {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		String today = format("yyyy-MM-dd", Calendar.getInstance());

		if (host.equals("ip-api.com") && path.equals("/json")) {
			Properties settings = new Properties();
			Reader in = new InputStreamReader(new FileInputStream(new File(sDataDir, "settings.properties")), "UTF-8");
			try {
				settings.load(in);
			} finally {
				in.close();
			}
			String code = System.getProperty("standin.countryCode", settings.getProperty("countryCode"));
			// Only these fields are sent; ip-api.com also returns region, zip, lat, lon, timezone
			// and more, and query there is the caller's public address rather than loopback.
			send(ex, 200, "application/json", new JSONObject().put("status", "success")
					.put("country", new Locale("", code).getDisplayCountry(Locale.ENGLISH))
					.put("countryCode", code)
					.put("city", System.getProperty("standin.city", settings.getProperty("city")))
					.put("query", ex.getRemoteAddress().getAddress().getHostAddress()).toString());
		} else if (host.equals("cb.ksmobile.com") && path.equals("/trend")) {
			JSONArray data = new JSONArray();
			for (String term : lines("trending.txt"))
				data.put(new JSONObject().put("q", term));
			send(ex, 200, "application/json", new JSONObject().put("data", data).toString());
		} else if (host.equals("ajax.googleapis.com") && path.equals("/ajax/services/feed/load")) {
			List<String> terms = lines("trending.txt");
			JSONArray entries = new JSONArray();
			for (String term : terms.subList(0, Math.min(Integer.parseInt(q.getOrDefault("num", "4")), terms.size())))
				entries.put(new JSONObject().put("title", term));
			JSONObject feed = new JSONObject().put("feedUrl", q.getOrDefault("q", "")).put("entries", entries);
			send(ex, 200, "application/json", new JSONObject().put("responseStatus", 200)
					.put("responseData", new JSONObject().put("feed", feed)).toString());
		} else if (host.equals("www.google.com") && path.equals("/complete/search")) {
			String word = q.getOrDefault("q", "");
			List<String> found = words(word);
			if (found.isEmpty())
				send(ex, 404, "text/plain", "Not Found");
			else
				send(ex, 200, "text/javascript", new JSONArray().put(word).put(new JSONArray(found)).toString());
		} else if (host.equals("suggestion.baidu.com") && path.equals("/su")) {
			String word = q.getOrDefault("wd", "");
			JSONObject sug = new JSONObject().put("q", word).put("p", false).put("s", new JSONArray(words(word)));
			send(ex, 200, "text/javascript", q.getOrDefault("cb", "window.baidu.sug") + "(" + sug + ");");
		} else if (host.equals("api.map.baidu.com") && path.equals("/telematics/v3/weather")) {
			String city = q.getOrDefault("location", "");
			File file = new File(sDataDir, "weather/" + city.trim().toLowerCase(Locale.US).replace(' ', '_') + ".json");
			if (city.matches("[^/\\\\]+") && file.isFile()) {
				JSONObject result = new JSONObject(read(file));
				Object now = result.remove("now");
				JSONArray days = result.getJSONArray("weather_data");
				Calendar day = Calendar.getInstance();
				for (int i = 0; i < days.length(); i++, day.add(Calendar.DAY_OF_MONTH, 1))
					days.getJSONObject(i).put("date", i == 0
							? format("EEE MMM dd", day) + " (now: " + now + "\u2103)" : format("EEE", day));
				send(ex, 200, "application/json", new JSONObject().put("error", 0).put("status", "success")
						.put("date", today).put("results", new JSONArray().put(result)).toString());
			} else {
				send(ex, 200, "application/json", new JSONObject().put("error", -3)
						.put("status", "No result available").put("date", today).toString());
			}
		} else if (host.equals("service.internetwebexplorer.com") && path.equals("/websites")) {
			String list = read(new File(sDataDir, "websites.json"));
			if (new JSONObject(list).getString("date").compareTo(q.getOrDefault("version", "")) > 0)
				send(ex, 200, "application/json", list);
			else
				ex.sendResponseHeaders(204, -1);
		} else {
			File root = new File(sDataDir, "files");
			File file = new File(root, path);
			if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
				ex.sendResponseHeaders(200, file.length());
				Files.copy(file.toPath(), ex.getResponseBody());
			} else {
				send(ex, 404, "text/plain", "Not Found");
			}
		}
	}

	/** Up to ten words of the word list that start with the given text, ignoring case; none for "". */
	private static List<String> words(String prefix) throws IOException {
		List<String> found = new ArrayList<String>();
		for (String word : lines("words.txt"))
			if (prefix.length() > 0 && found.size() < 10
					&& word.toLowerCase(Locale.US).startsWith(prefix.toLowerCase(Locale.US)))
				found.add(word);
		return found;
	}

	private static List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : read(new File(sDataDir, name)).split("\n"))
			if (line.trim().length() > 0)
				lines.add(line.trim());
		return lines;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	private static String format(String pattern, Calendar day) {
		return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
