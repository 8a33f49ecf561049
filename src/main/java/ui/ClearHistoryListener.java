/*
 * Clears the recent-file history when its button is pressed: it empties the dialog table, wipes
 * the history list and saves it, but leaves the dialog open.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearHistoryListener extends SelectionAdapter {
	
	private RecentFileDialog dialog;
	
	ClearHistoryListener(RecentFileDialog dialog){
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Drops any earlier pick, so show() returns null unless another row is picked afterwards.
		dialog.result = null;

		// clear the table and the table data
		dialog.table.removeAll();
		dialog.history.clear();
		dialog.history.save();
	}

}
