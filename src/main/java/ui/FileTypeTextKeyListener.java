package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps the "other" checkbox in step with whether the free-text field holds any text.
 */
final class FileTypeTextKeyListener extends KeyAdapter
{
	private FileTypeDialog fileTypeDialog;

	FileTypeTextKeyListener( FileTypeDialog d )
	{
		super();
		fileTypeDialog = d;
	}

	/**
	 * Called when one pressed a key in the field
	 *
	 * @param e the SWT key event
	 */
	@Override
	public final void keyPressed( KeyEvent e )
	{
		// Show the typed text in normal color
		fileTypeDialog.otherText.setForeground( Display.getCurrent().getSystemColor( SWT.COLOR_BLACK ) );
	}

	/**
	 * Called when one released a key in the field
	 *
	 * @param e the SWT key event
	 */
	@Override
	public final void keyReleased( KeyEvent e )
	{
		// Autoclick the "other" checkbox, when needed
		if ( fileTypeDialog.otherText.getText().isEmpty() )
		{
			fileTypeDialog.otherButton.setSelection( false );
		}
		else
		{
			fileTypeDialog.otherButton.setSelection( true );
		}
	}

}
