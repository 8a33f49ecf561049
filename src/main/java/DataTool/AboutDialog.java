/*
 * Builds and runs a small application-modal dialog with a license-key input field, a read-only
 * wrapped text area, and OK and Cancel buttons, centred over the parent shell. show() blocks in
 * its own event loop until the dialog shell is disposed and then returns the result flag. The two
 * button listeners are given this dialog, and the package-visible fields let them reach the shell,
 * the text fields and the flag.
 */
package DataTool;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import i18n.Translator;
import ui.AppUtil;

public final class AboutDialog extends Dialog
{
	Shell dialogShell;
	AppConfig config;
	Text licenseInput;
	/**
	 * Stays false unless something sets it before the shell is disposed; show() returns whatever
	 * it holds at that moment.
	 */
	boolean result = false;
	Text licenseInfo;

	/**
	 * The style argument is ignored; the dialog is always created with SWT.NONE.
	 */
	private AboutDialog( Shell parent, int style )
	{
		super( parent, SWT.NONE );
	}

	public AboutDialog( Shell parent )
	{
		this( parent, SWT.NONE );
	}

	public final void setConfig( AppConfig cfg )
	{
		this.config = cfg;
	}

	public final boolean show()
	{
		String title = Translator.getInstance().translate("AboutMeDlgCaption");
		Shell parent = getParent();
		dialogShell = new Shell( parent, SWT.TITLE | SWT.APPLICATION_MODAL );
		dialogShell.setSize( AppUtil.scale(466), AppUtil.scale(172) );
		dialogShell.setText( title );

		Point pParent =  parent.getSize();
		Point pLocation = parent.getLocation();
		Point pMe =  dialogShell.getSize();

		// Centres the dialog over the parent: parent position plus half the parent size minus half
		// the dialog size. For example, a parent at x=100 with width 800 and a dialog width of 466
		// gives 100 + 400 - 233 = 267; y is worked out the same way.
		Point localtion = new Point(pLocation.x + (pParent.x / 2) - (pMe.x / 2),pLocation.y +( pParent.y / 2) - (pMe.y / 2));
		dialogShell.setLocation( localtion );

		// cancel button
		Button btnCancel = new Button( dialogShell, SWT.NONE );
		btnCancel.addSelectionListener( new AboutCancelListener(this) );
		btnCancel.setBounds( AppUtil.scale(369), AppUtil.scale(106), AppUtil.scale(81), AppUtil.scale(28) );
		btnCancel.setText( Translator.getInstance().translate("Cancel") );

		// ok button
		Button btnOK = new Button( dialogShell, SWT.NONE );
		btnOK.addSelectionListener( new AboutOkListener(this) );
		btnOK.setBounds( AppUtil.scale(264), AppUtil.scale(106), AppUtil.scale(81), AppUtil.scale(28) );
		btnOK.setText( "OK" );

		//licenseInput
		licenseInput = new Text( dialogShell, SWT.BORDER );
		licenseInput.setBounds( AppUtil.scale(10), AppUtil.scale(10), AppUtil.scale(440), AppUtil.scale(40) );
		licenseInput.setMessage( Translator.getInstance().translate("DataToolInputLic") );

		licenseInfo = new Text( dialogShell, SWT.MULTI | SWT.WRAP );
		licenseInfo.setBounds( AppUtil.scale(10), AppUtil.scale(56), AppUtil.scale(440), AppUtil.scale(44) );
		licenseInfo.setEditable( false );

		dialogShell.open();

		Display display = parent.getDisplay();
		// Nested event loop: show() does not return until the dialog shell is disposed, so callers
		// can read the result straight after the call.
		while ( !dialogShell.isDisposed() )
		{
			if ( !display.readAndDispatch() )
				display.sleep();
		}

		return result;
	}
}
