/*
 * Selects the whole text of the viewer when the attached menu item or button is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for select all action
final class SelectAllListener extends SelectionAdapter {

	private TextViewer view;

	SelectAllListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		view.selectAll();
	}
}
