package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Activates remove button on selection.
 */
final class EnableRemoveListener extends SelectionAdapter{
	
	/**
	 * The dialog to access the remove button of.
	 */
	private FileFilterDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param filterDialog the dialog to refer to
	 */
	EnableRemoveListener(FileFilterDialog filterDialog){
		super();
		owner = filterDialog;
	}
	
	public final void widgetSelected(SelectionEvent event){
		// Enabling the button on selection is what makes the index used by RemoveSelectedListener
		// valid.
		owner.removeButton.setEnabled(true);
	}
	
}
