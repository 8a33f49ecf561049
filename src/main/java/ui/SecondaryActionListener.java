package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that shows the current result's range from the right-click menu
final class SecondaryActionListener extends SelectionAdapter {

	private TextViewer view;

	SecondaryActionListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		// The page index comes from the last right-click, so it matches the spot where the menu
		// opened.
		view.showRightMenuRange(((PagedStyledText)view).viewModel.getQuery(), view.pageIndex);
	}
}
