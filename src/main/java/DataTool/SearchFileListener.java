package DataTool;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Lets the user pick the keyword file and puts its path into the path field.
 */
final class SearchFileListener extends SelectionAdapter
{
	@Override
	public final void widgetSelected( SelectionEvent e )
	{
		FileDialog dlg = new FileDialog( DataToolMain.mainShell, SWT.OPEN );
		// The first filter shows text files; "*.*" lets the user pick any other file.
		dlg.setFilterExtensions( new String[] { "*.txt", "*.*" } );
		String path = dlg.open();
		// open() returns null when the dialog is cancelled, and the field then keeps its old path.
		if ( path != null )
			DataToolMain.pathText.setText( path );
	}
}
