package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that shows the current result as a text range
final class TertiaryActionListener extends SelectionAdapter {

	private TextViewer view;

	TertiaryActionListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Uses the page index recorded by the last right-click.
		view.showTextRange(((PagedStyledText)view).viewModel.getQuery(), view.pageIndex);
	}
}
