package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Enables or disables the date controls whenever the time filter checkbox changes.
 */
final class FilterTimeToggleListener extends SelectionAdapter
{
	private FilterDialog filterDialog;

	FilterTimeToggleListener( FilterDialog d )
	{
		super();
		filterDialog = d;
	}

	/**
	 * Called when ones toggles the "time filter" button
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Set the new status of the time filter controls
		filterDialog.updateTimeControls();
	}
}
