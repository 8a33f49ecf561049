/*
 * Selection listener that clears the search results by calling the static MainUI.clearResults
 * whenever its widget is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearAdapter extends SelectionAdapter {
	
	ClearAdapter(	MainUI	mainUI	) { super();	this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		MainUI.clearResults();
		
		
	}
	
	private MainUI mainUI = null;
}
