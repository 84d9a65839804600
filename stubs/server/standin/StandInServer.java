package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the SDK names by host (config, account, pay, tickets, portal, ...),
 * none of which can be had here. One in-process server answers for all of them: plain HTTP on
 * port 80 and HTTPS on 443 of this machine (stubs/hosts points every host name at a loopback
 * address of its own), routed by host and path. Each service class registers its routes in {@link #start()}.
 */
public final class StandInServer {

	/** Answers one request. */
	public interface Handler {
		Response handle(Request r) throws Exception;
	}

	/** A request as the handlers see it: query and form parameters merged into one map. */
	public static final class Request {
		public final String method;
		public final String scheme;
		public final String host;
		public final String path;
		public final Map<String, String> params;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] body;

		Request(String method, String scheme, String host, String path, Map<String, String> params) {
			this.method = method;
			this.scheme = scheme;
			this.host = host;
			this.path = path;
			this.params = params;
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	public static final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response text(String body) {
			return new Response(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}

		public static Response json(Object json) {
			return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		public static Response html(String body) {
			return new Response(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}

		public static Response redirect(String location) {
			Response r = new Response(302, "text/plain", new byte[0]);
			r.headers.put("Location", location);
			return r;
		}

		public static Response notFound() {
			return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private static boolean started = false;

	private StandInServer() {
	}

	/** Routes host + path to a handler; a path that ends in "*" takes every path it begins. */
	public static void route(String host, String path, Handler h) {
		routes.put(host + path, h);
	}

	/** The folder of the stand-in's files (stubs/), from the project's root. */
	public static Path dir() {
		return Paths.get(System.getProperty("stubs.dir", "stubs"));
	}

	/** A data file of stubs/data as text. */
	public static String data(String name) {
		try {
			return new String(Files.readAllBytes(dir().resolve("data").resolve(name)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data file " + name, e);
		}
	}

	/** Starts the server once per process, with every service's routes. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		ConfigService.register();
		AccountService.register();
		PayService.register();
		ChannelService.register();
		TicketService.register();
		PortalService.register();
		SentryService.register();
		try {
			SSLContext ssl = sslContext();
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			});
			// One HTTP and one HTTPS listener on each host's own loopback address (stubs/hosts): the
			// address a connection reached names the host, whatever its Host header says.
			for (String line : Files.readAllLines(dir().resolve("hosts"))) {
				String[] f = line.trim().split("\\s+");
				if (line.startsWith("#") || f.length < 2) {
					continue;
				}
				HttpServer http = HttpServer.create(new InetSocketAddress(f[0], 80), 0);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(f[0], 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				for (HttpServer server : new HttpServer[] { http, https }) {
					server.createContext("/", ex -> serve(f[1], ex));
					server.setExecutor(pool);
					server.start();
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in server can't start (ports 80 and 443 need root)", e);
		}
		started = true;
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stub-keys.jks"))) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static Handler find(String host, String path) {
		String target = host + path;
		String best = "";
		for (String key : routes.keySet()) {
			if (key.endsWith("*") && target.startsWith(key.substring(0, key.length() - 1)) && key.length() > best.length()) {
				best = key;
			}
		}
		Handler h = routes.get(target);
		return h != null ? h : routes.get(best);
	}

	private static void serve(String host, HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		Request req = new Request(ex.getRequestMethod(), ex instanceof HttpsExchange ? "https" : "http", host,
				ex.getRequestURI().getPath(), params);
		req.body = body;
		for (String name : ex.getRequestHeaders().keySet()) {
			req.headers.put(name.toLowerCase(), ex.getRequestHeaders().getFirst(name));
		}
		Response resp;
		Handler h = find(host, req.path);
		try {
			resp = h == null ? Response.notFound() : h.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			resp = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		System.out.println("[stand-in] " + req.method + " " + host + req.path + " " + params + " -> " + resp.status);
		ex.getResponseHeaders().set("Content-Type", resp.contentType);
		for (Map.Entry<String, String> e : resp.headers.entrySet()) {
			ex.getResponseHeaders().add(e.getKey(), e.getValue());
		}
		ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(resp.body);
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
