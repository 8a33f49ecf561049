/*
 * Closes the recent-file dialog with no result; clearing result first makes show() return null
 * even after an earlier pick.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseSelectionListener extends SelectionAdapter {

	private RecentFileDialog dialog;
	
	CloseSelectionListener(RecentFileDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		dialog.result = null;
		dialog.shell.close();
	}

}
