package biz;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;

import ui.AppUtil;

/**
 * The built-in HTTP file server: serves the files of the public folder on the configured port of
 * this machine (127.0.0.1), with the JDK's com.sun.net.httpserver. A folder is answered with a list
 * of links to its entries.
 */
public final class HttpServer {

	/**
	 * Null while stopped; set only by a start that succeeds.
	 */
	private static com.sun.net.httpserver.HttpServer server = null;

	private HttpServer() {
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			new File(getPublicFolder()).mkdirs();
			// A backlog of 0 lets the JDK use its default.
			server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", getPort()), 0);
			server.createContext("/", HttpServer::serve);
			server.start();
		} catch (IOException e) {
			AppUtil.log("http server: " + e.getMessage());
			// A failed bind, for example a port already in use, leaves the server stopped so a
			// later start can try again.
			server = null;
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			// A delay of 0 stops at once, without waiting for exchanges in progress.
			server.stop(0);
			server = null;
		}
	}

	/** "STARTED" while the server runs, "STOPPED" otherwise. */
	public static String getStatus() {
		return server != null ? "STARTED" : "STOPPED";
	}

	public static int getPort() {
		return Config.getHttpPort();
	}

	public static String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public static String getPublicFolder() {
		return new File(Config.getPublicFolder()).getAbsolutePath();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		// Both paths are canonical, so ".." segments are resolved before the containment check: a
		// request for /../x resolves outside the root and gets a 404.
		File root = new File(getPublicFolder()).getCanonicalFile();
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		byte[] body;
		int code = 200;
		// only what lies inside the public folder is served
		if (!file.toPath().startsWith(root.toPath()) || !file.exists()) {
			code = 404;
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		} else if (file.isDirectory()) {
			String base = exchange.getRequestURI().getPath();
			base = base.endsWith("/") ? base : base + "/";
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><ul>");
			String[] names = file.list();
			java.util.Arrays.sort(names);
			for (String name : names) {
				// URLEncoder writes a space as "+", which a URL path doesn't read as a space, so
				// it becomes %20: "my file.txt" links as my%20file.txt.
				String link = base + java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
				sb.append("<li><a href=\"").append(link).append("\">").append(name).append("</a></li>");
			}
			body = sb.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		} else {
			body = Files.readAllBytes(file.toPath());
			String type = URLConnection.guessContentTypeFromName(file.getName());
			exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		}
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
