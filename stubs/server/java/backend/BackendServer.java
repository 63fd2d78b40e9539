/*
 * Replacement for the app's backend, written from the app's callers: one HTTP server that answers every
 * address the app calls, whatever .example host the request names. The app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort), so requests arrive in absolute form and are told apart by path
 * (plus m and a for index.php). Runs in-process (start/stop) or alone: java backend.BackendServer <port>.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

	/** A 1x1 white PNG, the answer to every image address but an uploaded avatar. */
	private static final byte[] BLANK_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4//8/AAX+Av4zEpUUAAAAAElFTkSuQmCC");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Api api;
	private HttpServer http;
	private ExecutorService pool;

	/** Loads stubs/server/data.json of the project the JVM runs in. */
	public BackendServer() throws IOException {
		this(Paths.get("stubs/server/data.json"));
	}

	public BackendServer(Path dataFile) throws IOException {
		api = new Api(Data.load(dataFile));
	}

	/** Starts on a free loopback port and returns it. */
	public int start() throws IOException {
		return start(0);
	}

	/** Starts on the given loopback port (0 = a free one) and returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		// started from a daemon thread, the server's dispatcher is a daemon too and lets a test JVM end
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return port();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	/** The last SMS code made for the number (the SMS gateway is not rebuilt), or null. */
	public String lastSmsCode(String mobile) {
		return api.lastSmsCode(mobile);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java -cp <classes>:<gson.jar> backend.BackendServer <port> [data.json]");
			System.exit(2);
		}
		BackendServer server = args.length > 1 ? new BackendServer(Paths.get(args[1])) : new BackendServer();
		int port = server.start(Integer.parseInt(args[0]));
		System.out.println("backend: listening on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			server.stop();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = Req.readAll(ex.getRequestBody());
			Req r = new Req(ex.getRequestURI(), body);
			Object out = api.call(r);
			String path = r.key.toLowerCase();
			if (out instanceof Api.Page) {
				send(ex, 200, "text/html; charset=utf-8", ((Api.Page) out).html.getBytes(StandardCharsets.UTF_8));
			} else if (out != null) {
				String json = gson.toJson(out);
				String first = r.key.split("/")[0];
				if (first.endsWith("30") && !r.key.equals("User30/typeSendsms")) {
					// V3.0 answer: gzip of Encrypt.encode(json), sent raw
					send(ex, 200, "application/octet-stream", gzip(Req.encrypt(json).getBytes(StandardCharsets.US_ASCII)));
				} else {
					send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.endsWith(".apk")) {
				api.countApk(r.key);
				send(ex, 200, "application/vnd.android.package-archive", apk(r.key));
			} else if (path.matches(".*\\.(png|jpe?g|gif|webp|bmp)") || path.startsWith("upfiles/")) {
				byte[] avatar = api.avatar(r.key.substring(r.key.lastIndexOf('/') + 1));
				boolean jpeg = avatar != null && !path.endsWith(".png");
				send(ex, 200, jpeg ? "image/jpeg" : "image/png", avatar != null ? avatar : BLANK_PNG);
			} else {
				System.out.println("backend: no such address: " + ex.getRequestMethod() + " " + ex.getRequestURI());
				send(ex, 404, "text/plain; charset=utf-8", ("no such address: " + r.key).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(data);
		}
		return out.toByteArray();
	}

	/** A small file for an APK address: a zip (as an APK is) naming the file it stands for. */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\r\nCreated-By: backend replacement for " + path + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
