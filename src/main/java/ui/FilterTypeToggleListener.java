package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Enables or disables the file type controls whenever the type filter checkbox changes.
 */
final class FilterTypeToggleListener extends SelectionAdapter
{
	private FilterDialog filterDialog;

	FilterTypeToggleListener( FilterDialog d )
	{
		super();
		filterDialog = d;
	}

	/**
	 * Called when one toggles the "file type filter" button
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Set the new status of the file type filter controls
		filterDialog.updateTypeControls();
	}
}
