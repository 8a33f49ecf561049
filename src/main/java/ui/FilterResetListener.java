package ui;

import biz.FilterSettings;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Restores the default values into the controls without closing the dialog.
 */
final class FilterResetListener extends SelectionAdapter
{
	private FilterDialog filterDialog;

	FilterResetListener( FilterDialog d )
	{
		super();
		filterDialog = d;
	}

	/**
	 * Called when the reset button is pressed
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Set all fields to the original state
		if ( filterDialog.settings == null ) filterDialog.settings = new FilterSettings();
		filterDialog.settings.reset();
		filterDialog.transferData( true );
		// Reapplies the enabled states and the hint after the controls were refilled.
		filterDialog.updateControls();
	}
}
