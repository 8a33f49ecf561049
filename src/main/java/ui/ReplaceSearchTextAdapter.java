/*
 * Selection listener that passes the owning TextViewer's selected text to replaceSearchText on
 * that viewer's MainUI.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReplaceSearchTextAdapter extends SelectionAdapter {
	
	ReplaceSearchTextAdapter(	TextViewer owner	) { super(); this.owner=	owner;	}
	
	public final void widgetSelected(	final SelectionEvent e	) {
		
		this.owner.mainUI.replaceSearchText(		this.owner.getSelectionText()		);
		
	}

	private TextViewer owner = null;
}
