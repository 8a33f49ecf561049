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
	public static String searchThreadName = "SearchThread";
	public static String encoding = "UTF-8";
	/** Hits on one page of the results table, and the table's row height in pixels. */
	public static int pageSize = 100;
	public static int rowHeight = 22;
	/** Height in pixels of the upper part of the main window's split. */
	public static int sashMinHeight = 200;
	public static String animationThreadName = "AnimationThread";
	/** Options dialog values mirrored from Config: hot key mode (0 none, 1 Ctrl+Shift+key, 2 mouse shake). */
	public static int hotKeyMode = 0;
	public static String[] shiftKeys = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	public static int shiftKeyIndex = 0;
	/** Result order: 0 newest first, 1 oldest first. */
	public static int listOrder = 0;
	public static String edition = "standard";
	public static String baseEdition = "base";
	public static String serviceName = "FileSearchService";
	/** The viewer program opened after indexing in service mode. */
	public static String serviceViewer = "";
	/**
	 * Index update modes, at or above maxSearchOption (SearchThread takes the lower ones): an update
	 * of every source, one that resumes from the stored source, and the folder monitor's.
	 */
	public static int defaultSearchOption = maxSearchOption;
	public static final int MODE_REMAINING = maxSearchOption + 1;
	public static final int MODE_MONITOR = maxSearchOption + 2;
	/** Set when an update is asked for in manual mode with the monitor on. */
	public static boolean indexPending = false;
	/** Names of the running index update thread and of the folder monitor's thread. */
	public static String indexThreadName = "IndexUpdateThread";
	public static final String FILE_EVENT_THREAD = "FileEventThread";
	/** The platform kind; the mouse shake is checked only on 2 (set here for GTK). */
	public static int platformType = "gtk".equals(SWT.getPlatform()) ? 2 : 0;
	/** What the tray's Filter status item opens: the list of files no filter could read. */
	public static String startTarget = AppUtil.FAILED_FILE;
	/** The system's shutdown command, found on PATH. */
	public static String shutdownCommand = "shutdown";

	/**
	 * Most lines the text preview holds at once while paging: one page, so that a page added at
	 * one end takes as many lines from the other and the view keeps its place.
	 */
	public static int maxLines = PAGE_LINES;
	/** Name of the running preview loader thread; a superseded one gets THREAD_SUFFIX. */
	public static String pageLoaderThreadName = "PageLoaderThread";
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

	/** The user's folder of the given kind ("MyDocuments" is ~/Documents). */
	public static String getSpecialFolder(String kind) {
		return joinPath(System.getProperty("user.home"), "Documents");
	}

	/** Makes the folder if needed: 1 when it exists afterwards, 0 otherwise. */
	public static int createFolder(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs() ? 1 : 0;
	}

	/** A time to store: whole seconds. */
	public static long normalizeTime(long millis) {
		return millis - millis % 1000;
	}

	/** Notes that the file server's page was opened in the browser. */
	public static void onUrlOpened(String url) {
		log("opened " + url);
	}

	/** Makes the index data folder root/version/name; with deleteFirst its old content goes first. */
	public static void prepareIndexFolder(String root, long version, String name, boolean deleteFirst) {
		File dir = new File(joinPath(joinPath(root, String.valueOf(version)), name));
		if (deleteFirst) {
			org.apache.commons.io.FileUtils.deleteQuietly(dir);
		}
		dir.mkdirs();
	}

	/** The folders of a ";"-separated list as one text for messages; defaultName when it has none. */
	public static String getFolderName(String folders, String defaultName) {
		String name = folders.replaceAll("^;+|;+$", "").replace(";", ", ");
		return name.isEmpty() ? defaultName : name;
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

	/** True if the path is one of the folders or lies below one. */
	public static boolean isInFolders(String absPath, String[] folders) {
		if (folders == null) {
			return false;
		}
		for (String folder : folders) {
			if (folder.trim().isEmpty()) {
				continue;
			}
			String s = new File(folder.trim()).getAbsolutePath();
			if (absPath.equals(s) || absPath.startsWith(s + File.separator)) {
				return true;
			}
		}
		return false;
	}

	/** Checks a file name against a file filter such as "*.pdf;*.doc". */
	public static boolean matchesFileFilter(String canonicalPath, String filter) {
		String name = new File(canonicalPath).getName().toLowerCase();
		for (String f : filter.toLowerCase().split(";")) {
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
		if (skipKey != null && !skipKey.isEmpty() && matchesFileFilter(canonicalPath, skipKey)) {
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

	/** Renames the running thread named oldName to newName, so that its line readers stop. */
	public static void renameThread(String oldName, String newName) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(oldName)) {
				t.setName(newName);
			}
		}
	}

	/** True while a live thread has this name. */
	public static boolean isThreadRunning(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** True if the path is one of the include folders or lies below one, and is not excluded. */
	public static boolean isIncluded(String path, String[] includes, String[] excludes) {
		return includes != null && !isInFolders(path, excludes) && isInFolders(path, includes);
	}

	/** Appends the time and the source of an index update (its start, or with finished its end) to the log file. */
	public static synchronized void saveTimeLog(String logFile, long time, String path, boolean finished) {
		try (PrintWriter w = new PrintWriter(new FileWriter(logFile, true))) {
			w.println(formatTime(time) + " " + path + (finished ? " end" : " start"));
		} catch (IOException e) {
			log(e.getMessage());
		}
	}

	/** Shuts the computer down now with the system's shutdown command. */
	public static void shutdownComputer() {
		try {
			new ProcessBuilder(shutdownCommand, "-h", "now").inheritIO().start();
		} catch (IOException e) {
			log("shutdown: " + e.getMessage());
		}
	}

	/** The folder and name prefix of a document's HTML preview, below the preview folder. */
	public static String getPreviewPath(String docPath) {
		File dir = new File("preview", Integer.toHexString(docPath.hashCode()));
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	/** Opens each path with the desktop's default program. */
	public static void openFiles(Object[] paths) {
		for (Object path : paths) {
			org.eclipse.swt.program.Program.launch(String.valueOf(path));
		}
	}

	/** Opens the folder that holds the file. */
	public static void showInExplorer(File file) {
		org.eclipse.swt.program.Program.launch(file.getAbsoluteFile().getParent());
	}

	/** The document type of a path for its icon ("xls", "pdf", ...), "" when unknown. */
	public static String getFileType(String path) {
		String ext = getFileExtension(path).toLowerCase();
		return ext.matches("xlsx|xls|docx|doc|pptx|ppt|wri|pdf|txt|csv|htm|html|rtf") ? ext : "";
	}

	/** The resource (beside the ui classes) of the icon for "dir", "nul" or a file type. */
	public static String toResourcePath(String iconKey) {
		return "icons/" + iconKey + ".png";
	}

	public static String formatDate(File f) {
		return formatFileTime(f);
	}

	/**
	 * Copies a file into targetDir. When a file of that name is there, decision says what to do
	 * (11 overwrite, 21 skip, 31 numbered copy, each for all files) or, for any other value, the
	 * ConflictDialog asks. Returns the decision for the next file: 0 (cancel) stops the run.
	 */
	public static int copyFile(File src, File targetDir, int decision) throws IOException {
		return transferFile(src, targetDir, decision, true);
	}

	/** Moves a file into targetDir, with the same name conflict handling as copyFile. */
	public static int moveFile(File src, File targetDir, int decision) throws IOException {
		return transferFile(src, targetDir, decision, false);
	}

	private static int transferFile(File src, File targetDir, int decision, boolean copy) throws IOException {
		File target = new File(targetDir, src.getName());
		if (target.exists()) {
			int choice = decision;
			if (decision != 11 && decision != 21 && decision != 31) {
				File conflict = target;
				int[] answer = new int[1];
				Display.getDefault().syncExec(() -> {
					ConflictDialog.configure(copy, src, conflict);
					answer[0] = new ConflictDialog(MainUI.mainShell).open();
				});
				choice = answer[0];
				// 0 cancels the rest and 11/21/31 hold for the rest; after any other choice the next
				// conflict asks again
				decision = choice == 0 || choice > 10 ? choice : 999;
			}
			if (choice == 0 || choice == -1 || choice == 2 || choice == 21) {
				return decision;
			}
			if (choice == 3 || choice == 31) {
				String name = src.getName();
				int dot = name.lastIndexOf('.');
				String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
				for (int n = 1; target.exists(); n++) {
					target = new File(targetDir, base + " (" + n + ")" + ext);
				}
			}
		}
		if (copy) {
			java.nio.file.Files.copy(src.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
					java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
		} else {
			java.nio.file.Files.move(src.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return decision;
	}

	/** Copies a folder with its content into targetDir. */
	public static void copyDirectory(File src, File targetDir) throws IOException {
		org.apache.commons.io.FileUtils.copyDirectoryToDirectory(src, targetDir);
	}

	/** Moves a folder with its content into targetDir. */
	public static void moveDirectory(File src, File targetDir) throws IOException {
		org.apache.commons.io.FileUtils.moveDirectoryToDirectory(src, targetDir, true);
	}

	/** Deletes a file, or a folder with its content. */
	public static void deleteFile(File file) throws IOException {
		org.apache.commons.io.FileUtils.forceDelete(file);
	}
}
