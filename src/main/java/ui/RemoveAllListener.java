package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clears the displayed list.
 */
final class RemoveAllListener extends SelectionAdapter{
	
	/**
	 * The dialog in question.
	 */
	private FileFilterDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param filterDialog the dialog uses the button
	 */
	RemoveAllListener(FileFilterDialog filterDialog){
		super();
		owner = filterDialog;
	}
	
	public final void widgetSelected(SelectionEvent event){
		// Only the displayed list is cleared; the filters change only when OK is pressed.
		owner.clearFileList();
	}
	
}
