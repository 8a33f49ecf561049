package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies the listed entries as filters and closes the dialog.
 */
final class ApplyListener extends SelectionAdapter{
	
	/**
	 * The dialog 
	 */
	private FileFilterDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param filterDialog the dialog 
	 */
	ApplyListener(FileFilterDialog filterDialog){
		super();
		owner = filterDialog;
	}
	
	public final void widgetSelected(SelectionEvent event){
		// The current list items replace the filters; the rules stay unchanged until OK is
		// pressed.
		owner.filter.setFilters(owner.fileList.getItems());
		owner.shell.close();
	}
	
}
