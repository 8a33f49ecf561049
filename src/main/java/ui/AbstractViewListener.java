package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that shows the current result as a text range
final class AbstractViewListener extends SelectionAdapter {

	private TextViewer view;

	/**
	 * The query and the right-click line are read at selection time, not when the listener is
	 * made.
	 */
	AbstractViewListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Uses the document line recorded by the last right-click.
		view.showTextRange(view.viewModel.getQuery(), view.rightClickLine);
	}
}
