/*
 * Runs the real main window in-process and checks indexing through its items and dialogs, then
 * reads the Lucene index directly to count documents per source. Setup saves two sources to the
 * config before MainUI.start: "many" with 1000 files and "docs" with 3 files plus a skip folder.
 * All tests share the window, the config and the index folder. index starts a pass and pumps until
 * it ends; count and entries then open a fresh reader on one source's directory.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.TestDisplay.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.Config;
import biz.IndexConfig;
import biz.TextAnalyzer;

/**
 * Indexing from the main window as MainUI.start builds it: a rebuild of two sources, a stopped
 * pass resumed by "Index now", and the options dialog driven through its widgets by timers that
 * run inside its modal loop.
 */
class IndexingTest {

	@TempDir
	static Path tmp;
	static Display display;
	static File data, docs, many;

	@BeforeAll
	static void start() throws Exception {
		new Config(tmp.resolve("config.xml").toString());
		data = tmp.resolve("data").toFile();
		docs = folder("docs", 3);
		// Large enough for a pass to be stopped partway through it.
		many = folder("many", 1000);
		new File(docs, "skip").mkdir();
		// Lies under docs, so it belongs to the docs source unless excluded; the options test adds
		// a source that excludes it.
		Files.writeString(new File(docs, "skip/s1.txt").toPath(), "walnut");
		Config.setIndexFolder(data.getPath());
		IndexConfig sources = new IndexConfig();
		sources.add("many", many.getPath(), "", true);
		sources.add("docs", docs.getPath(), "", true);
		Config.setIndexConfig(sources);
		display = Display.getDefault();
		// The window is started only after the sources are saved to the config.
		assertTrue(MainUI.start(display));
	}

	static File folder(String name, int files) throws Exception {
		File dir = tmp.resolve(name).toFile().getCanonicalFile();
		dir.mkdirs();
		for (int i = 0; i < files; i++) {
			// Every file has "common" and a numbered word; only f1 adds "zebra", so each folder
			// has exactly one zebra file.
			Files.writeString(new File(dir, "f" + i + ".txt").toPath(), "common word" + i + (i == 1 ? " zebra" : ""));
		}
		return dir;
	}

	/**
	 * Runs the pass and waits for its end: the Recreate item comes back with the end report. With
	 * stopIn, the pass is stopped once 20 paths containing it have been seen being indexed.
	 */
	static void index(boolean rebuild, String stopIn) throws Exception {
		MainUI.instance.startIndexing(rebuild, false);
		// Paths are kept distinct because the same path can be seen on several polls.
		java.util.Set<String> seen = new java.util.HashSet<>();
		waitFor(() -> {
			String path = MainUI.instance.indexingPath;
			// Stops once twenty different paths from the named folder have been seen, well before
			// that 1000-file source is done.
			if (!stopIn.isEmpty() && path.contains(stopIn) && seen.add(path) && seen.size() == 20) {
				MainUI.instance.setStopSignal(true);
			}
			// The pass is over when the Recreate item is enabled again.
			return MainUI.recreateItem.isEnabled();
		});
	}

	static int count(String source, org.apache.lucene.search.Query query) throws Exception {
		// Same layout the indexer uses: index folder, data version, source name.
		Path path = Paths.get(Config.getIndexFolder(), String.valueOf(Config.getIndexDataVersion()), source);
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(path))) {
			return new IndexSearcher(reader).count(query);
		}
	}

	static int entries(File file) throws Exception {
		// Each document stores its file path in the fileno field; the source is taken from the
		// folder name, which equals the source name for many and docs.
		return count(file.getParentFile().getName(), new TermQuery(new Term("fileno", file.getPath())));
	}

	@Test
	void rebuildIndexesEverySourceAndReportsTheEnd() throws Exception {
		index(true, "");
		assertEquals(MainUI.translate("DirIndexCreated"), MainUI.statusLabel.getText());
		assertEquals("100", Config.getProgress());
		// Only docs/f1.txt has zebra, and skip/s1.txt does not, so there is one hit.
		assertEquals(1, count("docs", new QueryParser("contents", new TextAnalyzer()).parse("zebra")));
		// One entry, not two: the last file of the large source was indexed once.
		assertEquals(1, entries(new File(many, "f999.txt")));
		assertTrue(MainUI.stopItem.getEnabled() == false);

		// "Index now" after a completed pass indexes the current source anew
		MainUI.searchFolders.setCurrent(0);
		// "Index now" on the first source, many, after a finished pass.
		index(false, "");
		assertEquals(MainUI.translate("DirIndexCreated"), MainUI.statusLabel.getText());
		// Indexing again replaces entries rather than adding to them.
		assertEquals(1, entries(new File(many, "f999.txt")));
	}

	@Test
	void stoppedPassIsResumedByIndexNow() throws Exception {
		index(true, many.getName());
		// A stopped pass leaves progress at "0"; a finished one leaves "100".
		assertEquals("0", Config.getProgress());
		int first = 0;
		for (int i = 0; i < 1000; i++) {
			first += entries(new File(many, "f" + i + ".txt"));
		}
		assertTrue(first > 0 && first < 1000, "stopped after " + first);

		index(false, "");
		assertEquals("100", Config.getProgress());
		for (int i = 0; i < 1000; i++) {
			// Each file has exactly one entry: those indexed before the stop are not duplicated.
			assertEquals(1, entries(new File(many, "f" + i + ".txt")), "f" + i);
		}
		// docs is indexed too: three files have "common", and skip/s1.txt has only walnut.
		assertEquals(3, count("docs", new QueryParser("contents", new TextAnalyzer()).parse("common")));
	}

	/** The first control below parent (depth first) that matches. */
	static Control find(Composite parent, Predicate<Control> match) {
		for (Control c : parent.getChildren()) {
			// A matching control is taken before its children are searched.
			Control found = match.test(c) ? c : c instanceof Composite ? find((Composite) c, match) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static Text text(Composite parent, String tab) {
		// tab is compared with the widget's "tabData" value; null accepts any Text.
		return (Text) find(parent, c -> c instanceof Text && (tab == null || tab.equals(c.getData("tabData"))));
	}

	static Button button(Composite parent, String key) {
		// "OK" is used as it stands; other keys are translated so the lookup matches the label
		// shown.
		String label = key.equals("OK") ? key : MainUI.translate(key);
		return (Button) find(parent, c -> c instanceof Button && label.equals(((Button) c).getText()));
	}

	static Shell dialog(String key) {
		for (Shell s : Display.getDefault().getShells()) {
			// Titles are compared by their ending, so any prefix in the title does not matter.
			if (!s.isDisposed() && s.getText().endsWith(MainUI.translate(key))) {
				return s;
			}
		}
		return null;
	}

	static void click(Button b) {
		// The selection is set first, so listeners read the new state.
		b.setSelection(true);
		b.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void optionsDialogSavesItsPagesAndCancelKeepsThem() throws Exception {
		File newData = tmp.resolve("data2").toFile();
		// openOptions blocks in its own event loop; this timer fires inside that loop and fills in
		// the dialog.
		display.timerExec(300, () -> {
			Shell d = dialog("Option");
			text(d, "0").setText(newData.getPath());
			// Both radio buttons are set, because setSelection on one does not clear the other.
			button(d, "OrOperatorAND").setSelection(false);
			button(d, "OrOperatorOR").setSelection(true);
			text(d, "1").setText("*.txt;*.log");
			text(d, "2").setText("*.tmp");
			((Spinner) find(d, c -> c instanceof Spinner)).setSelection(9);
			((Combo) find(d, c -> c instanceof Combo && ((Combo) c).indexOf(MainUI.translate("black")) == 1)).select(1);
			// the source dialog opened by "Edit Folders..." gets a third source, without docs/skip
			display.timerExec(300, () -> {
				Shell s = dialog("SearchFolder");
				text(s, null).setText("notes");
				((Text) s.getChildren()[4]).setText(docs.getPath());
				((Text) s.getChildren()[7]).setText(new File(docs, "skip").getPath());
				click(button(s, "AddSource"));
				click(button(s, "OK"));
			});
			click(button(d, "SearchFolder"));
			click(button(d, "OK"));
		});
		MainUI.openOptions(MainUI.mainShell, false);

		// Reloading from disk shows the dialog saved to config.xml.
		new Config(tmp.resolve("config.xml").toString());
		assertEquals(newData.getPath(), Config.getIndexFolder());
		assertTrue(Config.isOrOperator());
		assertEquals("*.txt;*.log", Config.getFileTypes());
		assertEquals("*.tmp", Config.getExcludeFiles());
		assertEquals(9, Config.getContextLines());
		// Theme 1 is the index selected in the combo whose second item is black.
		assertEquals(1, Config.getColorTheme());
		IndexConfig saved = new IndexConfig();
		Config.loadIndexConfig(saved);
		assertEquals(3, saved.size());
		assertEquals("notes", saved.getName(2));
		assertEquals(docs.getPath(), saved.getFolders(2));
		assertEquals(new File(docs, "skip").getPath(), saved.getExcludes(2));
		assertEquals(3, MainUI.searchFolders.size());
		// The index folder is now data2, so the rebuild writes there.
		index(true, "");
		// The notes source excludes skip, so walnut is not in its index, while the docs zebra file
		// is.
		assertEquals(0, count("notes", new QueryParser("contents", new TextAnalyzer()).parse("walnut")));
		assertEquals(1, count("notes", new QueryParser("contents", new TextAnalyzer()).parse("zebra")));

		display.timerExec(300, () -> {
			Shell d = dialog("Option");
			text(d, "0").setText(tmp.resolve("other").toString());
			// Cancel must leave the saved index folder as it was.
			click(button(d, "Cancel"));
		});
		MainUI.openOptions(MainUI.mainShell, false);
		assertEquals(newData.getPath(), Config.getIndexFolder());
	}
}
