/*
 * Calls the extraction-side classes directly on files built in a temporary folder. A generated PDF
 * and two unparseable files go through TextExtractor. TextAnalyzer and SpanQueryFactory are
 * checked in both tokenising modes, and DocPreview converts a sample .doc to an HTML page.
 * HttpFetcher is checked against a local server acting as the proxy. Before each test, Config is
 * bound to a fresh config.xml in that test's folder, so settings changed here start from an empty
 * file.
 */
package biz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanTermQuery;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Text extraction, analysis, the Word preview and the proxy fetch that FileIndexer's jobs rest on. */
class ExtractionTest {

	@TempDir
	Path tmp;

	@BeforeEach
	void setUp() {
		// Constructed only for its effect: the static Config getters and setters used by the code
		// under test then work against this file.
		new Config(new File(tmp.toFile(), "config.xml").getPath());
	}

	@Test
	void pdfGivesTextAndNonBlankLineCountPerPage() throws IOException {
		File f = FileIndexerTest.pdf(new File(tmp.toFile(), "p.pdf"), new String[] { "one", "two", "three" }, new String[] {},
				new String[] { "four" });
		ExtractResult r = TextExtractor.extract(f.getPath());
		assertTrue(r.pdf);
		// Pages of three, zero and one lines give 3, 0 and 1. A blank page still gets its own
		// entry, and the count is of lines, not characters.
		assertEquals(List.of(3, 0, 1), r.pageLengths);
		// Whitespace is collapsed before comparing, because line breaks and page separators are
		// not what this checks.
		assertEquals("one two three four", r.text.trim().replaceAll("\\s+", " "));
	}

	@Test
	void unknownOrUnreadableFilesGiveNoText() throws IOException {
		File bin = new File(tmp.toFile(), "x.bin");
		// Arbitrary bytes under an unrecognised extension must give empty text rather than an
		// error.
		FileUtils.writeByteArrayToFile(bin, new byte[] { 0, 1, 2, (byte) 0xFF, 0, 7, 9 });
		assertEquals("", TextExtractor.extract(bin.getPath()).text);
		File jtd = new File(tmp.toFile(), "x.jtd");
		// The extension names a word-processor format but the content is plain text, so parsing
		// fails and the text is empty.
		FileUtils.writeStringToFile(jtd, "not an Ichitaro file", StandardCharsets.UTF_8);
		assertEquals("", TextExtractor.extract(jtd.getPath()).text);
	}

	@Test
	void analyzerLowerCasesLatinAndPairsCjkCharacters() throws IOException {
		try (TextAnalyzer an = new TextAnalyzer()) {
			// Latin is lower-cased and full-width letters fold to ASCII. A run of CJK characters
			// is split into overlapping pairs, so three characters give two tokens.
			assertEquals("hello world 東京 京都 abc", an.analyze("Hello WORLD 東京都 ＡＢＣ"));
		}
		// Mode "1" gives one token per CJK character. The finally block restores the default "",
		// so later analyzers pair characters again.
		TextAnalyzer.configure("1");
		try (TextAnalyzer an = new TextAnalyzer()) {
			assertEquals("東 京 都", an.analyze("東京都"));
		} finally {
			TextAnalyzer.configure("");
		}
		// A word that analyses to a single token becomes a plain span term, lower-cased.
		assertEquals("contents:apple", ((SpanTermQuery) SpanQueryFactory.create("contents", "Apple")).toString());
		// Three characters give two pairs, which become an ordered span-near query with slop 0, so
		// the pairs must be adjacent and in order.
		SpanNearQuery q = (SpanNearQuery) SpanQueryFactory.create("contents", "東京都");
		assertEquals(2, q.getClauses().length);
		assertEquals(0, q.getSlop());
		assertTrue(q.isInOrder());
	}

	@Test
	void wordDocBecomesHtmlPageWithItsPictures() throws IOException {
		File doc = FileIndexerTest.sample("testWORD_1img.doc", tmp.toFile());
		File html = new File(DocPreview.toHtml(doc.getPath()));
		try {
			String page = FileUtils.readFileToString(html, StandardCharsets.UTF_8);
			assertTrue(page.contains("quick brown fox"));
			Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
			assertTrue(img.find());
			// The picture must be written next to the page under the src name the page uses, and
			// be larger than a placeholder.
			assertTrue(new File(html.getParentFile(), img.group(1)).length() > 1000);
		} finally {
			// The page sits in its own folder. The folder above it is removed too, which
			// File.delete only does when it is empty.
			FileUtils.deleteQuietly(html.getParentFile());
			html.getParentFile().getParentFile().delete();
		}
	}

	@Test
	void docThatIsNoLongerAWordFileLeavesNoOldPreviewAndIsNotLeftOpen() throws IOException {
		File doc = FileIndexerTest.sample("testWORD_1img.doc", tmp.toFile());
		File html = new File(DocPreview.toHtml(doc.getPath()));
		assertTrue(html.exists());
		// The same path is overwritten, so the preview from the first conversion is still on disk
		// when toHtml runs again.
		FileUtils.writeStringToFile(doc, "plain text, not a Word file", StandardCharsets.UTF_8);
		// Counts this process's open file descriptors through the /proc file system.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			assertFalse(new File(DocPreview.toHtml(doc.getPath())).exists());
		}
		// Twenty failed conversions must not leave twenty files open; fewer new descriptors than
		// calls means each call closed what it opened.
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
		FileUtils.deleteQuietly(html.getParentFile());
	}

	@Test
	void fetchGoesThroughTheConfiguredProxyWithItsCredentials() throws IOException {
		// Port 0 lets the system choose a free port, which is read back below for the proxy
		// setting.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			// Echoes the request target and the Proxy-Authorization header. A request sent through
			// a proxy carries the absolute URL, so the body shows the request reached this server
			// as a proxy.
			byte[] body = (ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Proxy-Authorization")).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
		});
		proxy.start();
		try {
			Config.setProxyEnabled("1");
			Config.setProxyHost("127.0.0.1");
			Config.setProxyPort(String.valueOf(proxy.getAddress().getPort()));
			Config.setProxyAuth("1");
			Config.setProxyUsername("u");
			Config.setProxyPassword("p");
			// The host is in the reserved .invalid domain, so only the proxy can answer. The body
			// must hold the full URL followed by Basic credentials built from the configured user
			// name and password.
			assertEquals("http://synonyms.invalid/sy/x Basic dTpw", HttpFetcher.fetch("http://synonyms.invalid/sy/x"));
		} finally {
			// Stops at once, so the port is released even when the assertion fails.
			proxy.stop(0);
		}
	}
}
