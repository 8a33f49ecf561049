package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the file type dialog without writing anything back to the settings.
 */
final class FileTypeCancelListener extends SelectionAdapter
{
	private FileTypeDialog fileTypeDialog;

	FileTypeCancelListener( FileTypeDialog d )
	{
		super();
		fileTypeDialog = d;
	}

	/**
	 * Called when the cancel button is pressed
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Set before close so showDialog returns false once the loop ends.
		fileTypeDialog.result = false;
		fileTypeDialog.dialogShell.close();
	}
}
