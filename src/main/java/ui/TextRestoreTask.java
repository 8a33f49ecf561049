/*
 * Restores a viewer's text and style ranges on the UI thread, and optionally places a caret marker
 * at a given line offset.
 */
package ui;

import org.eclipse.swt.custom.StyleRange;

// Runnable task to restore text content and styles
final class TextRestoreTask implements Runnable {

	private TextViewer view;
	private StringBuffer text;
	private StyleRange[] ranges;
	private int offset;

	TextRestoreTask(TextViewer view, StringBuffer text, StyleRange[] ranges, int offset) {
		this.view = view;
		this.text = text;
		this.ranges = ranges;
		this.offset = offset;
	}

	@Override
	public final void run() {
		view.setText(text.toString());
		// Without ranges it returns early, so no marker is inserted and no redraw is requested.
		if (ranges == null || ranges.length == 0) return;
		view.setStyleRanges(ranges);
		// A negative offset means no marker.
		if (this.offset >= 0) {
			view.insertMarker(view, this.offset, "", true);
		}
		view.redraw();
	}
}
