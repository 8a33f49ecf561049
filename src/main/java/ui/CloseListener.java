package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the dialog.
 */
final class CloseListener extends SelectionAdapter{
	
	/**
	 * The dialog in question.
	 */
	private FileFilterDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param filterDialog the dialog uses the button
	 */
	CloseListener(FileFilterDialog filterDialog){
		super();
		owner = filterDialog;
	}
	
	public final void widgetSelected(SelectionEvent event){
		// Closing without applying discards any removals made in the list.
		owner.shell.close();
	}
	
}
