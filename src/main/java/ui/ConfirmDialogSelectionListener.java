/*
 * Handles the Yes button by storing 1 or 2 in the dialog's result, depending on the check box. It
 * then closes the shell, which disposes it and ends the dialog's event loop with that value.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmDialogSelectionListener extends SelectionAdapter {

    private ConfirmDialog dialog;

    ConfirmDialogSelectionListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public final void widgetSelected(SelectionEvent event) {
        // 2: confirmed and not to be asked again, 1: confirmed
        if (dialog.dontShowAgain.getSelection()) {
            dialog.result = 2;
        } else {
            dialog.result = 1;
        }
        dialog.dialogShell.close();
    }

}
