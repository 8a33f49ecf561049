/*
 * Selection listener that sorts the results by calling the static MainUI.sortResults whenever its
 * widget is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SortAdapter extends SelectionAdapter {
	
	SortAdapter(	MainUI mainUI	) { super();	this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		MainUI.sortResults();
	}
	
	private MainUI mainUI	=	null;
}
