package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards selection events to the static SynonymSource handler; the stored owner is unused.
 */
final class DelegatingSelectionAdapter2 extends SelectionAdapter {
	
	DelegatingSelectionAdapter2(	SynonymSource owner	) { super(); this.owner	=	owner;	}
	
	public final void widgetSelected(SelectionEvent se) {	SynonymSource.handleSelection(se);}
	
	private SynonymSource owner = null;
}
