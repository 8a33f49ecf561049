package ui;

import i18n.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Clears the hint on the first key and keeps the "other" and type filter checkboxes in step with
 * the text.
 */
final class FilterTypeTextKeyListener extends KeyAdapter
{
	private FilterDialog filterDialog;

	FilterTypeTextKeyListener( FilterDialog d )
	{
		super();
		filterDialog = d;
	}

	/**
	 * Called when one pressed a key in the field
	 *
	 * @param e the SWT key event
	 */
	@Override
	public final void keyPressed( KeyEvent e )
	{
		// Remove the hint text
		String initText = Translator.getInstance().translate( "FilterDlgTxtFileTypeInit" );
		if ( initText.equals( filterDialog.typeText.getText() ) ) filterDialog.typeText.setText( "" );
		filterDialog.typeText.setForeground( Display.getCurrent().getSystemColor( SWT.COLOR_BLACK ) );
		
	}

	/**
	 * Called when one released a key in the field
	 *
	 * @param e the SWT key event
	 */
	@Override
	public final void keyReleased( KeyEvent e )
	{
		// Autoclick the "others" button / checkbox, when needed
		if ( filterDialog.typeText.getText().isEmpty() )
		{
			filterDialog.otherButton.setSelection( false );
			// otherButton was cleared just above, so its term here is always false.
			if ( !( filterDialog.rtfButton.getSelection() || filterDialog.htmButton.getSelection() ||
					filterDialog.csvButton.getSelection() || filterDialog.txtButton.getSelection() ||
					filterDialog.pdfButton.getSelection() || filterDialog.wriButton.getSelection() ||
					filterDialog.pptxButton.getSelection() || filterDialog.pptButton.getSelection() ||
					filterDialog.docxButton.getSelection() || filterDialog.docButton.getSelection() ||
					filterDialog.xlsxButton.getSelection() || filterDialog.xlsButton.getSelection() ||
					filterDialog.otherButton.getSelection() ) )
			{
				filterDialog.typeFilterButton.setSelection( false );		
			}
		}
		else
		{
			filterDialog.otherButton.setSelection( true );
			// Only the checkbox state is changed; updateTypeControls is not called, so the enabled
			// state of the controls is not refreshed.
			filterDialog.typeFilterButton.setSelection( true );
		}

	}
}
