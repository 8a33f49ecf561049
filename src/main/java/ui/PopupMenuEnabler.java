/*
 * Enables or disables the result table's popup menu items by position whenever its event fires.
 * The rules run in order, and each later rule overrides an earlier one. With no selection, every
 * item is disabled and nothing else runs.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

final class PopupMenuEnabler implements Listener {
	
	PopupMenuEnabler(	MainUI m, Menu menu	) {
		
		this.mainUI	=	m;
		
		this.menu	=	menu;
	}
	
	public final void handleEvent(final Event e) {
		
		if ( (	(MainUI.resultPane.getTableView()).getSelectedItems()).length == 0) {
			
			for (int i = 0; i < this.menu.getItemCount(); i++) {
				
				this.menu.getItem(	i	).setEnabled(	false	);
			}
			
			return;
		} 
		
		// Everything is enabled first, then particular positions are switched off. A menu with
		// fewer items than the highest index used here makes SWT's getItem throw.
		for (int i = 0; i < this.menu.getItemCount(); i++) {
			
			this.menu.getItem(	i	).setEnabled(	true	);
		}	
		
	
		// Without content search, items 5 and 7 are disabled and item 6 follows isActivated.
		if (!MainUI.contentSearch) {

			(this.menu.getItem(	5	)).setEnabled( false );
			
			(this.menu.getItem(	7	)).setEnabled( false );
		
			if (this.mainUI.isActivated()) {
				
				(this.menu.getItem(	6	)).setEnabled( true);
			
			} else  {
				
				(this.menu.getItem(	6	)).setEnabled( false );
				
			}
		}
		
		// items that only apply to a multiple selection
		if (	(	MainUI.resultPane.getTableView()	).getSelectedItems().length == 1	) { 

			(this.menu.getItem(	9	)).setEnabled( false );
			(this.menu.getItem(	10	)).setEnabled( false );
			(this.menu.getItem( 11	)).setEnabled( false );
			(this.menu.getItem(	12	)).setEnabled( false );
			
			(this.menu.getItem(	14	)).setEnabled( false	);
		}
		
		// Item 3 is set last from the preview state, so the earlier rules never decide it.
		if (	this.mainUI.hasPreviewData())
		
		{
			( this.menu.getItem(	3		) ).setEnabled(	true	);
		} else {

			( this.menu.getItem(	3		) ).setEnabled(	false	);
		}
		
	}
	
	private MainUI	mainUI	=	null;
	private Menu		menu	=	null;
}
