package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * 弹窗提示磁盘已变化的 Runnable。
 */
final class DiskChangedRunnable implements Runnable {
    private MainUI ui;

    DiskChangedRunnable(MainUI mainUI1) {
        this.ui = mainUI1;
    }

    /**
     * Shows a modal information box; the call blocks until the user closes it.
     */
    @Override
    public final void run() {
        MessageBox messageBox1 = new MessageBox(MainUI.mainShell, SWT.ICON_INFORMATION | SWT.OK);
        messageBox1.setText(MainUI.translate("Info"));
        messageBox1.setMessage(MainUI.translate("DiskChanged"));
        messageBox1.open();
    }
}
