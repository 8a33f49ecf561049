/*
 * Handles the Search button. With a row selected, it fills the dialog's result from that row and
 * closes the dialog so that show() returns it. With nothing selected, it shows a translated
 * MustSelectFile message and keeps the dialog open.
 */
package ui;

import biz.FileInfo;
import i18n.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class SearchSelectionListener extends SelectionAdapter {

	private RecentFileDialog dialog;
	
	SearchSelectionListener(RecentFileDialog dialog){
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent e) {
		TableItem[] items = dialog.table.getSelection();
		boolean isEmpty = false;
		// Empty means a null or zero-length selection, a null first item, or blank text in the
		// first column of the first item.
		if (items == null)
			isEmpty = true;
		else if (items.length == 0)
			isEmpty = true;
		else if (items[0] == null)
			isEmpty = true;
		else if (items[0].getText().isEmpty())
			isEmpty = true;

		if (isEmpty) {
			MessageBox alert = new MessageBox(dialog.shell, SWT.ICON_INFORMATION
					| SWT.OK);
			alert.setText(Translator.getInstance().translate("ErrorInfo"));
			alert.setMessage(Translator.getInstance().translate(
					"MustSelectFile"));
			alert.open();

			return;
		}

		// construct result immediately
		dialog.result = new FileInfo();
		dialog.result.title = items[0].getText(1);
		dialog.result.path = (String) items[0].getData();
		dialog.result.size = items[0].getText(3);
		dialog.result.name = items[0].getText(4);
		dialog.result.extension = items[0].getText(5);
		dialog.shell.close();
	}

}
