/*
 * Starts the main window once on one folder, builds its index with FileIndexer on the test thread,
 * then checks the text preview: the hit-line view and its highlight colours, context lines around
 * hits, paging of a long text by mouse wheel, the context menu that sends selected text to the
 * search box, and PagedText paging on its own. Every preview test goes through open, which clears
 * the preview, sets the search words and waits until the model shows the wanted file with more
 * than one line. The tests share MainUI's static state and Config settings, so a setting one test
 * makes, such as the context lines, stays for the others.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import biz.Config;
import biz.FileIndexer;
import biz.PageRange;
import biz.PagedText;
import biz.TextMatch;
import licenseserver.LicenseServerStub;

/**
 * The preview of MainUI (started in-process) over an index of two texts this test writes: a short
 * one and one of 3000 lines with "Alpha" on every 400th line.
 */
class PreviewTest {

	@TempDir
	static Path tmp;
	static Display display;
	static HttpServer server;
	static String longText, shortText;

	@BeforeAll
	static void start() throws Exception {
		server = LicenseServerStub.start(0);
		Path docs = Files.createDirectories(tmp.resolve("docs"));
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 3000; i++) {
			text.append("line ").append(i).append(i % 400 == 7 ? " Alpha and beta" : " plain").append('\n');
		}
		// Canonical paths are kept because the model's getSource is compared with these strings.
		longText = Files.writeString(docs.resolve("long.txt"), text).toFile().getCanonicalPath();
		shortText = Files.writeString(docs.resolve("short.txt"), "first\nsecond alpha\n\nthird\n").toFile().getCanonicalPath();
		Path config = tmp.resolve("config.xml");
		Files.writeString(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><language>2</language>"
				+ "<indexfolder>" + tmp.resolve("index") + "</indexfolder><firststart>" + System.currentTimeMillis()
				+ "</firststart><licenseserver>http://127.0.0.1:" + server.getAddress().getPort() + "/license</licenseserver>"
				+ "<source name=\"main\" folders=\"" + docs + "\" excludes=\"\" enabled=\"1\"/><currentsource>0</currentsource></config>");
		new Config(config.toString());
		display = Display.getDefault();
		assertTrue(MainUI.start(display));
		// The index is built here, between clearing and setting the stop signal, and its writers
		// are closed, so it exists before any test searches.
		MainUI.instance.setStopSignal(false);
		FileIndexer indexer = new FileIndexer();
		indexer.startIndexing(1, MainUI.searchFolders, "main");
		indexer.searchAndIndex(docs.toString(), "", 0);
		indexer.closeWriters();
		MainUI.instance.setStopSignal(true);
	}

	@AfterAll
	static void close() {
		MainUI.mainShell.dispose();
		server.stop(0);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Pumps events for up to 20 seconds, sleeping 5 ms whenever none are pending; the assert
		// fails on timeout, and the final drain lets widgets settle before the caller's checks.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(5);
			}
		}
		assertTrue(done.getAsBoolean());
		while (display.readAndDispatch()) {
		}
	}

	static PagedText model() {
		return MainUI.textPreview.getViewModel();
	}

	/** Shows the document as MainUI does when its result is selected, and waits for its lines. */
	static void open(Runnable opener, String path) throws InterruptedException {
		// Clearing first keeps the wait below from being met by the document shown before.
		MainUI.clearPreview();
		// The preview highlights these two words in whatever is opened.
		MainUI.searchText = "alpha beta";
		opener.run();
		waitFor(() -> path.equals(model().getSource()) && MainUI.textPreview.getLineCount() > 1);
	}

	@Test
	void selectedResultShowsItsHitLinesWithTheWordsHighlighted() throws Exception {
		MainUI.searchBox.textField.setText("alpha beta");
		MainUI.instance.doSearch();
		FileTable table = MainUI.resultPane.getFileTable();
		// Only long.txt holds both words, so the search yields a single row.
		waitFor(() -> table.getItemCount() == 1);
		// Switching to line view before the row is selected makes the preview show just the hit
		// lines.
		MainUI.lineViewItem.notifyListeners(SWT.Selection, new Event());
		open(() -> {
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
		}, longText);
		TextViewer view = MainUI.textPreview;
		assertEquals(ResultViewMode.LineView, model().getViewMode());
		assertEquals(9, view.getLineCount());
		assertEquals("7: line 7 Alpha and beta", view.getLine(0));
		assertEquals("2807: line 2807 Alpha and beta", view.getLine(7));
		StyleRange[] styles = view.getStyleRanges();
		// Two words on each of eight lines give 16 ranges; the first search word takes highlight
		// colour 0, the second colour 1.
		assertEquals(16, styles.length);
		assertEquals("Alpha", view.getTextRange(styles[0].start, styles[0].length));
		assertEquals(HighlightColors.getHighlightColor(0), styles[0].background);
		assertEquals("beta", view.getTextRange(styles[1].start, styles[1].length));
		assertEquals(HighlightColors.getHighlightColor(1), styles[1].background);

		// the options' OK disposes the old theme's colours: the result is shown again in the new ones
		display.timerExec(300, () -> {
			// The theme combo is the one whose item 1 is "black"; choosing it and pressing OK
			// makes the preview show the result again in the new theme.
			Shell d = IndexingTest.dialog("Option");
			((Combo) IndexingTest.find(d, c -> c instanceof Combo && ((Combo) c).indexOf(MainUI.translate("black")) == 1)).select(1);
			IndexingTest.click(IndexingTest.button(d, "OK"));
		});
		MainUI.openOptions(MainUI.mainShell, false);
		// After the theme change the view is reloaded, and the first range's foreground must be
		// the new text colour.
		waitFor(() -> longText.equals(model().getSource()) && view.getLineCount() > 1);
		assertEquals(HighlightColors.getTextColor(), view.getStyleRanges()[0].foreground);
		// Printing the whole selection into an offscreen image draws with the new colours; the GC
		// and image are disposed right after.
		view.selectAll();
		Image image = new Image(display, 300, 200);
		GC gc = new GC(image);
		view.print(gc);
		gc.dispose();
		image.dispose();
	}

	@Test
	void textAroundTheHitsKeepsTheContextLinesAndMarksTheFirstHit() throws Exception {
		Config.setContextLines(2);
		open(() -> MainUI.instance.openAbstractText(longText, ""), longText);
		TextViewer view = MainUI.textPreview;
		assertEquals("5: line 5 plain", view.getLine(0));
		assertEquals("7: line 7 Alpha and beta", view.getLine(2));
		assertEquals("...", view.getLine(5));
		assertEquals("405: line 405 plain", view.getLine(6));
		assertEquals(2, model().getResultLine());
		assertEquals(HighlightColors.getLineColor(), view.getLineBackground(2));
		assertEquals(404, view.getDocLine(6));
	}

	@Test
	void longTextLoadsTheNextPageAtTheBottomAndThePreviousAtTheTop() throws Exception {
		open(() -> MainUI.instance.openFileText(longText, ""), longText);
		TextViewer view = MainUI.textPreview;
		assertTrue(model().isPaged());
		assertEquals(4, model().currentPage().start);
		assertEquals("5: line 5 plain", view.getLine(0));
		assertEquals(AppUtil.PAGE_LINES + 1, view.getLineCount());
		// With the last line on top, a wheel count of -3 loads the next page, whose end grows by
		// PAGE_STEP while the view stays within maxLines lines.
		view.setTopIndex(view.getLineCount() - 1);
		Event wheel = new Event();
		wheel.count = -3;
		view.notifyListeners(SWT.MouseWheel, wheel);
		PageRange frame = model().currentPage();
		assertEquals(4 + AppUtil.PAGE_LINES + AppUtil.PAGE_STEP, frame.end);
		// The second-to-last view line shows 0-based line frame.end, numbered end + 1.
		assertEquals(frame.end + 1 + ": line " + (frame.end + 1) + " plain", view.getLine(view.getLineCount() - 2));
		assertTrue(view.getLineCount() <= AppUtil.maxLines);
		// From the top, a wheel count of 3 moves the start back from 4 to 5 here.
		view.setTopIndex(0);
		wheel.count = 3;
		view.notifyListeners(SWT.MouseWheel, wheel);
		assertEquals(5, model().currentPage().start);
		assertEquals("6: line 6 plain", view.getLine(0));
	}

	@Test
	void selectedTextGoesToTheSearchBox() throws Exception {
		open(() -> MainUI.instance.openFileText(shortText, ""), shortText);
		TextViewer view = MainUI.textPreview;
		assertEquals("2: second alpha", view.getLine(1));
		int at = view.getText().indexOf("second");
		view.setSelection(at, at + 6);
		Menu menu = view.getMenu();
		// The Show event lets the menu update which items are enabled for the current selection.
		menu.notifyListeners(SWT.Show, new Event());
		assertTrue(menu.getItem(9).isEnabled());
		// Item 9 puts the selection into the search box; item 8 below appends it, giving "second
		// first".
		menu.getItem(9).notifyListeners(SWT.Selection, new Event());
		assertEquals("second", MainUI.searchBox.textField.getText());
		at = view.getText().indexOf("first");
		view.setSelection(at, at + 5);
		menu.getItem(8).notifyListeners(SWT.Selection, new Event());
		assertEquals("second first", MainUI.searchBox.textField.getText());
		// Waiting for one result shows the box's new words were searched and only short.txt
		// matched.
		waitFor(() -> MainUI.resultCount == 1);
	}

	@Test
	void pagesGrowByTheStepAndShrinkFromTheOtherEnd() {
		PagedText paged = new PagedText();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 2 * AppUtil.PAGE_LINES; i++) {
			text.append(i).append(System.getProperty("line.separator"));
		}
		List<TextMatch> matches = new ArrayList<TextMatch>();
		for (int line : new int[] { 10, AppUtil.PAGE_LINES - 1, AppUtil.PAGE_LINES + 5 }) {
			TextMatch m = new TextMatch();
			m.line = line;
			matches.add(m);
		}
		assertTrue(paged.paginate(matches, text));
		PageRange page = paged.getPage(0);
		assertEquals(AppUtil.PAGE_LINES - 1, page.end);
		assertEquals(0, paged.matchesInPage().start);
		assertEquals(1, paged.matchesInPage().end);
		PageRange next = paged.nextPage();
		assertEquals(AppUtil.PAGE_LINES, next.start);
		assertEquals(AppUtil.PAGE_LINES + AppUtil.PAGE_STEP, next.end);
		paged.shiftRange(false, 20);
		assertEquals(1, paged.matchesInPage().start);
		assertEquals(2, paged.matchesInPage().end);
		PageRange previous = paged.previousPage();
		assertEquals(0, previous.start);
		assertEquals(19, previous.end);
		assertFalse(paged.hasPreviousPage());
		paged.getPage(AppUtil.PAGE_LINES + 100);
		assertFalse(paged.hasNextPage());
		assertEquals(2 * AppUtil.PAGE_LINES - 1, paged.currentPage().end);
	}

	@Test
	void shortTextAfterALongOneKeepsNoLinesOfTheLongOne() {
		PagedText paged = new PagedText();
		// A long text is paged (true) and a one-line text is not (false), and the short one leaves
		// a line count of 0, with none of the long text's lines.
		assertTrue(paged.paginate(new ArrayList<TextMatch>(), new StringBuffer(("x" + System.lineSeparator()).repeat(2 * AppUtil.PAGE_LINES))));
		assertFalse(paged.paginate(new ArrayList<TextMatch>(), new StringBuffer("short" + System.lineSeparator())));
		assertEquals(0, paged.getLineCount());
	}
}
