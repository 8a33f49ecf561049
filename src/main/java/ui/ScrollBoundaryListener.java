/*
 * On each event, reads the scroll bar shared by all PagedStyledText instances and loads the next
 * page at the bottom or the previous page at the top.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Listener to detect scroll boundaries and trigger page loading
final class ScrollBoundaryListener implements Listener {

	private TextViewer view;

	ScrollBoundaryListener(TextViewer view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleEvent(Event event) {
		// The static bar may be unset or disposed; then nothing happens.
		if (PagedStyledText.scrollBar != null && !PagedStyledText.scrollBar.isDisposed()) {
			// Thumb plus selection equals maximum only when the bar is at its end.
			if (PagedStyledText.scrollBar.getThumb() + PagedStyledText.scrollBar.getSelection() == PagedStyledText.scrollBar.getMaximum()) {
				view.appendNextPage();
			}
			if (PagedStyledText.scrollBar.getSelection() == 0) {
				view.prependPreviousPage();
			}
		}
	}
}
