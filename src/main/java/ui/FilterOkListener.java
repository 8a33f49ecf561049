package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Commits every control into the settings and ends the dialog with a true result.
 */
final class FilterOkListener extends SelectionAdapter
{
	private FilterDialog filterDialog;

	FilterOkListener( FilterDialog d )
	{
		super();
		filterDialog = d;
	}

	/**
	 * Called when the OK button is pressed
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Must run before close, while the widgets still exist.
		filterDialog.transferData( false );
		filterDialog.result = true;
		filterDialog.dialogShell.close();
	}
}
