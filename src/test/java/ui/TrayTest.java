package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.TestDisplay.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.Config;
import biz.IndexConfig;

/**
 * The tray icon and the mouse shake of the main window as MainUI.start sets them up (mouse shake
 * chosen in the config). The tray menu is opened through the icon's MenuDetect listener and its
 * items are selected as the tray builds them; plain Xvfb is enough, as GTK's tray icon exists
 * without a running tray.
 */
class TrayTest {

	@TempDir
	static Path tmp;
	static Display display;
	static File docs;

	@BeforeAll
	static void start() throws Exception {
		new Config(tmp.resolve("config.xml").toString());
		docs = tmp.resolve("docs").toFile().getCanonicalFile();
		docs.mkdirs();
		// A thousand files make the pass last long enough for Stop to be pressed while it runs.
		for (int i = 0; i < 1000; i++) {
			Files.writeString(new File(docs, "f" + i + ".txt").toPath(), "tray word" + i);
		}
		Config.setIndexFolder(tmp.resolve("data").toString());
		IndexConfig sources = new IndexConfig();
		sources.add("docs", docs.getPath(), "", true);
		Config.setIndexConfig(sources);
		Config.setHotKeyMode(2);
		display = Display.getDefault();
		assertTrue(MainUI.start(display));
	}

	/** Opens the tray menu as a right click on the icon does; returns the menu that was shown. */
	static Menu openTrayMenu() {
		Menu[] shown = new Menu[1];
		// Records the last Menu shown on the display; the filter is added before MenuDetect and
		// removed once a menu has been seen.
		Listener filter = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		display.addFilter(SWT.Show, filter);
		display.getSystemTray().getItem(0).notifyListeners(SWT.MenuDetect, new Event());
		waitFor(() -> shown[0] != null);
		display.removeFilter(SWT.Show, filter);
		return shown[0];
	}

	static MenuItem item(Menu menu, String key) {
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(MainUI.translate(key))) {
				return item;
			}
		}
		throw new AssertionError(key);
	}

	/** Selects the tray's Recreate index and answers Yes in the confirmation it opens. */
	static void recreate() {
		// Queued before the item is selected, because the confirmation blocks in its own loop.
		display.timerExec(300, () -> IndexingTest.click(IndexingTest.button(IndexingTest.dialog("Confirm"), "Yes")));
		Menu menu = openTrayMenu();
		assertTrue(item(menu, "TrayRecreateIndex").isEnabled());
		assertFalse(item(menu, "TrayMenuStop").isEnabled());
		item(menu, "TrayRecreateIndex").notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void trayRecreateStartsIndexingStopStopsItAndTheEndShowsABalloon() {
		TrayItem icon = display.getSystemTray().getItem(0);
		StringBuilder items = new StringBuilder();
		for (MenuItem item : openTrayMenu().getItems()) {
			items.append(item.getText()).append(';');
		}
		// a trial, not in client start mode: Activate, and the index items are there
		String[] keys = { "TrayMenuSearch", "", "TrayMenuStatus", "TrayMenuIFilterStatus", "TrayMenuStop",
				"TrayRecreateIndex", "", "Validate", "", "othermenu_Help", "", "TrayMenuExit" };
		StringBuilder expected = new StringBuilder();
		for (String key : keys) {
			expected.append(key.isEmpty() ? "" : MainUI.translate(key)).append(';');
		}
		assertEquals(expected.toString(), items.toString());

		recreate();
		// A non-empty path means the pass has started, so Stop has something to stop.
		waitFor(() -> !MainUI.instance.indexingPath.isEmpty());
		Menu menu = openTrayMenu();
		assertFalse(item(menu, "TrayRecreateIndex").isEnabled());
		assertTrue(item(menu, "TrayMenuStop").isEnabled());
		item(menu, "TrayMenuStop").notifyListeners(SWT.Selection, new Event());
		waitFor(() -> MainUI.recreateItem.isEnabled());
		assertEquals("0", Config.getProgress());

		// a pass that runs to its end tells so in the balloon tip
		recreate();
		waitFor(() -> MainUI.recreateItem.isEnabled());
		assertEquals("100", Config.getProgress());
		ToolTip tip = icon.getToolTip();
		assertEquals(MainUI.translate("DirIndexCreated"), tip.getMessage());
		assertTrue(tip.isVisible());
	}

	@Test
	void openingTheTrayMenuAgainDisposesTheMenuBeforeAndItsShell() {
		Menu first = openTrayMenu();
		// Counted with the first menu open. The same count after the second menu opens shows the
		// first menu's shell is gone.
		int shells = display.getShells().length;
		openTrayMenu();
		assertTrue(first.isDisposed());
		assertEquals(shells, display.getShells().length);
	}

	@Test
	void shakingThePointerBringsTheHiddenWindowUp() {
		MainUI.mainShell.setVisible(false);
		// back and forth along a line, a step each 40 ms; the detector samples every 150 ms
		long end = System.currentTimeMillis() + 5000;
		for (int step = 0; !MainUI.mainShell.isVisible() && System.currentTimeMillis() < end; step++) {
			// x runs 560, 500 … 200 … 560 over 12 steps: a 360-pixel swing every 480 ms.
			display.setCursorLocation(200 + 60 * Math.abs(step % 12 - 6), 300);
			long next = System.currentTimeMillis() + 40;
			while (System.currentTimeMillis() < next) {
				if (!display.readAndDispatch()) {
					// The timer wakes sleep after 10 ms, so each step keeps its 40 ms even when no
					// events arrive.
					display.timerExec(10, () -> { });
					display.sleep();
				}
			}
		}
		assertTrue(MainUI.mainShell.isVisible());
	}
}
