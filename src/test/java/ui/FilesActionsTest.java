/*
 * Copies, moves and deletes real files in a temporary folder through the worker threads. Each test
 * checks both the resulting folder contents and the sequence of progress and end reports. Tests
 * build folders with folder, start a thread through run, and let the SWT loop on the test thread
 * answer any conflict dialog. Config and MainUI.mainShell are set up once for all tests. asked
 * carries over between run calls within a test and indexes into their answers.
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Copy, move and delete as FileActions runs them: CopyMoveThread / DeleteThread on a worker
 * thread, AppUtil asking ConflictDialog on the display thread; the dialog is answered by a timer
 * that clicks its labels (1 overwrite, 2 skip, 3 numbered copy, +10 with "apply to all", 0 closes
 * the window without a choice).
 */
class FilesActionsTest {

	@TempDir
	static Path tmp;

	static Display display;
	/**
	 * One entry per callback: the command and file name for each processed path, then "done", the
	 * command and the target.
	 */
	final List<String> reports = new ArrayList<>();
	/**
	 * Counts the dialogs answered so far, which is also the index of the next answer.
	 */
	int asked;

	@BeforeAll
	static void setUp() {
		new biz.Config(tmp.resolve("config.xml").toString());
		display = Display.getDefault();
		MainUI.mainShell = new Shell(display);
	}

	@Test
	void copyConflictDoesWhatEachChoiceSays() throws Exception {
		File src = folder("src1", "a.txt", "new a", "b.txt", "new b", "c.txt", "new c", "d.txt", "new d");
		File dst = folder("dst1", "a.txt", "old", "b.txt", "old", "c.txt", "old");
		// a, b and c conflict and get overwrite, skip and numbered copy; d has no counterpart, so
		// only three dialogs appear.
		run(copy(dst, true, src, "a.txt", "b.txt", "c.txt", "d.txt"), 1, 2, 3);
		assertEquals(3, asked);
		assertEquals("new a", read(dst, "a.txt"));
		assertEquals("old", read(dst, "b.txt"));
		assertEquals("old", read(dst, "c.txt"));
		// A numbered copy keeps the old file and inserts " (1)" before the extension.
		assertEquals("new c", read(dst, "c (1).txt"));
		assertEquals("new d", read(dst, "d.txt"));
		// A copy leaves the source in place.
		assertTrue(new File(src, "a.txt").exists());
		// Every file is reported, skipped ones included, followed by one end report with the
		// target folder.
		assertEquals(List.of("copyCmd a.txt", "copyCmd b.txt", "copyCmd c.txt", "copyCmd d.txt", "done copyCmd " + dst),
				reports);
	}

	@Test
	void applyToAllAnswersTheRestAndAClosedDialogCancels() throws Exception {
		File src = folder("src2", "a.txt", "new a", "b.txt", "new b");
		File dst = folder("dst2", "a.txt", "old", "b.txt", "old");
		// 31 is above 10, so the apply-to-all box is ticked, and 31 / 10 = 3 picks the
		// numbered-copy label; b is then handled without a second dialog.
		run(copy(dst, true, src, "a.txt", "b.txt"), 31);
		assertEquals(1, asked);
		assertEquals("new a", read(dst, "a (1).txt"));
		assertEquals("new b", read(dst, "b (1).txt"));

		// the window closed without a choice is a cancel, not the last answer again
		asked = 0;
		reports.clear();
		run(copy(dst, true, src, "a.txt", "b.txt"), 0);
		assertEquals(1, asked);
		// The folder holds a, b, a (1) and b (1); nothing new was written.
		assertEquals(4, dst.list().length);
		assertEquals("old", read(dst, "a.txt"));
		// Only a was reached and b was not processed after the cancel, yet the end is still
		// reported.
		assertEquals(List.of("copyCmd a.txt", "done copyCmd " + dst), reports);
	}

	@Test
	void moveReplacesTheTargetAndTakesFoldersAlong() throws Exception {
		File src = folder("src3", "a.txt", "new a", "sub/x.txt", "x");
		File dst = folder("dst3", "a.txt", "old");
		// Copy mode false means a move; sub is a folder moved whole.
		run(copy(dst, false, src, "a.txt", "sub"), 1);
		assertEquals("new a", read(dst, "a.txt"));
		assertEquals("x", read(dst, "sub/x.txt"));
		assertFalse(new File(src, "a.txt").exists());
		assertFalse(new File(src, "sub").exists());
		// Two progress reports come first, then the end report with moveCmd.
		assertEquals("done moveCmd " + dst, reports.get(2));
	}

	@Test
	void deleteRemovesFilesAndFolders() throws Exception {
		File src = folder("src4", "a.txt", "a", "sub/x.txt", "x", "keep.txt", "k");
		DeleteThread deleter = new DeleteThread();
		deleter.init(callback(), new String[] { new File(src, "a.txt").getPath(), new File(src, "sub").getPath() });
		run(deleter);
		assertEquals(List.of("keep.txt"), List.of(src.list()));
		// A delete has no target, so an empty string follows the command.
		assertEquals("done deleteCmd ", reports.get(2));
	}

	@Test
	void aFileThatFailsLeavesTheRestDoneAndTheEndIsReported() throws Exception {
		// the first file is gone since the search listed it
		File src = folder("src5", "a.txt", "a");
		File dst = folder("dst5");
		// No answers are given: dst5 is empty, so no conflict dialog opens.
		run(copy(dst, true, src, "gone.txt", "a.txt"));
		assertEquals("a", read(dst, "a.txt"));
		// The missing file still gets a progress report before a.txt, so the end report is third.
		assertEquals("done copyCmd " + dst, reports.get(2));

		reports.clear();
		DeleteThread deleter = new DeleteThread();
		deleter.init(callback(), new String[] { new File(src, "gone.txt").getPath(), new File(src, "a.txt").getPath() });
		run(deleter);
		assertEquals(0, src.list().length);
		assertEquals("done deleteCmd ", reports.get(2));
	}

	private CopyMoveThread copy(File dst, boolean copyMode, File src, String... names) {
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			paths[i] = new File(src, names[i]).getPath();
		}
		CopyMoveThread thread = new CopyMoveThread();
		thread.init(callback(), paths, dst.getPath(), copyMode);
		return thread;
	}

	private SearchCallback callback() {
		return new SearchCallback() {
			public void setIndexing(boolean indexing) {
			}

			public void onCommandProgress(String command, String path) {
				reports.add(command + " " + new File(path).getName());
			}

			public void onCommandDone(String command, String target) {
				reports.add("done " + command + " " + target);
			}
		};
	}

	/** Runs the thread while the display answers the dialogs it opens. */
	private void run(Thread thread, int... answers) throws Exception {
		thread.start();
		// The dialog runs on the display thread, so it can only be answered there; a timer that
		// reschedules itself checks every 50 ms.
		display.timerExec(50, new Runnable() {
			public void run() {
				// Returning without rescheduling ends the polling once the worker has finished.
				if (!thread.isAlive()) {
					return;
				}
				Button all = ConflictDialog.applyCheckbox;
				// A non-null, undisposed checkbox on a visible shell means a conflict dialog is
				// showing.
				if (all != null && !all.isDisposed() && all.getShell().isVisible()) {
					int answer = answers[asked++];
					all.setSelection(answer > 10);
					// Index 0 is unused, so answers 1 to 3 select the label directly.
					Label[] labels = { null, ConflictDialog.overwriteLabel, ConflictDialog.skipLabel, ConflictDialog.createLabel };
					if (answer == 0) {
						all.getShell().close();
					} else {
						labels[answer > 10 ? answer / 10 : answer].notifyListeners(SWT.MouseUp, new Event());
					}
				}
				display.timerExec(50, this);
			}
		});
		// Pumps events on this thread so timers and dialogs run; when none are pending, it waits
		// briefly on the worker instead of spinning.
		while (thread.isAlive()) {
			if (!display.readAndDispatch()) {
				thread.join(20);
			}
		}
	}

	private static File folder(String name, String... namesAndTexts) throws Exception {
		File dir = tmp.resolve(name).toFile();
		// Arguments alternate name and content; a name may include a subfolder, which is created
		// first.
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			File f = new File(dir, namesAndTexts[i]);
			f.getParentFile().mkdirs();
			Files.writeString(f.toPath(), namesAndTexts[i + 1]);
		}
		// Makes sure the folder exists even when no files are given, as for an empty target.
		dir.mkdirs();
		return dir;
	}

	private static String read(File dir, String name) throws Exception {
		return Files.readString(new File(dir, name).toPath());
	}
}
