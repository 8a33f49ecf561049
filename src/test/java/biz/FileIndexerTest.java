/*
 * Drives FileIndexer end to end on real files in a temporary folder. makeTree builds text, HTML,
 * Office, PDF and CSV files; index runs one pass; search, find and entries open a fresh
 * FileIndexer over the committed index and read results back through TestListener. Each change
 * follows one order: startIndexing must return true, then searchAndIndex or per-file
 * deleteFileIndex and indexEntry, then closeWriters, after which a new FileIndexer sees the
 * change. setUp binds Config to a per-test file and sets the index folder, the accepted patterns
 * and the excluded pattern.
 */
package biz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ui.AppUtil;
import ui.LineHit;
import ui.TextTriple;

/** FileIndexer as the program calls it: index folder trees, search, update, preview data, resume. */
public class FileIndexerTest {

	@TempDir
	Path tmp;
	/**
	 * Canonical paths of tree files, set by makeTree and used to look up their index entries.
	 */
	File docs, a, deep, pdf;
	TestListener listener;
	/**
	 * Passed with the source name "main" to every startIndexing call; nothing in these tests adds
	 * to it.
	 */
	final IndexConfig sources = new IndexConfig();

	@BeforeEach
	void setUp() throws IOException {
		new Config(new File(tmp.toFile(), "config.xml").getPath());
		Config.setIndexFolder(new File(tmp.toFile(), "index").getPath());
		// *.csv is both accepted and excluded, so data.csv shows that the exclude pattern wins.
		Config.setFileTypes("*.txt;*.pdf;*.docx;*.xlsx;*.html;*.pst;*.csv");
		Config.setExcludeFiles("*.csv");
		listener = new TestListener();
		// The listener is static, so it is set again in every test; the resume test replaces it
		// partway through.
		FileIndexer.setListener(listener);
		docs = new File(tmp.toFile(), "docs").getCanonicalFile();
	}

	static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		FileUtils.writeStringToFile(f, text, StandardCharsets.UTF_8);
		// Returned canonical, so it compares equal to paths built from the canonical docs folder.
		return f.getCanonicalFile();
	}

	/**
	 * Each varargs array is one page; an empty array gives a page with no text.
	 */
	static File pdf(File f, String[]... pages) throws IOException {
		try (PDDocument d = new PDDocument()) {
			for (String[] lines : pages) {
				PDPage p = new PDPage();
				d.addPage(p);
				try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
					cs.beginText();
					cs.setFont(PDType1Font.HELVETICA, 12);
					// Text starts near the top and moves 20 units down per line, so each string is
					// extracted as its own line.
					cs.newLineAtOffset(50, 700);
					for (String l : lines) {
						cs.showText(l);
						cs.newLineAtOffset(0, -20);
					}
					cs.endText();
				}
			}
			d.save(f);
		}
		return f.getCanonicalFile();
	}

	/** The tree of job 1: every file type, a Japanese file, an excluded folder, a filtered type. */
	void makeTree() throws IOException {
		// The blank line checks that line numbering and line contents leave empty lines out.
		a = write(docs, "a.txt", "The quick brown fox jumps over the lazy dog\nsecond line apple\n\nthird line banana\n");
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so 0 is January. This puts a.txt in the month the time
		// filter later selects and makes it the oldest file for date sorting.
		c.set(2020, 0, 15, 12, 0);
		a.setLastModified(c.getTimeInMillis());
		deep = write(new File(docs, "sub"), "deep.txt", "apple orange");
		// Indexed only when the skip folder is not excluded; the update test indexes without the
		// exclusion and finds it.
		write(new File(docs, "skip"), "hidden.txt", "apple orange secret");
		write(docs, "data.csv", "apple orange");
		write(docs, "japanese.txt", "今日は東京都の天気は晴れです。");
		write(docs, "page.html", "<html><head><title>t</title></head><body><p>hello html world</p></body></html>");
		try (XWPFDocument d = new XWPFDocument(); FileOutputStream o = new FileOutputStream(new File(docs, "memo.docx"))) {
			d.createParagraph().createRun().setText("Quarterly budget meeting apple");
			d.write(o);
		}
		try (XSSFWorkbook w = new XSSFWorkbook(); FileOutputStream o = new FileOutputStream(new File(docs, "sheet.xlsx"))) {
			w.createSheet().createRow(0).createCell(0).setCellValue("widget inventory");
			w.write(o);
		}
		pdf = pdf(new File(docs, "report.pdf"), new String[] { "alpha one", "alpha two" }, new String[] { "beta three", "beta four" },
				new String[] { "gamma five", "gamma six" });
	}

	/**
	 * Returns searchAndIndex's result: 0 for a finished pass and 1 when the listener asked to
	 * stop, as the resume test shows. closeWriters must follow so that a later FileIndexer can
	 * read what was written.
	 */
	int index(int option, String folders, String excludes) throws Exception {
		FileIndexer fi = new FileIndexer();
		assertTrue(fi.startIndexing(option, sources, "main"));
		int r = fi.searchAndIndex(folders, excludes, 0);
		fi.closeWriters();
		return r;
	}

	FileIndexer searcher() {
		FileIndexer fi = new FileIndexer();
		// Option 0 is used for every read-only use in these tests.
		assertTrue(fi.startIndexing(0, sources, "main"));
		return fi;
	}

	List<String> search(String q, FilterSettings fs, boolean fullText, String sort, boolean asc) throws IOException {
		listener.hits.clear();
		searcher().search(q, sort, asc, fs, fullText, "", "");
		// Every result delivered singly must also be in the completed list, so the two reports
		// agree.
		assertEquals(listener.hits.size(), listener.completed.size());
		// File names in completed-list order, which is where sorting shows.
		return listener.completed.stream().map(t -> new File(t.second).getName()).collect(Collectors.toList());
	}

	List<String> find(String q) throws IOException {
		// Content search sorted by short name ascending, so expected lists are alphabetical.
		return search(q, null, true, "shortname", true);
	}

	List<String> entries(String path) {
		// Each entry string starts with the file path and a semicolon, so a prefix match collects
		// the entries of one file.
		return ((List<String>) searcher().listIndexEntries()).stream().filter(e -> e.startsWith(path + ";")).collect(Collectors.toList());
	}

	@Test
	void indexesTreeAndSearchesWithOperatorsPhrasesProximityAndNames() throws Exception {
		makeTree();
		// skip is excluded and data.csv is filtered out, so hidden.txt and data.csv never reach
		// the index.
		assertEquals(0, index(1, docs.getPath(), new File(docs, "skip").getPath()));
		assertTrue(FileIndexer.validateConfig());
		assertEquals(new File(tmp.toFile(), "index").getPath(), Config.getIndexFolder());
		// Words are ANDed by default, and only deep.txt has both.
		assertEquals(List.of("deep.txt"), find("apple orange"));
		Config.setOrOperator(true);
		// With OR, a file with either word matches; memo.docx shows that .docx text is indexed.
		assertEquals(List.of("a.txt", "deep.txt", "memo.docx"), find("apple orange"));
		Config.setOrOperator(false);
		assertEquals(List.of("a.txt"), find("\"quick brown\""));
		// Quoted phrases keep word order.
		assertEquals(List.of(), find("\"brown quick\""));
		// The number is the allowed gap: one word lies between quick and fox, so 1 matches and 0
		// below does not. The listener receives the phrase tagged for highlighting.
		assertEquals(List.of("a.txt"), find("quick 1 fox"));
		assertEquals(AppUtil.PHRASE_TAG + "|quick|fox", listener.phrase);
		assertEquals(List.of(), find("quick 0 fox"));
		// A leading wildcard works: banana ends in "ana".
		assertEquals(List.of("a.txt"), find("*ana"));
		// Two characters match through the paired analysis of the sentence in japanese.txt.
		assertEquals(List.of("japanese.txt"), find("東京"));
		assertEquals(List.of("memo.docx"), find("budget"));
		assertEquals(List.of("sheet.xlsx"), find("widget"));
		assertEquals(List.of("page.html"), find("hello"));
		assertEquals(List.of("report.pdf"), find("gamma"));
		// With full-text off, the query is matched against file names, ignoring case.
		assertEquals(List.of("report.pdf"), search("REPORT", null, false, "shortname", true));
		assertTrue(listener.ms >= 0);
	}

	@Test
	void filtersAndSortsHits() throws Exception {
		makeTree();
		index(1, docs.getPath(), new File(docs, "skip").getPath());
		FilterSettings fs = new FilterSettings();
		fs.timeFilter = true;
		fs.startYear = fs.endYear = 2020;
		fs.startMonth = fs.endMonth = 0;
		fs.startDay = 1;
		fs.endDay = 31;
		// Months here are zero-based like Calendar. Only a.txt was back-dated; every other file
		// has the time the test wrote it.
		assertEquals(List.of("a.txt"), search("apple", fs, true, "shortname", true));
		fs = new FilterSettings();
		fs.typeFilter = fs.txt = true;
		// japanese.txt is a .txt file too, but it has no apple.
		assertEquals(List.of("a.txt", "deep.txt"), search("apple", fs, true, "shortname", true));
		fs = new FilterSettings();
		fs.folderFilter = true;
		fs.folder = deep.getParent();
		assertEquals(List.of("deep.txt"), search("apple", fs, true, "shortname", true));
		// Descending short name reverses the alphabetical order.
		assertEquals(List.of("memo.docx", "deep.txt", "a.txt"), search("apple", null, true, "shortname", false));
		// Ascending extension puts docx before txt.
		assertEquals("memo.docx", search("apple", null, true, "extension", true).get(0));
		assertEquals("a.txt", search("apple", null, true, "filedate", true).get(0));
		// There are three apple hits; a.txt is oldest, so it is first ascending and last, at index
		// 2, descending.
		assertEquals("a.txt", search("apple", null, true, "filedate", false).get(2));
	}

	@Test
	void updateReindexesChangedFileAndDropsRemovedOne() throws Exception {
		makeTree();
		// No exclusion this time, so hidden.txt in skip is indexed.
		index(1, docs.getPath(), "");
		write(docs, "a.txt", "changed kiwi text");
		assertTrue(deep.delete());
		FileIndexer fi = new FileIndexer();
		assertTrue(fi.startIndexing(1, sources, "main"));
		// The writers are open, but a new searcher still sees the single committed entry of a.txt.
		assertEquals(1, entries(a.getPath()).size());
		// The old entry is removed before the file is indexed again, keeping one entry per file,
		// as checked below.
		fi.deleteFileIndex(a, 1, 1, false);
		fi.indexEntry(a, null, 1, 1);
		fi.deleteFileIndex(deep, 1, 2, false);
		fi.closeWriters();
		assertEquals(List.of("a.txt"), find("kiwi"));
		assertEquals(List.of(), find("quick"));
		// orange is now only in hidden.txt: deep.txt is gone and data.csv was never indexed.
		assertEquals(List.of("hidden.txt"), find("orange"));
		assertEquals(1, entries(a.getPath()).size());
		assertEquals(0, entries(deep.getPath()).size());
		// A file the update did not touch keeps its entry.
		assertEquals(1, entries(pdf.getPath()).size());
	}

	@Test
	void previewGivesHitLinesAndAllLinesOfOneDocument() throws Exception {
		makeTree();
		index(1, docs.getPath(), "");
		FileIndexer fi = searcher();
		// One hit per matching line. banana is on the fourth physical line but is numbered 3,
		// because blank lines are not counted.
		LineHit[] hits = fi.searchFileLines(a.getPath(), "", "apple OR banana");
		assertEquals("2 second line apple|3 third line banana", hits[0].lineNo + " " + hits[0].content + "|" + hits[1].lineNo + " " + hits[1].content);
		assertEquals("3", fi.searchFileLines(a.getPath(), "", "*ana")[0].lineNo);
		// Proximity queries also work in the line preview.
		assertEquals("1", fi.searchFileLines(a.getPath(), "", "quick 1 fox")[0].lineNo);
		assertArrayEquals(new String[] { "The quick brown fox jumps over the lazy dog", "second line apple", "third line banana" },
				fi.getLineContents(a.getPath(), ""));
	}

	@Test
	void findPageGivesThePageOfAPdfLineAlsoAfterAnUpdate() throws Exception {
		makeTree();
		index(1, docs.getPath(), "");
		FileIndexer fi = searcher();
		assertEquals("5", fi.searchFileLines(pdf.getPath(), "", "five")[0].lineNo);
		int[] pages = { 1, 1, 2, 2, 3, 3 };
		for (int line = 1; line <= 6; line++)
			assertEquals(pages[line - 1], fi.findPage(line, pdf.getPath()), "line " + line);
		// Four lines on page one and one on page two, then only this file is reindexed.
		pdf(pdf, new String[] { "one", "two", "three", "four" }, new String[] { "five" });
		fi = new FileIndexer();
		fi.startIndexing(1, sources, "main");
		fi.deleteFileIndex(pdf, 1, 1, false);
		fi.indexEntry(pdf, null, 1, 1);
		fi.closeWriters();
		assertEquals(1, searcher().findPage(4, pdf.getPath()));
		assertEquals(2, searcher().findPage(5, pdf.getPath()));
		// A line of /proc/self/maps naming the temporary folder would mean an index file is still
		// memory-mapped, so a reader was left open.
		String index = tmp.toRealPath().toString();
		assertEquals(0, Files.readAllLines(Paths.get("/proc/self/maps")).stream().filter(l -> l.contains(index)).count());
	}

	@Test
	void indexThatCannotBeOpenedFailsTheStart() throws Exception {
		// Index directory layout: index folder, data version, source name.
		File main = new File(Config.getIndexFolder(), Config.getIndexDataVersion() + File.separator + "main");
		// A live IndexWriter holds Lucene's write lock on this directory, so startIndexing cannot
		// get its own writer and must return false.
		try (IndexWriter holder = new IndexWriter(FSDirectory.open(main.toPath()), new IndexWriterConfig(new TextAnalyzer()))) {
			assertFalse(new FileIndexer().startIndexing(1, sources, "main"));
		}
	}

	@Test
	void stoppedPassIsResumedWhereItStopped() throws Exception {
		File dir = new File(tmp.toFile(), "res").getCanonicalFile();
		for (int i = 1; i <= 5; i++)
			write(dir, "r" + i + ".txt", "word" + i + " common");
		// isStopRequested becomes true once two files have been reported as being indexed.
		listener.stopAfter = 2;
		assertEquals(1, index(1, dir.getPath(), ""));
		// The second file reported is where the pass stopped.
		String second = listener.indexing.get(1);
		// Reloading from disk shows the stop point and flag were saved to config.xml.
		new Config(new File(tmp.toFile(), "config.xml").getPath());
		assertEquals(second, Config.getStopFile());
		assertEquals(1, Config.getStopEnabled());
		listener.stopAfter = Integer.MAX_VALUE;
		// Both files begun before the stop were committed.
		assertEquals(2, find("common").size());

		listener = new TestListener();
		FileIndexer.setListener(listener);
		// Resuming starts from the saved stop file, so only the remaining three files are
		// reported.
		assertEquals(0, index(AppUtil.OPTION_RESUME, dir.getPath(), ""));
		assertEquals(3, listener.indexing.size());
		assertEquals(5, find("common").size());
		List<String> all = new ArrayList<>((List<String>) searcher().listIndexEntries());
		// Five files plus one entry keyed by the folder itself.
		assertEquals(6, all.size());
		assertEquals(1, entries(dir.getPath()).size());
	}

	public static File sample(String name, File dir) throws IOException {
		File jar = new File(System.getProperty("user.home"),
				".m2/repository/org/apache/tika/tika-parser-microsoft-module/2.9.4/tika-parser-microsoft-module-2.9.4-tests.jar");
		// Skips the test rather than failing it when Tika's test jar is absent.
		assumeTrue(jar.exists(), "Tika's test documents are not in the local Maven repository");
		File f = new File(dir, name);
		// Copies one test document out of the jar into dir.
		try (ZipFile z = new ZipFile(jar); InputStream in = z.getInputStream(z.getEntry("test-documents/" + name))) {
			FileUtils.copyInputStreamToFile(in, f);
		}
		return f.getCanonicalFile();
	}

	@Test
	void pstMessagesAreIndexedAndFound() throws Exception {
		File mail = new File(tmp.toFile(), "mail");
		File pst = sample("testPST.pst", mail);
		assertEquals(0, index(1, mail.getPath(), ""));
		// One PST gives seven entries, all under the PST's path.
		assertEquals(7, entries(pst.getPath()).size());
		// Two entries of the same PST match, so its name appears twice.
		assertEquals(List.of("testPST.pst", "testPST.pst"), find("PreviousMapFeatureGenerator"));
		TextTriple hit = listener.completed.get(0);
		// The hit's third field picks which entry inside the PST is previewed; plain files pass an
		// empty string there.
		LineHit[] lines = searcher().searchFileLines(pst.getPath(), hit.third, "PreviousMapFeatureGenerator");
		assertTrue(lines[0].content.contains("PreviousMapFeatureGenerator"));
		assertEquals(List.of("testPST.pst"), find("Couchbase"));
	}
}
