/*
 * Opens the first selected result row as a file and adds its text to the recent list. If no usable
 * row is selected, it shows an information box asking the user to select a file.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class OpenSelectedFileAdapter extends SelectionAdapter {
	
	OpenSelectedFileAdapter(	MainUI mainUI	) { super(); this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		final TableItem[] files	=	MainUI.resultPane.getTableView().getSelectedItems();
		
		boolean invalid = false;
		
		// The checks run in order, so an empty array never reaches files[0], and a null first item
		// never has getText called on it.
		if (files == null) invalid = true;
		else if (files.length	==	0) invalid	=	true;
		else if (files[	0	] == null ) invalid	=	true;
		else if (files[	0	].getText().isEmpty() )  invalid = true;
		
		if (invalid) {
			
			final MessageBox mb = new MessageBox(	MainUI.mainShell, SWT.ICON_INFORMATION | SWT.OK	);
			mb.setText(		MainUI.translate(	"ErrorInfo"	)	);
			mb.setMessage(		MainUI.translate("MustSelectFile")	);
			mb.open(	);
			
			return;
			
		}
		
		// Only the first selected item is used, even when several rows are selected.
		AppUtil.openFiles(	new Object[]{	files[0].getText()	}	);
		MainUI.addRecent(	files[0].getText()	);
		
	}

	private MainUI mainUI = null;
}
