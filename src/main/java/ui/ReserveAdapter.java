package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles the license through MainUI.instance; the stored MainUI is never used.
 */
final class ReserveAdapter extends SelectionAdapter {
	
	ReserveAdapter(	MainUI mainUI	) { super();	this.mainUI	=	mainUI;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		MainUI.instance.toggleLicense();
	}
	
	private MainUI mainUI = null;
}
