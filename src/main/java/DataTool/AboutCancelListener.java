/*
 * Handles the cancel button of the licence-entry dialog: it records a false result on the dialog,
 * then closes the dialog's shell.
 */
package DataTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the licence-entry dialog with a false result.
 */
final class AboutCancelListener extends SelectionAdapter
{
	private AboutDialog dialog;

	AboutCancelListener( AboutDialog d )
	{
		dialog = d;
	}

	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		dialog.result = false;
		dialog.dialogShell.close();
	}
}
