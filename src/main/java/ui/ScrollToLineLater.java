package ui;

// Task to scroll to a line index asynchronously
final class ScrollToLineLater implements Runnable {

	private TextViewer view;
	private int line;

	ScrollToLineLater(TextViewer view, int line) {
		this.view = view;
		this.line = line;
	}

	@Override
	public final void run() {
		// Scrolls once the queued content update has been applied.
		view.scrollToLineIndex(this.line);
	}
}
