package DataTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the licence-entry dialog; a key-code it accepts ends the trial.
 */
final class ValidateListener extends SelectionAdapter
{
	@Override
	public final void widgetSelected( SelectionEvent e )
	{
		AboutDialog d = new AboutDialog( DataToolMain.mainShell );
		d.setConfig( DataToolMain.config );
		// The buttons change only when the dialog ends with a true result, that is, after an
		// accepted key-code.
		if ( d.show() )
			DataToolMain.updateLicenseButtons( false );
	}
}
