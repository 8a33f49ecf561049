package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the filter dialog without writing anything back to the settings.
 */
final class FilterCancelListener extends SelectionAdapter
{
	private FilterDialog filterDialog;

	FilterCancelListener( FilterDialog d )
	{
		super();
		filterDialog = d;
	}

	/**
	 * Called when the cancel button is pressed
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Set before close so showDialog returns false.
		filterDialog.result = false;
		filterDialog.dialogShell.close();
	}
}
