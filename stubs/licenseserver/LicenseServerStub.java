package licenseserver;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the maker's licence server, which can't be had: it refuses every key. It listens
 * on 127.0.0.1 at the port given as the argument (default 8765) and answers "0" (wrong key) to
 * every request. Point the setting <licenseserver> of config.xml at http://127.0.0.1:PORT/license.
 */
public final class LicenseServerStub {

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			System.out.println("refused: " + exchange.getRequestURI());
			byte[] body = "0".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("licence server stand-in on http://127.0.0.1:" + port + "/license (refuses every key)");
	}
}
