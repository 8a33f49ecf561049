package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected entry and disables the remove button.
 */
final class RemoveSelectedListener extends SelectionAdapter{
	
	/**
	 * The dialog to access the remove button of.
	 */
	private FileFilterDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param filterDialog the dialog to refer to
	 */
	RemoveSelectedListener(FileFilterDialog filterDialog){
		super();
		owner = filterDialog;
	}
	
	public final void widgetSelected(SelectionEvent event){
		// The button is disabled until a selection is made, so the index is expected to be at
		// least 0.
		int selected = owner.fileList.getSelectionIndex();
		owner.fileList.remove(selected);
		// The button is disabled again because the selection was removed along with the entry.
		owner.removeButton.setEnabled(false);
	}
	
}
