package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards selection events to the static SelectionSource handler; the stored owner is unused.
 */
final class DelegatingSelectionAdapter2 extends SelectionAdapter {
	
	DelegatingSelectionAdapter2(	SelectionSource owner	) { super(); this.owner	=	owner;	}
	
	public final void widgetSelected(SelectionEvent se) {	SelectionSource.handleSelection(se);}
	
	private SelectionSource owner = null;
}
