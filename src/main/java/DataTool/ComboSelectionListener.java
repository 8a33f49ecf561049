/*
 * Forwards every selection in the index combo to the static handler that sets the current index.
 */
package DataTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ComboSelectionListener extends SelectionAdapter
{
	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		DataToolMain.onIndexSelected();
	}
}
