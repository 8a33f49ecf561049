package ui;

import java.util.List;

/**
 * What FileIndexer and the file scanners report while they index and search.
 */
public interface SearchListener extends SearchCallback {

	/**
	 * Everything from here through setBusy is abstract and must be implemented; the methods after
	 * it have defaults.
	 */
	boolean isStopRequested();

	void resetStop(boolean stop);

	void onStart();

	void onFinish();

	void onCancel();

	void onClear();

	/** One hit of a search; true when it is counted. */
	boolean onResult(TextTriple hit);

	/** The search ended with these hits (TextTriple), after ms milliseconds. */
	boolean onSearchCompleted(String phrase, List results, long ms, boolean stopped, String searchOpt, String folderCond);

	void onFileAdded(String path, String attributes);

	void onFileChanged(String path, String attributes);

	void onFileRemoved(String path, String attributes);

	void onFileProgress(String path, int total, int done, boolean stopping);

	void onLineProgress(String path, int total, int done, boolean stopping);

	void onProgress(int percent);

	void showText(String text, boolean replace);

	void appendText(String text, boolean replace);

	void showError(String text);

	void showInfo(String text);

	void showStatus(String text);

	void setSearching(boolean searching);

	void setBusy(boolean busy);

	/**
	 * The defaults do nothing, so an implementor overrides only the events it shows.
	 */
	default void onPathChanged(String oldRoot, String newRoot) {
	}

	default void onInvalidConfig() {
	}

	default void onEntrySkipped(String keyOrPath) {
	}

	default void onEntryDone(String key) {
	}

	/** A directory was indexed. */
	default void onIndexed(String path, int total, int done, boolean stopping) {
	}

	/** A file is being indexed. */
	default void onIndexing(String displayPath, int total, int done, boolean stopping) {
	}

	/**
	 * These events carry the same stopping flag as the progress calls above.
	 */
	default void onDeleted(String key, boolean stopping) {
	}

	default void onSearchStart(String targets, boolean stopping) {
	}

	/** Counting the files to index begins. */
	default void onScanStart(boolean stopping) {
	}

	/** Counting the files to index ended. */
	default void onScanEnd(boolean stopping) {
	}

	default void onSearchBegin(boolean stopping) {
	}

	default void onListStart() {
	}

	default void onEntryListed(String fileno) {
	}
}
