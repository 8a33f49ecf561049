package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.TestDisplay.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.Config;
import biz.IndexConfig;
import biz.TextAnalyzer;

/**
 * Keeping the index current in the main window as MainUI.start builds it, after a rebuild: the
 * "Update Index Now" item after files were added, changed and removed, and the folder monitor
 * doing the same by itself.
 */
class UpdateIndexTest {

	@TempDir
	static Path tmp;
	static Display display;
	static File docs;

	@BeforeAll
	static void start() throws Exception {
		new Config(tmp.resolve("config.xml").toString());
		Config.setIndexFolder(tmp.resolve("data").toString());
		docs = tmp.resolve("docs").toFile().getCanonicalFile();
		docs.mkdirs();
		write("a.txt", "apple");
		write("b.txt", "banana");
		write("z.txt", "zebra");
		IndexConfig sources = new IndexConfig();
		sources.add("docs", docs.getPath(), "", true);
		Config.setIndexConfig(sources);
		display = Display.getDefault();
		assertTrue(MainUI.start(display));
		MainUI.instance.startIndexing(true, false);
		waitFor(() -> MainUI.recreateItem.isEnabled());
		assertEquals(1, count("zebra"));
	}

	static void write(String name, String text) throws Exception {
		Files.writeString(new File(docs, name).toPath(), text);
	}

	/** The documents of the index that hold the word. */
	static int count(String word) {
		Path path = Paths.get(Config.getIndexFolder(), String.valueOf(Config.getIndexDataVersion()), "docs");
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(path))) {
			return new IndexSearcher(reader).count(new QueryParser("contents", new TextAnalyzer()).parse(word));
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	void updateNowIndexesAddedChangedAndRemovedFiles() throws Exception {
		write("b.txt", "blueberry pie");
		write("c.txt", "cherry");
		assertTrue(new File(docs, "z.txt").delete());
		MainUI.updateItem.notifyListeners(SWT.Selection, new Event());
		waitFor(() -> MainUI.translate("UpdateComplete").equals(MainUI.statusLabel.getText()));
		assertEquals(1, count("blueberry"));
		assertEquals(0, count("banana"));
		assertEquals(1, count("cherry"));
		// the removed file sorts after the new one
		assertEquals(0, count("zebra"));
		assertTrue(MainUI.recreateItem.isEnabled());
	}

	@Test
	void monitorIndexesNewAndRemovedFilesByItself() throws Exception {
		Config.setDynamicIndex("1");
		assertNotNull(TrayManager.startMonitor());
		try {
			write("d.txt", "durian");
			assertTrue(new File(docs, "a.txt").delete());
			waitFor(() -> count("durian") == 1 && count("apple") == 0);
		} finally {
			TrayManager.stopMonitor();
			Config.setDynamicIndex("0");
			waitFor(() -> !AppUtil.isThreadRunning(AppUtil.FILE_EVENT_THREAD));
		}
	}
}
