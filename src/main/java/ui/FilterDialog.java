/*
 * Shows the modal filter dialog with three optional filters, each switched by its own checkbox:
 * file types (fixed extensions plus free text), a start and end date, and a folder chosen through
 * a directory dialog. showDialog builds the controls, copies the FilterSettings into them with
 * transferData(true), then calls updateControls to enable each section from its checkbox and
 * insert the hint text. It then runs the event loop until a listener disposes the shell. Toggle
 * listeners re-run the matching update method, the OK listener copies everything back with
 * transferData(false), and getSettings hands the settings object to the caller.
 */
package ui;

import i18n.Translator;
import biz.FilterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class FilterDialog extends Dialog
{
	/**
	 * Package-private so the listeners can close it, which disposes it and ends the loop in
	 * showDialog.
	 */
	Shell      dialogShell;
	/**
	 * Starts false in each showDialog call; only the OK listener sets it true.
	 */
	boolean    result;
	/**
	 * Edited in place on OK; when it is null, transferData does nothing until the reset listener
	 * replaces it with a fresh FilterSettings.
	 */
	FilterSettings settings = null;
	/**
	 * The extension boxes, otherButton and typeFilterButton are package-private because the type
	 * text key listener reads them all and checks or unchecks otherButton and typeFilterButton as
	 * text is typed or cleared.
	 */
	Button     xlsButton;
	Button     xlsxButton;
	Button     docButton;
	Button     docxButton;
	Button     pptButton;
	Button     pptxButton;
	Button     wriButton;
	Button     pdfButton;
	Button     txtButton;
	Button     csvButton;
	Button     htmButton;
	Button     rtfButton;
	Button     otherButton;
	Button     typeFilterButton;
	private Button     timeFilterButton;
	/**
	 * Holds either types typed by the user or the hint text inserted by updateControls; gray text
	 * marks the hint, and the key listener clears it on the first key press.
	 */
	Text       typeText;
	private DateTime   startDate;
	private DateTime   endDate;
	private Label      startDateLabel;
	private Label      endDateLabel;
	private Button     folderFilterButton;
	private Button     folderButton;
	/**
	 * Read-only text that shows the chosen folder to the user; the folder listener fills it.
	 */
	Text       folderInfoText;
	/**
	 * Never shown; it carries the raw selected directory path, which transferData stores in
	 * settings.folder, while folderInfoText holds the display text.
	 */
	Text       hiddenFolderText;

	public FilterDialog( Shell parent, FilterSettings settings )
	{
		super( parent, SWT.NONE );
		this.settings = settings;
	}

	/**
	 * Returns the current settings object: the one passed to the constructor, or, if that was null
	 * and Reset was pressed, the new object the reset listener made.
	 */
	public final FilterSettings getSettings()
	{
		return settings;
	}

	/**
	 * Works like FileTypeDialog.transferData but also covers the type, time and folder switches,
	 * both dates and both folder texts; it needs every control built, so it only runs after
	 * showDialog's construction code.
	 */
	final void transferData( boolean set )
	{
		if ( set )
		{
			// Set all values from the settings to the dialog
			if ( settings != null )
			{
				typeFilterButton.setSelection( settings.typeFilter );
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
				typeText.setText( settings.otherTypes );
				timeFilterButton.setSelection( settings.timeFilter );
				// Each date is set in one call: set one field at a time, an intermediate date
				// (such as 31 April, or 29 February in another year) is invalid and the widget
				// ignores it.
				// DateTime months are zero based, so the settings must store months the same way:
				// 0 means January.
				startDate.setDate( settings.startYear, settings.startMonth, settings.startDay );
				endDate.setDate( settings.endYear, settings.endMonth, settings.endDay );
				// Both folder strings are restored, so the display text and the hidden path come
				// back together when the dialog is reopened.
				folderFilterButton.setSelection( settings.folderFilter );
				folderInfoText.setText( settings.folderInfo );
				hiddenFolderText.setText( settings.folder );
			}
		}
		else
		{
			// Get all values from the dialog to the settings
			if ( settings != null )
			{
				settings.typeFilter = typeFilterButton.getSelection();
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
				settings.otherTypes = typeText.getText();
				// Remove hint text
				String initText = Translator.getInstance().translate( "FilterDlgTxtFileTypeInit" );				
				if ( initText.equals( settings.otherTypes ) ) settings.otherTypes = "";				
				settings.timeFilter = timeFilterButton.getSelection();
				// Dates are read back even when the time filter is unchecked; disabled controls
				// keep their values, and the same holds for the disabled type and folder controls
				// above.
				settings.startYear = startDate.getYear();
				settings.startMonth = startDate.getMonth();
				settings.startDay = startDate.getDay();
				settings.endYear = endDate.getYear();
				settings.endMonth = endDate.getMonth();
				settings.endDay = endDate.getDay();
				settings.folderFilter = folderFilterButton.getSelection();
				settings.folderInfo = folderInfoText.getText();
				settings.folder = hiddenFolderText.getText();
			}
		}
	}

	/**
	 * Enables each section from its switch and, if the type field is empty, puts the hint in as
	 * text; it must follow transferData(true) so both decisions use the loaded values.
	 */
	final void updateControls()
	{
		// Keep all controls in a valid state
		updateTypeControls();
		updateTimeControls();
		updateFolderControls();
		// Set hint text
		if ( typeText.getText().isEmpty() )
		{
			// Written with setText, not setMessage, so the hint becomes a real value;
			// transferData(false) and the key listener's keyPressed both compare against the same
			// translated key to strip it.
			typeText.setText( Translator.getInstance().translate( "FilterDlgTxtFileTypeInit" ) );
		}
	}

	/**
	 * Enables or disables the thirteen type checkboxes and the text field together, following
	 * typeFilterButton; their checked states are left as they are.
	 */
	final void updateTypeControls()
	{
		xlsxButton.setEnabled( typeFilterButton.getSelection() );
		xlsButton.setEnabled( typeFilterButton.getSelection() );
		docxButton.setEnabled( typeFilterButton.getSelection() );
		docButton.setEnabled( typeFilterButton.getSelection() );
		pptxButton.setEnabled( typeFilterButton.getSelection() );
		pptButton.setEnabled( typeFilterButton.getSelection() );
		wriButton.setEnabled( typeFilterButton.getSelection() );
		pdfButton.setEnabled( typeFilterButton.getSelection() );
		txtButton.setEnabled( typeFilterButton.getSelection() );
		csvButton.setEnabled( typeFilterButton.getSelection() );
		htmButton.setEnabled( typeFilterButton.getSelection() );
		rtfButton.setEnabled( typeFilterButton.getSelection() );
		otherButton.setEnabled( typeFilterButton.getSelection() );
		typeText.setEnabled( typeFilterButton.getSelection() );
	}

	/**
	 * Called at startup and each time the time filter checkbox is toggled, so the pickers and
	 * labels always follow it.
	 */
	final void updateTimeControls()
	{
		startDate.setEnabled( timeFilterButton.getSelection() );
		endDate.setEnabled( timeFilterButton.getSelection() );
		startDateLabel.setEnabled( timeFilterButton.getSelection() );
		endDateLabel.setEnabled( timeFilterButton.getSelection() );
	}

	/**
	 * Only the folder button and the display text follow the checkbox; hiddenFolderText stays
	 * invisible regardless.
	 */
	final void updateFolderControls()
	{
		folderButton.setEnabled( folderFilterButton.getSelection() );
		folderInfoText.setEnabled( folderFilterButton.getSelection() );
	}

	/**
	 * filter must be non-null; an empty filter returns false at once without creating any window.
	 * defaultName is only passed on to AppUtil.getFolderName.
	 */
	public final boolean showDialog( String filter, String defaultName )
	{
		result = false;
		// Catch wrong user input
		if ( filter.isEmpty() ) return result;
		// Prepare
		String folderName = AppUtil.getFolderName( filter, defaultName );
		// Only the first entry of a semicolon-separated filter becomes the directory dialog's
		// start path: "/docs;/mail" gives "/docs".
		String filterPath = filter.split( ";" )[0]; 
		// Get localized window title and internal strings
		String caption = Translator.getInstance().translate( "FilterDlgCaption" );
		// Create dialog
		Shell parent = getParent();
		dialogShell = new Shell( parent, SWT.TITLE | SWT.APPLICATION_MODAL );
		dialogShell.setText( caption );
		dialogShell.setSize( AppUtil.scale( 562 ), AppUtil.scale( 439 ) );
		Point parentSize     = parent.getSize();
		Point parentLocation = parent.getLocation();
		Point dialogSize     = dialogShell.getSize();
		// Same centring as FileTypeDialog: the parent's position plus half its size, minus half
		// the dialog's size, on each axis.
		dialogShell.setLocation( parentLocation.x + parentSize.x / 2 - dialogSize.x / 2,
								 parentLocation.y + parentSize.y / 2 - dialogSize.y / 2 );
		// Create group: file type filter (button)
		typeFilterButton = new Button( dialogShell, SWT.CHECK );
		typeFilterButton.addSelectionListener( new FilterTypeToggleListener( this ) );
		typeFilterButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 10 ), AppUtil.scale( 260 ), AppUtil.scale( 30 ) );
		typeFilterButton.setText( Translator.getInstance().translate( "FileTypeFilter" ) );
		// Add cancel button
		Button cancelButton = new Button( dialogShell, SWT.NONE );
		cancelButton.addSelectionListener( new FilterCancelListener( this ) );
		cancelButton.setBounds( AppUtil.scale( 469 ), AppUtil.scale( 366 ), AppUtil.scale( 77 ), AppUtil.scale( 30 ) );
		cancelButton.setText( Translator.getInstance().translate( "Cancel" ) );		
		// Create group: file type filter
		Group typeFilterGroup = new Group( dialogShell, SWT.NONE );
		typeFilterGroup.setBounds( AppUtil.scale( 15 ), AppUtil.scale( 20 ), AppUtil.scale( 531 ), AppUtil.scale( 166 ) );
		// Add extensions
		xlsButton = new Button( typeFilterGroup, SWT.CHECK );
		xlsButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 22 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		xlsButton.setText( "*.xls" );
		docButton = new Button( typeFilterGroup, SWT.CHECK );
		docButton.setText( "*.doc" );
		docButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 59 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		pptButton = new Button( typeFilterGroup, SWT.CHECK );
		pptButton.setText( "*.ppt" );
		pptButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 95 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		xlsxButton = new Button( typeFilterGroup, SWT.CHECK );
		xlsxButton.setText( "*.xlsx" );
		xlsxButton.setBounds( AppUtil.scale( 141 ), AppUtil.scale( 22 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		docxButton = new Button( typeFilterGroup, SWT.CHECK );
		docxButton.setText( "*.docx" );
		docxButton.setBounds( AppUtil.scale( 141 ), AppUtil.scale( 59 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		pptxButton = new Button( typeFilterGroup, SWT.CHECK );
		pptxButton.setText( "*.pptx" );
		pptxButton.setBounds( AppUtil.scale( 141 ), AppUtil.scale( 95 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		wriButton = new Button( typeFilterGroup, SWT.CHECK );
		wriButton.setText( "*.wri" );
		wriButton.setBounds( AppUtil.scale( 255 ), AppUtil.scale( 22 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		pdfButton = new Button( typeFilterGroup, SWT.CHECK );
		pdfButton.setText( "*.pdf" );
		pdfButton.setBounds( AppUtil.scale( 255 ), AppUtil.scale( 59 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		txtButton = new Button( typeFilterGroup, SWT.CHECK );
		txtButton.setText( "*.txt" );
		txtButton.setBounds( AppUtil.scale( 255 ), AppUtil.scale( 95 ), AppUtil.scale( 108 ), AppUtil.scale( 30 ) );
		csvButton = new Button( typeFilterGroup, SWT.CHECK );
		csvButton.setText( "*.csv" );
		csvButton.setBounds( AppUtil.scale( 384 ), AppUtil.scale( 22 ), AppUtil.scale( 137 ), AppUtil.scale( 30 ) );
		htmButton = new Button( typeFilterGroup, SWT.CHECK );
		htmButton.setText( "*.htm;*.html" );
		htmButton.setBounds( AppUtil.scale( 384 ), AppUtil.scale( 59 ), AppUtil.scale( 137 ), AppUtil.scale( 30 ) );
		rtfButton = new Button( typeFilterGroup, SWT.CHECK );
		rtfButton.setText( "*.rtf" );
		rtfButton.setBounds( AppUtil.scale( 384 ), AppUtil.scale( 95 ), AppUtil.scale( 137 ), AppUtil.scale( 30 ) );
		otherButton = new Button( typeFilterGroup, SWT.CHECK );
		otherButton.setText( "other" );
		otherButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 130 ), AppUtil.scale( 94 ), AppUtil.scale( 30 ) );
		typeText = new Text( typeFilterGroup, SWT.BORDER );
		// Gray until the key listener turns the text black on a key press.
		typeText.setForeground( Display.getCurrent().getSystemColor( SWT.COLOR_GRAY ) );
		typeText.addKeyListener( new FilterTypeTextKeyListener( this ) );
		typeText.setBounds( AppUtil.scale( 110 ), AppUtil.scale( 130 ), AppUtil.scale( 411 ), AppUtil.scale( 30 ) );
		// Create group: time filter (button and group)
		timeFilterButton = new Button( dialogShell, SWT.CHECK );
		timeFilterButton.addSelectionListener( new FilterTimeToggleListener( this ) );
		timeFilterButton.setText( Translator.getInstance().translate( "TimeFilter" ) );
		timeFilterButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 186 ), AppUtil.scale( 260 ), AppUtil.scale( 30 ) );
		Group timeFilterGroup = new Group( dialogShell, SWT.NONE );
		timeFilterGroup.setBounds( AppUtil.scale( 15 ), AppUtil.scale( 199 ), AppUtil.scale( 531 ), AppUtil.scale( 74 ) );
		startDateLabel = new Label( timeFilterGroup, SWT.CENTER );
		startDateLabel.setText( Translator.getInstance().translate( "StartDate" ) );
		startDateLabel.setBounds( AppUtil.scale( 16 ), AppUtil.scale( 29 ), AppUtil.scale( 73 ), AppUtil.scale( 30 ) );
		endDateLabel = new Label( timeFilterGroup, SWT.VERTICAL );
		endDateLabel.setText( Translator.getInstance().translate( "EndDate" ) );
		endDateLabel.setBounds( AppUtil.scale( 282 ), AppUtil.scale( 29 ), AppUtil.scale( 86 ), AppUtil.scale( 30 ) );
		startDate = new DateTime( timeFilterGroup, SWT.DATE | SWT.DROP_DOWN );
		// This date stays only when settings is null; otherwise transferData(true) replaces both
		// pickers' dates before the dialog is used.
		startDate.setDate( 1946, 1, 14 );
		startDate.setBounds( AppUtil.scale( 95 ), AppUtil.scale( 29 ), AppUtil.scale( 151 ), AppUtil.scale( 30 ) );
		endDate = new DateTime( timeFilterGroup, SWT.DATE | SWT.DROP_DOWN );
		endDate.setBounds( AppUtil.scale( 385 ), AppUtil.scale( 29 ), AppUtil.scale( 120 ), AppUtil.scale( 30 ) );
		// Add OK button
		Button okButton = new Button( dialogShell, SWT.NONE );
		okButton.addSelectionListener( new FilterOkListener( this ) );
		okButton.setText( "OK" );
		okButton.setBounds( AppUtil.scale( 377 ), AppUtil.scale( 366 ), AppUtil.scale( 77 ), AppUtil.scale( 30 ) );
		// Add Reset button
		Button resetButton = new Button( dialogShell, SWT.NONE );
		resetButton.addSelectionListener( new FilterResetListener( this ) );
		resetButton.setText( Translator.getInstance().translate( "Reset" ) );
		resetButton.setBounds( AppUtil.scale( 287 ), AppUtil.scale( 366 ), AppUtil.scale( 77 ), AppUtil.scale( 30 ) );
		// Add group: folder (button and text)
		Group folderGroup = new Group( dialogShell, SWT.NONE );
		folderGroup.setBounds( AppUtil.scale( 15 ), AppUtil.scale( 279 ), AppUtil.scale( 531 ), AppUtil.scale( 76 ) );
		folderButton = new Button( folderGroup, SWT.NONE );
		// The folder name and first filter path are fixed when the listener is made, once per
		// showDialog call.
		folderButton.addSelectionListener( new FilterFolderListener( this, folderName, filterPath ) );
		folderButton.setText( Translator.getInstance().translate( "FilterFolderBtn" ) );
		folderButton.setBounds( AppUtil.scale( 10 ), AppUtil.scale( 30 ), AppUtil.scale( 128 ), AppUtil.scale( 34 ) );
		// Hidden results control
		hiddenFolderText = new Text( folderGroup, SWT.BORDER | SWT.MULTI );
		hiddenFolderText.setVisible( false );
		hiddenFolderText.setBounds( AppUtil.scale( 161 ), AppUtil.scale( 22 ), AppUtil.scale( 360 ), AppUtil.scale( 44 ) );
		// Results control
		folderInfoText = new Text( folderGroup, SWT.BORDER | SWT.MULTI );
		folderInfoText.setEditable( false );
		folderInfoText.setBounds( AppUtil.scale( 161 ), AppUtil.scale( 22 ), AppUtil.scale( 360 ), AppUtil.scale( 44 ) );
		// Add group: folder filter (button)
		folderFilterButton = new Button( folderGroup, SWT.CHECK );
		// Placed at the group's top-left corner; updateFolderControls never disables it, so it can
		// always switch the folder controls back on.
		folderFilterButton.setBounds( AppUtil.scale( 0 ), AppUtil.scale( 0 ), AppUtil.scale( 260 ), AppUtil.scale( 22 ) );
		folderFilterButton.addSelectionListener( new FilterFolderToggleListener( this ) );
		folderFilterButton.setText( Translator.getInstance().translate( "FilterFolderGrp" ) );
		// Transfer data from settings to controls
		dialogShell.open();
		// Must run after all controls exist and before updateControls, whose enable states and
		// hint depend on the loaded values.
		transferData( true );
		updateControls();
		// Display dialog
		Display d = parent.getDisplay();
		// Nested event loop: dispatch events or sleep until a listener closes the shell, which
		// disposes it.
		while ( !dialogShell.isDisposed() )
		{
			if ( !d.readAndDispatch() )
			{
				d.sleep();
			}
		}
		// The widgets are disposed by now, so any data had to be copied into settings by the OK
		// listener beforehand.
		return result;
	}
}
