package ui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Listener to detect when the user scrolls to the bottom of the text view
final class BottomReachedListener implements Listener {

	private TextViewer view;

	BottomReachedListener(TextViewer view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleEvent(Event event) {
		Rectangle clientRect = view.getClientArea();
		int visibleLastLineIdx = view.getLineIndex(clientRect.height);
		int totalLines = view.getLineCount();
		// A single-line view is skipped, so empty or one-line content never asks for another page.
		if (totalLines > 1 && visibleLastLineIdx == totalLines - 1) {
			view.appendNextPage();
		}
	}
}
