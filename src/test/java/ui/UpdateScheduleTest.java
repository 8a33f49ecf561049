package ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.TestDisplay.waitFor;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.Config;
import biz.IndexConfig;

/**
 * A daily-time schedule with "shut down when finished" in the main window as MainUI.start builds
 * it: with automatic updating off nothing runs; on, the update runs at the time, then the
 * countdown dialog opens. Cancel keeps the computer on; a countdown that runs out calls the
 * shutdown command, here the stand-in of stubs/bin, which only records the call.
 */
class UpdateScheduleTest {

	@TempDir
	static Path tmp;
	static Display display;
	/**
	 * The shutdown stub records a call by creating this file; it is deleted before the window
	 * starts.
	 */
	static final File record = new File("/tmp/shutdown-called");
	static boolean cancel = true, seen = false;

	/** Every 100 ms, also inside the dialogs' own event loops: notes the countdown dialog and, with cancel, cancels it. */
	static void answerCountdown() {
		for (Shell s : display.getShells()) {
			for (Control c : s.getChildren()) {
				if (c instanceof Button && MainUI.translate("Cancel").equals(((Button) c).getText())) {
					seen = true;
					if (cancel) {
						c.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		}
		display.timerExec(100, UpdateScheduleTest::answerCountdown);
	}

	@Test
	void countdownAfterScheduledUpdateShutsDownUnlessCancelled() throws Exception {
		new Config(tmp.resolve("config.xml").toString());
		Config.setIndexFolder(tmp.resolve("data").toString());
		IndexConfig sources = new IndexConfig();
		sources.add("docs", tmp.toString(), "", true);
		Config.setIndexConfig(sources);
		Config.setScheduleMode(IndexScheduleMode.SPECIFIED_TIME.ordinal());
		Config.setShutdownOnComplete(true);
		AppUtil.shutdownCommand = new File("stubs/bin/shutdown").getAbsolutePath();
		CountdownTimerTask.seconds = 2;
		record.delete();
		display = Display.getDefault();
		assertTrue(MainUI.start(display));
		answerCountdown();

		Config.setIndexTime(System.currentTimeMillis() + 1000);
		// With automatic updating off, three seconds past the time must pass without a countdown.
		long off = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() > off);
		assertFalse(seen);

		Config.setDynamicIndex("1");
		Config.setIndexTime(System.currentTimeMillis() + 2000);
		waitFor(() -> seen);
		// Three seconds, longer than the 2-second countdown: a cancelled countdown must not have
		// called the shutdown command.
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(record.exists());

		// This time the countdown runs out, and the shutdown stub leaves its record.
		cancel = false;
		seen = false;
		Config.setIndexTime(System.currentTimeMillis() + 2000);
		waitFor(record::exists);
		assertTrue(seen);
	}
}
