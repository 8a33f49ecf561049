/*
 * Selection listener that takes the owning TextViewer's selected text and passes it to
 * appendAndFilter on that viewer's MainUI.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ForwardSelectedTextAdapter extends SelectionAdapter {
	
	ForwardSelectedTextAdapter(	TextViewer owner	) { super();	this.owner=	owner;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		this.owner.mainUI.appendAndFilter(
				
				this.owner.getSelectionText()
		
		);
	}
	
	private TextViewer owner	=	null;
}
