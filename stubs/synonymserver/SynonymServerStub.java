package synonymserver;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the synonym web service, which can't be had. It listens on 127.0.0.1 and answers
 * GET <base>/<url-encoded word> with the word's synonyms as "[a, b, c]" (the form
 * biz.SynonymFinder parses), or with an empty body when it knows none. The synonyms come from a
 * word-list file: one group of words a line, comma-separated; each word of a group has the other
 * words of its groups as synonyms; lines starting with '#' are skipped.
 * Point the setting <synonymurl> of config.xml at http://127.0.0.1:PORT/synonym.
 */
public final class SynonymServerStub {

	/** Reads the word list and serves it on the port; any path works as the base. */
	public static HttpServer start(int port, String wordFile) throws Exception {
		Map<String, List<String>> synonyms = new LinkedHashMap<String, List<String>>();
		for (String line : Files.readAllLines(Paths.get(wordFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			String[] words = line.split(",");
			for (String w : words) {
				List<String> list = synonyms.computeIfAbsent(w.trim().toLowerCase(), k -> new ArrayList<String>());
				for (String other : words) {
					if (!other.trim().equalsIgnoreCase(w.trim()) && !list.contains(other.trim())) {
						list.add(other.trim());
					}
				}
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String word = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8").trim().toLowerCase();
			List<String> list = synonyms.get(word);
			byte[] body = (list == null ? "" : list.toString()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
		String wordFile = args.length > 1 ? args[1] : "stubs/synonymserver/synonyms.txt";
		start(port, wordFile);
		System.out.println("synonym service stand-in on http://127.0.0.1:" + port + "/synonym (words from " + wordFile + ")");
	}
}
