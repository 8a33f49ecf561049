/*
 * Lets the user pick a filter folder with a directory dialog that starts at the filter's first
 * path and names the current folder in its message.
 */
package ui;

import i18n.Translator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

final class FilterFolderListener extends SelectionAdapter
{
	private FilterDialog filterDialog;
	private String currentFolderName;
	private String filterPath;

	FilterFolderListener( FilterDialog d, String folderName, String filterPath )
	{
		super();
		filterDialog = d;
		currentFolderName = folderName;
		this.filterPath = filterPath;
	}

	/**
	 * Called when one hits the "filter folder" button
	 *
	 * @param event the selection event
	 */
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		DirectoryDialog dlg = new DirectoryDialog( filterDialog.dialogShell );
		dlg.setMessage( Translator.getInstance().translate( "CurrentFolder" ) + currentFolderName );
		dlg.setFilterPath( filterPath );
		// open returns null when the user cancels, and then both folder fields keep their old
		// text.
		String selectedDir = dlg.open();
		if ( selectedDir != null )
		{
			filterDialog.hiddenFolderText.setText( selectedDir );
			// The raw path goes to the hidden field for saving; the visible text pairs the current
			// folder with the chosen one, separated by "\n\r".
			filterDialog.folderInfoText.setText( Translator.getInstance().translate( "CurrentFolder" ) + currentFolderName + "\n\r" + Translator.getInstance().translate( "FilterFolder" ) + selectedDir );
		}
	}
}
