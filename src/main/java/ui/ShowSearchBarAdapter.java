/*
 * Selection listener that shows the search bar through MainUI.setSearchVisible(true), the
 * counterpart of HideSearchBarAdapter.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShowSearchBarAdapter extends SelectionAdapter {

	ShowSearchBarAdapter(	MainUI mainUI	) { super();	this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		MainUI.setSearchVisible(	true	);
	}
	
	private MainUI mainUI	=	null;
}
