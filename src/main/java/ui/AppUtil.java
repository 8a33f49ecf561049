package ui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The shared static helpers and values of the program.
 */
public final class AppUtil {

	public static boolean debug = false;
	public static boolean DEBUG = false;
	public static boolean forcePro = false;
	public static boolean outOfMemoryFlag = false;

	/** Extraction "text" that stops the indexing pass (out of memory). */
	public static final String STOP_MARKER = "\u0000STOP\u0000";
	/** Extraction "text" that skips the file (it could not be read). */
	public static final String ABORT_MARKER = "\u0000ABORT\u0000";
	public static final String MEMORY_ERROR_TEXT = STOP_MARKER;
	public static final String GENERAL_ERROR_TEXT = ABORT_MARKER;
	public static final String ERROR_MARKER = "ERROR";
	public static final String FAILURE_MARKER = "FAILED";
	public static final String IFILTER_MISSING = "IFilter";
	public static final String ICHITARO_MISSING = "Ichitaro";
	public static final String SKIP_FILE_NAME = "error.log";
	public static final String PHRASE_TAG = "PHRASE";
	public static final String THREAD_SUFFIX = "_old";
	public static final int MAX_RECENT_FILES = 20;
	public static final int PAGE_LINES = 1000;
	public static final int PAGE_STEP = 500;
	public static final int OPTION_FOLDER = 7;
	public static final int OPTION_RESUME = 3;
	public static final int OPTION_NO_COMPOUND = 4;
	public static final int maxSearchOption = 6;

	public static int lineChunkSize = 100000;
	public static String TERM_A = "";
	public static String TERM_B = "";
	public static int currentIndex = 0;
	public static String searchScope = "SearchThread";
	public static String encoding = "UTF-8";
	/** Height in pixels of the upper part of the main window's split. */
	public static int sashMinHeight = 200;
	public static String animationThreadName = "AnimationThread";
	/** Preview colours per colour theme (0 light, 1 dark): "r;g;b" text, result line and selection. */
	public static String[] textColors = { "0;0;0", "255;255;255" };
	public static String[] lineColors = { "255;250;205", "70;70;40" };
	public static String[] selectionColors = { "173;214;255", "38;79;120" };
	/** Highlight colours per colour theme, one per search term. */
	public static org.eclipse.swt.graphics.RGB[][] highlightColors = {
		{ new org.eclipse.swt.graphics.RGB(255, 255, 0), new org.eclipse.swt.graphics.RGB(0, 255, 255),
			new org.eclipse.swt.graphics.RGB(255, 170, 255), new org.eclipse.swt.graphics.RGB(144, 238, 144),
			new org.eclipse.swt.graphics.RGB(255, 200, 120) },
		{ new org.eclipse.swt.graphics.RGB(128, 110, 0), new org.eclipse.swt.graphics.RGB(0, 100, 120),
			new org.eclipse.swt.graphics.RGB(120, 50, 120), new org.eclipse.swt.graphics.RGB(40, 110, 40),
			new org.eclipse.swt.graphics.RGB(140, 80, 20) } };

	private static final String LOG_FILE = "hook.log";
	private static final String FAILED_FILE = "unhandledFile.log";

	private AppUtil() {
	}

	public static void init() {
	}

	/** Scales a pixel size to the screen's resolution (96 dpi is 1:1). */
	public static int scale(int size) {
		int dpi = 96;
		Display display = Display.getCurrent();
		if (display != null) {
			dpi = display.getDPI().x;
		}
		return size * dpi / 96;
	}

	public static void setEncoding(String charsetName) {
		encoding = charsetName;
	}

	public static synchronized void log(String text) {
		if (debug) {
			System.out.println(text);
		}
		try (PrintWriter w = new PrintWriter(new FileWriter(LOG_FILE, true))) {
			w.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text);
		} catch (IOException e) {
			// nowhere left to report it
		}
	}

	public static void logError(String text) {
		log(text);
	}

	public static void writeLog(String text) {
		log(text);
	}

	public static void showError(String msg) {
		showError(msg, false);
	}

	/** Logs the error; with show set, also prints it. */
	public static void showError(String msg, boolean show) {
		log(msg);
		if (show) {
			System.err.println(msg);
		}
	}

	public static void showMessage(Shell shell, String text) {
		MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		box.setMessage(text);
		box.open();
	}

	/** Records a file whose text could not be extracted. */
	public static synchronized void addFailedFile(String path) {
		try (PrintWriter w = new PrintWriter(new FileWriter(FAILED_FILE, true))) {
			w.println(path);
		} catch (IOException e) {
			log(e.getMessage());
		}
	}

	public static void releaseResources() {
	}

	/** Frees what the program holds before it exits. */
	public static void cleanup() {
		releaseResources();
	}

	public static String joinPath(String a, String b) {
		return new File(a, b).getPath();
	}

	/** Makes the index data folder root/version/name; with deleteFirst its old content goes first. */
	public static void prepareIndexFolder(String root, long version, String name, boolean deleteFirst) {
		File dir = new File(joinPath(joinPath(root, String.valueOf(version)), name));
		if (deleteFirst) {
			org.apache.commons.io.FileUtils.deleteQuietly(dir);
		}
		dir.mkdirs();
	}

	/** The splitter-separated folder list, one folder a line (for a tooltip). */
	public static String formatPathList(String list, String splitter) {
		return list.replace(splitter, "\n");
	}

	/** The extension without the dot, "" when there is none. */
	public static String getFileExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String fileKey(File f) throws IOException {
		return f.getCanonicalPath();
	}

	public static long fileTime(File f) {
		return f.lastModified();
	}

	public static String sizeText(File f) {
		return formatSize(f.length());
	}

	public static String formatSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		if (size < 1024 * 1024) {
			return String.format("%.1f KB", size / 1024.0);
		}
		return String.format("%.1f MB", size / (1024.0 * 1024));
	}

	public static String formatSize(File f) {
		return formatSize(f.length());
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
	}

	public static String formatFileTime(File f) {
		return formatTime(f.lastModified());
	}

	/** True if the folder is one of the skip folders or lies below one. */
	public static boolean isExcludedPath(String absPath, String[] skipList) {
		if (skipList == null) {
			return false;
		}
		for (String skip : skipList) {
			if (skip.trim().isEmpty()) {
				continue;
			}
			String s = new File(skip.trim()).getAbsolutePath();
			if (absPath.equals(s) || absPath.startsWith(s + File.separator)) {
				return true;
			}
		}
		return false;
	}

	/** Checks a file name against an include filter such as "*.pdf;*.doc". */
	public static boolean isAllowedPath(String canonicalPath, String includeFilter) {
		String name = new File(canonicalPath).getName().toLowerCase();
		for (String f : includeFilter.toLowerCase().split(";")) {
			String regex = f.trim().replace(".", "\\.").replace("?", ".").replace("*", ".*");
			if (!regex.isEmpty() && name.matches(regex)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a file may be indexed (searching false) or a hit kept (searching true): files inside
	 * the index data folder, files that match the excluded files (skipKey, as "*.tmp;*.bak") and
	 * files that are gone are rejected.
	 */
	public static int checkFileStatus(String canonicalPath, String skipKey, String basePath, boolean searching) {
		File f = new File(canonicalPath);
		if (!f.exists()) {
			return IndexResult.REJECTED;
		}
		if (skipKey != null && !skipKey.isEmpty() && isAllowedPath(canonicalPath, skipKey)) {
			return IndexResult.REJECTED;
		}
		if (!searching && basePath != null && !"none".equals(basePath) && !basePath.isEmpty()) {
			String base = new File(basePath).getAbsolutePath();
			if (canonicalPath.equals(base) || canonicalPath.startsWith(base + File.separator)) {
				return IndexResult.REJECTED;
			}
		}
		return IndexResult.OK;
	}

	/**
	 * For a proximity query "A n B" (the outer terms may be quoted) sets TERM_A and TERM_B and
	 * returns n; returns -1 for any other query.
	 */
	public static int phraseDistance(String query) {
		String[] t = query.trim().split(" ");
		if (t.length != 3 || !t[1].matches("\\d+")) {
			return -1;
		}
		TERM_A = t[0].replace("\"", "");
		TERM_B = t[2].replace("\"", "");
		return Integer.parseInt(t[1]);
	}

	public static boolean isInternetConnected() {
		return true;
	}

	/** The folder and name prefix of a document's HTML preview, below the preview folder. */
	public static String getPreviewPath(String docPath) {
		File dir = new File("preview", Integer.toHexString(docPath.hashCode()));
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
