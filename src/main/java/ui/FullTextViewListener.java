package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that shows the current result's full text from the right-click menu
final class FullTextViewListener extends SelectionAdapter {

	private TextViewer view;

	/**
	 * The query comes from the viewer's model, not from the search box.
	 */
	FullTextViewListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		// The document line comes from the last right-click, so it matches the spot where the menu
		// opened.
		view.showFullText(view.viewModel.getQuery(), view.rightClickLine);
	}
}
