/*
 * Writes nine small files with set modification years, starts the main window on them with three
 * rows per page, indexes them, and drives searches as the window does: Enter in the search box,
 * the scope radios, sort items, pager buttons, filter dialog, file filter and synonym list. Before
 * each test the options are reset and the AND operator restored, and after each action settle
 * pumps events until the search thread ends, so the result table is final. Dialog answers are
 * queued with timerExec before the dialog is opened.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import biz.Config;
import synonymserver.SynonymServerStub;

/**
 * Searching from the main window, started in-process (MainUI.start) on an index of a folder this
 * test writes; pages hold three hits.
 */
class SearchWindowTest {

	@TempDir
	static Path tmp;
	static Display display;
	static File docs;

	/**
	 * Calendar months are 0-based, so 5 is June; the years set the date order: a.txt 2022, c.csv
	 * 2021, b.txt 2020, sub/d.txt 2019, the many files 2018.
	 */
	static void write(String name, String text, int year) throws Exception {
		File f = new File(docs, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		Calendar c = Calendar.getInstance();
		c.set(year, 5, 1);
		f.setLastModified(c.getTimeInMillis());
	}

	@BeforeAll
	static void start() throws Exception {
		// The canonical folder makes the paths in column 0 equal to those built from docs.
		docs = tmp.resolve("docs").toFile().getCanonicalFile();
		write("a.txt", "apple orange", 2022);
		write("b.txt", "apple banana", 2020);
		write("c.csv", "apple orange cherry", 2021);
		write("sub/d.txt", "orange kiwi", 2019);
		for (int i = 0; i < 5; i++) {
			write("many" + i + ".txt", "many words", 2018);
		}
		Path config = tmp.resolve("config.xml");
		// The include filter limits indexing to .txt and .csv files.
		Files.writeString(config, "<config><language>2</language><indexfolder>" + tmp.resolve("index")
				+ "</indexfolder><firststart>" + System.currentTimeMillis() + "</firststart><includefilter>*.txt;*.csv</includefilter>"
				+ "<source name=\"docs\" folders=\"" + docs + "\" excludes=\"\" enabled=\"1\"/><currentsource>0</currentsource></config>");
		new Config(config.toString());
		// Set before start, so the five "many" files make two pages of 3 and 2.
		AppUtil.pageSize = 3;
		display = Display.getDefault();
		assertTrue(MainUI.start(display));
		MainUI.instance.startIndexing(true, false);
		// Indexing runs on its own thread; events are pumped until it ends, and settle then waits
		// out any search it started.
		while (AppUtil.isThreadRunning(AppUtil.indexThreadName)) {
			if (!display.readAndDispatch()) {
				Thread.sleep(5);
			}
		}
		settle();
	}

	@AfterAll
	static void close() {
		MainUI.mainShell.dispose();
	}

	@BeforeEach
	void contentSearchWithoutFilters() throws InterruptedException {
		// Tests change options and the operator, so both are reset before each one.
		MainUI.resetOptions();
		Config.setOrOperator(false);
		settle();
	}

	static void settle() throws InterruptedException {
		// Waits at most 30 seconds without failing, then drains the remaining events.
		long end = System.currentTimeMillis() + 30000;
		while (AppUtil.isThreadRunning(AppUtil.searchThreadName) && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(5);
			}
		}
		while (display.readAndDispatch()) {
		}
	}

	/** The names (column 1) of the rows after searching the query as the search box's Enter does. */
	static List<String> search(String query) throws InterruptedException {
		MainUI.searchBox.textField.setText(query);
		// DefaultSelection is what Enter in the text field sends.
		MainUI.searchBox.textField.notifyListeners(SWT.DefaultSelection, new Event());
		settle();
		return column(1);
	}

	static List<String> column(int i) {
		return Arrays.stream(MainUI.resultPane.getFileTable().getItems()).map(item -> item.getText(i)).collect(Collectors.toList());
	}

	static void select(Button button) {
		// A programmatic setSelection does not clear the other radios, so each sibling is set and
		// notified, as a click would leave them.
		for (Control c : button.getParent().getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) {
				((Button) c).setSelection(c == button);
				c.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	static void click(org.eclipse.swt.widgets.Widget w) throws InterruptedException {
		w.notifyListeners(SWT.Selection, new Event());
		settle();
	}

	/** The button of a dialog with this key's text, checked and pressed. */
	static void press(Shell shell, String key) {
		IndexingTest.click(IndexingTest.button(shell, key));
	}

	@Test
	void aSearchListsTheFilesThatHoldTheWordsWithNameTitleAndPath() throws Exception {
		// With AND only a.txt and c.csv hold both words, listed newest first; the column-2 text
		// shows the start of each file's words.
		assertEquals(List.of("a.txt", "c.csv"), search("apple orange"));
		assertEquals(List.of(new File(docs, "a.txt").getPath(), new File(docs, "c.csv").getPath()), column(0));
		assertEquals(List.of("apple orange ...", "apple orange cherry ..."), column(2));
		assertTrue(MainUI.resultPane.getSearchLabel().getText().startsWith(MainUI.translate("found") + "2 file(s), "));
		assertEquals(List.of(), search("banana kiwi"));
		Config.setOrOperator(true);
		assertEquals(List.of("b.txt", "d.txt"), search("banana kiwi"));
		// The quoted phrase matches only where the words stand side by side in that order, so only
		// c.csv matches and the reversed phrase matches nothing.
		assertEquals(List.of("c.csv"), search("\"orange cherry\""));
		assertEquals(List.of(), search("\"cherry orange\""));
		assertEquals(List.of(), search(""));
		// The third radio turns content search off, and the file name is then found regardless of
		// case.
		select((Button) MainUI.contentButton.getParent().getChildren()[2]);
		assertFalse(MainUI.contentSearch);
		assertEquals(List.of("many3.txt"), search("MANY3"));
	}

	@Test
	void theHitsArePagedAndThePagesCanBeWalked() throws Exception {
		// Five "many" files on pages of three show "1 / 2" with the previous button off; the next
		// page holds the other two and turns the next button off.
		assertEquals(3, search("many").size());
		ResultPager pager = MainUI.resultPane.getPager();
		Control[] parts = pager.getChildren();
		assertEquals("1 / 2", ((org.eclipse.swt.widgets.Label) parts[1]).getText());
		assertFalse(parts[0].isEnabled());
		click(parts[2]);
		assertEquals(2, column(1).size());
		assertEquals("2 / 2", ((org.eclipse.swt.widgets.Label) parts[1]).getText());
		assertFalse(parts[2].isEnabled());
		click(parts[0]);
		assertEquals(3, column(1).size());
	}

	@Test
	void eachSortItemOrdersTheRowsAndResetGoesBackToTheDateOrder() throws Exception {
		// The default order is date descending: a.txt 2022, c.csv 2021, b.txt 2020.
		assertEquals(List.of("a.txt", "c.csv", "b.txt"), search("apple"));
		// name up and down, type up (csv first) and down (csv last), date up
		String[][] orders = { { "a.txt", "b.txt", "c.csv" }, { "c.csv", "b.txt", "a.txt" }, { "c.csv" }, { "c.csv" },
				{ "b.txt", "c.csv", "a.txt" } };
		for (int key = 0; key < orders.length; key++) {
			click(MainUI.sortItems[key]);
			assertTrue(MainUI.sortItems[key].getSelection());
			List<String> rows = column(1);
			// For the type sorts only the place of c.csv is checked, first for key 2 and last for
			// key 3.
			assertEquals(List.of(orders[key]), key == 2 ? rows.subList(0, 1) : key == 3 ? rows.subList(2, 3) : rows, "key " + key);
		}
		// Item 6 resets the sort, which selects date descending again.
		click(MainUI.sortItems[6]);
		assertTrue(MainUI.sortItems[MainUI.SORT_TIME_DESC_KEY].getSelection());
		assertEquals(List.of("a.txt", "c.csv", "b.txt"), column(1));
	}

	@Test
	void theTypeFilterAndTheFileFiltersDropTheOtherFiles() throws Exception {
		// With the *.txt type filter only a.txt and b.txt of the three apple hits stay.
		search("apple");
		display.timerExec(300, () -> {
			Shell shell = IndexingTest.dialog("FilterDlgCaption");
			press(shell, "FileTypeFilter");
			press(shell, "*.txt");
			press(shell, "OK");
		});
		MainUI.showFilterDialog();
		settle();
		assertEquals(List.of("a.txt", "b.txt"), column(1));

		MainUI.resultPane.getFileTable().selectAll();
		// Popup item 12 puts the selected rows into the file filter, whose label then counts 2;
		// removing the first entry in its dialog leaves one, and only b.txt shows.
		click(MainUI.resultsPopup.getItem(12));
		assertEquals("2", MainUI.searchBox.filterLabel.getText());
		display.timerExec(300, () -> {
			Shell shell = IndexingTest.dialog("FileFilter");
			((org.eclipse.swt.widgets.List) shell.getChildren()[0]).select(0);
			press(shell, "Remove");
			press(shell, "OK");
		});
		MainUI.searchBox.filterLabel.notifyListeners(SWT.MouseUp, new Event());
		settle();
		assertEquals(List.of("b.txt"), column(1));
		assertEquals("1", MainUI.searchBox.filterLabel.getText());
		// Popup item 14 drops the file filter, both rows come back and the label is disabled.
		click(MainUI.resultsPopup.getItem(14));
		assertEquals(List.of("a.txt", "b.txt"), column(1));
		assertFalse(MainUI.searchBox.filterLabel.isEnabled());
	}

	/** Reset shows today's end date again, also after 29 February of a leap year was picked. */
	@Test
	void resetInTheFilterDialogSetsTheEndDateToTodayFromALeapDay() throws Exception {
		// Today is taken before the dialog opens; month 1 of DateTime is February, so 29 February
		// 2024 is picked, then Reset and OK.
		Calendar now = Calendar.getInstance();
		display.timerExec(300, () -> {
			Shell shell = IndexingTest.dialog("FilterDlgCaption");
			Control[] dates = IndexingTest.find(shell, c -> c instanceof DateTime).getParent().getChildren();
			((DateTime) dates[dates.length - 1]).setDate(2024, 1, 29);
			press(shell, "Reset");
			press(shell, "OK");
		});
		MainUI.showFilterDialog();
		settle();
		assertEquals(List.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)),
				List.of(MainUI.filterSettings.endYear, MainUI.filterSettings.endMonth, MainUI.filterSettings.endDay));
	}

	@Test
	void theSearchIconListsTheSynonymsOfTheStandInAndAPickGoesIntoTheBox() throws Exception {
		Path words = tmp.resolve("words.txt");
		Files.writeString(words, "quick, fast, rapid\n");
		// The stub serves the word groups of this file, and the synonym URL points at its port.
		HttpServer server = SynonymServerStub.start(0, words.toString());
		try {
			Config.setSynonymUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/synonym");
			MainUI.searchBox.textField.setText("Quick");
			// Clicking the search icon with "Quick" lists the other words of its group; the popup
			// is found as the visible shell whose only child is a List.
			MainUI.searchBox.getSearchLabel().notifyListeners(SWT.MouseUp, new Event());
			org.eclipse.swt.widgets.List list = Arrays.stream(display.getShells())
					.filter(s -> s.isVisible() && s.getChildren().length == 1 && s.getChildren()[0] instanceof org.eclipse.swt.widgets.List)
					.map(s -> (org.eclipse.swt.widgets.List) s.getChildren()[0]).findFirst().get();
			assertEquals(List.of("fast", "rapid"), Arrays.asList(list.getItems()));
			list.select(1);
			// Picking "rapid" puts it into the box and hides the popup.
			list.notifyListeners(SWT.Selection, new Event());
			assertEquals("rapid", MainUI.searchBox.textField.getText());
			assertFalse(list.getShell().isVisible());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it running.
			server.stop(0);
		}
	}
}
