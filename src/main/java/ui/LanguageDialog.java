package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The first-run choice of language. It opens before any language file is loaded, so its texts are
 * fixed and it uses no Translator. open returns the chosen name, never null: closing the window
 * keeps the language shown.
 */
public final class LanguageDialog extends Dialog
{
	/** Indexed by the language code of the settings. */
	private static final String[] NAMES = { "Chinese Simplified", "Japanese", "English", "Chinese Traditional" };

	private String result;

	public LanguageDialog( Shell parent, String currentCode )
	{
		super( parent, SWT.NONE );
		// English (index 2) is kept unless currentCode is an index's text. "1" gives Japanese;
		// null or "7" keeps English.
		result = NAMES[2];
		for ( int i = 0; i < NAMES.length; i++ )
			if ( String.valueOf( i ).equals( currentCode ) )
				result = NAMES[i];
	}

	/**
	 * MainUI.languageCode maps the returned name back to a code, so its names must match NAMES.
	 */
	public final String open()
	{
		Shell shell = new Shell( getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		shell.setText( "Language" );
		shell.setLayout( new GridLayout( 2, false ) );

		Label label = new Label( shell, SWT.NONE );
		label.setText( "Select the language:" );
		label.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1 ) );

		Combo combo = new Combo( shell, SWT.READ_ONLY );
		combo.setItems( NAMES );
		// Shows the preselected name; result changes only when the user picks another.
		combo.setText( result );
		// The combo is read-only, so result is always one of NAMES.
		combo.addListener( SWT.Selection, e -> result = combo.getText() );

		Button btnOK = new Button( shell, SWT.PUSH );
		btnOK.setText( "OK" );
		// OK only closes; the last selection is already in result.
		btnOK.addListener( SWT.Selection, e -> shell.close() );
		shell.setDefaultButton( btnOK );

		shell.pack();
		Rectangle screen = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle me = shell.getBounds();
		// Centred on the primary monitor. Example: screen 1920 wide at x 0, dialog 300 wide, gives
		// x 810.
		shell.setLocation( screen.x + ( screen.width - me.width ) / 2, screen.y + ( screen.height - me.height ) / 2 );
		shell.open();
		// Before the first shown window (first start) the frame size is guessed; once shown it is known.
		shell.pack();

		Display display = shell.getDisplay();
		while ( !shell.isDisposed() )
		{
			if ( !display.readAndDispatch() )
				display.sleep();
		}

		return result;
	}
}
