/*
 * Lets Enter pick the selected recent-file row: it fills the dialog's result from that row and
 * closes the dialog, the same way a double-click does.
 */
package ui;

import biz.FileInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.TableItem;

final class EnterKeyListener extends KeyAdapter {
	
	private RecentFileDialog dialog;
	
	EnterKeyListener(RecentFileDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	public final void keyPressed(KeyEvent e) {
		// SWT.CR is the main Enter key and KEYPAD_CR the numeric keypad's; any other key is
		// ignored.
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			TableItem[] items = dialog.table.getSelection();
			boolean isEmpty = false;
			// An empty selection, or a row with blank first-column text, leaves the dialog open
			// with result unchanged.
			if (items == null)
				isEmpty = true;
			else if (items.length == 0)
				isEmpty = true;
			else if (items[0] == null)
				isEmpty = true;
			else if (items[0].getText().isEmpty())
				isEmpty = true;

			if (!isEmpty) {
				dialog.result = new FileInfo();
				dialog.result.title = items[0].getText(1);
				dialog.result.path = (String) items[0].getData();
				dialog.result.size = items[0].getText(3);
				dialog.result.name = items[0].getText(4);
				dialog.result.extension = items[0].getText(5);
				dialog.shell.close();
			}
		}
	}

}
