package ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import biz.FileIndexer;
import biz.IndexConfig;
import biz.PagedText;

/**
 * Thread to load and process page data for text viewing.
 */
public final class PageLoaderThread extends Thread {

	private TextViewer view; // The text viewer component
	private PagedText model; // The page provider model
	private int mode; // View mode (1-3 search the index, 4-6 use the search text; full text, text range, line view)
	private boolean keepScroll; // Whether to keep scroll position
	private int targetLine = -1; // Target line index
	private IndexConfig source; // Index configuration
	private String searchText; // Search text
	private String pattern; // Pattern for searching
	private String path; // Path of the document
	private String resultKey; // Second result column: the message of a PST file
	private boolean useHighlight; // Whether to use highlighting

	/**
	 * Constructs a PageLoaderThread with the specified parameters.
	 *
	 * @param view the text viewer component
	 * @param model the page provider model
	 * @param mode the view mode
	 * @param keepScroll whether to keep scroll position
	 * @param targetLine the target line index
	 * @param source the index configuration
	 * @param searchText the search text
	 * @param pattern the search pattern
	 * @param path the path of the document
	 * @param resultKey the second result column (the message of a PST file)
	 * @param useHighlight whether to use highlighting
	 */
	public PageLoaderThread(TextViewer view, PagedText model, int mode, boolean keepScroll, int targetLine, IndexConfig source, String searchText, String pattern, String path, String resultKey, boolean useHighlight) {
		this.view = view;
		this.model = model;
		this.mode = mode;
		this.keepScroll = keepScroll;
		this.targetLine = targetLine;
		this.source = source;
		this.searchText = searchText;
		this.pattern = pattern;
		this.path = path;
		this.resultKey = resultKey;
		this.useHighlight = useHighlight;
		// Set search terms
		String cleanSearchText = searchText.replace("*", "");
		String[] terms = cleanSearchText.split("\\|| ");
		ArrayList<String> termList = new ArrayList(Arrays.asList(terms));
		HashSet<String> termSet = new HashSet();
		termSet.addAll(termList);
		this.model.setTerms(termSet);
		AppUtil.renameThread(AppUtil.pageLoaderThreadName, AppUtil.pageLoaderThreadName + AppUtil.THREAD_SUFFIX);
	}

	/**
	 * Runs the thread to process page data based on the mode.
	 */
	@Override
	public final void run() {
		// Any exception is only printed, and endLoad is then skipped.
		try {
			this.setName(AppUtil.pageLoaderThreadName);
			// beginLoad and endLoad enclose every mode, including a mode value that matches no
			// branch.
			this.model.beginLoad();
			if (this.mode == 1) {
				FileIndexer fileIndexer = new FileIndexer();
				fileIndexer.startIndex(0, this.source, source.getCurrentName());
				LineHit[] lineHits = null;
				// Mode 1 searches lines only with highlighting on; otherwise null hits are passed
				// to the model.
				if (useHighlight) {
					lineHits = fileIndexer.searchFileLines(path, resultKey, pattern);
				}
				this.model.setHits(searchText, path, lineHits);
				String[] recordContents = fileIndexer.getLineContents(path, resultKey);
				// Mode 1 shows the page only when the index returns contents.
				if (recordContents != null && recordContents.length != 0) {
					this.model.setContents(recordContents);
					this.model.setViewMode(ResultViewMode.FullTextView);
					this.view.showPageAt(keepScroll, targetLine);
				}
			} else if (this.mode == 2) {
				AppUtil.log("thread run : showabstract : 2");
				FileIndexer fileIndexer = new FileIndexer();
				fileIndexer.startIndex(0, this.source, source.getCurrentName());
				LineHit[] lineHits = fileIndexer.searchFileLines(path, resultKey, pattern);
				this.model.setHits(searchText, path, lineHits);
				String[] recordContents = fileIndexer.getLineContents(path, resultKey);
				this.model.setContents(recordContents);
				this.model.setViewMode(ResultViewMode.TextRangeView);
				this.view.loadPage(targetLine);
			} else if (this.mode == 3) {
				FileIndexer fileIndexer = new FileIndexer();
				fileIndexer.startIndex(0, this.source, source.getCurrentName());
				LineHit[] lineHits = fileIndexer.searchFileLines(path, resultKey, pattern);
				this.model.setHits(searchText, path, lineHits);
				this.model.setViewMode(ResultViewMode.LineView);
				// Mode 3 always shows page -1, so the first page is shown with no marker.
				this.view.showPage(-1);
			} else if (this.mode == 4) {
				this.model.loadText(searchText);
				// In mode 4 keepScroll also sets the reverse mode.
				this.view.setReverseMode(keepScroll);
				this.model.setViewMode(ResultViewMode.FullTextView);
				this.view.showPageAt(keepScroll, targetLine);
			} else if (this.mode == 5) {
				AppUtil.log("thread run : showabstract : 5");
				this.model.loadText(searchText);
				this.model.setViewMode(ResultViewMode.TextRangeView);
				this.view.loadPage(targetLine);
			} else if (this.mode == 6) {
				this.model.loadText(searchText);
				this.model.setViewMode(ResultViewMode.LineView);
				this.view.showPage(targetLine);
			}
			this.model.endLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
