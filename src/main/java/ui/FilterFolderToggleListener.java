package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Enables or disables the folder controls whenever the folder filter checkbox changes.
 */
final class FilterFolderToggleListener extends SelectionAdapter
{
	private FilterDialog filterDialog;

	FilterFolderToggleListener( FilterDialog d )
	{
		super();
		filterDialog = d;
	}

	/**
	 * Called when one hits the "filter folder" button / checkbox
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Set the new status of the "folder filter" controls
		filterDialog.updateFolderControls();
	}
}
