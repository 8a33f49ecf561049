/*
 * Handles the buy button by opening the desktop mail client with a mailto URI whose subject
 * carries the machine id. When desktop mail is unavailable or fails, it shows an information box
 * instead, with a translated purchase message and the same machine id.
 */
package DataTool;

import java.awt.Desktop;
import java.net.URI;

import i18n.Translator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class BuyListener extends SelectionAdapter
{
	@Override
	public final void widgetSelected( SelectionEvent e )
	{
		try
		{
			// Both unsupported cases throw, so they reach the same fallback message box as any
			// other failure.
			if (!Desktop.isDesktopSupported())
				throw new RuntimeException("not support direct mail");

			Desktop desktop = Desktop.getDesktop();

			if (!desktop.isSupported(Desktop.Action.MAIL))
				throw new RuntimeException("not support direct mail");

			String strURL = "mailto:";
			strURL += "support@vendor.example";
			strURL += "?subject=Purchase%20DataTool%20license-" + AppConfig.getMachineId();
			desktop.mail(new URI(strURL));
		}
		catch ( Exception ex )
		{
			MessageBox msg = new MessageBox( DataToolMain.mainShell, SWT.ICON_INFORMATION | SWT.OK );
			msg.setText( Translator.getInstance().translate("Info") );
			String message = Translator.getInstance().translate("DataToolBuy") + "-" + AppConfig.getMachineId();
			msg.setMessage( message );
			msg.open();
		}
	}
}
