/*
 * Selection listener that resets the stored MainUI's filters to the shared MainUI.defaultFilters
 * value whenever its widget is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetFilterAdapter extends SelectionAdapter {
	
	ResetFilterAdapter(	MainUI mainUI	) { super();	this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		this.mainUI.setFilters(	MainUI.defaultFilters	);
	}
	
	private MainUI mainUI	=	null;
}
