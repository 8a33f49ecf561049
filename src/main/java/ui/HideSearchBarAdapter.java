/*
 * Selection listener that hides the search bar through MainUI.setSearchVisible(false);
 * ShowSearchBarAdapter makes the matching call with true.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HideSearchBarAdapter extends SelectionAdapter {
	
	HideSearchBarAdapter(	MainUI mainUI	) { super(); this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		MainUI.setSearchVisible(	false	);
	}
	private MainUI	mainUI	=	null;
}
