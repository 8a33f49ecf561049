package ui;

import biz.FilterSettings;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Restores the default values into the controls without closing the dialog.
 */
final class FileTypeResetListener extends SelectionAdapter
{
	private FileTypeDialog fileTypeDialog;

	FileTypeResetListener( FileTypeDialog d )
	{
		super();
		fileTypeDialog = d;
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
		if ( fileTypeDialog.settings == null ) fileTypeDialog.settings = new FilterSettings();
		fileTypeDialog.settings.reset();
		fileTypeDialog.transferData( true );
		// Sets the placeholder again after the reset has refilled the text.
		fileTypeDialog.setHintText();
	}
}
