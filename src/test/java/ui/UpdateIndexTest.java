package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.TestDisplay.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.Config;
import biz.FileIndexerTest;
import biz.IndexConfig;
import biz.IndexLock;
import biz.TextAnalyzer;

/**
 * Keeping the index current in the main window as MainUI.start builds it, after a rebuild of two
 * sources: the "Update Index Now" item after files were added, changed and removed, also while the
 * folder monitor runs, a rebuild started while the monitor handles a batch, and the monitor,
 * switched on in the options, doing the same by itself.
 */
class UpdateIndexTest {

	@TempDir
	static Path tmp;
	static Display display;
	static File docs, more;

	@BeforeAll
	static void start() throws Exception {
		new Config(tmp.resolve("config.xml").toString());
		Config.setIndexFolder(tmp.resolve("data").toString());
		docs = tmp.resolve("docs").toFile().getCanonicalFile();
		more = tmp.resolve("more").toFile().getCanonicalFile();
		docs.mkdirs();
		more.mkdirs();
		write(docs, "a.txt", "apple");
		write(docs, "b.txt", "banana");
		write(docs, "z.txt", "zebra");
		write(docs, "k.txt", "kiwi");
		write(docs, "note.txt", "nutmeg");
		// Its path starts with note.txt's, so removing it must not remove note.txt.
		write(docs, "note.txt.bak", "nougat");
		// The .pst holds a message with "Couchbase", counted to show the mail is indexed.
		FileIndexerTest.sample("testPST.pst", docs);
		IndexConfig sources = new IndexConfig();
		sources.add("docs", docs.getPath(), "", true);
		sources.add("more", more.getPath(), "", true);
		Config.setIndexConfig(sources);
		display = Display.getDefault();
		assertTrue(MainUI.start(display));
		IndexingTest.index(true, "");
		assertEquals(1, count("docs", "zebra"));
		assertEquals(1, count("docs", "Couchbase"));
	}

	static void write(File dir, String name, String text) throws Exception {
		Files.writeString(new File(dir, name).toPath(), text);
	}

	/** The documents of the source's index that hold the word. */
	static int count(String source, String word) {
		try {
			// Errors give -1, so waitFor conditions keep waiting instead of throwing.
			return IndexingTest.count(source, new QueryParser("contents", new TextAnalyzer()).parse(word));
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	void updateNowIndexesAddedChangedAndRemovedFiles() throws Exception {
		write(docs, "b.txt", "blueberry pie");
		write(docs, "c.txt", "cherry");
		assertTrue(new File(docs, "z.txt").delete());
		assertTrue(new File(docs, "note.txt.bak").delete());
		// Cleared so the wait below sees this pass's "UpdateComplete", not an earlier one.
		MainUI.statusLabel.setText("");
		MainUI.updateItem.notifyListeners(SWT.Selection, new Event());
		waitFor(() -> MainUI.translate("UpdateComplete").equals(MainUI.statusLabel.getText()));
		assertEquals(1, count("docs", "blueberry"));
		// The changed file's old word is gone.
		assertEquals(0, count("docs", "banana"));
		assertEquals(1, count("docs", "cherry"));
		// the removed file sorts after the new one
		assertEquals(0, count("docs", "zebra"));
		// an unchanged file whose path is the start of a removed one's
		assertEquals(1, count("docs", "nutmeg"));
		assertEquals(0, count("docs", "nougat"));
		// the unchanged .pst keeps its messages
		assertEquals(1, count("docs", "Couchbase"));
		assertTrue(MainUI.recreateItem.isEnabled());
	}

	/** Saves the options with "Update the index automatically" on or off; off waits for the monitor's end. */
	static void saveOptions(boolean automatic) {
		display.timerExec(300, () -> {
			Shell d = IndexingTest.dialog("Option");
			IndexingTest.button(d, "OptionIsDynamicIndex").setSelection(automatic);
			IndexingTest.click(IndexingTest.button(d, "OK"));
		});
		MainUI.openOptions(MainUI.mainShell, false);
		if (!automatic)
			waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MonitorThread));
	}

	@Test
	void updateNowWithTheMonitorOnTakesChangesMadeBeforeItStartedAndDuringThePass() throws Exception {
		write(more, "p.txt", "papaya");
		write(docs, "f.txt", "fig");
		assertTrue(new File(docs, "k.txt").delete());
		Config.setScheduleMode(IndexScheduleMode.SPECIFIED_INTERVAL.ordinal());
		saveOptions(true);
		try {
			// the pass is pressed while the monitor handles a batch of these files
			for (int i = 0; i < 1000; i++) {
				// 1000 files of 400 repeats each make a batch long enough that Update is pressed
				// while it is handled.
				write(more, "bulk" + i + ".txt", ("bulk " + i + " ").repeat(400));
			}
			waitFor(() -> AppUtil.isThreadRunning(AppUtil.FILE_EVENT_THREAD));
			MainUI.updateItem.notifyListeners(SWT.Selection, new Event());
			// written while the batch and the pass run
			write(docs, "d.txt", "durian");
			waitFor(() -> count("more", "papaya") == 1 && count("docs", "fig") == 1 && count("docs", "kiwi") == 0
					&& count("docs", "durian") == 1 && !AppUtil.isThreadRunning(AppUtil.indexThreadName));
			// Each bulk file is counted once, and none of them landed in the other source.
			assertEquals(1000, count("more", "bulk"));
			assertEquals(0, count("docs", "bulk"));
		} finally {
			saveOptions(false);
		}
	}

	@Test
	void recreateIndexWaitsForABatchOfTheMonitorBeforeItDeletesTheIndex() throws Exception {
		// The source's index folder: index folder, data version, source name.
		File index = Paths.get(Config.getIndexFolder(), String.valueOf(Config.getIndexDataVersion()), "docs").toFile();
		// held here as the monitor holds it while it handles a batch
		synchronized (IndexLock.class) {
			MainUI.instance.startIndexing(true, false);
			Thread.sleep(1000);
			assertTrue(index.exists());
		}
		waitFor(() -> MainUI.recreateItem.isEnabled());
		assertEquals(1, count("docs", "Couchbase"));
	}

	@Test
	void monitorSwitchedOnInTheOptionsIndexesChangesInEachSource() throws Exception {
		saveOptions(true);
		try {
			write(more, "m.txt", "mango");
			write(docs, "a.txt", "apricot");
			waitFor(() -> count("more", "mango") == 1 && count("docs", "apricot") == 1 && count("docs", "apple") == 0);
			// more new files than the watch service keeps for a folder while the monitor, after taking
			// a first file, waits for the index (held here)
			synchronized (IndexLock.class) {
				write(docs, "burst.txt", "burst");
				// Gives the monitor time to take burst.txt and block on the lock held here.
				Thread.sleep(1500);
				for (int i = 0; i < 1000; i++) {
					write(docs, "burst" + i + ".txt", "burst");
				}
			}
			// 1001 is burst.txt plus the thousand written while the lock was held.
			waitFor(() -> count("docs", "burst") == 1001);
		} finally {
			saveOptions(false);
		}
	}
}
