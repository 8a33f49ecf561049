package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that shows the current result as a text line
final class LineViewListener extends SelectionAdapter {

	private TextViewer view;

	/**
	 * The query is taken from the viewer's model, not from the search box.
	 */
	LineViewListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Uses the document line recorded by the last right-click.
		view.showTextLine(view.viewModel.getQuery(), view.rightClickLine);
	}
}
