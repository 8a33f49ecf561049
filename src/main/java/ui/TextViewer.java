package ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import biz.Config;
import biz.FileIndexer;
import biz.PagedText;
import biz.TextMatch;

/**
 * The text preview of the selected result: the hit lines, the text around the hits or the whole
 * document, with the search words highlighted, shown page by page from a {@link PagedText}.
 * Documents are loaded by a {@link PageLoaderThread}, which calls back showPage, loadPage or
 * showPageAt on its own thread; the text is built there and shown on the UI thread.
 */
public class TextViewer extends PagedStyledText {

	/** The main window, which takes the selected text into its search box. */
	MainUI mainUI;
	/** The document line of the last right click (RightClickListener). */
	int rightClickLine = -1;

	/** The document line (0-based) of each shown line. */
	private int[] docLines = new int[0];
	/** Whether the result line is scrolled to the bottom of the view instead of the top. */
	private boolean reverseMode = false;
	/** Show line numbers, lines of context around a hit, the second column of the result. */
	private boolean lineNumbers = true;
	private int contextLines = 5;
	private String resultKey = "";
	private Font font = null;
	private final Display display;

	public TextViewer(Composite parent, int style, MainUI mainUI) {
		super(parent, style);
		this.mainUI = mainUI;
		display = parent.getDisplay();
		viewModel = new PagedText();
		scrollBar = getVerticalBar();
		addMouseListener(new RightClickListener(this));
		addMouseWheelListener(new ScrollWheelListener(this));
		if (scrollBar != null) {
			scrollBar.addListener(SWT.Selection, new ScrollBoundaryListener(this));
		}
		addListener(SWT.KeyDown, new ScrollBoundaryListener(this));
		addListener(SWT.Resize, new BottomReachedListener(this));
		if (HighlightColors.getSelectionColor() != null) {
			setSelectionBackground(HighlightColors.getSelectionColor());
		}
		createMenu();
		addDisposeListener(e -> {
			if (font != null) {
				font.dispose();
			}
		});
	}

	/** The popup menu; MenuStateListener enables its items by index. */
	private void createMenu() {
		Menu menu = new Menu(this);
		addItem(menu, "LineView").addSelectionListener(new LineViewListener(this));
		addItem(menu, "AbstractView").addSelectionListener(new AbstractViewListener(this));
		addItem(menu, "FullTextView").addSelectionListener(new FullTextViewListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "SelectAll").addSelectionListener(new SelectAllListener(this));
		addItem(menu, "Copy").addSelectionListener(new CopyListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "OpenViewer").addSelectionListener(new PdfOpenerCheckListener(this));
		addItem(menu, "SearchAppend").addSelectionListener(new ForwardSelectedTextAdapter(this));
		addItem(menu, "SearchReplace").addSelectionListener(new ReplaceSearchTextAdapter(this));
		menu.addListener(SWT.Show, new MenuStateListener(this, menu));
		setMenu(menu);
	}

	private static MenuItem addItem(Menu menu, String key) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(MainUI.translate(key));
		return item;
	}

	/**
	 * Load a result's document from the index and show it: mode 1 full text, 2 the text around
	 * the hits, 3 the hit lines (see PageLoaderThread).
	 *
	 * @param path the document (first result column)
	 * @param key the second result column (the message of a PST file)
	 * @param query the search text, whose words are highlighted
	 * @param line the document line to show, -1 for the first hit
	 * @param highlight whether the hits are searched (a file name search has none)
	 */
	final void load(int mode, String path, String key, String query, int line, boolean highlight) {
		// Without the toolbar button, line numbers are shown.
		lineNumbers = MainUI.showLineNoButton == null || MainUI.showLineNoButton.getSelection();
		contextLines = Config.getContextLines();
		// Stored non-null, because reload passes it back into load.
		resultKey = key == null ? "" : key;
		new PageLoaderThread(this, viewModel, mode, false, line, MainUI.searchFolders, query, query, path,
				resultKey, highlight).start();
	}

	/** The document line shown at the given line of the view, -1 for none. */
	final int getDocLine(int line) {
		int shown = viewModel.isPaged() ? viewModel.currentPage().start + line : line;
		// Out of range, for example after clearText has emptied docLines.
		if (shown < 0 || shown >= docLines.length) {
			return -1;
		}
		return docLines[shown];
	}

	/** Show the hit lines of the current document. */
	final void showTextLine(String query, int line) {
		reload(3, query, line);
	}

	/** Show the text around the hits of the current document, at the given document line. */
	final void showTextRange(String query, int line) {
		reload(2, query, line);
	}

	/** Show the whole current document at the given document line. */
	final void showFullText(String query, int line) {
		reload(1, query, line);
	}

	private void reload(int mode, String query, int line) {
		if (viewModel.getSource() != null) {
			load(mode, viewModel.getSource(), resultKey, query == null ? "" : query, line, true);
		}
	}

	/**
	 * Open the current document outside: a PDF at the page of the right-clicked line (stored by
	 * PdfRightClickAdapter), a Word document in the HTML preview.
	 *
	 * @return false when no PDF viewer is found
	 */
	final boolean openInExternalViewer() {
		String path = viewModel.getSource();
		if (path == null) {
			return false;
		}
		// A Word document opens in the HTML preview and never reaches the PDF page lookup.
		if (path.toLowerCase().endsWith(".doc")) {
			mainUI.showFilePreview(path);
			return true;
		}
		int page = 1;
		Object stored = getData();
		// getData holds the text of the right-clicked line; clearText sets it to "", which means
		// none. The first view line with equal text wins.
		if (stored instanceof String && !((String) stored).isEmpty()) {
			int docLine = -1;
			for (int i = 0; i < getLineCount() && docLine < 0; i++) {
				if (getLine(i).equals(stored)) {
					docLine = getDocLine(i);
				}
			}
			if (docLine >= 0) {
				FileIndexer indexer = new FileIndexer();
				indexer.startIndex(0, MainUI.searchFolders, MainUI.searchFolders.getCurrentName());
				// findPage counts lines from 1, docLines from 0.
				page = indexer.findPage(docLine + 1, path);
			}
		}
		AppUtil.log("open " + path + " at page " + page);
		try {
			// The first viewer found executable on PATH is started with the page. If none is
			// found, the program associated with "pdf" opens the file without a page.
			for (String viewer : new String[] { "evince", "atril", "okular" }) {
				// If PATH is not set, the exception is caught below and the associated program is
				// used.
				for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
					if (new File(dir, viewer).canExecute()) {
						new ProcessBuilder(viewer, "-p", String.valueOf(page), path).start();
						return true;
					}
				}
			}
		} catch (Exception e) {
			AppUtil.log(e.getMessage());
		}
		Program program = Program.findProgram("pdf");
		return program != null && program.execute(path);
	}

	/** Scroll the given line of the view into sight. */
	final void scrollToLineIndex(int line) {
		if (line < 0 || line >= getLineCount()) {
			return;
		}
		// Two lines of context are left above the line.
		int top = line - 2;
		if (reverseMode) {
			top = line - getClientArea().height / Math.max(1, getLineHeight()) + 2;
		}
		setTopIndex(Math.max(0, top));
	}

	final void setReverseMode(boolean reverse) {
		reverseMode = reverse;
	}

	/** Loader thread: show the whole document at the given document line (-1: the first hit). */
	final void showPageAt(boolean keepScroll, int line) {
		show(line, true, keepScroll);
	}

	/** Loader thread: show the text around the hits at the given document line. */
	final void loadPage(int line) {
		show(line, true, false);
	}

	/** Loader thread: show the text from the given document line (-1: from the top, no marker). */
	final void showPage(int line) {
		show(line, line >= 0, false);
	}

	/**
	 * Build the shown text from the model on the loader thread, then show it on the UI thread:
	 * a short text at once with TextRestoreTask, a long one page by page.
	 */
	private void show(int line, boolean mark, boolean keepScroll) {
		// This does nothing on a thread whose name ends with THREAD_SUFFIX, or once the display is
		// gone.
		if (Thread.currentThread().getName().endsWith(AppUtil.THREAD_SUFFIX) || display.isDisposed()) {
			return;
		}
		// Built on the calling thread; this sets docLines and the model's pages before the UI
		// runnable is queued.
		final StringBuffer content = build(line, mark);
		// Read now, before the runnable is queued, not when it runs.
		final int result = viewModel.getResultLine();
		if (content.length() == 0) {
			display.asyncExec(new LocalizedTextSetter(this, "NoHitLines"));
			return;
		}
		display.asyncExec(() -> {
			// The widget can be disposed before the queued runnable runs.
			if (isDisposed()) {
				return;
			}
			// Saved before the text is replaced, for keepScroll.
			int top = getTopIndex();
			if (viewModel.isPaged()) {
				int start = Math.max(0, result - 2);
				showPage(start, false);
				if (result >= 0) {
					insertMarker(this, result - start, "", true);
				}
				new ScrollToLineDeferred(this, result - start).run();
			} else {
				new TextRestoreTask(this, content, viewModel.toStyleRanges(), result).run();
				display.asyncExec(new ScrollToLineDeferred(this, result));
			}
			// This runs after the scroll to the result, so the old top wins.
			if (keepScroll) {
				setTopIndex(top);
			}
		});
	}

	/** The lines to show for the view mode, each with its document line. */
	private List<Object[]> shownLines() {
		List<Object[]> shown = new ArrayList<Object[]>();
		LineHit[] hits = viewModel.getHits() == null ? new LineHit[0] : viewModel.getHits();
		String[] contents = viewModel.getContents();
		// Hit lines also stand in when the document's lines are missing. lineNo is parsed and is
		// 1-based.
		if (viewModel.getViewMode() == ResultViewMode.LineView || contents == null) {
			for (LineHit hit : hits) {
				shown.add(new Object[] { Integer.valueOf(hit.lineNo) - 1, hit.content });
			}
		} else if (viewModel.getViewMode() == ResultViewMode.TextRangeView && hits.length > 0) {
			int last = -1;
			for (LineHit hit : hits) {
				int hitLine = Integer.valueOf(hit.lineNo) - 1;
				int from = Math.max(last + 1, hitLine - contextLines);
				int to = Math.min(contents.length - 1, hitLine + contextLines);
				// A null text marks a gap between ranges that do not touch; build shows it as
				// "..." without a line number.
				if (last >= 0 && from > last + 1) {
					shown.add(new Object[] { from, null });
				}
				for (int i = from; i <= to; i++) {
					shown.add(new Object[] { i, contents[i] });
				}
				// A range can end before the previous one did.
				last = Math.max(last, to);
			}
		} else {
			for (int i = 0; i < contents.length; i++) {
				shown.add(new Object[] { i, contents[i] });
			}
		}
		return shown;
	}

	/**
	 * Build the shown text and its highlight ranges into the model, and set the result line: the
	 * first shown line at or after the given document line, else the first line with a hit.
	 */
	private StringBuffer build(int line, boolean mark) {
		List<Object[]> shown = shownLines();
		List<String> terms = new ArrayList<String>();
		if (viewModel.getTerms() != null) {
			for (String t : viewModel.getTerms()) {
				// Quotes and brackets are stripped, and the operators are dropped. The check is
				// case-sensitive, so "and" stays a term.
				t = t.replaceAll("[\"()]", "");
				if (!t.isEmpty() && !t.equals("AND") && !t.equals("OR") && !t.equals("NOT")) {
					terms.add(t);
				}
			}
		}
		final String query = viewModel.getQuery() == null ? "" : viewModel.getQuery();
		// Terms are put in query order; this order picks each term's colour. A term missing from
		// the query gets -1 and sorts first.
		terms.sort(Comparator.comparingInt(query::indexOf));
		List<Pattern> patterns = new ArrayList<Pattern>();
		for (String t : terms) {
			// Quoted, so a term is matched literally and not as a regex.
			patterns.add(Pattern.compile(Pattern.quote(t), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
		}
		String separator = System.getProperty("line.separator");
		StringBuffer content = new StringBuffer();
		List<TextMatch> matches = new ArrayList<TextMatch>();
		int[] lines = new int[shown.size()];
		int result = -1;
		for (int i = 0; i < shown.size(); i++) {
			// Progress is reported every 2000 lines, as a percentage.
			if (i > 0 && i % 2000 == 0) {
				display.asyncExec(new ProgressUpdater(100f * i / shown.size(), this));
			}
			lines[i] = (Integer) shown.get(i)[0];
			String text = (String) shown.get(i)[1];
			String prefix = "";
			if (text == null) {
				text = "...";
			} else if (lineNumbers) {
				prefix = (lines[i] + 1) + ": ";
			}
			List<int[]> found = new ArrayList<int[]>();
			for (int p = 0; p < patterns.size(); p++) {
				Matcher m = patterns.get(p).matcher(text);
				while (m.find()) {
					found.add(new int[] { m.start(), m.end(), p });
				}
			}
			// Hits are ordered by start, and a hit overlapping an earlier one is skipped. The sort
			// is stable, so at equal starts the earlier term wins.
			found.sort(Comparator.comparingInt(f -> f[0]));
			int end = 0;
			for (int[] f : found) {
				if (f[0] < end) {
					continue;
				}
				end = f[1];
				TextMatch match = new TextMatch();
				match.line = i;
				// The column includes the line-number prefix. With "12: " (4 characters), a hit at
				// 3 has column 7, and start is the content length before the line plus 7.
				match.column = prefix.length() + f[0];
				match.start = content.length() + match.column;
				match.length = f[1] - f[0];
				// Colours repeat once there are more terms than colours.
				match.background = HighlightColors.getHighlightColor(f[2] % HighlightColors.getColorCount());
				match.foreground = HighlightColors.getTextColor();
				matches.add(match);
			}
			// With a line given, this is the first shown line at or after it; otherwise the first
			// line with a hit. It is only set when mark is true.
			if (mark && result < 0 && (line >= 0 ? lines[i] >= line : !found.isEmpty())) {
				result = i;
			}
			// Offsets above count the platform line separator after every line.
			content.append(prefix).append(text).append(separator);
		}
		docLines = lines;
		viewModel.setResultLine(result);
		viewModel.paginate(matches, content);
		return content;
	}

	/** Mark the result line with the theme's line colour; with caret, move the caret there. */
	@Override
	public void insertMarker(PagedStyledText textComp, int offset, String resultNodeImageFile, boolean caret) {
		// Every line's background is cleared first, so only one line stays marked.
		textComp.setLineBackground(0, textComp.getLineCount(), null);
		if (offset < 0 || offset >= textComp.getLineCount()) {
			return;
		}
		textComp.setLineBackground(offset, 1, HighlightColors.getLineColor());
		if (caret) {
			textComp.setCaretOffset(textComp.getOffsetAtLine(offset));
		}
	}

	final void copySelection() {
		copy();
	}

	/** The preview is read only: the selection is removed, not the text. */
	final void deleteSelection() {
		// The selection collapses to the caret.
		setSelection(getCaretOffset());
	}

	/** Show the text in the given font and size. */
	final void applyFont(String fontName, int size) {
		if (fontName == null || fontName.isEmpty() || size <= 0) {
			return;
		}
		// The old font is disposed only after the widget has been given the new one.
		Font old = font;
		font = new Font(display, fontName, size, SWT.NORMAL);
		setFont(font);
		if (old != null) {
			old.dispose();
		}
	}

	/**
	 * After a new colour theme: the theme's selection colour, and the shown result loaded again in
	 * its colours (the old ones are disposed).
	 */
	final void applyColors() {
		setSelectionBackground(HighlightColors.getSelectionColor());
		boolean shown = viewModel.getSource() != null;
		clearText();
		if (shown) {
			new ItemSelectionAdapter().widgetSelected(null);
		}
	}

	/** Empty the preview and forget its document. */
	final void clearText() {
		setText("");
		// This also forgets the right-clicked line that openInExternalViewer reads.
		setData("");
		docLines = new int[0];
		viewModel.reset();
	}
}
