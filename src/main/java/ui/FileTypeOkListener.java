package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Commits the controls into the settings and ends the dialog with a true result.
 */
final class FileTypeOkListener extends SelectionAdapter
{
	private FileTypeDialog fileTypeDialog;

	FileTypeOkListener( FileTypeDialog d )
	{
		super();
		fileTypeDialog = d;
	}

	/**
	 * Called when the OK button is pressed
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		// Must come before close, because once the shell is disposed the widgets can no longer be
		// read.
		fileTypeDialog.transferData( false );
		fileTypeDialog.result = true;
		fileTypeDialog.dialogShell.close();
	}
}
