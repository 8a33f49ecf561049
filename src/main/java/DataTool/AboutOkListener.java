package DataTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import i18n.Translator;

/**
 * Checks the entered "key-code" against this machine; a valid one is stored and saved and ends
 * the dialog with a true result, a wrong one is refused and the dialog stays open.
 */
final class AboutOkListener extends SelectionAdapter
{
	private AboutDialog dialog;

	AboutOkListener( AboutDialog d )
	{
		dialog = d;
	}

	@Override
	public final void widgetSelected( SelectionEvent event )
	{
		String text = dialog.licenseInput.getText().trim();
		// A key-code has exactly two parts around one "-"; any other number of parts is refused
		// without a check.
		String[] p = text.split( "-" );
		if ( p.length == 2 && dialog.config.verifyLicense( p[0], p[1] ) )
		{
			// The whole trimmed key-code, dash included, is stored before the config is saved.
			AppConfig.setIndexLocation( text );
			dialog.config.save();
			dialog.result = true;
			dialog.dialogShell.close();
		}
		else
			dialog.licenseInfo.setText( Translator.getInstance().translate("Wronglic") );
	}
}
