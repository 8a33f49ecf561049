/*
 * Implements the whole SearchListener interface but keeps only what the tests check. It records
 * each path reported by onIndexing, each single result, and the phrase, result list and time of
 * the latest completed search; the other callbacks do nothing. isStopRequested turns true as soon
 * as stopAfter paths have been reported.
 */
package biz;

import java.util.ArrayList;
import java.util.List;

import ui.SearchListener;
import ui.TextTriple;

/** Records what FileIndexer reports; asks to stop once stopAfter files were being indexed. */
class TestListener implements SearchListener {
	/**
	 * The default never stops a pass.
	 */
	int stopAfter = Integer.MAX_VALUE;
	final List<String> indexing = new ArrayList<>();
	final List<TextTriple> hits = new ArrayList<>();
	/**
	 * Replaced by a copy on each completed search; null until the first one.
	 */
	List<TextTriple> completed;
	String phrase;
	/**
	 * Stays -1 until a search completes.
	 */
	long ms = -1;

	public boolean isStopRequested() { return indexing.size() >= stopAfter; }
	public boolean onResult(TextTriple hit) { hits.add(hit); return true; }
	public boolean onSearchCompleted(String phrase, List results, long ms, boolean stopped, String searchOpt, String folderCond) {
		this.phrase = phrase;
		this.completed = new ArrayList<>(results);
		this.ms = ms;
		return true;
	}
	public void onIndexing(String displayPath, int total, int done, boolean stopping) { indexing.add(displayPath); }

	public void resetStop(boolean stop) {}
	public void onStart() {}
	public void onFinish() {}
	public void onCancel() {}
	public void onClear() {}
	public void onFileAdded(String path, String attributes) {}
	public void onFileChanged(String path, String attributes) {}
	public void onFileRemoved(String path, String attributes) {}
	public void onFileProgress(String path, int total, int done, boolean stopping) {}
	public void onLineProgress(String path, int total, int done, boolean stopping) {}
	public void onProgress(int percent) {}
	public void showText(String text, boolean replace) {}
	public void appendText(String text, boolean replace) {}
	public void showError(String text) {}
	public void showInfo(String text) {}
	public void showStatus(String text) {}
	public void setSearching(boolean searching) {}
	public void setBusy(boolean busy) {}
	public void setIndexing(boolean indexing) {}
}
