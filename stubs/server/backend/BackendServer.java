// Replacement of the app's backend server (the real one can't be had): a small HTTP/HTTPS server on
// ports 80 and 443 that answers the app's requests from data in stubs/server/data.json and keeps
// the state the requests imply in memory. Paths are relative to the project root.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

	static final String DIR = "stubs/server/";
	static final Charset UTF8 = Charset.forName("UTF-8");

	private static Api api;
	private static boolean started;
	private static final Map<String, String> schemes = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend: listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM: HTTP on port 80, HTTPS on port 443, loopback only. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		api();
		HttpServer http = null;
		try {
			ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}
			});
			InetAddress lo = InetAddress.getLoopbackAddress();
			http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
			http.createContext("/", new Router());
			http.setExecutor(pool);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", new Router());
			https.setExecutor(pool);
			http.start();
			https.start();
			started = true;
		} catch (Exception e) {
			if (http != null) {
				http.stop(0);
			}
			throw new IllegalStateException("backend: cannot start on ports 80/443: " + e, e);
		}
	}

	static synchronized Api api() {
		if (api == null) {
			api = new Api(new Store(DIR + "data.json"));
		}
		return api;
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(DIR + "server.p12");
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		// the JDK's own TLS: with Robolectric's Conscrypt provider the handshake does not complete
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- hooks for tests ----

	/** The last verification code sent to this phone number or mail address, or null. */
	public static String lastCode(String account) {
		Store s = api().store;
		synchronized (s) {
			return s.lastCode.get(account);
		}
	}

	public static void addCoins(String userId, int n) {
		Store s = api().store;
		synchronized (s) {
			JSONObject u = s.user(Store.num(userId));
			if (u != null) {
				u.put("coins", u.getIntValue("coins") + n);
			}
		}
	}

	public static void addPurchase(String userId, int performanceId) {
		Store s = api().store;
		synchronized (s) {
			s.addPurchase(Store.num(userId), performanceId, "购买");
		}
	}

	/** Makes a redeem code valid once; using it records a purchase of the show. */
	public static void addRedeemCode(String code, int performanceId) {
		Store s = api().store;
		synchronized (s) {
			s.redeemCodes.put(code, performanceId);
		}
	}

	/** The text of the last feedback sent (feedBack/report), or null. */
	public static String lastFeedback() {
		Store s = api().store;
		synchronized (s) {
			return s.feedback.isEmpty() ? null : s.feedback.get(s.feedback.size() - 1).getString("content");
		}
	}

	public static void setLatestVersion(String versionNo) {
		Store s = api().store;
		synchronized (s) {
			s.latestVersion = versionNo;
		}
	}

	/** Runs the work while the store is locked, so that every request sent meanwhile is answered after it. */
	public static void holdReplies(Runnable work) {
		synchronized (api().store) {
			work.run();
		}
	}

	/** "https" or "http": how the last request for this API path (say "version/checkVersion") came, or null. */
	public static String lastScheme(String path) {
		return schemes.get(path);
	}

	// ---- HTTP plumbing ----

	static class Router implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			try {
				route(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 200, "application/json;charset=UTF-8",
						Api.reply(-1, "服务器错误", new JSONObject()).toJSONString().getBytes(UTF8));
			} finally {
				ex.close();
			}
		}
	}

	static void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		byte[] body = readAll(ex.getRequestBody());
		if (path.startsWith("/festival_new/")) {
			sendFile(ex, new File(DIR + "pages/" + name(path)));
			return;
		}
		String rest;
		if (path.startsWith("/festival/")) {
			rest = path.substring("/festival/".length());
		} else if (path.startsWith("/app/")) {
			rest = path.substring("/app/".length());
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(UTF8));
			return;
		}
		schemes.put(rest, ex instanceof HttpsExchange ? "https" : "http");
		if (rest.startsWith("img/") || rest.startsWith("indexshare/")) {
			sendFile(ex, new File(DIR + "img/" + name(rest)));
			return;
		}
		if (rest.startsWith("download/")) {
			sendFile(ex, new File(DIR + "files/" + name(rest)));
			return;
		}
		if (rest.startsWith("upload/")) {
			byte[] img = api().upload(name(rest));
			if (img == null) {
				send(ex, 404, "text/plain", "not found".getBytes(UTF8));
			} else {
				send(ex, 200, "image/jpeg", img);
			}
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		byte[] file = null;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			file = parseMultipart(body, type, params);
		} else if (body.length > 0) {
			parseForm(new String(body, UTF8), params);
		}
		JSONObject reply = api().handle(rest, params, file);
		String text = reply.toJSONString();
		System.out.println("backend: " + ex.getRequestMethod() + " " + path + " " + params.keySet() + " -> code "
				+ reply.get("code"));
		send(ex, 200, "application/json;charset=UTF-8", text.getBytes(UTF8));
	}

	/** Last path segment, so a request cannot leave the served directory. */
	private static String name(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void sendFile(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF8));
			return;
		}
		String n = f.getName();
		byte[] data = Files.readAllBytes(f.toPath());
		// the placeholder images are PNG data, also those named .jpg
		boolean png = data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		String type = n.endsWith(".html") ? "text/html;charset=UTF-8"
				: png ? "image/png"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> params) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Puts the text fields into params and returns the bytes of the first file field (any name). */
	private static byte[] parseMultipart(byte[] body, String type, Map<String, String> params) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = type.substring(b + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] delim = ("--" + boundary).getBytes(UTF8);
		byte[] file = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, UTF8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the next delimiter
			String field = attr(head, "name");
			if (attr(head, "filename") != null) {
				if (file == null) {
					file = new byte[Math.max(0, dataEnd - dataStart)];
					System.arraycopy(body, dataStart, file, 0, file.length);
				}
			} else if (field != null) {
				params.put(field, new String(body, dataStart, Math.max(0, dataEnd - dataStart), UTF8));
			}
			pos = next;
		}
		return file;
	}

	private static String attr(String head, String key) {
		String marker = " " + key + "=\"";
		int i = head.indexOf(marker);
		if (i < 0) {
			marker = ";" + key + "=\"";
			i = head.indexOf(marker);
		}
		if (i < 0) {
			return null;
		}
		int s = i + marker.length();
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
