package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The trial button of LicenseDialog: only closes the dialog, so the trial goes on.
 */
final class ClosePanelSelectionListener extends SelectionAdapter {

	private LicenseDialog dialog;

	ClosePanelSelectionListener(LicenseDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent e) {
		// This only closes the dialog. passLicenseGate checks activation again after the dialog
		// returns, so closing registers nothing.
		dialog.shell.close();
	}

}
