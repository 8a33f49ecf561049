package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that shows the current result as a text line
final class PrimaryActionListener extends SelectionAdapter {

	private TextViewer view;

	PrimaryActionListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Uses the page index recorded by the last right-click.
		view.showTextLine(((PagedStyledText)view).viewModel.getQuery(), view.pageIndex);
	}
}
