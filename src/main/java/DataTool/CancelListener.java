/*
 * Quits the program from a button: each selection calls DataToolMain.closeWindow.
 */
package DataTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Quits DataTool.
 */
final class CancelListener extends SelectionAdapter
{
	@Override
	public final void widgetSelected( SelectionEvent e )
	{
		DataToolMain.closeWindow();
	}
}
