/*
 * Starts a run of the keyword file named in the path field, after checking that a path was
 * entered.
 */
package DataTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import i18n.Translator;
import ui.AppUtil;

/**
 * Runs the keyword file in the path field.
 */
final class OkListener extends SelectionAdapter
{
	@Override
	public final void widgetSelected( SelectionEvent e )
	{
		String path = DataToolMain.pathText.getText();
		// An empty field only shows a message; the text isn't trimmed, so spaces alone pass.
		if ( path.isEmpty() )
		{
			AppUtil.showMessage( DataToolMain.mainShell, Translator.getInstance().translate("MustSelectFile") );
			return;
		}

		DataToolMain.progressBar.setSelection( 0 );
		DataToolMain.runKeywordFile( path );
	}
}
