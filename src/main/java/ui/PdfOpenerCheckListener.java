/*
 * When the user asks to open the current document externally and openInExternalViewer returns
 * false, shows an information box that asks for a PDF opener.
 */
package ui;

import i18n.Translator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

// Listener for PDF opener check action
final class PdfOpenerCheckListener extends SelectionAdapter {

	private TextViewer view;

	PdfOpenerCheckListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e) {
		if (!view.openInExternalViewer()) {
			// A temporary shell on the default display parents the box; open blocks until it is
			// dismissed, after which the shell is closed.
			Shell shell = new Shell(Display.getDefault());
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setText(Translator.getInstance().translate("Info"));
			messageBox.setMessage(Translator.getInstance().translate("NeedPDFOpener"));
			messageBox.open();
			shell.close();
		}
	}
}
