/*
 * Shows a modal dialog of file-extension checkboxes plus a free-text field for other types, loads
 * their state from a FilterSettings object and writes it back only when OK is pressed. showDialog
 * builds every control, opens the shell, copies the settings into the controls and then runs the
 * event loop until the shell is disposed. The cancel, OK, reset and key listeners reach into the
 * package-private fields to set result, close the shell or reload the controls. What showDialog
 * returns is whatever a listener left in result when the shell closed.
 */
package ui;

import i18n.Translator;
import biz.FilterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class FileTypeDialog extends Dialog
{
	/**
	 * Package-private so the OK and cancel listeners can close it; closing disposes it, which ends
	 * the loop in showDialog.
	 */
	Shell      dialogShell;
	/**
	 * Set false at the start of showDialog and set true only by the OK listener, so any other way
	 * of closing yields false.
	 */
	boolean    result;
	/**
	 * The caller's object is edited in place by transferData(false), so a caller holding the same
	 * reference sees the values accepted with OK; when it is null, transferData skips both
	 * directions until the reset listener creates one.
	 */
	FilterSettings settings = null;
	private Button    xlsButton;
	private Button    xlsxButton;
	private Button    docButton;
	private Button    docxButton;
	private Button    pptButton;
	private Button    pptxButton;
	private Button    wriButton;
	private Button    pdfButton;
	private Button    txtButton;
	private Button    csvButton;
	private Button    htmButton;
	private Button    rtfButton;
	/**
	 * Package-private, along with otherText, so the key listener can check this box whenever the
	 * text field holds any text and clear it when the field is empty.
	 */
	Button    otherButton;
	Text      otherText;

	public FileTypeDialog( Shell parent, FilterSettings settings )
	{
		super( parent, SWT.NONE );
		this.settings = settings;
	}

	/**
	 * With set true, copies each settings flag and the other-types string into the matching
	 * control; with set false, copies the control states back. Every control must already exist,
	 * so this only works after showDialog has built them.
	 */
	final void transferData( boolean set )
	{
		if ( set )
		{
			// Set all values from the settings to the dialog
			if ( settings != null )
			{
				xlsxButton.setSelection( settings.xlsx );
				xlsButton.setSelection( settings.xls );
				docxButton.setSelection( settings.docx );
				docButton.setSelection( settings.doc );
				pptxButton.setSelection( settings.pptx );
				pptButton.setSelection( settings.ppt );
				wriButton.setSelection( settings.wri );
				pdfButton.setSelection( settings.pdf );
				txtButton.setSelection( settings.txt );
				csvButton.setSelection( settings.csv );
				htmButton.setSelection( settings.htm );
				rtfButton.setSelection( settings.rtf );
				otherButton.setSelection( settings.other );
				otherText.setText( settings.otherTypes );
			}
		}
		else
		{
			if ( settings != null )
			{
				settings.xlsx = xlsxButton.getSelection();
				settings.xls = xlsButton.getSelection();
				settings.docx = docxButton.getSelection();
				settings.doc = docButton.getSelection();
				settings.pptx = pptxButton.getSelection();
				settings.ppt = pptButton.getSelection();
				settings.wri = wriButton.getSelection();
				settings.pdf = pdfButton.getSelection();
				settings.txt = txtButton.getSelection();
				settings.csv = csvButton.getSelection();
				settings.htm = htmButton.getSelection();
				settings.rtf = rtfButton.getSelection();
				settings.other = otherButton.getSelection();
				settings.otherTypes = otherText.getText();
				// Remove hint text
				String initText = Translator.getInstance().translate("FilterDlgTxtFileTypeInit");
				if ( initText.equals( settings.otherTypes ) ) settings.otherTypes = "";
			}
		}
	}

	/**
	 * Sets the field's message, the prompt SWT shows while the field is empty, so it is not part
	 * of getText; the reset listener calls this again after reloading the controls.
	 */
	final void setHintText()
	{
		otherText.setMessage( Translator.getInstance().translate( "FilterDlgTxtFileTypeInit" ) );
	}

	public final boolean showDialog()
	{
		// Reset on each call so a value from an earlier showing cannot carry over into this one.
		result = false;
		// Get localized window title and internal strings
		String caption = Translator.getInstance().translate( "FileSelectDlg" );
		// Create dialog
		Shell parent = getParent();
		dialogShell = new Shell( parent, SWT.TITLE | SWT.APPLICATION_MODAL );
		dialogShell.setText( caption );
		// The layout is absolute, and every size and position below is passed through
		// AppUtil.scale just like this one.
		dialogShell.setSize( AppUtil.scale( 562 ), AppUtil.scale( 283 ) );
		Point parentSize     = parent.getSize();
		Point parentLocation = parent.getLocation();
		Point dialogSize     = dialogShell.getSize();
		// Centres the dialog on its parent: a parent at x 100 that is 800 wide, with a 500-wide
		// dialog, gives x = 100 + 400 - 250 = 250; y is found the same way.
		dialogShell.setLocation( parentLocation.x + parentSize.x / 2 - dialogSize.x / 2,
								 parentLocation.y + parentSize.y / 2 - dialogSize.y / 2 );
		// Add cancel button
		Button cancelButton = new Button( dialogShell, SWT.NONE );
		cancelButton.addSelectionListener( new FileTypeCancelListener( this ) );
		cancelButton.setBounds( AppUtil.scale( 446 ), AppUtil.scale( 207 ), AppUtil.scale( 100 ), AppUtil.scale( 30 ) );
		cancelButton.setText( Translator.getInstance().translate( "Cancel" ) );
		// Add extensions
		xlsButton = new Button( dialogShell, SWT.CHECK );
		xlsButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 22 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		xlsButton.setText( "*.xls" );
		docButton = new Button( dialogShell, SWT.CHECK );
		docButton.setText( "*.doc" );
		docButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 59 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		pptButton = new Button( dialogShell, SWT.CHECK );
		pptButton.setText( "*.ppt" );
		pptButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 95 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		xlsxButton = new Button( dialogShell, SWT.CHECK );
		xlsxButton.setText( "*.xlsx" );
		xlsxButton.setBounds( AppUtil.scale( 141 ), AppUtil.scale( 22 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		docxButton = new Button( dialogShell, SWT.CHECK );
		docxButton.setText( "*.docx" );
		docxButton.setBounds( AppUtil.scale( 141 ), AppUtil.scale( 59 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		pptxButton = new Button( dialogShell, SWT.CHECK );
		pptxButton.setText( "*.pptx" );
		pptxButton.setBounds( AppUtil.scale( 141 ), AppUtil.scale( 95 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		wriButton = new Button( dialogShell, SWT.CHECK );
		wriButton.setText( "*.wri" );
		wriButton.setBounds( AppUtil.scale( 255 ), AppUtil.scale( 22 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		pdfButton = new Button( dialogShell, SWT.CHECK );
		pdfButton.setText( "*.pdf" );
		pdfButton.setBounds( AppUtil.scale( 255 ), AppUtil.scale( 59 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		txtButton = new Button( dialogShell, SWT.CHECK );
		txtButton.setText( "*.txt" );
		txtButton.setBounds( AppUtil.scale( 255 ), AppUtil.scale( 95 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		csvButton = new Button( dialogShell, SWT.CHECK );
		csvButton.setText( "*.csv" );
		csvButton.setBounds( AppUtil.scale( 384 ), AppUtil.scale( 22 ), AppUtil.scale( 137 ), AppUtil.scale( 30 ) );
		htmButton = new Button( dialogShell, SWT.CHECK );
		htmButton.setText( "*.htm;*.html" );
		htmButton.setBounds( AppUtil.scale( 384 ), AppUtil.scale( 59 ), AppUtil.scale( 137 ), AppUtil.scale( 30 ) );
		rtfButton = new Button( dialogShell, SWT.CHECK );
		rtfButton.setText( "*.rtf" );
		rtfButton.setBounds( AppUtil.scale( 384 ), AppUtil.scale( 95 ), AppUtil.scale( 137 ), AppUtil.scale( 30 ) );
		// Add the "other" checkbox and its text field
		otherButton = new Button( dialogShell, SWT.CHECK );
		otherButton.setText( "other" );
		otherButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 130 ), AppUtil.scale( 94 ), AppUtil.scale( 30 ) );
		otherText = new Text( dialogShell, SWT.BORDER );
		// Starts gray; the key listener switches the text to black on the first key press.
		otherText.setForeground( Display.getCurrent().getSystemColor( SWT.COLOR_GRAY ) );
		otherText.addKeyListener( new FileTypeTextKeyListener( this ) );
		otherText.setBounds( AppUtil.scale( 110 ), AppUtil.scale( 130 ), AppUtil.scale( 411 ), AppUtil.scale( 30 ) );
		// Add OK button
		Button okButton = new Button( dialogShell, SWT.NONE );
		okButton.addSelectionListener( new FileTypeOkListener( this ) );
		okButton.setText( "OK" );
		okButton.setBounds( AppUtil.scale( 331 ), AppUtil.scale( 207 ), AppUtil.scale( 100 ), AppUtil.scale( 30 ) );
		// Add Reset button
		Button resetButton = new Button( dialogShell, SWT.NONE );
		resetButton.addSelectionListener( new FileTypeResetListener( this ) );
		resetButton.setText( Translator.getInstance().translate( "Reset" ) );
		resetButton.setBounds( AppUtil.scale( 218 ), AppUtil.scale( 207 ), AppUtil.scale( 100 ), AppUtil.scale( 30 ) );
		// Transfer data from settings to controls
		dialogShell.open();
		transferData( true );
		setHintText();
		// Display dialog
		Display d = parent.getDisplay();
		// Nested event loop: dispatch pending events and sleep when none are queued, until a
		// listener closes and so disposes the shell.
		while ( !dialogShell.isDisposed() )
		{
			if ( !d.readAndDispatch() )
			{
				d.sleep();
			}
		}
		// The widgets are disposed by now, so any data had to be copied out beforehand by
		// transferData(false) in the OK listener.
		return result;
	}
}
