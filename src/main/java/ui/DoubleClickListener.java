/*
 * Turns a double-click on the recent-file table into the dialog's result and closes the dialog,
 * which ends the event loop in show() so that it returns that result.
 */
package ui;

import biz.FileInfo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

final class DoubleClickListener extends MouseAdapter {

	private RecentFileDialog dialog;
	
	DoubleClickListener(RecentFileDialog dialog){
		super();
		this.dialog = dialog;
	}
	public final void mouseDoubleClick(MouseEvent e) {
		
		TableItem[] items = dialog.table.getSelection();
		boolean isEmpty = false;
		// The click does nothing when the selection is null or has no items, its first item is
		// null, or that item's first-column text is blank.
		if (items == null)
			isEmpty = true;
		else if (items.length == 0)
			isEmpty = true;
		else if (items[0] == null)
			isEmpty = true;
		else if (items[0].getText().isEmpty())
			isEmpty = true;

		// Fields come from the first selected row: title, size, name and extension from columns 1,
		// 3, 4 and 5, and path from the item's data.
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
