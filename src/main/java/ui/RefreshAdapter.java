/*
 * Selection listener that refreshes the file list by calling the static MainUI.onFileListRefresh
 * whenever its widget is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshAdapter extends SelectionAdapter {
	
	RefreshAdapter(	MainUI	mainUI	) { super();	this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		MainUI.onFileListRefresh();
	}
	
	private MainUI	mainUI	= null;
}
