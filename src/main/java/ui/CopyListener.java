/*
 * Copies the viewer's current selection to the clipboard when the attached menu item or button is
 * selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for copy action
final class CopyListener extends SelectionAdapter {

	private TextViewer view;

	CopyListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		view.copy();
	}
}
