/*
 * Shows an information dialog with a single OK button on the main shell, with title and message
 * taken from the translation keys Info and DiskChanged.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * 弹窗提示磁盘已变化的 Runnable。
 */
final class DiskChangedRunnable implements Runnable {
    private MainUI ui;

    DiskChangedRunnable(MainUI mainUI) {
        this.ui = mainUI;
    }

    @Override
    public final void run() {
        MessageBox messageBox = new MessageBox(MainUI.mainShell, SWT.ICON_INFORMATION | SWT.OK);
        messageBox.setText(MainUI.translate("Info"));
        messageBox.setMessage(MainUI.translate("DiskChanged"));
        // open blocks until the user dismisses the dialog.
        messageBox.open();
    }
}
